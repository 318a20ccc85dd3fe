/*
 * Server reply listing invite activities near the user.
 */
package com.veltero.entity;

import java.util.List;

/**
 * 附近的约伴活动的应答
 *
 */
public class GetNearInviteActivityAck extends ResponseMessage {
	/**
	 * The list keeps the order it was received in; this class does not sort it by distance.
	 */
	private List<GetNearInviteActivityAckItem> inviteActivityInfo;		//附近的约伴活动，由近到远

	public List<GetNearInviteActivityAckItem> getInviteActivityInfo() {
		return inviteActivityInfo;
	}

	public void setInviteActivityInfo(List<GetNearInviteActivityAckItem> inviteActivityInfo) {
		this.inviteActivityInfo = inviteActivityInfo;
	}
}
