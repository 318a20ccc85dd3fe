/*
 * Picks a storage root: whatever DatabaseHelper.getSDPath returns, or the app's internal files
 * folder when that is null or empty.
 */
package com.veltero.utils;

import android.content.Context;

/**
 * 存储位置
 *
 */
public class MemoryAllMsgTool {

	/**
	 * 有SD卡时返回SD卡根目录, 否则返回应用的内部文件目录
	 */
	public static String getStoragePath(Context context) {
		String path = DatabaseHelper.getSDPath();
		if (path == null || path.length() == 0) {
			path = context.getFilesDir().getAbsolutePath();
		}
		return path;
	}
}
