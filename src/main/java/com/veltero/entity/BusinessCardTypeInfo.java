/*
 * Plain serializable holder for one venue card type. It keeps the business and type codes and
 * name, many int switches for charging, points, discounts, transfer, giving and borrowing, and the
 * matching rule strings. It also holds prices, counts and stock, status, picture and text, and
 * validity and sale-window timestamps. Each field has only a getter and a setter that store or
 * return the value unchanged, so no range, status or flag check happens here. Implementing
 * Serializable lets a whole instance be passed wherever Java serialization is used.
 */
package com.veltero.entity;

import java.io.Serializable;
import java.sql.Timestamp;

/**
 * 场馆卡卡类型描述
 *
 */
public class BusinessCardTypeInfo implements Serializable{
	/**
	 * 商家编号
	 */
	private int businessCode;
	/**
	 * 卡类型编号
	 */
	private String CardTypeCode;
	
	/**
	 * 卡类型名字
	 */
	private String CardTypeName;
	/**
	 * 是否可以充值
	 */
	private int CanCharge;
	/**
	 * 是否可以累积积分
	 */
	private int CanAccumulatePoints;
	/**
	 * 是否可以打折
	 */
	private int CanDiscount;
	/**
	 * 是否为计时卡
	 */
	private int TimeCard;
	/**
	 * 是否为计次卡
	 */
	private int CountCard;
	/**
	 * 充值规则
	 */
	private String ChargeRule;
	/**
	 * 累积积分的规则
	 */
	private String AccumulatePointsRule;
	/**
	 * 打折的规则
	 */
	private String DiscountRule;
	/**
	 * 是否可以使用市场价格
	 */
	private int EnableMarketPrice;
	/**
	 * 是否可以设置出售价格
	 */
	private int EnableSalePrice;
	/**
	 * 是否可以设置面值
	 */
	private int EnableCashValue;
	/**
	 * 是否设置次数
	 */
	private int EnableTimes;	
	/**
	 * 是否设置打几折扣
	 */
	private int EnableDiscount;
	/**
	 * 市场价格
	 */
	private float MarketPrice;
	/**
	 * 出售价格
	 */
	private float SalePrice;	
	/**
	 * 次数
	 */
	private int Times;
	/**
	 * 打几折
	 */
	private int Discount;
	/**
	 * 面值
	 */
	private int CashValue;
	/**
	 * 状态0:未发布，1：已发布，2：下架，3：删除
	 */
	private int Status;
	/**
	 * 单位
	 */
	private String Unit;
	/**
	 * 限购数量
	 */
	private int LimitBuyNum;
	/**
	 * 库存数量
	 */
	private int StockNum;
	/**
	 * 出售时间开始
	 */
	private Timestamp SellBeginTime;
	/**
	 * 出售时间结束
	 */
	private Timestamp SellEndTime;
	
	private String CardPic;//卡的图片
	
	private String Introduction;//卡的介绍
	
	private String PurchaseNotes;//卡的购买须知
	/**
	 * 有效期的类型
	 */
	private int ValidType;
	/**
	 * 有效天数
	 */
	private int ValidDayNum;
	/**
	 * 有效截止时间
	 */
	private Timestamp ValidDeadline;
	/**
	 * 发布时间
	 */
	private Timestamp PublishTime;
	/**
	 * 售卖数量
	 */
	private int SellNum;
	/**
	 * 虚拟销售数量
	 */
	private int FakeNum;
	private int AllowTransfer;//是否允许转让
	private int AllowGive;//是否允许赠送
	private int AllowBorrow;//是否允许借用
	private int EnablePoints;//是否启用积分
	private int EnablePointsRule;//启用积分规则
	private int EnableChargeRule;//启用充值规则	
	/**
	 * 启用打折规则
	 */
	private int EnableDiscountRule;
	/**
	 * 启用有效期
	 */
	private int EnableValidPeroid;
	
	private String cardTypeDescription; //卡类型描述
	
	/**
	 * businessCode is one of the few lower-case fields, and its setter uses this. The capitalized
	 * fields are assigned without this because the parameter differs in case.
	 */
	public int getBusinessCode() {
		return businessCode;
	}

	public void setBusinessCode(int businessCode) {
		this.businessCode = businessCode;
	}

	/**
	 * The type code is held as a String while businessCode is an int. They are set separately, and
	 * nothing here ties one to the other.
	 */
	public String getCardTypeCode() {
		return CardTypeCode;
	}


	public void setCardTypeCode(String cardTypeCode) {
		CardTypeCode = cardTypeCode;
	}

