/*
 * Server reply to a search of organizations by name, holding code and name pairs.
 */
package com.veltero.entity;

import java.util.List;

/**
 * 按名字搜索机构的应答
 *
 */
public class GetBusinessByNameAck extends ResponseMessage {
	/**
	 * Null if the reply had no list; the list order is kept as received.
	 */
	private List<GetBusinessByNameItem> businessInfo;		//机构列表

	public List<GetBusinessByNameItem> getBusinessInfo() {
		return businessInfo;
	}
	public void setBusinessInfo(List<GetBusinessByNameItem> businessInfo) {
		this.businessInfo = businessInfo;
	}
}
