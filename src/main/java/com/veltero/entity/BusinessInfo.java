/*
 * Holds an organization's basic profile as plain fields with getters and setters; it is
 * Serializable so a whole object can be put into an Intent or Bundle extra.
 */
package com.veltero.entity;

import java.io.Serializable;

/**
 * 机构(场馆)基本信息
 *
 */
public class BusinessInfo implements Serializable {
	private int businessCode;		//机构系统编号
	private String name;		//机构名称
	private String address;		//地址
	/**
	 * A string, so leading zeros and symbols in the number are kept as received.
	 */
	private String tel;		//联系电话
	private String logo;		//logo图片url
	/**
	 * Null until set, so check before splitting into separate URLs.
	 */
	private String introPicURL;		//介绍图片url, 逗号分隔
	private String introduction;		//机构简介
	/**
	 * Both coordinates are primitives defaulting to 0.0, so an unset location reads as 0.0, 0.0
	 * rather than null.
	 */
	private double latitude;		//纬度
	private double longitude;		//经度

	public int getBusinessCode() {
		return businessCode;
	}
	public void setBusinessCode(int businessCode) {
		this.businessCode = businessCode;
	}
	public String getName() {
		return name;
	}
	public void setName(String name) {
		this.name = name;
	}
	public String getAddress() {
		return address;
	}
	public void setAddress(String address) {
		this.address = address;
	}
	public String getTel() {
		return tel;
	}
	public void setTel(String tel) {
		this.tel = tel;
	}
	public String getLogo() {
		return logo;
	}
	public void setLogo(String logo) {
		this.logo = logo;
	}
	public String getIntroPicURL() {
		return introPicURL;
	}
	public void setIntroPicURL(String introPicURL) {
		this.introPicURL = introPicURL;
	}
	public String getIntroduction() {
		return introduction;
	}
	public void setIntroduction(String introduction) {
		this.introduction = introduction;
	}
	public double getLatitude() {
		return latitude;
	}
	public void setLatitude(double latitude) {
		this.latitude = latitude;
	}
	public double getLongitude() {
		return longitude;
	}
	public void setLongitude(double longitude) {
		this.longitude = longitude;
	}
}
