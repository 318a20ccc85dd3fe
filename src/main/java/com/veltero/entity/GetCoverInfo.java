/*
 * Groups the content of a cover view: a roll picture reference held as a String, one
 * NearbyCoachInfo and one UserJoinBusinessActivityInfo. GetCoverInfoAck wraps a single instance of
 * it.
 */
package com.veltero.entity;

public class GetCoverInfo {
	/**
	 * A single String, so it holds one value rather than a list of pictures.
	 */
	private String coverRollPicture;
	private NearbyCoachInfo coachInfo;
	private UserJoinBusinessActivityInfo activityInfo;
	public String getCoverRollPicture() {
		return coverRollPicture;
	}
	public void setCoverRollPicture(String coverRollPicture) {
		this.coverRollPicture = coverRollPicture;
	}
	public NearbyCoachInfo getCoachInfo() {
		return coachInfo;
	}
	public void setCoachInfo(NearbyCoachInfo coachInfo) {
		this.coachInfo = coachInfo;
	}
	public UserJoinBusinessActivityInfo getActivityInfo() {
		return activityInfo;
	}
	public void setActivityInfo(UserJoinBusinessActivityInfo activityInfo) {
		this.activityInfo = activityInfo;
	}
	
}