	public String getCardTypeName() {
		return CardTypeName;
	}

	public void setCardTypeName(String cardTypeName) {
		CardTypeName = cardTypeName;
	}

	/**
	 * The Can... switches, TimeCard and CountCard are plain ints. The setters accept any value,
	 * and TimeCard and CountCard can both be set at once.
	 */
	public int getCanCharge() {
		return CanCharge;
	}

	public void setCanCharge(int canCharge) {
		CanCharge = canCharge;
	}

	public int getCanAccumulatePoints() {
		return CanAccumulatePoints;
	}

	public void setCanAccumulatePoints(int canAccumulatePoints) {
		CanAccumulatePoints = canAccumulatePoints;
	}

	public int getCanDiscount() {
		return CanDiscount;
	}

	public void setCanDiscount(int canDiscount) {
		CanDiscount = canDiscount;
	}

	public int getTimeCard() {
		return TimeCard;
	}

	public void setTimeCard(int timeCard) {
		TimeCard = timeCard;
	}

	public int getCountCard() {
		return CountCard;
	}

	public void setCountCard(int countCard) {
		CountCard = countCard;
	}

	/**
	 * Each Enable...Rule switch sits beside a rule string (ChargeRule, AccumulatePointsRule,
	 * DiscountRule). Switch and text are set independently, so a rule string can be present while
	 * its switch is off, and the reverse.
	 */
	public int getEnableChargeRule() {
		return EnableChargeRule;
	}

	public void setEnableChargeRule(int enableChargeRule) {
		EnableChargeRule = enableChargeRule;
	}

	public int getEnablePointsRule() {
		return EnablePointsRule;
	}

	public void setEnablePointsRule(int enablePointsRule) {
		EnablePointsRule = enablePointsRule;
	}

	public int getEnableDiscountRule() {
		return EnableDiscountRule;
	}

	public void setEnableDiscountRule(int enableDiscountRule) {
		EnableDiscountRule = enableDiscountRule;
	}

	/**
	 * The validity switch is spelled EnableValidPeroid in the field, getter and setter. ValidType,
	 * ValidDayNum and ValidDeadline hold the settings it enables.
	 */
	public int getEnableValidPeroid() {
		return EnableValidPeroid;
	}

	public void setEnableValidPeroid(int enableValidPeroid) {
		EnableValidPeroid = enableValidPeroid;
	}


	public String getChargeRule() {
		return ChargeRule;
	}

	public void setChargeRule(String chargeRule) {
		ChargeRule = chargeRule;
	}

	public String getAccumulatePointsRule() {
		return AccumulatePointsRule;
	}

	public void setAccumulatePointsRule(String accumulatePointsRule) {
		AccumulatePointsRule = accumulatePointsRule;
	}

	public String getDiscountRule() {
		return DiscountRule;
	}

	public void setDiscountRule(String discountRule) {
		DiscountRule = discountRule;
	}

	/**
	 * EnableMarketPrice, EnableSalePrice, EnableCashValue, EnableTimes and EnableDiscount each
	 * pair with a value field (MarketPrice, SalePrice, CashValue, Times, Discount). Each value is
	 * stored whether or not its switch is set.
	 */
	public int getEnableMarketPrice() {
		return EnableMarketPrice;
	}

	public void setEnableMarketPrice(int enableMarketPrice) {
		EnableMarketPrice = enableMarketPrice;
	}

	public int getEnableSalePrice() {
		return EnableSalePrice;
	}

	public void setEnableSalePrice(int enableSalePrice) {
		EnableSalePrice = enableSalePrice;
	}

	public int getEnableCashValue() {
		return EnableCashValue;
	}

	public void setEnableCashValue(int enableCashValue) {
		EnableCashValue = enableCashValue;
	}

	public int getEnableTimes() {
		return EnableTimes;
	}

	public void setEnableTimes(int enableTimes) {
		EnableTimes = enableTimes;
	}

	public int getEnableDiscount() {
		return EnableDiscount;
	}

	public void setEnableDiscount(int enableDiscount) {
		EnableDiscount = enableDiscount;
	}

	/**
	 * Prices are float, so a value such as 19.9 is held only approximately. CashValue and Discount
	 * are whole ints.
	 */
	public float getMarketPrice() {
		return MarketPrice;
	}

	public void setMarketPrice(float marketPrice) {
		MarketPrice = marketPrice;
	}

	public float getSalePrice() {
		return SalePrice;
	}

