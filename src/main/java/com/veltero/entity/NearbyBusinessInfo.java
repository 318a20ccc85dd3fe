/*
 * Serializable entry for a business in a nearby listing. It pairs a BusinessInfo with its
 * distance, attention count, single-times card price and sold count.
 */
package com.veltero.entity;

import java.io.Serializable;

public class NearbyBusinessInfo implements Serializable{
	/**
	 * Held by reference; serializing an instance also serializes this object, which throws
	 * NotSerializableException if it is non-null and its class is not Serializable.
	 */
	private BusinessInfo businessInfo;
	/**
	 * Distance is a long here, matching the other nearby types but not
	 * GetNearInviteActivityAckItem, which uses int.
	 */
	private long distance;
	private int attentionPersonNum;
	private double singleTimesCardPrice;
	private int saledCount;
	
	public BusinessInfo getBusinessInfo() {
		return businessInfo;
	}
	public void setBusinessInfo(BusinessInfo businessInfo) {
		this.businessInfo = businessInfo;
	}
	public long getDistance() {
		return distance;
	}
	public void setDistance(long distance) {
		this.distance = distance;
	}
	public int getAttentionPersonNum() {
		return attentionPersonNum;
	}
	public void setAttentionPersonNum(int attentionPersonNum) {
		this.attentionPersonNum = attentionPersonNum;
	}
	public double getSingleTimesCardPrice() {
		return singleTimesCardPrice;
	}
	public void setSingleTimesCardPrice(double singleTimesCardPrice) {
		this.singleTimesCardPrice = singleTimesCardPrice;
	}
	public int getSaledCount() {
		return saledCount;
	}
	public void setSaledCount(int saledCount) {
		this.saledCount = saledCount;
	}
}
