/*
 * Server reply listing the organizations a user follows.
 */
package com.veltero.entity;

import java.util.List;

/**
 * 用户关注的机构的应答
 *
 */
public class GetUserAttentionBusinessInfoAck extends ResponseMessage {
	/**
	 * Same element type as the nearby and search replies, so the same display code can read all
	 * three lists.
	 */
	private List<NearbyBusinessInfo> businessInfo;		//关注的机构列表

	public List<NearbyBusinessInfo> getBusinessInfo() {
		return businessInfo;
	}
	public void setBusinessInfo(List<NearbyBusinessInfo> businessInfo) {
		this.businessInfo = businessInfo;
	}
}
