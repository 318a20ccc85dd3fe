/*
 * Response holding one user's UserBasicInfo on top of the fields inherited from ResponseMessage.
 */
package com.veltero.entity;

public class GetMemberInfoAck extends ResponseMessage{
	private UserBasicInfo userInfo;

	public UserBasicInfo getUserInfo() {
		return userInfo;
	}

	public void setUserInfo(UserBasicInfo userInfo) {
		this.userInfo = userInfo;
	}
}
