/*
 * Server reply that adds the list of users who joined an activity to the common ResponseMessage
 * fields.
 */
package com.veltero.entity;

import java.util.List;

/**
 * 参加活动的用户的应答
 *
 */
public class GetActivityJoinUserInfoAck extends ResponseMessage {
	/**
	 * Null if the reply had no such list.
	 */
	private List<UserBasicInfo> userInfo;		//参加活动的用户列表

	public List<UserBasicInfo> getUserInfo() {
		return userInfo;
	}
	public void setUserInfo(List<UserBasicInfo> userInfo) {
		this.userInfo = userInfo;
	}
}
