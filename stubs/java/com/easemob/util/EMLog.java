// 替身：环信聊天SDK的 EMLog，写到 android.util.Log
package com.easemob.util;

import android.util.Log;

public class EMLog {

	public static void d(String tag, String msg) {
		Log.d(tag, msg);
	}
}
