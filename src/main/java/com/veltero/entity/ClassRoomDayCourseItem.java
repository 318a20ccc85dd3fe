/*
 * Pairs a class name with the courses that class has on one day.
 * GetBusinessAllClassRoomDayCourseAck returns a list of these.
 */
package com.veltero.entity;

import java.util.List;

/**
 * 每个班级对应的一天的课程
 *
 */
public class ClassRoomDayCourseItem {
	private String classRoom;	//班级名称
	/**
	 * Stays null until set, so readers must handle a missing list as well as an empty one.
	 */
	private List<BusinessDayCourseItem> dayCourseInfo;	//这个班级的一天中的课程信息
	public String getClassRoom() {
		return classRoom;
	}
	public void setClassRoom(String classRoom) {
		this.classRoom = classRoom;
	}
	public List<BusinessDayCourseItem> getDayCourseInfo() {
		return dayCourseInfo;
	}
	public void setDayCourseInfo(List<BusinessDayCourseItem> dayCourseInfo) {
		this.dayCourseInfo = dayCourseInfo;
	}
}
