/*
 * Response carrying the list of single-use cards an institution can sell. The number of such cards
 * is the size of this list; no separate count field exists.
 */
package com.veltero.entity;

import java.util.List;

/**
 * 根据机构编号获得机构可以销售的次卡的数量
 */
public class GetBusinessCanSaleSingleTimesCardInfoAck extends ResponseMessage {
	private List<BusinessSaleSingleTimesCardInfo> saleSingleTimesCardInfo;	//机构能够销售的次卡信息列表

	public List<BusinessSaleSingleTimesCardInfo> getSaleSingleTimesCardInfo() {
		return saleSingleTimesCardInfo;
	}

	public void setSaleSingleTimesCardInfo(
			List<BusinessSaleSingleTimesCardInfo> saleSingleTimesCardInfo) {
		this.saleSingleTimesCardInfo = saleSingleTimesCardInfo;
	}
}
