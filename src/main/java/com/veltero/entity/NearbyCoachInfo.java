/*
 * Extends CoachInfo with a distance and a most recent appearance time, both kept as long, for
 * nearby coach listings.
 */
package com.veltero.entity;

public class NearbyCoachInfo extends CoachInfo {
	private long distance;
	// 最近出现的时间
	private long lastAppearTime;

	public long getDistance() {
		return distance;
	}

	public void setDistance(long distance) {
		this.distance = distance;
	}

	public long getLastAppearTime() {
		return lastAppearTime;
	}

	public void setLastAppearTime(long lastAppearTime) {
		this.lastAppearTime = lastAppearTime;
	}
}
