/*
 * Response that lists all card types of one institution. It echoes the institution's business code
 * alongside the BusinessCardTypeInfo list, on top of the ResponseMessage fields.
 */
package com.veltero.entity;

import java.util.List;

/**
 * 获取机构所有卡的种类
 *
 */
public class GetBusienssAllCardTypeInfoAck extends ResponseMessage {
	private int businessCode;		//机构系统编号
	private List<BusinessCardTypeInfo> cardTypeInfo;	//机构卡种信息
	
	public int getBusinessCode() {
		return businessCode;
	}
	public void setBusinessCode(int businessCode) {
		this.businessCode = businessCode;
	}
	public List<BusinessCardTypeInfo> getCardTypeInfo() {
		return cardTypeInfo;
	}
	public void setCardTypeInfo(List<BusinessCardTypeInfo> cardTypeInfo) {
		this.cardTypeInfo = cardTypeInfo;
	}
}
