/*
 * Response carrying a list of IndustryTypeItemInfo entries on top of the ResponseMessage fields.
 */
package com.veltero.entity;

import java.util.List;

public class GetIndustryTypeItemInfoAck extends ResponseMessage {
	private List<IndustryTypeItemInfo> industryTypeInfo;

	public List<IndustryTypeItemInfo> getIndustryTypeInfo() {
		return industryTypeInfo;
	}

	public void setIndustryTypeInfo(List<IndustryTypeItemInfo> industryTypeInfo) {
		this.industryTypeInfo = industryTypeInfo;
	}

}
