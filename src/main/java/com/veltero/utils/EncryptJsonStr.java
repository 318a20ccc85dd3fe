/*
 * Signs a request body by passing it straight to SpGetSet.encryptJson and returning that result.
 */
package com.veltero.utils;

import com.veltero.newUtil.SpGetSet;

/**
 * 请求内容的签名，与SpGetSet.encryptJson相同
 */
public class EncryptJsonStr {

	public static String encryptJson(String jsonStr) {
		return SpGetSet.encryptJson(jsonStr);
	}
}
