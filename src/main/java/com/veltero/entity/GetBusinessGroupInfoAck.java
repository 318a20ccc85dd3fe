/*
 * Response carrying an institution's groups as a list of BusinessGroupInfo entries on top of
 * ResponseMessage.
 */
package com.veltero.entity;

import java.util.List;

/**
 * 获取机构的所有高校群组
 *
 */
public class GetBusinessGroupInfoAck extends ResponseMessage {
	private List<BusinessGroupInfo> groupInfo;

	public List<BusinessGroupInfo> getGroupInfo() {
		return groupInfo;
	}

	public void setGroupInfo(List<BusinessGroupInfo> groupInfo) {
		this.groupInfo = groupInfo;
	}
}
