/*
 * Same field name as the first search reply, but each element is a NearbyBusinessInfo, so the
 * parser must use the class that matches the endpoint called.
 */
package com.veltero.entity;

import java.util.List;

/**
 * 按名字搜索机构的应答(V2)
 *
 */
public class GetBusinessByNameV2Ack extends ResponseMessage {
	private List<NearbyBusinessInfo> businessInfo;		//机构列表

	public List<NearbyBusinessInfo> getBusinessInfo() {
		return businessInfo;
	}
	public void setBusinessInfo(List<NearbyBusinessInfo> businessInfo) {
		this.businessInfo = businessInfo;
	}
}
