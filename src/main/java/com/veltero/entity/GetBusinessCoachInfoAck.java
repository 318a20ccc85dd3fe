/*
 * Paged response for an institution's coaches. It echoes the business code, page size and page
 * number, and returns one page of CoachInfo entries.
 */
package com.veltero.entity;

import java.util.List;

public class GetBusinessCoachInfoAck extends ResponseMessage {
	private int businessCode;
	/**
	 * Stored as given along with pageNo; nothing here checks that either value is positive.
	 */
	private int itemNum;
	private int pageNo;
	private List<CoachInfo> coachInfo;		//教练的基本信息列表
	public int getBusinessCode() {
		return businessCode;
	}
	public void setBusinessCode(int businessCode) {
		this.businessCode = businessCode;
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
	public List<CoachInfo> getCoachInfo() {
		return coachInfo;
	}
	public void setCoachInfo(List<CoachInfo> coachInfo) {
		this.coachInfo = coachInfo;
	}
	
}
