/*
 * Holds one invite activity as plain fields with getters and setters; no method enforces the
 * limits or updates the count.
 */
package com.veltero.entity;

/**
 * 约伴活动信息：发起时填写的内容和已报名人数
 *
 */
public class InviteActivityInfo {
	/**
	 * Primitive, so it reads 0 until set.
	 */
	private int activityId;
	private int founderUid;			//发起者的uid
	private int activityType;		//运动类型
	private String activityName;		//邀约主题
	private String activityContent;		//邀约内容
	/**
	 * Because 0 means no limit, an object whose limit was never set reads as unlimited.
	 */
	private int limitJoinPersonNum;		//限定参与人数，0为不限
	/**
	 * An object built without setting this holds 0, not -1, so it does not mean no limit unless -1
	 * is set explicitly.
	 */
	private int limitJoinPersonSex;		//限定参与人性别，-1为不限
	/**
	 * Kept as a string; this class does not parse or check the time.
	 */
	private String activityStartTime;	//邀约时间
	private String activityAddress;		//邀约地点
	private int businessCode;		//场馆编码
	/**
	 * The founder is counted, so an activity no one else has joined reads 1; with a limit of 4
	 * that leaves 3 places for others.
	 */
	private int joinPersonNum;		//已报名人数（含发起者）

	public int getActivityId() {
		return activityId;
	}
	public void setActivityId(int activityId) {
		this.activityId = activityId;
	}
	public int getFounderUid() {
		return founderUid;
	}
	public void setFounderUid(int founderUid) {
		this.founderUid = founderUid;
	}
	public int getActivityType() {
		return activityType;
	}
	public void setActivityType(int activityType) {
		this.activityType = activityType;
	}
	public String getActivityName() {
		return activityName;
	}
	public void setActivityName(String activityName) {
		this.activityName = activityName;
	}
	public String getActivityContent() {
		return activityContent;
	}
	public void setActivityContent(String activityContent) {
		this.activityContent = activityContent;
	}
	public int getLimitJoinPersonNum() {
		return limitJoinPersonNum;
	}
	public void setLimitJoinPersonNum(int limitJoinPersonNum) {
		this.limitJoinPersonNum = limitJoinPersonNum;
	}
	public int getLimitJoinPersonSex() {
		return limitJoinPersonSex;
	}
	public void setLimitJoinPersonSex(int limitJoinPersonSex) {
		this.limitJoinPersonSex = limitJoinPersonSex;
	}
	public String getActivityStartTime() {
		return activityStartTime;
	}
	public void setActivityStartTime(String activityStartTime) {
		this.activityStartTime = activityStartTime;
	}
	public String getActivityAddress() {
		return activityAddress;
	}
	public void setActivityAddress(String activityAddress) {
		this.activityAddress = activityAddress;
	}
	public int getBusinessCode() {
		return businessCode;
	}
	public void setBusinessCode(int businessCode) {
		this.businessCode = businessCode;
	}
	public int getJoinPersonNum() {
		return joinPersonNum;
	}
	public void setJoinPersonNum(int joinPersonNum) {
		this.joinPersonNum = joinPersonNum;
	}
}
