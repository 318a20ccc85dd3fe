/*
 * Same shape as GetMemberInfoAck, but userInfo holds a CoachInfo instead of UserBasicInfo.
 */
package com.veltero.entity;

public class GetMemberInfoV2Ack extends ResponseMessage{
	private CoachInfo userInfo;

	public CoachInfo getUserInfo() {
		return userInfo;
	}

	public void setUserInfo(CoachInfo userInfo) {
		this.userInfo = userInfo;
	}
}
