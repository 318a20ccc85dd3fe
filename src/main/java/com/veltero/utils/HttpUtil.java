package com.veltero.utils;

import com.loopj.android.http.AsyncHttpClient;
import com.loopj.android.http.AsyncHttpResponseHandler;
import com.loopj.android.http.RequestParams;

/**
 * 全局共用的异步HTTP客户端
 *
 */
public class HttpUtil {

	private static AsyncHttpClient client = new AsyncHttpClient();

	static {
		client.setTimeout(15 * 1000);
	}

	public static void get(String url, RequestParams params, AsyncHttpResponseHandler handler) {
		client.get(toServer(url), params, handler);
	}

	public static void get(String url, AsyncHttpResponseHandler handler) {
		client.get(toServer(url), handler);
	}

	public static void cancelAllRequests() {
		client.cancelAllRequests(true);
	}

	/**
	 * 系统属性server.url设置时，把地址的协议和主机换成它，其余不变
	 */
	public static String toServer(String url) {
		String server = System.getProperty("server.url");
		if (server == null || server.length() == 0 || url == null) {
			return url;
		}
		int host = url.indexOf("://");
		if (host < 0) {
			return url;
		}
		int path = url.indexOf('/', host + 3);
		return server + (path < 0 ? "" : url.substring(path));
	}
}
