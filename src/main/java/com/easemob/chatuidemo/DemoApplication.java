/*
 * Application subclass that sets itself as a static instance in onCreate, opens the shared
 * preferences that the login screen reads, and starts the chat SDK wrapper. It caches two friend
 * maps keyed by uid text: one of chat SDK users and one of app users. logout signs out of chat,
 * clears the stored credentials, both caches and the login info in that order, then calls back.
 */
package com.easemob.chatuidemo;

import android.app.Application;
import android.content.Context;

import com.easemob.EMCallBack;
import com.easemob.chat.EMChatManager;
import com.easemob.chat.EMContactManager;
import com.easemob.chatuidemo.activity.MainActivity;
import com.easemob.chatuidemo.domain.User;
import com.veltero.business.LoginInfoManage;
import com.veltero.entity.MyEndUser;
import com.veltero.huanxin.HuanxinManager;
import com.veltero.login.SLoginActivity;

import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * 应用入口：在任何界面之前准备好全局的SharedPreferences和环信，保存好友缓存，负责退出登录
 */
public class DemoApplication extends Application {

	/** 全局SharedPreferences的文件名 */
	public static final String PREFS_NAME = "veltero_user";

	/**
	 * Set only in onCreate, so getInstance returns null until the Application has been created.
	 */
	private static DemoApplication instance;

	/** 需要登录的界面记下自己的名字 */
	public String currentLoginActivity;

	private Map<String, User> contactList;		//环信好友，key为用户名(uid)
	private Map<String, MyEndUser> contactList1;	//应用好友，key为uid

	public static DemoApplication getInstance() {
		return instance;
	}

	@Override
	public void onCreate() {
		super.onCreate();
		instance = this;
		// 启动页在登录页之前就读取它，所以在这里初始化
		SLoginActivity.sp = getSharedPreferences(PREFS_NAME, Context.MODE_PRIVATE);
		// 初始化环信SDK
		HuanxinManager.getInstance(this);
	}

	/**
	 * 环信好友；没有设置过时从环信取当前好友名单
	 */
	public Map<String, User> getContactList() {
		if (contactList != null) {
			return contactList;
		}
		// When no list was set, a fresh map is built on every call and not kept, so each call
		// queries the contact manager again. If that query throws, the map built so far, possibly
		// empty, is returned.
		Map<String, User> users = new HashMap<String, User>();
		try {
			List<String> usernames = EMContactManager.getInstance().getContactUserNames();
			for (String username : usernames) {
				User user = new User();
				user.setUsername(username);
				users.put(username, user);
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
		return users;
	}

	public void setContactList(Map<String, User> contactList) {
		this.contactList = contactList;
	}

	public Map<String, MyEndUser> getContactList1() {
		// Created on first use and kept, so entries that callers put into the returned map are
		// seen by later calls.
		if (contactList1 == null) {
			contactList1 = new HashMap<String, MyEndUser>();
		}
		return contactList1;
	}

	public void setContactList1(Map<String, MyEndUser> contactList1) {
		this.contactList1 = contactList1;
	}

	/** 环信登录成功后记下用户名 */
	public void setUserName(String userName) {
		HuanxinManager.getInstance(this).setUserName(userName);
	}

	/** 环信登录成功后记下密码 */
	public void setPassword(String password) {
		HuanxinManager.getInstance(this).setPassword(password);
	}

	/**
	 * 退出环信，清掉好友缓存和登录状态，然后回调
	 */
	public void logout(EMCallBack callback) {
		EMChatManager.getInstance().logout();
		HuanxinManager huanxinManager = HuanxinManager.getInstance(this);
		huanxinManager.setHuanxinLoginSuccess(false);
		huanxinManager.setUserName(null);
		huanxinManager.setPassword(null);
		// With both caches nulled, the next getContactList rebuilds from the SDK and the next
		// getContactList1 starts empty.
		contactList = null;
		contactList1 = null;
		LoginInfoManage.getInstance().clear();
		MainActivity.isLogin = false;
		// callback must not be null; onSuccess runs on the caller's thread after all state is
		// cleared.
		callback.onSuccess();
	}
}
