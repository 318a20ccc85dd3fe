/*
 * Response for one class's weekly timetable: the business code, the class name, and a list of
 * DayCourseItem entries. Each entry is tagged with its weekday number and holds that day's
 * BusinessDayCourseItem list.
 */
package com.veltero.entity;

import java.util.List;

/**
 * 查询机构一周中的课程
 *
 */
public class GetBusinessWeekCourseInfoAck extends ResponseMessage {
	private int businessCode;		//机构系统编号
	private String classRoom;		//班级名称
	private List<DayCourseItem> courseInfo;		//这个班级对应每天的课程
	public int getBusinessCode() {
		return businessCode;
	}
	public void setBusinessCode(int businessCode) {
		this.businessCode = businessCode;
	}
	public String getClassRoom() {
		return classRoom;
	}
	public void setClassRoom(String classRoom) {
		this.classRoom = classRoom;
	}
	public List<DayCourseItem> getCourseInfo() {
		return courseInfo;
	}
	public void setCourseInfo(List<DayCourseItem> courseInfo) {
		this.courseInfo = courseInfo;
	}
}
