/*
 * Server reply listing the activities a user joined.
 */
package com.veltero.entity;

import java.util.List;

/**
 * 用户参加的活动的应答
 *
 */
public class GetUserJoinActivityAck extends ResponseMessage {
	/**
	 * Elements are the Serializable BusinessActivityInfo, so one can be handed on in an Intent
	 * extra.
	 */
	private List<BusinessActivityInfo> activityInfoList;		//活动列表

	public List<BusinessActivityInfo> getActivityInfoList() {
		return activityInfoList;
	}
	public void setActivityInfoList(List<BusinessActivityInfo> activityInfoList) {
		this.activityInfoList = activityInfoList;
	}
}