	public void setSalePrice(float salePrice) {
		SalePrice = salePrice;
	}

	public int getTimes() {
		return Times;
	}

	public void setTimes(int times) {
		Times = times;
	}

	public int getCashValue() {
		return CashValue;
	}

	public void setCashValue(int cashValue) {
		CashValue = cashValue;
	}

	public int getDiscount() {
		return Discount;
	}

	public void setDiscount(int discount) {
		Discount = discount;
	}

	/**
	 * The status codes listed at the field are not checked, so setStatus stores any int, including
	 * values outside 0 to 3.
	 */
	public int getStatus() {
		return Status;
	}

	public void setStatus(int status) {
		Status = status;
	}

	public String getUnit() {
		return Unit;
	}

	public void setUnit(String unit) {
		Unit = unit;
	}

	/**
	 * StockNum and LimitBuyNum are independent counts, and nothing here compares a purchase
	 * against either.
	 */
	public int getStockNum() {
		return StockNum;
	}

	public void setStockNum(int stockNum) {
		StockNum = stockNum;
	}

	public int getLimitBuyNum() {
		return LimitBuyNum;
	}

	public void setLimitBuyNum(int limitBuyNum) {
		LimitBuyNum = limitBuyNum;
	}

	public int getValidType() {
		return ValidType;
	}

	public void setValidType(int validType) {
		ValidType = validType;
	}

	public int getValidDayNum() {
		return ValidDayNum;
	}

	public void setValidDayNum(int validDayNum) {
		ValidDayNum = validDayNum;
	}

	

	/**
	 * Timestamp getters return the stored object itself, so a caller that changes it with setTime
	 * also changes this card type. The setters keep the caller's reference in the same way.
	 */
	public Timestamp getValidDeadline() {
		return ValidDeadline;
	}

	public void setValidDeadline(Timestamp validDeadline) {
		ValidDeadline = validDeadline;
	}

	public Timestamp getPublishTime() {
		return PublishTime;
	}

	public void setPublishTime(Timestamp publishTime) {
		PublishTime = publishTime;
	}

	/**
	 * SellNum and FakeNum are separate fields with no derived total here.
	 */
	public int getSellNum() {
		return SellNum;
	}

	public void setSellNum(int sellNum) {
		SellNum = sellNum;
	}

	public int getFakeNum() {
		return FakeNum;
	}

	public void setFakeNum(int fakeNum) {
		FakeNum = fakeNum;
	}

	/**
	 * CardPic, Introduction and PurchaseNotes are returned exactly as set and stay null until
	 * their setter is called.
	 */
	public String getCardPic() {
		return CardPic;
	}

	public void setCardPic(String cardPic) {
		CardPic = cardPic;
	}

	public String getIntroduction() {
		return Introduction;
	}

	public void setIntroduction(String introduction) {
		Introduction = introduction;
	}

	public String getPurchaseNotes() {
		return PurchaseNotes;
	}

	public void setPurchaseNotes(String purchaseNotes) {
		PurchaseNotes = purchaseNotes;
	}

	public Timestamp getSellBeginTime() {
		return SellBeginTime;
	}

	public void setSellBeginTime(Timestamp sellBeginTime) {
		SellBeginTime = sellBeginTime;
	}

	public Timestamp getSellEndTime() {
		return SellEndTime;
	}

	public void setSellEndTime(Timestamp sellEndTime) {
		SellEndTime = sellEndTime;
	}

	/**
	 * AllowTransfer, AllowGive, AllowBorrow and EnablePoints start at 0, like every int field
	 * here, until set.
	 */
	public int getAllowTransfer() {
		return AllowTransfer;
	}

	public void setAllowTransfer(int allowTransfer) {
		AllowTransfer = allowTransfer;
	}

	public int getAllowGive() {
		return AllowGive;
	}

	public void setAllowGive(int allowGive) {
		AllowGive = allowGive;
	}

	public int getAllowBorrow() {
		return AllowBorrow;
	}

	public void setAllowBorrow(int allowBorrow) {
		AllowBorrow = allowBorrow;
	}

	public int getEnablePoints() {
		return EnablePoints;
	}

	public void setEnablePoints(int enablePoints) {
		EnablePoints = enablePoints;
	}

	/**
	 * cardTypeDescription, like businessCode, has a lower-case name and uses this in its setter.
	 */
	public String getCardTypeDescription() {
		return cardTypeDescription;
	}

	public void setCardTypeDescription(String cardTypeDescription) {
		this.cardTypeDescription = cardTypeDescription;
	}
}
