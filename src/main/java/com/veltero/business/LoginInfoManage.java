/*
 * Process-wide singleton holding the logged-in user's id, profile, coach data, credentials and
 * location in memory only. Callers fill the fields after login and call clear on logout to return
 * them to their defaults.
 */
package com.veltero.business;

import com.veltero.entity.CoachInfo;
import com.veltero.entity.UserBasicInfo;

/**
 * 当前登录用户的信息（只在内存中，退出登录时清空）
 */
public class LoginInfoManage {

	private static LoginInfoManage instance = null;

	private int uid;		//用户系统编号
	private UserBasicInfo userInfo;		//用户资料，未登录时为null
	private CoachInfo coachInfo;		//教练资料
	private boolean loginSuccess;		//是否已登录
	private String userName;		//登录名（手机号）
	private String password;		//明文密码
	private String passwordMD5;		//MD5后的密码
	private double longitude;		//经度
	private double latitude;		//纬度

	private LoginInfoManage() {
	}

	/**
	 * The method is synchronized so concurrent first calls share one instance; the fields
	 * themselves have no locking.
	 */
	public static synchronized LoginInfoManage getInstance() {
		if (instance == null) {
			instance = new LoginInfoManage();
		}
		return instance;
	}

	/**
	 * 退出登录：清空全部信息
	 */
	public void clear() {
		// Resets to the values a new instance starts with: zero id and coordinates, null
		// references, and not logged in.
		uid = 0;
		userInfo = null;
		coachInfo = null;
		loginSuccess = false;
		userName = null;
		password = null;
		passwordMD5 = null;
		longitude = 0;
		latitude = 0;
	}

	public int getUid() {
		return uid;
	}
	public void setUid(int uid) {
		this.uid = uid;
	}
	public UserBasicInfo getUserInfo() {
		return userInfo;
	}
	public void setUserInfo(UserBasicInfo userInfo) {
		this.userInfo = userInfo;
	}
	public CoachInfo getCoachInfo() {
		return coachInfo;
	}
	public void setCoachInfo(CoachInfo coachInfo) {
		this.coachInfo = coachInfo;
	}
	public boolean isLoginSuccess() {
		return loginSuccess;
	}
	public void setLoginSuccess(boolean loginSuccess) {
		this.loginSuccess = loginSuccess;
	}
	public String getUserName() {
		return userName;
	}
	public void setUserName(String userName) {
		this.userName = userName;
	}
	public void setPassword(String password) {
		this.password = password;
	}
	public void setPasswordMD5(String passwordMD5) {
		this.passwordMD5 = passwordMD5;
	}
	public void setLongitude(double longitude) {
		this.longitude = longitude;
	}
	public void setLatitude(double latitude) {
		this.latitude = latitude;
	}
}
