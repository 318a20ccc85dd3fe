/*
 * Parameters for requesting a user's cards across all businesses. The uid selects the user,
 * itemNum and pageNo carry the paging, and requestTime carries a time value.
 */
package com.veltero.entity;

public class GetUserCardOfAllBusinessRequest {
	private int uid;
	private int itemNum;
	private int pageNo;
	/**
	 * requestTime is a String, so its format is whatever the caller writes; nothing here parses or
	 * checks it.
	 */
	private String requestTime;
	public int getUid() {
		return uid;
	}
	public void setUid(int uid) {
		this.uid = uid;
	}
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
	public String getRequestTime() {
		return requestTime;
	}
	public void setRequestTime(String requestTime) {
		this.requestTime = requestTime;
	}
}
