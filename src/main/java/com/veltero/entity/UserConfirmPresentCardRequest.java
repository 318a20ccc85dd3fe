/*
 * Request sent when a gifted card is accepted or declined, naming both users, the card's business,
 * the card number and its verification code.
 */
package com.veltero.entity;

/**
 * 领取或拒绝赠卡的请求
 *
 */
public class UserConfirmPresentCardRequest {
	private int uid;		//领取人uid
	private int ouid;		//赠送人uid
	private int businessCode;		//机构系统编号
	private String cardNo;		//卡号
	private String verifyCode;		//验证码
	/**
	 * The setter takes any int; the default 0 is neither accept nor refuse.
	 */
	private int status;		//1:接受 2:拒绝
	/**
	 * A String rather than a Timestamp, so its format is whatever the caller supplies.
	 */
	private String confirmTime;		//确认时间

	public int getUid() {
		return uid;
	}
	public void setUid(int uid) {
		this.uid = uid;
	}
	public int getOuid() {
		return ouid;
	}
	public void setOuid(int ouid) {
		this.ouid = ouid;
	}
	public int getBusinessCode() {
		return businessCode;
	}
	public void setBusinessCode(int businessCode) {
		this.businessCode = businessCode;
	}
	public String getCardNo() {
		return cardNo;
	}
	public void setCardNo(String cardNo) {
		this.cardNo = cardNo;
	}
	public String getVerifyCode() {
		return verifyCode;
	}
	public void setVerifyCode(String verifyCode) {
		this.verifyCode = verifyCode;
	}
	public int getStatus() {
		return status;
	}
	public void setStatus(int status) {
		this.status = status;
	}
	public String getConfirmTime() {
		return confirmTime;
	}
	public void setConfirmTime(String confirmTime) {
		this.confirmTime = confirmTime;
	}
}
