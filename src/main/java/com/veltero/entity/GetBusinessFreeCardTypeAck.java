/*
 * Response pairing an institution's business code with the list of its free single-use card types,
 * as BusinessFreeCardItem entries.
 */
package com.veltero.entity;

import java.util.List;

/**
 * 获得机构的所有免费次卡种类
 *
 */
public class GetBusinessFreeCardTypeAck extends ResponseMessage {
	private int businessCode;
	private List<BusinessFreeCardItem> freeCardTypeInfo;
	public int getBusinessCode() {
		return businessCode;
	}
	public void setBusinessCode(int businessCode) {
		this.businessCode = businessCode;
	}
	public List<BusinessFreeCardItem> getFreeCardTypeInfo() {
		return freeCardTypeInfo;
	}
	public void setFreeCardTypeInfo(List<BusinessFreeCardItem> freeCardTypeInfo) {
		this.freeCardTypeInfo = freeCardTypeInfo;
	}
}
