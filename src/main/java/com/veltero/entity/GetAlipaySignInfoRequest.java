/*
 * Carries the input for requesting Alipay signing info for an order: the user, an optional
 * business and card for card purchases, a subject, the total fee, a body and order lines, plus the
 * request time, a fee rule id and a buy type. It is a plain holder with no checks, so callers
 * decide which optional fields to fill.
 */
package com.veltero.entity;

import java.util.List;

public class GetAlipaySignInfoRequest {
	private int uid;	//用户系统编号
	/**
	 * As an int, this reads 0 when the caller leaves it out, so 0 and absent look the same.
	 */
	private int businessCode;	//机构系统编号,如果是购买会员卡的话，需要输入该字段
	private String cardNo;	//要充值的会员卡,如果是购买会员卡的话，需要输入该字段
	private String subject;	//订单标题
	/**
	 * Held as a double, and nothing here ties it to the items in orderDetailInfo, so keeping the
	 * two consistent is up to the caller.
	 */
	private double totalFee;	//订单的总金额
	private String body;	//订单描述
	private List<UserOrderItem> orderDetailInfo;	//对应的订单详情列表
	/**
	 * A String, so its format is whatever the caller sends; no parsing happens in this class.
	 */
	private String requestTime;	//用户请求订单的时间
	private String ruleId;		//会员卡的计费信息编号
	/**
	 * A raw int; this class defines no meanings for its values, and it reads 0 when unset.
	 */
	private int buyType;	//购买的类型
	
	public int getBuyType() {
		return buyType;
	}
	public void setBuyType(int buyType) {
		this.buyType = buyType;
	}
	public String getRuleId() {
		return ruleId;
	}
	public void setRuleId(String ruleId) {
		this.ruleId = ruleId;
	}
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
	public String getSubject() {
		return subject;
	}
	public void setSubject(String subject) {
		this.subject = subject;
	}
	public double getTotalFee() {
		return totalFee;
	}
	public void setTotalFee(double totalFee) {
		this.totalFee = totalFee;
	}
	public String getBody() {
		return body;
	}
	public void setBody(String body) {
		this.body = body;
	}
	public List<UserOrderItem> getOrderDetailInfo() {
		return orderDetailInfo;
	}
	public void setOrderDetailInfo(List<UserOrderItem> orderDetailInfo) {
		this.orderDetailInfo = orderDetailInfo;
	}
	public String getRequestTime() {
		return requestTime;
	}
	public void setRequestTime(String requestTime) {
		this.requestTime = requestTime;
	}
	
}
