/*
 * Holds one venue share for ListItemAdapter: organisation name, time text, content, image URLs,
 * and numeric ids for the share, organisation and sharer.
 */
package com.example.imagedemo;

import java.util.ArrayList;

/**
 * 场馆分享列表的一项
 *
 */
public class ItemEntity {
	/**
	 * Kept as display text; the adapter shows it unchanged.
	 */
	private String time;		//分享时间
	private String businessName;		//机构名称
	private String content;		//分享的内容
	private ArrayList<String> imageUrls;		//分享图片url, 没有图片时为null
	private int shareId;		//分享ID
	private int businessCode;		//机构号
	private int shareUid;		//分享人

	/**
	 * Stores the given list reference directly; ListItemAdapter treats a null or empty list as
	 * having no images.
	 */
	public ItemEntity(String time, String businessName, String content,
			ArrayList<String> imageUrls, int shareId, int businessCode, int shareUid) {
		this.time = time;
		this.businessName = businessName;
		this.content = content;
		this.imageUrls = imageUrls;
		this.shareId = shareId;
		this.businessCode = businessCode;
		this.shareUid = shareUid;
	}

	public String getTime() {
		return time;
	}
	public void setTime(String time) {
		this.time = time;
	}
	public String getBusinessName() {
		return businessName;
	}
	public void setBusinessName(String businessName) {
		this.businessName = businessName;
	}
	public String getContent() {
		return content;
	}
	public void setContent(String content) {
		this.content = content;
	}
	public ArrayList<String> getImageUrls() {
		return imageUrls;
	}
	public void setImageUrls(ArrayList<String> imageUrls) {
		this.imageUrls = imageUrls;
	}
	public int getShareId() {
		return shareId;
	}
	public void setShareId(int shareId) {
		this.shareId = shareId;
	}
	public int getBusinessCode() {
		return businessCode;
	}
	public void setBusinessCode(int businessCode) {
		this.businessCode = businessCode;
	}
	public int getShareUid() {
		return shareUid;
	}
	public void setShareUid(int shareUid) {
		this.shareUid = shareUid;
	}
}
