/*
 * Reads the installed app's versionCode from the package manager, using the context given at
 * construction.
 */
package com.veltero.utils;

import android.content.Context;
import android.content.pm.PackageManager.NameNotFoundException;

/**
 * 版本信息
 */
public class VersionUpdateHelper {

	private Context context;

	public VersionUpdateHelper(Context context) {
		this.context = context;
	}

	/**
	 * 本机安装的版本号
	 */
	public int getLocalVersionCode() {
		try {
			return context.getPackageManager().getPackageInfo(context.getPackageName(), 0).versionCode;
		} catch (NameNotFoundException e) {
			e.printStackTrace();
			// When the package info cannot be found, 0 is returned instead.
			return 0;
		}
	}
}
