/*
 * Response holding one ClassRoomDayCourseItem for each class returned, each with that class's
 * courses on the selected day.
 */
package com.veltero.entity;

import java.util.List;

/**
 * 1：所有班级
 * 2：所有班级的选中天的课程
 *
 */
public class GetBusinessAllClassRoomDayCourseAck extends ResponseMessage {
	private List<ClassRoomDayCourseItem> courseInfo;		//对应那个班级的对应一周中某天的课程

	public List<ClassRoomDayCourseItem> getCourseInfo() {
		return courseInfo;
	}

	public void setCourseInfo(List<ClassRoomDayCourseItem> courseInfo) {
		this.courseInfo = courseInfo;
	}
}
