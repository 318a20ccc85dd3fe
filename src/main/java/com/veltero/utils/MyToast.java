/*
 * Shows a toast from either a text or a string resource, as a one-line wrapper around
 * Toast.makeText.
 */
package com.veltero.utils;

import android.content.Context;
import android.widget.Toast;

/**
 * 显示提示信息
 */
public class MyToast {

	public static void showToast(Context context, String text, int duration) {
		Toast.makeText(context, text, duration).show();
	}

	public static void showToast(Context context, int resId, int duration) {
		Toast.makeText(context, resId, duration).show();
	}
}
