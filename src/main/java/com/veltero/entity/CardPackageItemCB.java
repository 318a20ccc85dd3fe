/*
 * Bundles one user's member card with its card type and the nearby-institution view of the
 * business behind it, as a single serializable item.
 */
package com.veltero.entity;

import java.io.Serializable;

/**
 * 会员卡信息
 *
 */
public class CardPackageItemCB implements Serializable {
	/**
	 * Only this field's type differs from CardPackageItem: NearbyBusinessInfo instead of
	 * BusinessInfo. The card and card-type fields match.
	 */
	private NearbyBusinessInfo nearbyBusinessInfo;		//机构信息
	private MemberCardDetail cardInfo;		//用户的会员卡信息
	private BusinessCardTypeInfo cardTypeInfo;	//用户会员卡对应的卡种信息
	
	public NearbyBusinessInfo getNearbyBusinessInfo() {
		return nearbyBusinessInfo;
	}
	public void setNearbyBusinessInfo(NearbyBusinessInfo nearbyBusinessInfo) {
		this.nearbyBusinessInfo = nearbyBusinessInfo;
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
