/*
 * Describes one card gift as shown in a list: the sender's name, nickname and picture, the
 * receiver's uid, nickname, mobile and picture, the card and its business, the verification code,
 * the send time and the claim state. It is a plain value object with getters and setters only.
 */
package com.veltero.entity;

/**
 * 赠卡记录
 *
 */
public class UserPresentCardInfo {
	/**
	 * The sender; the receiver is held separately in receiverUid.
	 */
	private int uid;		//赠送人uid
	private int businessCode;		//机构系统编号
	private String businessName;		//机构名称
	private String cardNo;		//卡号
	/**
	 * A display name; the matching request, UserPresentCardRequest, carries cardTypeCode instead.
	 */
	private String cardTypeName;		//卡类型名称
	private String sendUserName;		//赠送人用户名
	private String sendUserNickName;		//赠送人昵称
	private String sendUserHeadPicUrl;		//赠送人头像url
	private int receiverUid;		//接收人uid
	private String receiverNickName;		//接收人昵称
	private String receiverMobile;		//接收人手机号
	private String receiverHeadPicUrl;		//接收人头像url
	private String verifyCode;		//验证码
	/**
	 * A String, unlike the Timestamp in NewUserConsumeRecordWithCourse, so no date format is
	 * enforced.
	 */
	private String presentTime;		//赠送时间
	/**
	 * States 1 and 2 line up with status 1 (accept) and 2 (refuse) in
	 * UserConfirmPresentCardRequest; since 0 is also the int default, a record whose status was
	 * never set reads as unclaimed.
	 */
	private int status;		//0:未领取 1:已领取 2:已拒绝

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
	public String getBusinessName() {
		return businessName;
	}
	public void setBusinessName(String businessName) {
		this.businessName = businessName;
	}
	public String getCardNo() {
		return cardNo;
	}
	public void setCardNo(String cardNo) {
		this.cardNo = cardNo;
	}
	public String getCardTypeName() {
		return cardTypeName;
	}
	public void setCardTypeName(String cardTypeName) {
		this.cardTypeName = cardTypeName;
	}
	public String getSendUserName() {
		return sendUserName;
	}
	public void setSendUserName(String sendUserName) {
		this.sendUserName = sendUserName;
	}
	public String getSendUserNickName() {
		return sendUserNickName;
	}
	public void setSendUserNickName(String sendUserNickName) {
		this.sendUserNickName = sendUserNickName;
	}
	public String getSendUserHeadPicUrl() {
		return sendUserHeadPicUrl;
	}
	public void setSendUserHeadPicUrl(String sendUserHeadPicUrl) {
		this.sendUserHeadPicUrl = sendUserHeadPicUrl;
	}
	public int getReceiverUid() {
		return receiverUid;
	}
	public void setReceiverUid(int receiverUid) {
		this.receiverUid = receiverUid;
	}
	public String getReceiverNickName() {
		return receiverNickName;
	}
	public void setReceiverNickName(String receiverNickName) {
		this.receiverNickName = receiverNickName;
	}
	public String getReceiverMobile() {
		return receiverMobile;
	}
	public void setReceiverMobile(String receiverMobile) {
		this.receiverMobile = receiverMobile;
	}
	public String getReceiverHeadPicUrl() {
		return receiverHeadPicUrl;
	}
	public void setReceiverHeadPicUrl(String receiverHeadPicUrl) {
		this.receiverHeadPicUrl = receiverHeadPicUrl;
	}
	public String getVerifyCode() {
		return verifyCode;
	}
	public void setVerifyCode(String verifyCode) {
		this.verifyCode = verifyCode;
	}
	public String getPresentTime() {
		return presentTime;
	}
	public void setPresentTime(String presentTime) {
		this.presentTime = presentTime;
	}
	public int getStatus() {
		return status;
	}
	public void setStatus(int status) {
		this.status = status;
	}
}
