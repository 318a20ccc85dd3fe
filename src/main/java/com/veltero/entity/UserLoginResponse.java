/*
 * Login reply: the inherited status and message plus the user's id and profile, with userInfo null
 * until set.
 */
package com.veltero.entity;

/**
 * 登录的应答
 *
 */
public class UserLoginResponse extends ResponseMessage {
	private int uid;		//用户系统编号
	private UserBasicInfo userInfo;		//用户基本信息

	public int getUid() {
		return uid;
	}
	public void setUid(int uid) {
		this.uid = uid;
	}
	public UserBasicInfo getUserInfo() {
		return userInfo;
	}
	public void setUserInfo(UserBasicInfo userInfo) {
		this.userInfo = userInfo;
	}
}
