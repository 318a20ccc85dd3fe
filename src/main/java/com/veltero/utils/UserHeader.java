/*
 * Hands grouping a contact under its initial letter to MyLogin, passing both arguments through
 * unchanged.
 */
package com.veltero.utils;

import com.easemob.chatuidemo.utils.MyLogin;
import com.veltero.entity.MyEndUser;

/**
 * 通讯录分组首字母，规则同MyLogin.setUserHearder
 */
public class UserHeader {

	public static void setUserHearder(String username, MyEndUser user) {
		MyLogin.setUserHearder(username, user);
	}
}
