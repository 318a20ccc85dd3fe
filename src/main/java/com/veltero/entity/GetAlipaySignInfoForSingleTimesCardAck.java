/*
 * Server reply to a single-times card purchase carrying the merchant order number and the signed
 * order string.
 */
package com.veltero.entity;

/**
 * 购买次卡时支付宝签名的应答
 *
 */
public class GetAlipaySignInfoForSingleTimesCardAck extends ResponseMessage {
	private String outTradeNo;		//商户订单号
	/**
	 * Passed on exactly as received; this class does not check or alter it.
	 */
	private String alipaySignInfo;		//签名后的订单信息

	public String getOutTradeNo() {
		return outTradeNo;
	}
	public void setOutTradeNo(String outTradeNo) {
		this.outTradeNo = outTradeNo;
	}
	public String getAlipaySignInfo() {
		return alipaySignInfo;
	}
	public void setAlipaySignInfo(String alipaySignInfo) {
		this.alipaySignInfo = alipaySignInfo;
	}
}
