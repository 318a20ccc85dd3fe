/*
 * Server reply listing a user's friends, on top of the common ResponseMessage fields.
 */
package com.veltero.entity;

import java.util.List;

/**
 * 用户好友列表的应答
 *
 */
public class GetUserFriendsInfoAck extends ResponseMessage {
	private List<UserBasicInfo> friendsInfo;		//好友列表

	public List<UserBasicInfo> getFriendsInfo() {
		return friendsInfo;
	}
	public void setFriendsInfo(List<UserBasicInfo> friendsInfo) {
		this.friendsInfo = friendsInfo;
	}
}
