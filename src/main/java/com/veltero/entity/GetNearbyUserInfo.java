/*
 * Server reply listing nearby users, on top of the common ResponseMessage fields.
 */
package com.veltero.entity;

import java.util.List;

/**
 * 附近的人的应答
 *
 */
public class GetNearbyUserInfo extends ResponseMessage {
	private List<NearbyUserInfo> userInfo;		//附近的人列表

	public List<NearbyUserInfo> getUserInfo() {
		return userInfo;
	}
	public void setUserInfo(List<NearbyUserInfo> userInfo) {
		this.userInfo = userInfo;
	}
}
