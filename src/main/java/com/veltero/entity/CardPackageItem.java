/*
 * Bundles three related objects for one entry in a user's card package: the institution, the
 * member card itself and the card's type.
 */
package com.veltero.entity;

import java.io.Serializable;

/**
 * Implements Serializable, so Java serialization of an instance also needs BusinessInfo,
 * MemberCardDetail and BusinessCardTypeInfo to be serializable whenever those fields are non-null.
 */
public class CardPackageItem implements Serializable {
	private BusinessInfo businessInfo;
	private MemberCardDetail cardInfo;
	private BusinessCardTypeInfo cardTypeInfo;
	
	public BusinessInfo getBusinessInfo() {
		return businessInfo;
	}
	public void setBusinessInfo(BusinessInfo businessInfo) {
		this.businessInfo = businessInfo;
	}
	public MemberCardDetail getCardInfo() {
		return cardInfo;
	}
	public void setCardInfo(MemberCardDetail cardInfo) {
		this.cardInfo = cardInfo;
	}
	public BusinessCardTypeInfo getCardTypeInfo() {
		return cardTypeInfo;
	}
	public void setCardTypeInfo(BusinessCardTypeInfo cardTypeInfo) {
		this.cardTypeInfo = cardTypeInfo;
	}
}
