/*
 * Server reply listing nearby activities.
 */
package com.veltero.entity;

import java.util.List;

/**
 * 附近的活动的应答
 *
 */
public class GetNearbyActivityInfoAck extends ResponseMessage {
	/**
	 * Elements are UserJoinBusinessActivityInfo, not the BusinessActivityInfo used in
	 * GetUserJoinActivityAck.
	 */
	private List<UserJoinBusinessActivityInfo> activityInfo;		//活动列表

	public List<UserJoinBusinessActivityInfo> getActivityInfo() {
		return activityInfo;
	}
	public void setActivityInfo(List<UserJoinBusinessActivityInfo> activityInfo) {
		this.activityInfo = activityInfo;
	}
}
