// 替身：百度地图SDK的 SDKInitializer（这里拿不到百度地图SDK）。记下应用的 Context；
// 像真SDK一样，没调用 initialize 就不能建 MapView、不能取图标
package com.baidu.mapapi;

import android.content.Context;

public class SDKInitializer {

	private static Context appContext;

	public static void initialize(Context context) {
		// The real initialize also loads the map engine and checks the app key; this stub only
		// stores the context.
		appContext = context.getApplicationContext() != null ? context.getApplicationContext() : context;
	}

	/** 替身专用：initialize 记下的 Context，没初始化时抛出与真SDK相同的异常 */
	public static Context getContext() {
		if (appContext == null) {
			throw new IllegalStateException(
					"you have not supplyed the global app context info from SDKInitializer.initialize(Context) function.");
		}
		return appContext;
	}
}
