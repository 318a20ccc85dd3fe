/*
 * Response carrying a list of UserJoinBusinessActivityInfo activities on top of the
 * ResponseMessage fields.
 */
package com.veltero.entity;

import java.util.List;

public class GetBusinessActivityInfoAck extends ResponseMessage {
	private List<UserJoinBusinessActivityInfo> activityInfo;	//活动列表
	public List<UserJoinBusinessActivityInfo> getActivityInfo() {
		return activityInfo;
	}
	public void setActivityInfo(List<UserJoinBusinessActivityInfo> activityInfo) {
		this.activityInfo = activityInfo;
	}
	
}
