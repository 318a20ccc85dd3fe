/*
 * Extends UserBasicInfo with coach-specific data: coach type, business code, certificate and
 * identity picture URLs, review status, submission time, business name and subject. All of it is
 * plain data written through setters with no validation. GetBusinessCoachInfoAck returns a list of
 * these.
 */
package com.veltero.entity;

import java.sql.Timestamp;

public class CoachInfo extends UserBasicInfo {
	private int coachType;	//教练类型
	/**
	 * Kept as a String, unlike the int businessCode fields used by the response classes, so
	 * converting between them is up to the caller.
	 */
	private String businessCodeInfo;		//教练的身份证对应的机构系统编号
	private String qualifyCertPicUrl;		//教练的资质证书信息
	private String identityPicUrl;			//教练的身份证信息
	/**
	 * A raw int status code; this class defines no meaning for particular values, and it reads 0
	 * until set.
	 */
	private int status;		//提交实名认证信息后的审核状态
	private Timestamp submitAnthInfoTime;	//提交实名认证信息的时间信息
	private String businessName;		//机构名称
	/**
	 * Free text; nothing here restricts it to a fixed set of subjects.
	 */
	private String subject;				//教练的专长科目
	public int getCoachType() {
		return coachType;
	}
	public void setCoachType(int coachType) {
		this.coachType = coachType;
	}
	public String getBusinessCodeInfo() {
		return businessCodeInfo;
	}
	public void setBusinessCodeInfo(String businessCodeInfo) {
		this.businessCodeInfo = businessCodeInfo;
	}
	public String getQualifyCertPicUrl() {
		return qualifyCertPicUrl;
	}
	public void setQualifyCertPicUrl(String qualifyCertPicUrl) {
		this.qualifyCertPicUrl = qualifyCertPicUrl;
	}
	public String getIdentityPicUrl() {
		return identityPicUrl;
	}
	public void setIdentityPicUrl(String identityPicUrl) {
		this.identityPicUrl = identityPicUrl;
	}
	public int getStatus() {
		return status;
	}
	public void setStatus(int status) {
		this.status = status;
	}
	public void setSubmitAnthInfoTime(Timestamp submitAnthInfoTime) {
		this.submitAnthInfoTime = submitAnthInfoTime;
	}
	public String getBusinessName() {
		return businessName;
	}
	public void setBusinessName(String businessName) {
		this.businessName = businessName;
	}
	public String getSubject() {
		return subject;
	}
	public void setSubject(String subject) {
		this.subject = subject;
	}
}
