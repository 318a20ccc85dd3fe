/*
 * Server reply listing the consumption records of a card together with a total count.
 */
package com.veltero.entity;

import java.util.List;

/**
 * 卡的消费记录的应答
 *
 */
public class GetUserCardUsedRecordInfoAck extends ResponseMessage {
	private List<NewUserConsumeRecordWithCourse> consumeRecordInfo;		//消费记录列表
	/**
	 * Stored separately from the list and not computed from its size, so it may differ from
	 * consumeRecordInfo.size().
	 */
	private int totalNum;		//消费记录总数

	public List<NewUserConsumeRecordWithCourse> getConsumeRecordInfo() {
		return consumeRecordInfo;
	}
	public void setConsumeRecordInfo(List<NewUserConsumeRecordWithCourse> consumeRecordInfo) {
		this.consumeRecordInfo = consumeRecordInfo;
	}
	public int getTotalNum() {
		return totalNum;
	}
	public void setTotalNum(int totalNum) {
		this.totalNum = totalNum;
	}
}
