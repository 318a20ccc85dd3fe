/*
 * Response message that adds a list of user profiles to the fields inherited from ResponseMessage,
 * with a plain getter and setter.
 */
package com.veltero.person;

import com.veltero.entity.ResponseMessage;
import com.veltero.entity.UserBasicInfo;

import java.util.List;

public class GetBatchUserInfoAck extends ResponseMessage {
    private List<UserBasicInfo> userInfo;

	public List<UserBasicInfo> getUserInfo() {
		return userInfo;
	}

	public void setUserInfo(List<UserBasicInfo> userInfo) {
		this.userInfo = userInfo;
	}

}
