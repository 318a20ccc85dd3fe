/*
 * Server reply listing the groups a user belongs to.
 */
package com.veltero.entity;

import java.util.List;

/**
 * 用户所在群组的应答
 *
 */
public class GetUserGroupInfoAck extends ResponseMessage {
	/**
	 * Elements are the ORMLite-mapped BusinessGroupInfo, so received items can be stored locally
	 * without conversion.
	 */
	private List<BusinessGroupInfo> groupInfo;		//群组列表

	public List<BusinessGroupInfo> getGroupInfo() {
		return groupInfo;
	}
	public void setGroupInfo(List<BusinessGroupInfo> groupInfo) {
		this.groupInfo = groupInfo;
	}
}
