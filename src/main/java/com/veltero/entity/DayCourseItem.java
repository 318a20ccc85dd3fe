/*
 * Groups the courses of one day of the week. GetBusinessWeekCourseInfoAck holds a list of these
 * for one class.
 */
package com.veltero.entity;

import java.util.List;

/**
 * 结构：
 * 1 week,2 week,...7 week
 *
 */
public class DayCourseItem {
	/**
	 * Not range-checked, so values outside the 1 to 7 layout in the class comment are stored as
	 * given.
	 */
	private int week;		//对应一周中的第几天
	private List<BusinessDayCourseItem> weekCourseInfo;
	public int getWeek() {
		return week;
	}
	public void setWeek(int week) {
		this.week = week;
	}
	public List<BusinessDayCourseItem> getWeekCourseInfo() {
		return weekCourseInfo;
	}
	public void setWeekCourseInfo(List<BusinessDayCourseItem> weekCourseInfo) {
		this.weekCourseInfo = weekCourseInfo;
	}
}
