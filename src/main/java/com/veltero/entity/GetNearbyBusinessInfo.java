/*
 * Server reply listing nearby organizations; despite lacking the Ack suffix it extends
 * ResponseMessage like the other replies.
 */
package com.veltero.entity;

import java.util.List;

/**
 * 附近的机构(场馆)的应答
 *
 */
public class GetNearbyBusinessInfo extends ResponseMessage {
	private List<NearbyBusinessInfo> businessInfo;		//附近的机构列表

	public List<NearbyBusinessInfo> getBusinessInfo() {
		return businessInfo;
	}
	public void setBusinessInfo(List<NearbyBusinessInfo> businessInfo) {
		this.businessInfo = businessInfo;
	}
}
