/*
 * Plain holder for one free card type offered by a venue: venue number, type code and name,
 * picture URL, usage and download text, issued count, usable times, publish time and status. Every
 * getter and setter only reads or writes its field. publishTime is kept as a String rather than a
 * timestamp, so its format is whatever the caller supplies. status stores any int without checking
 * the codes listed at its field.
 */
package com.veltero.entity;

public class BusinessFreeCardItem {
	
	//场馆编号
	private int businessCode;

	//免费卡类型编号
	private String freeCardTypeCode;
	
	//免费卡名字
	private String freeCardTypeName;
	
	//免费卡图片网址
	private String freeCardPicUrl;
	
	//使用说明
	private String useInstruction;
	
	//下载须知
	private String downloadNotes;
	
	//发行数量
	private int publishNumber;
	
	//可以使用次数
	private int canUseTimes;
	
	//发布时间
	private String publishTime;
	
	//状态：0:未发布，1：已发布，2：下架，3：删除
	private int status;

	public int getBusinessCode() {
		return businessCode;
	}

	public void setBusinessCode(int businessCode) {
		this.businessCode = businessCode;
	}

	public String getFreeCardTypeCode() {
		return freeCardTypeCode;
	}

	public void setFreeCardTypeCode(String freeCardTypeCode) {
		this.freeCardTypeCode = freeCardTypeCode;
	}

	public String getFreeCardTypeName() {
		return freeCardTypeName;
	}

	public void setFreeCardTypeName(String freeCardTypeName) {
		this.freeCardTypeName = freeCardTypeName;
	}

	public String getFreeCardPicUrl() {
		return freeCardPicUrl;
	}

	public void setFreeCardPicUrl(String freeCardPicUrl) {
		this.freeCardPicUrl = freeCardPicUrl;
	}

	public String getUseInstruction() {
		return useInstruction;
	}

	public void setUseInstruction(String useInstruction) {
		this.useInstruction = useInstruction;
	}

	public String getDownloadNotes() {
		return downloadNotes;
	}

	public void setDownloadNotes(String downloadNotes) {
		this.downloadNotes = downloadNotes;
	}

	/**
	 * publishNumber and canUseTimes start at 0 until set, and nothing here compares the two.
	 */
	public int getPublishNumber() {
		return publishNumber;
	}

	public void setPublishNumber(int publishNumber) {
		this.publishNumber = publishNumber;
	}

	public int getCanUseTimes() {
		return canUseTimes;
	}

	public void setCanUseTimes(int canUseTimes) {
		this.canUseTimes = canUseTimes;
	}

	public String getPublishTime() {
		return publishTime;
	}

	public void setPublishTime(String publishTime) {
		this.publishTime = publishTime;
	}

	public int getStatus() {
		return status;
	}

	public void setStatus(int status) {
		this.status = status;
	}

}
