/*
 * Performs a blocking HTTP GET. doGet URL-encodes each parameter as key=value in UTF-8, appends
 * them to the address returned by HttpUtil.toServer, then reads the whole body and decodes it as
 * UTF-8. A non-200 status or any exception yields the literal string "doGetError" instead of
 * throwing, so callers must compare against it. The calling thread waits until the response
 * arrives or a timeout ends the call.
 */
package com.veltero.network;

import com.veltero.utils.HttpUtil;

import java.io.ByteArrayOutputStream;
import java.io.InputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.net.URLEncoder;
import java.util.Map;

/**
 * 同步的HTTP GET，在调用者的线程里等结果
 */
public class SyncHttpClient {

	/**
	 * 15000 ms, applied separately to connecting and to reading.
	 */
	private static final int TIMEOUT = 15 * 1000;

	/**
	 * @return 返回的内容，出错时为"doGetError"
	 */
	public String doGet(String url, Map<String, Object> params) {
		HttpURLConnection conn = null;
		try {
			StringBuilder query = new StringBuilder();
			if (params != null) {
				for (Map.Entry<String, Object> entry : params.entrySet()) {
					// "&" goes before every pair except the first, in the map's iteration order; a
					// null value is sent as the text "null". For example, {a=1, b="x y"} becomes
					// a=1&b=x+y.
					query.append(query.length() == 0 ? "" : "&")
							.append(URLEncoder.encode(entry.getKey(), "UTF-8")).append('=')
							.append(URLEncoder.encode(String.valueOf(entry.getValue()), "UTF-8"));
				}
			}
			String fullUrl = HttpUtil.toServer(url);
			if (query.length() > 0) {
				// Uses "&" when the address already has a query, so "/list?x=1" with "a=1" becomes
				// "/list?x=1&a=1".
				fullUrl += (fullUrl.indexOf('?') < 0 ? "?" : "&") + query;
			}
			conn = (HttpURLConnection) new URL(fullUrl).openConnection();
			conn.setConnectTimeout(TIMEOUT);
			conn.setReadTimeout(TIMEOUT);
			if (conn.getResponseCode() != HttpURLConnection.HTTP_OK) {
				return "doGetError";
			}
			InputStream in = conn.getInputStream();
			ByteArrayOutputStream out = new ByteArrayOutputStream();
			byte[] buffer = new byte[4096];
			int n;
			// Copies until read returns -1 at the end of the stream.
			while ((n = in.read(buffer)) > 0) {
				out.write(buffer, 0, n);
			}
			in.close();
			return out.toString("UTF-8");
		} catch (Exception e) {
			e.printStackTrace();
			return "doGetError";
		} finally {
			if (conn != null) {
				// Runs on every path, including the early "doGetError" returns.
				conn.disconnect();
			}
		}
	}
}
