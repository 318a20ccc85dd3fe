/*
 * Server reply wrapping one coach's details.
 */
package com.veltero.entity;

/**
 * 教练信息的应答
 *
 */
public class GetCoachInfoAck extends ResponseMessage {
	/**
	 * Null if the reply had none.
	 */
	private CoachInfo coachInfo;		//教练信息

	public CoachInfo getCoachInfo() {
		return coachInfo;
	}
	public void setCoachInfo(CoachInfo coachInfo) {
		this.coachInfo = coachInfo;
	}
}
