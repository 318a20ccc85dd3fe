/*
 * Describes an organization's group both as an item of the group list response and as a locally
 * stored ORMLite row. Every field carries @DatabaseField with no arguments, so ORMLite uses each
 * field name as its column name and the default column type for its Java type.
 */
package com.veltero.entity;

import com.j256.ormlite.field.DatabaseField;
import com.j256.ormlite.table.DatabaseTable;
import com.veltero.utils.Entity;

/**
 * 机构的群组信息
 *
 * 本地保存在businessgroupinfo表中, 字段名即列名
 *
 */
@DatabaseTable
public class BusinessGroupInfo extends Entity {
	/**
	 * Because column names come from field names, renaming any field here changes its column,
	 * which tables created before the change do not have.
	 */
	@DatabaseField
	private String groupId;		//群组ID(环信)
	/**
	 * Int columns store 0 when the value was never set, so 0 cannot be told apart from a missing
	 * code.
	 */
	@DatabaseField
	private int businessCode;		//机构系统编号
	@DatabaseField
	private String name;		//群名称
	@DatabaseField
	private String groupDescription;		//群介绍
	@DatabaseField
	private String groupLabel;		//群标签
	@DatabaseField
	private String notice;		//群公告
	@DatabaseField
	private int ownerId;		//群主uid
	@DatabaseField
	private String picUrl;		//群封面图片url
	@DatabaseField
	private int userNum;		//群成员人数

	public String getGroupId() {
		return groupId;
	}
	public void setGroupId(String groupId) {
		this.groupId = groupId;
	}
	public int getBusinessCode() {
		return businessCode;
	}
	public void setBusinessCode(int businessCode) {
		this.businessCode = businessCode;
	}
	public String getName() {
		return name;
	}
	public void setName(String name) {
		this.name = name;
	}
	public String getGroupDescription() {
		return groupDescription;
	}
	public void setGroupDescription(String groupDescription) {
		this.groupDescription = groupDescription;
	}
	public String getGroupLabel() {
		return groupLabel;
	}
	public void setGroupLabel(String groupLabel) {
		this.groupLabel = groupLabel;
	}
	public String getNotice() {
		return notice;
	}
	public void setNotice(String notice) {
		this.notice = notice;
	}
	public int getOwnerId() {
		return ownerId;
	}
	public void setOwnerId(int ownerId) {
		this.ownerId = ownerId;
	}
	public String getPicUrl() {
		return picUrl;
	}
	public void setPicUrl(String picUrl) {
		this.picUrl = picUrl;
	}
	public int getUserNum() {
		return userNum;
	}
	public void setUserNum(int userNum) {
		this.userNum = userNum;
	}
}
