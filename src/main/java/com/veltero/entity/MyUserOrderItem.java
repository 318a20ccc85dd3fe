/*
 * ORMLite-mapped row for one item of a user's order. It holds the business code and name, goods
 * type, commodity code, name and unit price, quantity bought, a fee and a card-type picture URL.
 * Each field is a persisted column, and the class adds only getters and setters on top of the
 * Entity base.
 */
package com.veltero.entity;

import com.j256.ormlite.field.DatabaseField;
import com.j256.ormlite.table.DatabaseTable;
import com.veltero.utils.Entity;

/**
 * With no table name given, ORMLite derives the table name from the class name, so renaming the
 * class changes which table it reads and writes.
 */
@DatabaseTable
public class MyUserOrderItem extends Entity{
	/**
	 * A fixed serialVersionUID lets Java serialization accept previously written instances after
	 * fields are added or removed; fields missing from the stream get their default values.
	 */
	private static final long serialVersionUID = 1L;
	
	@DatabaseField
	private int businessCode;
	@DatabaseField
	private String businessName;
	@DatabaseField
	private int goodsType;
	@DatabaseField
	private String commodityCode;
	@DatabaseField
	private String commodityName;
	/**
	 * Price and fee are doubles; this class does not multiply price by buyNum or add the fee, so
	 * it holds no total.
	 */
	@DatabaseField
	private double commodityPrice;
	@DatabaseField
	private int buyNum;
	@DatabaseField
	private double fee;   //手续费
	@DatabaseField
	private String cardTypePicUrl;
	public int getBusinessCode() {
		return businessCode;
	}
	public void setBusinessCode(int businessCode) {
		this.businessCode = businessCode;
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
	public String getCardTypePicUrl() {
		return cardTypePicUrl;
	}
	public void setCardTypePicUrl(String cardTypePicUrl) {
		this.cardTypePicUrl = cardTypePicUrl;
	}
	public String getBusinessName() {
		return businessName;
	}
	public void setBusinessName(String businessName) {
		this.businessName = businessName;
	}
}
