/*
 * Serializable record of one member card. It holds the business, the current and old card numbers,
 * card type, owner uid, balance, points, remaining uses, validity window, purchase, transfer and
 * gift details, status and a remark. It only stores values: no method checks ranges, compares
 * dates or derives one field from another.
 */
package com.veltero.entity;

import java.io.Serializable;
import java.sql.Timestamp;

/**
 * No serialVersionUID is declared, so Java serialization computes one from the class shape;
 * adding, removing or retyping a field changes it, and instances serialized before the change can
 * then no longer be read back.
 */
public class MemberCardDetail implements Serializable {
	/**
	 * Business code is an int, while the card number and card type code are Strings; none of the
	 * three is validated here.
	 */
	private int businessCode;
	// 卡号
	private String cardNo;
	// 原卡号
	private String oldCardNo;
	// 卡类型号
	private String cardTypeCode;
	// 卡名称
	private String CardTypeName;
	// 用户id
	private int uid;
	// 卡余额
	private float currentBalance;
	// 当前积分
	private int currentPoint;
	// 当前次数
	private int currentTimes;
	// 有效起始日期
	private Timestamp validStartTime;
	// 有效终止日期
	private Timestamp validEndtTime;
	// 售价
	private float buyPrice;
	// 购买渠道
	private int buyChannel;
	// 购买时间
	private Timestamp buyTime;
	// 转卡价格
	private float transferPrice;
	// 转卡时间
	private Timestamp transferTime;
	// 赠送时间
	private Timestamp giveTime;
	// 状态
	private int status;
	// 备注
	private String remark;

	public String getCardNo() {
		return cardNo;
	}

	public void setCardNo(String cardNo) {
		this.cardNo = cardNo;
	}

	public String getOldCardNo() {
		return oldCardNo;
	}

	public void setOldCardNo(String oldCardNo) {
		this.oldCardNo = oldCardNo;
	}

	public int getBusinessCode() {
		return businessCode;
	}

	public void setBusinessCode(int businessCode) {
		this.businessCode = businessCode;
	}

	public String getCardTypeCode() {
		return cardTypeCode;
	}

	public void setCardTypeCode(String cardTypeCode) {
		this.cardTypeCode = cardTypeCode;
	}

	public String getCardTypeName() {
		return CardTypeName;
	}

	/**
	 * CardTypeName starts with a capital letter, so this setter assigns it without this; giving
	 * the field the parameter's exact name would make this line a self-assignment.
	 */
	public void setCardTypeName(String cardTypeName) {
		CardTypeName = cardTypeName;
	}

	public int getUid() {
		return uid;
	}

	public void setUid(int uid) {
		this.uid = uid;
	}

	/**
	 * Balance, buyPrice and transferPrice are float, so amounts such as 0.1 are not held exactly,
	 * and adding many of them can drift by small fractions.
	 */
	public float getCurrentBalance() {
		return currentBalance;
	}

	public void setCurrentBalance(float currentBalance) {
		this.currentBalance = currentBalance;
	}

	public int getCurrentPoint() {
		return currentPoint;
	}

	public void setCurrentPoint(int currentPoint) {
		this.currentPoint = currentPoint;
	}

	public int getCurrentTimes() {
		return currentTimes;
	}

	public void setCurrentTimes(int currentTimes) {
		this.currentTimes = currentTimes;
	}

	/**
	 * Returns the stored Timestamp object itself; a caller that changes it through its setters
	 * changes this card's data too, and the same holds for every Timestamp getter and setter here.
	 */
	public Timestamp getValidStartTime() {
		return validStartTime;
	}

	public void setValidStartTime(Timestamp validStartTime) {
		this.validStartTime = validStartTime;
	}

	/**
	 * The field, getter and setter all use the spelling validEndtTime, so any code mapping by
	 * property name must use that spelling to reach the end date.
	 */
	public Timestamp getValidEndtTime() {
		return validEndtTime;
	}

	public void setValidEndtTime(Timestamp validEndtTime) {
		this.validEndtTime = validEndtTime;
	}

	public float getBuyPrice() {
		return buyPrice;
	}

	public void setBuyPrice(float buyPrice) {
		this.buyPrice = buyPrice;
	}

	public int getBuyChannel() {
		return buyChannel;
	}

	public void setBuyChannel(int buyChannel) {
		this.buyChannel = buyChannel;
	}

	public Timestamp getBuyTime() {
		return buyTime;
	}

	public void setBuyTime(Timestamp buyTime) {
		this.buyTime = buyTime;
	}

	public float getTransferPrice() {
		return transferPrice;
	}

	public void setTransferPrice(float transferPrice) {
		this.transferPrice = transferPrice;
	}

	public Timestamp getTransferTime() {
		return transferTime;
	}

	public void setTransferTime(Timestamp transferTime) {
		this.transferTime = transferTime;
	}

	public Timestamp getGiveTime() {
		return giveTime;
	}

	public void setGiveTime(Timestamp giveTime) {
		this.giveTime = giveTime;
	}

	public int getStatus() {
		return status;
	}

	public void setStatus(int status) {
		this.status = status;
	}

	public String getRemark() {
		return remark;
	}

	public void setRemark(String remark) {
		this.remark = remark;
	}
}
