/*
 * Request to give a membership card to another user: the sender, the card's business, number and
 * type code, and the receiver by uid and mobile.
 */
package com.veltero.entity;

/**
 * 赠送会员卡的请求
 *
 */
public class UserPresentCardRequest {
	private int uid;		//赠送人uid
	private int businessCode;		//机构系统编号
	private String cardNo;		//卡号
	private String cardTypeCode;		//卡类型编号
	/**
	 * An unset receiverUid is 0 and an unset receiverMobile is null; nothing here requires either
	 * to be filled.
	 */
	private int receiverUid;		//接收人uid
	private String receiverMobile;		//接收人手机号

	public int getUid() {
		return uid;
	}
	public void setUid(int uid) {
		this.uid = uid;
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
	public String getCardTypeCode() {
		return cardTypeCode;
	}
	public void setCardTypeCode(String cardTypeCode) {
		this.cardTypeCode = cardTypeCode;
	}
	public int getReceiverUid() {
		return receiverUid;
	}
	public void setReceiverUid(int receiverUid) {
		this.receiverUid = receiverUid;
	}
	public String getReceiverMobile() {
		return receiverMobile;
	}
	public void setReceiverMobile(String receiverMobile) {
		this.receiverMobile = receiverMobile;
	}
}
