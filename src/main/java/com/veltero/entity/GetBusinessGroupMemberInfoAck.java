/*
 * Response naming one group by its String id and listing that group's members as UserBasicInfo
 * entries.
 */
package com.veltero.entity;

import java.util.List;

/**
 * 根据群组ID显示群成员信息
 *
 */
public class GetBusinessGroupMemberInfoAck extends ResponseMessage {
	private String groupId;		//群组ID
	private List<UserBasicInfo> userInfo;  //此处userInfo的class字段为群组成员的手机号
	public String getGroupId() {
		return groupId;
	}
	public void setGroupId(String groupId) {
		this.groupId = groupId;
	}
	public List<UserBasicInfo> getUserInfo() {
		return userInfo;
	}
	public void setUserInfo(List<UserBasicInfo> userInfo) {
		this.userInfo = userInfo;
	}
}
