/*
 * Paged user search response: itemNum and pageNo for paging plus a list of UserBasicInfo results,
 * beside the ResponseMessage fields.
 */
package com.veltero.entity;

import java.util.List;

public class QueryUserByNameOrMobileAck extends ResponseMessage{
	private int itemNum;
	private int pageNo;
	/**
	 * Stays null until set, so callers must check before iterating.
	 */
	private List<UserBasicInfo> userInfo;
	public int getItemNum() {
		return itemNum;
	}
	public void setItemNum(int itemNum) {
		this.itemNum = itemNum;
	}
	public int getPageNo() {
		return pageNo;
	}
	public void setPageNo(int pageNo) {
		this.pageNo = pageNo;
	}
	public List<UserBasicInfo> getUserInfo() {
		return userInfo;
	}
	public void setUserInfo(List<UserBasicInfo> userInfo) {
		this.userInfo = userInfo;
	}
}
