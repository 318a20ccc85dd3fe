/*
 * Response for a single group: the group id as a String and its BusinessGroupInfo, added to the
 * inherited ResponseMessage fields.
 */
package com.veltero.entity;

public class GetSingleGroupInfoAck extends ResponseMessage{
	
	private String groupId;
	private BusinessGroupInfo groupInfo;
	public String getGroupId() {
		return groupId;
	}
	public void setGroupId(String groupId) {
		this.groupId = groupId;
	}
	public BusinessGroupInfo getGroupInfo() {
		return groupInfo;
	}
	public void setGroupInfo(BusinessGroupInfo groupInfo) {
		this.groupInfo = groupInfo;
	}
	
}
