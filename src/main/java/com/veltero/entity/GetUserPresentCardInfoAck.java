/*
 * Server reply listing card gift records.
 */
package com.veltero.entity;

import java.util.List;

/**
 * 赠卡记录的应答(收到的或送出的)
 *
 */
public class GetUserPresentCardInfoAck extends ResponseMessage {
	/**
	 * The same class carries both received and sent records; nothing in an element here says which
	 * direction was requested.
	 */
	private List<UserPresentCardInfo> presentCardInfo;		//赠卡记录列表

	public List<UserPresentCardInfo> getPresentCardInfo() {
		return presentCardInfo;
	}
	public void setPresentCardInfo(List<UserPresentCardInfo> presentCardInfo) {
		this.presentCardInfo = presentCardInfo;
	}
}
