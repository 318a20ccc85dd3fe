/*
 * Groups a venue's amenity and service settings as seven int fields, one per service such as
 * parking, WiFi or sauna, each with its own getter and setter. No range is enforced, so any int is
 * accepted and an unset field reads as 0.
 */
package com.veltero.entity;

/**
 * 场馆信息服务信息
 *
 */
public class BusinessStadiumServiceInfo {
	/**
	 * The field names use underscores, and so do their accessors, for example getStop_car and
	 * setStop_car.
	 */
	private int stop_car;	//停车
	private int wifi;		//WiFi
	private int lockers;	//更衣柜
	private int sauna;		//桑拿
	private int make_rounds_coach;	//巡回上课
	private int physical_report;	//体检报告
	private int preferential;		//特惠活动服务
	public int getStop_car() {
		return stop_car;
	}
	public void setStop_car(int stop_car) {
		this.stop_car = stop_car;
	}
	public int getWifi() {
		return wifi;
	}
	public void setWifi(int wifi) {
		this.wifi = wifi;
	}
	public int getLockers() {
		return lockers;
	}
	public void setLockers(int lockers) {
		this.lockers = lockers;
	}
	public int getSauna() {
		return sauna;
	}
	public void setSauna(int sauna) {
		this.sauna = sauna;
	}
	public int getMake_rounds_coach() {
		return make_rounds_coach;
	}
	public void setMake_rounds_coach(int make_rounds_coach) {
		this.make_rounds_coach = make_rounds_coach;
	}
	public int getPhysical_report() {
		return physical_report;
	}
	public void setPhysical_report(int physical_report) {
		this.physical_report = physical_report;
	}
	public int getPreferential() {
		return preferential;
	}
	public void setPreferential(int preferential) {
		this.preferential = preferential;
	}
	
}
