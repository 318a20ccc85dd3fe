/*
 * Holds one card consumption entry for display: when it was spent, at which business and on which
 * course, with plain getters and setters and no logic.
 */
package com.veltero.entity;

import java.sql.Timestamp;

/**
 * 卡的消费记录(带课程)
 *
 */
public class NewUserConsumeRecordWithCourse {
	private Timestamp operateTime;		//消费时间
	private String businessName;		//机构名称
	private String courseName;		//课程名称

	public Timestamp getOperateTime() {
		return operateTime;
	}
	public void setOperateTime(Timestamp operateTime) {
		this.operateTime = operateTime;
	}
	public String getBusinessName() {
		return businessName;
	}
	public void setBusinessName(String businessName) {
		this.businessName = businessName;
	}
	public String getCourseName() {
		return courseName;
	}
	public void setCourseName(String courseName) {
		this.courseName = courseName;
	}
}
