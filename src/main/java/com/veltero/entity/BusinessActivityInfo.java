/*
 * Holds one organization activity as plain fields with getters and setters, none of which checks
 * or converts its value. It is Serializable, and its Timestamp fields are Serializable too, so a
 * whole object can be put into an Intent or Bundle extra. No serialVersionUID is declared, so
 * adding, removing or retyping a field changes the computed one and copies serialized before the
 * change no longer deserialize.
 */
package com.veltero.entity;

import java.io.Serializable;
import java.sql.Timestamp;

/**
 * 机构活动信息
 *
 */
public class BusinessActivityInfo implements Serializable {
	/**
	 * Int fields default to 0 when a source leaves them out, so an unset id or count reads as 0,
	 * not as missing.
	 */
	private int activityId;		//活动id
	private int type;		//活动类型
	private int businessCode;		//机构系统编号
	private String businessName;		//机构名称
	private String activityName;		//活动名称
	private String activityAddress;		//活动地址
	private String activityContent;		//活动内容
	private int joinUserNumLimit;		//参加人数上限
	/**
	 * Nothing here compares this with joinUserNumLimit or keeps it within that limit; both are
	 * stored as given.
	 */
	private int joinUserNum;		//已参加人数
	private String activityPicUrl;		//活动图片url
	/**
	 * The three Timestamp fields stay null until set, so readers must check before formatting or
	 * comparing them.
	 */
	private Timestamp startTime;		//开始时间
	private Timestamp endTime;		//结束时间
	private Timestamp createTime;		//创建时间
	private int status;		//活动状态

	public int getActivityId() {
		return activityId;
	}
	public void setActivityId(int activityId) {
		this.activityId = activityId;
	}
	public int getType() {
		return type;
	}
	public void setType(int type) {
		this.type = type;
	}
	public int getBusinessCode() {
		return businessCode;
	}
	public void setBusinessCode(int businessCode) {
		this.businessCode = businessCode;
	}
	public String getBusinessName() {
		return businessName;
	}
	public void setBusinessName(String businessName) {
		this.businessName = businessName;
	}
	public String getActivityName() {
		return activityName;
	}
	public void setActivityName(String activityName) {
		this.activityName = activityName;
	}
	public String getActivityAddress() {
		return activityAddress;
	}
	public void setActivityAddress(String activityAddress) {
		this.activityAddress = activityAddress;
	}
	public String getActivityContent() {
		return activityContent;
	}
	public void setActivityContent(String activityContent) {
		this.activityContent = activityContent;
	}
	public int getJoinUserNumLimit() {
		return joinUserNumLimit;
	}
	public void setJoinUserNumLimit(int joinUserNumLimit) {
		this.joinUserNumLimit = joinUserNumLimit;
	}
	public int getJoinUserNum() {
		return joinUserNum;
	}
	public void setJoinUserNum(int joinUserNum) {
		this.joinUserNum = joinUserNum;
	}
	public String getActivityPicUrl() {
		return activityPicUrl;
	}
	public void setActivityPicUrl(String activityPicUrl) {
		this.activityPicUrl = activityPicUrl;
	}
	public Timestamp getStartTime() {
		return startTime;
	}
	public void setStartTime(Timestamp startTime) {
		this.startTime = startTime;
	}
	public Timestamp getEndTime() {
		return endTime;
	}
	public void setEndTime(Timestamp endTime) {
		this.endTime = endTime;
	}
	public Timestamp getCreateTime() {
		return createTime;
	}
	public void setCreateTime(Timestamp createTime) {
		this.createTime = createTime;
	}
	public int getStatus() {
		return status;
	}
	public void setStatus(int status) {
		this.status = status;
	}
}
