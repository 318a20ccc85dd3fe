/*
 * Plain holder for one times card offered for sale. It records the selling business, the owning
 * business and user with name, nickname and sex, the card number and lock flag, the card type code
 * and name, and the price. It also keeps remaining and sold counts, validity settings and a buying
 * notice. It has no behavior beyond getters and setters that store and return values unchanged.
 * Unlike BusinessCardTypeInfo it does not implement Serializable, and it keeps its validity start
 * and end times as Strings.
 */
package com.veltero.entity;

public class BusinessSaleSingleTimesCardInfo{
	/**
	 * 商家编号
	 */
	private int businessCode;
	/**
	 * 商家名字
	 */
	private String businessName;
	/**
	 * 商品类型
	 */
	private int goodsType;

	/**
	 * 次卡拥有者商家编号
	 */
	private int ownerBusinessCode;
	/**
	 * 次卡拥有者商家名字
	 */
	private String ownerBusinessName;
	/**
	 * 次卡拥有者uid
	 */
	private int ownerUid;
	/**
	 * 次卡拥有者用户名
	 */
	private String ownerUserName;
	/**
	 * 次卡拥有者昵称
	 */
	private String ownerUserNickName;
	/**
	 * 次卡拥有者性别
	 */
	private int ownerUserSex;
	/**
	 * 次卡卡号
	 */
	private String cardNo;
	/**
	 * 次卡是否加锁,0:无锁；1:加锁
	 */
	private int isLocked = 0;
	/**
	 * 次卡类型ID号
	 */
	private String singleTimesCardTypeCode;
	/**
	 * 次卡类型名字
	 */
	private String singleTimesCardTypeName;
	/**
	 * 次卡售价
	 */
	private double singleTimesCardSalePrice;
	
	/**
	 * 次卡剩余次数
	 */
	private int leftNum;
	/**
	 * 次卡已售次数
	 */
	private int saletNum;
	/**
	 * 次卡有效期类型
	 */
	private int validType;
	/**
	 * 次卡有效天数
	 */
	private int validDays;
	/**
	 * 次卡有效开始时间
	 */
	private String validStartTime;
	/**
	 * 次卡有效截止时间
	 */
	private String validEndTime;
	/**
	 * 次卡售卖须知
	 */
	private String buyNotice;
	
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
	public int getGoodsType() {
		return goodsType;
	}
	public void setGoodsType(int goodsType) {
		this.goodsType = goodsType;
	}
	public int getOwnerBusinessCode() {
		return ownerBusinessCode;
	}
	public void setOwnerBusinessCode(int ownerBusinessCode) {
		this.ownerBusinessCode = ownerBusinessCode;
	}
	public String getOwnerBusinessName() {
		return ownerBusinessName;
	}
	public void setOwnerBusinessName(String ownerBusinessName) {
		this.ownerBusinessName = ownerBusinessName;
	}
	/**
	 * The owner fields are set independently of businessCode and businessName, so the owner
	 * business can differ from the selling one.
	 */
	public int getOwnerUid() {
		return ownerUid;
	}
	public void setOwnerUid(int ownerUid) {
		this.ownerUid = ownerUid;
	}
	public String getOwnerUserName() {
		return ownerUserName;
	}
	public void setOwnerUserName(String ownerUserName) {
		this.ownerUserName = ownerUserName;
	}
	public String getOwnerUserNickName() {
		return ownerUserNickName;
	}
	public void setOwnerUserNickName(String ownerUserNickName) {
		this.ownerUserNickName = ownerUserNickName;
	}
	public int getOwnerUserSex() {
		return ownerUserSex;
	}
	public void setOwnerUserSex(int ownerUserSex) {
		this.ownerUserSex = ownerUserSex;
	}
	public String getCardNo() {
		return cardNo;
	}
	public void setCardNo(String cardNo) {
		this.cardNo = cardNo;
	}
	/**
	 * isLocked starts at 0, which its field comment gives as unlocked, so a new object reads as
	 * unlocked until setIsLocked is called. The setter accepts any int.
	 */
	public int getIsLocked() {
		return isLocked;
	}
	public void setIsLocked(int isLocked) {
		this.isLocked = isLocked;
	}
	public String getSingleTimesCardTypeCode() {
		return singleTimesCardTypeCode;
	}
	public void setSingleTimesCardTypeCode(String singleTimesCardTypeCode) {
		this.singleTimesCardTypeCode = singleTimesCardTypeCode;
	}
	public String getSingleTimesCardTypeName() {
		return singleTimesCardTypeName;
	}
	public void setSingleTimesCardTypeName(String singleTimesCardTypeName) {
		this.singleTimesCardTypeName = singleTimesCardTypeName;
	}
	/**
	 * The sale price is a double, whereas BusinessCardTypeInfo keeps its prices as float.
	 */
	public double getSingleTimesCardSalePrice() {
		return singleTimesCardSalePrice;
	}
	public void setSingleTimesCardSalePrice(double singleTimesCardSalePrice) {
		this.singleTimesCardSalePrice = singleTimesCardSalePrice;
	}
	/**
	 * leftNum and saletNum are independent, and setting one does not change the other, so a caller
	 * must set both.
	 */
	public int getLeftNum() {
		return leftNum;
	}
	public void setLeftNum(int leftNum) {
		this.leftNum = leftNum;
	}
	public int getSaletNum() {
		return saletNum;
	}
	public void setSaletNum(int saletNum) {
		this.saletNum = saletNum;
	}
	/**
	 * validType, validDays and the two time strings are stored separately. This class does not
	 * decide which of them applies for a given validity type.
	 */
	public int getValidType() {
		return validType;
	}
	public void setValidType(int validType) {
		this.validType = validType;
	}
	public int getValidDays() {
		return validDays;
	}
	public void setValidDays(int validDays) {
		this.validDays = validDays;
	}
	public String getValidStartTime() {
		return validStartTime;
	}
	public void setValidStartTime(String validStartTime) {
		this.validStartTime = validStartTime;
	}
	public String getValidEndTime() {
		return validEndTime;
	}
	public void setValidEndTime(String validEndTime) {
		this.validEndTime = validEndTime;
	}
	public String getBuyNotice() {
		return buyNotice;
	}
	public void setBuyNotice(String buyNotice) {
		this.buyNotice = buyNotice;
	}

	
}
