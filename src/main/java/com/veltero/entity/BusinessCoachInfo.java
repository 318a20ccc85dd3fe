/*
 * Holds one coach profile shown under an organization as plain string fields with getters and
 * setters; it is Serializable so it can travel in an Intent extra.
 */
package com.veltero.entity;

import java.io.Serializable;

/**
 * 机构的教练信息
 *
 */
public class BusinessCoachInfo implements Serializable {
	private String name;		//教练名字
	private String headPicUrl;		//头像url
	/**
	 * Kept as text exactly as received, not as a number of years.
	 */
	private String teachDuration;		//教龄
	private String skilledIn;		//擅长
	private String introduction;		//教练简介
	/**
	 * Null until set, so callers must check before splitting it into separate URLs.
	 */
	private String pictureWall;		//照片墙url, 逗号分隔

	public String getName() {
		return name;
	}
	public void setName(String name) {
		this.name = name;
	}
	public String getHeadPicUrl() {
		return headPicUrl;
	}
	public void setHeadPicUrl(String headPicUrl) {
		this.headPicUrl = headPicUrl;
	}
	public String getTeachDuration() {
		return teachDuration;
	}
	public void setTeachDuration(String teachDuration) {
		this.teachDuration = teachDuration;
	}
	public String getSkilledIn() {
		return skilledIn;
	}
	public void setSkilledIn(String skilledIn) {
		this.skilledIn = skilledIn;
	}
	public String getIntroduction() {
		return introduction;
	}
	public void setIntroduction(String introduction) {
		this.introduction = introduction;
	}
	public String getPictureWall() {
		return pictureWall;
	}
	public void setPictureWall(String pictureWall) {
		this.pictureWall = pictureWall;
	}
}
