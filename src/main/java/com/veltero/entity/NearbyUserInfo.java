/*
 * Adds a last appearance time and a distance, both long, to UserBasicInfo, the same pair
 * NearbyCoachInfo adds to CoachInfo.
 */
package com.veltero.entity;

import java.io.Serializable;

/**
 * If UserBasicInfo is not Serializable itself, its fields are skipped when an instance is
 * serialized and rebuilt through its no-arg constructor on reading.
 */
public class NearbyUserInfo extends UserBasicInfo implements Serializable {

	private long lastAppearTime;
	private long distance;

	public long getLastAppearTime() {
		return lastAppearTime;
	}

	public void setLastAppearTime(long lastAppearTime) {
		this.lastAppearTime = lastAppearTime;
	}

	public long getDistance() {
		return distance;
	}

	public void setDistance(long distance) {
		this.distance = distance;
	}
}
