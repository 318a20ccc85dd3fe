/*
 * Uses the same paging layout as GetBusinessCoachInfoAck, but each entry is a BusinessCoachInfo
 * instead of a CoachInfo.
 */
package com.veltero.entity;

import java.util.List;

/**
 * 根据机构编号获得所有有教练资格认证的教练信息
 *
 */
public class GetBusinessCoachInfoV2Ack extends ResponseMessage {
	private int businessCode;
	private int itemNum;
	private int pageNo;
	/**
	 * Null until set; readers must treat a missing list and an empty list as separate cases.
	 */
	private List<BusinessCoachInfo> coachInfo;	//教练信息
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
	public List<BusinessCoachInfo> getCoachInfo() {
		return coachInfo;
	}
	public void setCoachInfo(List<BusinessCoachInfo> coachInfo) {
		this.coachInfo = coachInfo;
	}
	
}
