/*
 * Server reply listing nearby coaches, on top of the common ResponseMessage fields.
 */
package com.veltero.entity;

import java.util.List;

/**
 * 附近的教练的应答
 *
 */
public class GetNearbyCoachInfo extends ResponseMessage {
	private List<NearbyCoachInfo> coachInfo;		//附近的教练列表

	public List<NearbyCoachInfo> getCoachInfo() {
		return coachInfo;
	}
	public void setCoachInfo(List<NearbyCoachInfo> coachInfo) {
		this.coachInfo = coachInfo;
	}
}
