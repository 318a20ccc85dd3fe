/*
 * Stores and reads one boolean flag in the private preferences file "pre_tuisong". bind and unbind
 * write true and false synchronously with commit, and isBind reads it back, returning false until
 * bind has been called.
 */
package com.melvirex.util;

import android.content.Context;
import android.content.SharedPreferences;

/**
 * SharedPreferences 工具类
 * 
 */
public class PreUtils {

	/**
	 * 标识是否绑定设备
	 */
	private static final String BIND__FLAG = "bind_flag";

	public static boolean isBind(Context context) {
		SharedPreferences pre = context.getSharedPreferences("pre_tuisong", Context.MODE_PRIVATE);
		return pre.getBoolean(BIND__FLAG, false);
	}

	public static void bind(Context context) {
		SharedPreferences pre = context.getSharedPreferences("pre_tuisong", Context.MODE_PRIVATE);
		pre.edit().putBoolean(BIND__FLAG, true).commit();
	}

	public static void unbind(Context context) {
		SharedPreferences pre = context.getSharedPreferences("pre_tuisong", Context.MODE_PRIVATE);
		pre.edit().putBoolean(BIND__FLAG, false).commit();
	}

}
