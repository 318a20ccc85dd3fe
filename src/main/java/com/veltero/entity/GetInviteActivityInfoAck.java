/*
 * Response wrapping one InviteActivityInfo, which stays null until set.
 */
package com.veltero.entity;

public class GetInviteActivityInfoAck extends ResponseMessage {
	private InviteActivityInfo activityInfo;

	public InviteActivityInfo getActivityInfo() {
		return activityInfo;
	}

	public void setActivityInfo(InviteActivityInfo activityInfo) {
		this.activityInfo = activityInfo;
	}
	
}
