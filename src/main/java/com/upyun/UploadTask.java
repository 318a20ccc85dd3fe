/*
 * Uploads one local image file on a background thread and passes the resulting URL to a reflective
 * callback on the main thread. Any failure passes an empty string instead. doInBackground reads
 * the whole file into memory and POSTs it as the raw body, with the file name in the query. It
 * takes the URL from the JSON reply's message when status is 1.
 */
package com.upyun;

import android.content.Context;
import android.os.AsyncTask;
import android.widget.ImageView;

import com.veltero.entity.ResponseMessage;
import com.veltero.utils.HttpUtil;
import com.veltero.utils.JsonOperate;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.lang.reflect.Method;
import java.net.HttpURLConnection;
import java.net.URL;
import java.net.URLEncoder;

/**
 * 上传图片到图片服务器, 完成后在主线程回调 callback(url, view)
 * 服务器应答 {"status":1,"message":"图片地址"}, 失败时回调的地址为""
 *
 */
public class UploadTask extends AsyncTask<Void, Void, String> {

	private static final String UPLOAD_URL = "https://upload.service.example/upload?name=";

	private Context context;
	private String localFilePath;
	private ImageView imageView;
	/**
	 * Invoked with context as the receiver, so it must be a method of the context's class that
	 * takes a String and an ImageView.
	 */
	private Method callback;

	public UploadTask(Context context, String localFilePath, ImageView imageView, Method callback) {
		this.context = context;
		this.localFilePath = localFilePath;
		this.imageView = imageView;
		this.callback = callback;
	}

	@Override
	protected String doInBackground(Void... params) {
		HttpURLConnection conn = null;
		try {
			File file = new File(localFilePath);
			byte[] data = read(new FileInputStream(file));

			// The file name is URL-encoded into the query, and the full URL then goes through
			// HttpUtil.toServer before connecting.
			String url = UPLOAD_URL + URLEncoder.encode(file.getName(), "UTF-8");
			conn = (HttpURLConnection) new URL(HttpUtil.toServer(url)).openConnection();
			conn.setConnectTimeout(15 * 1000);
			conn.setReadTimeout(30 * 1000);
			conn.setDoOutput(true);
			conn.setRequestMethod("POST");
			conn.setRequestProperty("Content-Type", "application/octet-stream");
			// Fixed-length streaming sends the exact byte count as Content-Length instead of
			// buffering or chunking the body.
			conn.setFixedLengthStreamingMode(data.length);
			OutputStream out = conn.getOutputStream();
			out.write(data);
			out.close();

			// A non-200 reply, a reply without status 1 and a message, and any exception caught
			// below all end as an empty string. The finally block disconnects in every case.
			if (conn.getResponseCode() != HttpURLConnection.HTTP_OK) {
				return "";
			}
			String json = new String(read(conn.getInputStream()), "UTF-8");
			ResponseMessage result = JsonOperate.readValue(json, ResponseMessage.class);
			if (result != null && result.getStatus() == 1 && result.getMessage() != null) {
				return result.getMessage();
			}
		} catch (Exception e) {
			// 读文件或网络出错, 按上传失败处理
		} finally {
			if (conn != null) {
				conn.disconnect();
			}
		}
		return "";
	}

	@Override
	protected void onPostExecute(String url) {
		try {
			callback.invoke(context, url == null ? "" : url, imageView);
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	/**
	 * Copies the stream in 8 KB chunks until end of stream, then closes it; the whole content is
	 * held in memory.
	 */
	private static byte[] read(InputStream in) throws IOException {
		ByteArrayOutputStream out = new ByteArrayOutputStream();
		byte[] buffer = new byte[8192];
		int len;
		while ((len = in.read(buffer)) != -1) {
			out.write(buffer, 0, len);
		}
		in.close();
		return out.toByteArray();
	}
}
