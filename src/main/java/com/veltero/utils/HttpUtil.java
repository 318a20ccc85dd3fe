/*
 * Routes all GET and POST calls through one shared asynchronous client with a 15 second timeout,
 * rewriting each address through toServer first. A per-request context is layered over the shared
 * one, so parallel requests do not share connection state.
 */
package com.veltero.utils;

import android.content.Context;

import com.loopj.android.http.AsyncHttpClient;
import com.loopj.android.http.AsyncHttpResponseHandler;
import com.loopj.android.http.RequestHandle;
import com.loopj.android.http.RequestParams;
import com.loopj.android.http.ResponseHandlerInterface;

import org.apache.http.client.methods.HttpUriRequest;
import org.apache.http.impl.client.DefaultHttpClient;
import org.apache.http.protocol.BasicHttpContext;
import org.apache.http.protocol.HttpContext;

/**
 * 全局共用的异步HTTP客户端
 *
 */
public class HttpUtil {

	private static AsyncHttpClient client = new AsyncHttpClient() {
		/**
		 * 每个请求用自己的HttpContext（其余属性仍从共用的那个读）：共用的那个里记的当前连接会被同时进行的请求改写，
		 * 读到别的请求已释放的连接时请求就失败（Connection has been shut down）
		 */
		@Override
		protected RequestHandle sendRequest(DefaultHttpClient client, HttpContext httpContext, HttpUriRequest uriRequest,
				String contentType, ResponseHandlerInterface responseHandler, Context context) {
			return super.sendRequest(client, new BasicHttpContext(httpContext), uriRequest, contentType, responseHandler, context);
		}
	};

	static {
		// The static block runs once when the class loads, so every request uses the 15 second
		// limit.
		client.setTimeout(15 * 1000);
	}

	public static void get(String url, RequestParams params, AsyncHttpResponseHandler handler) {
		client.get(toServer(url), params, handler);
	}

	public static void get(String url, AsyncHttpResponseHandler handler) {
		client.get(toServer(url), handler);
	}

	public static void post(String url, RequestParams params, AsyncHttpResponseHandler handler) {
		client.post(toServer(url), params, handler);
	}

	public static void cancelAllRequests() {
		// Passing true also interrupts requests already running, not only queued ones.
		client.cancelAllRequests(true);
	}

	/**
	 * 系统属性server.url设置时，把地址的协议和主机换成它，其余不变
	 */
	public static String toServer(String url) {
		String server = System.getProperty("server.url");
		// Without the property, or for a null address, the address is returned unchanged.
		if (server == null || server.length() == 0 || url == null) {
			return url;
		}
		int host = url.indexOf("://");
		// Addresses without a scheme separator are left as they are.
		if (host < 0) {
			return url;
		}
		int path = url.indexOf('/', host + 3);
		return server + (path < 0 ? "" : url.substring(path));
	}
}
