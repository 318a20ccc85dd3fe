/*
 * Holds one course of a day's schedule as plain fields with getters and setters.
 */
package com.veltero.entity;

/**
 * 某天的一节课程
 *
 */
public class BusinessDayCourseItem {
	private String courseName;		//课程名称
	/**
	 * Reads 0 when the source omits it.
	 */
	private int teacherId;		//教练id
	private String teacherName;		//教练名字
	/**
	 * Kept as free text exactly as received; no start or end time is parsed from it.
	 */
	private String timeInterval;		//上课时间段

	public String getCourseName() {
		return courseName;
	}
	public void setCourseName(String courseName) {
		this.courseName = courseName;
	}
	public int getTeacherId() {
		return teacherId;
	}
	public void setTeacherId(int teacherId) {
		this.teacherId = teacherId;
	}
	public String getTeacherName() {
		return teacherName;
	}
	public void setTeacherName(String teacherName) {
		this.teacherName = teacherName;
	}
	public String getTimeInterval() {
		return timeInterval;
	}
	public void setTimeInterval(String timeInterval) {
		this.timeInterval = timeInterval;
	}
}
