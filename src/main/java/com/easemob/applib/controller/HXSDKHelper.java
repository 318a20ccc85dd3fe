/*
 * Holds one shared helper whose getHXId returns the chat user name stored by HuanxinManager, and
 * falls back to the logged-in uid as text.
 */
package com.easemob.applib.controller;

import com.easemob.chatuidemo.DemoApplication;
import com.veltero.business.LoginInfoManage;
import com.veltero.huanxin.HuanxinManager;

/**
 * 环信帮助类：登录的环信ID由HuanxinManager保存
 */
public class HXSDKHelper {

	private static HXSDKHelper instance = new HXSDKHelper();

	public static HXSDKHelper getInstance() {
		return instance;
	}

	/**
	 * 当前登录的环信ID；环信还没登录时（登录时先存好友和群）用已登录用户的uid，环信ID就是uid
	 */
	public String getHXId() {
		String id = HuanxinManager.getInstance(DemoApplication.getInstance()).getUserName();
		// The fallback applies only when the stored name is null and the uid is positive;
		// otherwise the result can still be null.
		if (id == null && LoginInfoManage.getInstance().getUid() > 0) {
			id = String.valueOf(LoginInfoManage.getInstance().getUid());
		}
		return id;
	}
}
