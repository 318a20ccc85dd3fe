/*
 * Response carrying a list of UserInterestLableInfo, each an interest label id and name, on top of
 * ResponseMessage.
 */
package com.veltero.entity;

import java.util.List;

public class GetUserInterestLableInfoAck extends ResponseMessage{
	/**
	 * Stays null until set, so readers must check before iterating.
	 */
	private List<UserInterestLableInfo> userInterestLableInfo;

	public List<UserInterestLableInfo> getUserInterestLableInfo() {
		return userInterestLableInfo;
	}

	public void setUserInterestLableInfo(List<UserInterestLableInfo> userInterestLableInfo) {
		this.userInterestLableInfo = userInterestLableInfo;
	}
}
