/*
 * Lazily created singleton that builds location client options and holds the last coordinates as
 * strings with a status flag. Callers store a result through the setters and read it back
 * elsewhere; nothing here fetches a location.
 */
package com.veltero.utils;

import com.baidu.location.LocationClientOption;

/**
 * 百度定位：定位参数和最近一次定位结果的缓存
 */
public class GetLocationBaidu {

	private static GetLocationBaidu instance = null;

	private int getLocationStauts = 0;		//0:还没有定位结果 1:已缓存定位结果
	private String lngString;		//经度
	private String latString;		//纬度

	private GetLocationBaidu() {
	}

	/**
	 * Synchronized so that two threads calling it first cannot each create an instance.
	 */
	public static synchronized GetLocationBaidu getInstance() {
		if (instance == null) {
			instance = new GetLocationBaidu();
		}
		return instance;
	}

	/**
	 * 定位参数：打开GPS，百度经纬度坐标
	 */
	public LocationClientOption GetLocationBaiduOption() {
		// A new option object is built on each call and is not stored on the singleton.
		LocationClientOption option = new LocationClientOption();
		option.setOpenGps(true);
		// bd09ll asks for latitude and longitude in Baidu's coordinate system.
		option.setCoorType("bd09ll");
		return option;
	}

	public int getGetLocationStauts() {
		return getLocationStauts;
	}
	/**
	 * Any int is accepted; the field comment lists 0 and 1 as the meaningful values.
	 */
	public void setGetLocationStauts(int getLocationStauts) {
		this.getLocationStauts = getLocationStauts;
	}
	public String getLngString() {
		return lngString;
	}
	public void setLngString(String lngString) {
		this.lngString = lngString;
	}
	public String getLatString() {
		return latString;
	}
	public void setLatString(String latString) {
		this.latString = latString;
	}
}
