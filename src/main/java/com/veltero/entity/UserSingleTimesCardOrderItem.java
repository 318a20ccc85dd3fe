/*
 * Order line for a single-times card: it repeats every field of UserOrderItem instead of extending
 * it, then adds the card number and the user and business that own the card.
 */
package com.veltero.entity;

/**
 * 次卡订单详情
 *
 */
public class UserSingleTimesCardOrderItem {
	/**
	 * Since nothing is inherited, a field added to UserOrderItem does not appear here unless it is
	 * added by hand as well.
	 */
	private int businessCode;		//机构系统编号
	private String businessName;		//机构名称
	private int goodsType;		//商品类型
	private String commodityCode;		//商品编号
	private String commodityName;		//商品名称
	private double commodityPrice;		//单价
	private int buyNum;		//购买数量
	/**
	 * As in UserOrderItem, fee is a stored double and is not recalculated from commodityPrice and
	 * buyNum.
	 */
	private double fee;		//小计
	/**
	 * businessCode above names the business selling this line, while ownerBusinessCode and
	 * ownerUid name whose card it is; the two business codes are separate fields and may differ.
	 */
	private int ownerBusinessCode;		//次卡拥有者的机构编号
	private int ownerUid;		//次卡拥有者uid
	private String singleTimesCardNo;		//次卡卡号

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
	public String getCommodityCode() {
		return commodityCode;
	}
	public void setCommodityCode(String commodityCode) {
		this.commodityCode = commodityCode;
	}
	public String getCommodityName() {
		return commodityName;
	}
	public void setCommodityName(String commodityName) {
		this.commodityName = commodityName;
	}
	public double getCommodityPrice() {
		return commodityPrice;
	}
	public void setCommodityPrice(double commodityPrice) {
		this.commodityPrice = commodityPrice;
	}
	public int getBuyNum() {
		return buyNum;
	}
	public void setBuyNum(int buyNum) {
		this.buyNum = buyNum;
	}
	public double getFee() {
		return fee;
	}
	public void setFee(double fee) {
		this.fee = fee;
	}
	public int getOwnerBusinessCode() {
		return ownerBusinessCode;
	}
	public void setOwnerBusinessCode(int ownerBusinessCode) {
		this.ownerBusinessCode = ownerBusinessCode;
	}
	public int getOwnerUid() {
		return ownerUid;
	}
	public void setOwnerUid(int ownerUid) {
		this.ownerUid = ownerUid;
	}
	public String getSingleTimesCardNo() {
		return singleTimesCardNo;
	}
	public void setSingleTimesCardNo(String singleTimesCardNo) {
		this.singleTimesCardNo = singleTimesCardNo;
	}
}
