/*
 * Request body for getting a signed payment order when buying a single-times card; unlike the
 * replies it does not extend ResponseMessage.
 */
package com.veltero.entity;

/**
 * 购买次卡时获取支付宝签名的请求
 *
 */
public class GetAlipaySignInfoForSingleTimesCardRequest {
	/**
	 * uid and businessCode are primitives, so a request built without setting them sends 0.
	 */
	private int uid;		//用户系统编号
	private int businessCode;		//机构系统编号
	private String subject;		//订单标题
	/**
	 * Held as a double, so an amount such as 19.9 is the nearest binary value rather than an exact
	 * decimal.
	 */
	private double totalFee;		//订单的总金额
	private String body;		//订单描述
	/**
	 * A nested order object; it is null unless set.
	 */
	private UserSingleTimesCardOrderItem orderDetailInfo;		//次卡订单详情
	/**
	 * Kept as a string; this class does not format or validate the time.
	 */
	private String requestTime;		//用户请求订单的时间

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
	public UserSingleTimesCardOrderItem getOrderDetailInfo() {
		return orderDetailInfo;
	}
	public void setOrderDetailInfo(UserSingleTimesCardOrderItem orderDetailInfo) {
		this.orderDetailInfo = orderDetailInfo;
	}
	public String getRequestTime() {
		return requestTime;
	}
	public void setRequestTime(String requestTime) {
		this.requestTime = requestTime;
	}
}
