package com.easemob.applib.controller;

import com.easemob.chatuidemo.DemoApplication;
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
	 * 当前登录的环信ID
	 */
	public String getHXId() {
		return HuanxinManager.getInstance(DemoApplication.getInstance()).getUserName();
	}
}
