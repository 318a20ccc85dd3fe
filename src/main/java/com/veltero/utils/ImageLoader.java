/*
 * Loads network images into image views, in plain or circular form, using a shared memory cache
 * and a background pool of four daemon threads. display shows a cached bitmap at once, or else a
 * placeholder, records which key each view now wants, and queues a PhotoLoader. The loader
 * downloads and downsamples the image, optionally crops it to a circle, caches it and posts it to
 * the main thread. The shared view-to-key map lets stale results be dropped once a recycled list
 * row has moved on to another image.
 */
package com.veltero.utils;

import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.BitmapShader;
import android.graphics.Canvas;
import android.graphics.Matrix;
import android.graphics.Paint;
import android.graphics.Shader;
import android.os.Handler;
import android.os.Looper;
import android.util.LruCache;
import android.widget.ImageView;

import com.example.veltero.R;

import java.io.ByteArrayOutputStream;
import java.io.InputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.util.Collections;
import java.util.Map;
import java.util.WeakHashMap;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;
import java.util.concurrent.ThreadFactory;

/**
 * 网络图片加载: 在后台线程下载图片, 内存缓存, 加载时显示默认图
 * "NORMAL" 原样显示, "CIRCLE" 裁成圆形(头像、群图标、场馆logo)
 *
 */
public class ImageLoader {

	private static final int MAX_SIDE = 1024;		//解码后图片的最大边长

	//内存缓存, 全部实例共用, 键为 模式+地址
	private static final LruCache<String, Bitmap> memoryCache = new LruCache<String, Bitmap>(
			(int) Math.min(Runtime.getRuntime().maxMemory() / 8, Integer.MAX_VALUE)) {
		// The limit is one eighth of the heap's maximum, counted in bytes because sizeOf returns
		// each bitmap's byte count. Taking the min with Integer.MAX_VALUE keeps the int cast from
		// overflowing.
		@Override
		protected int sizeOf(String key, Bitmap value) {
			return value.getByteCount();
		}
	};
	//每个ImageView当前应显示的图片(列表行复用时用来判断)
	private static final Map<ImageView, String> imageViews = Collections
			.synchronizedMap(new WeakHashMap<ImageView, String>());
	/**
	 * Weak keys let views no longer in use be collected. The synchronized wrapper is needed
	 * because the main thread writes the map and worker threads read it.
	 */
	private static final ExecutorService executor = Executors.newFixedThreadPool(4,
			new ThreadFactory() {
				@Override
				public Thread newThread(Runnable r) {
					Thread t = new Thread(r, "ImageLoader");
					t.setDaemon(true);
					return t;
				}
			});
	/**
	 * The handler is bound to the main looper so bitmaps are set on the UI thread.
	 */
	private static final Handler handler = new Handler(Looper.getMainLooper());

	private boolean circle;

	public ImageLoader(String mode) {
		// Any mode other than "CIRCLE", including null, gives plain images.
		this.circle = "CIRCLE".equals(mode);
	}

	public void DisplayImage(String url, ImageView imageView) {
		// Circle mode uses the default avatar as its placeholder; plain mode uses the loading
		// image.
		display(url, imageView, circle ? R.drawable.default_avatar : R.drawable.photoloading, circle);
	}

	/**
	 * 显示图片; 缓存里有就直接显示, 否则先显示默认图再去下载
	 */
	static void display(String url, ImageView imageView, int placeholder, boolean circle) {
		if (imageView == null) {
			return;
		}
		if (url == null || url.length() == 0) {
			// Removing the mapping makes any load still pending for this view treat it as reused,
			// so a late bitmap cannot replace the placeholder.
			imageViews.remove(imageView);
			imageView.setImageResource(placeholder);
			return;
		}
		// The mode prefix keeps plain and circular copies of the same address apart in the cache.
		final String key = (circle ? "CIRCLE:" : "NORMAL:") + url;
		// The key is recorded before the cache check, so an earlier pending load for this view is
		// seen as stale.
		imageViews.put(imageView, key);
		Bitmap bitmap = memoryCache.get(key);
		if (bitmap != null) {
			imageView.setImageBitmap(bitmap);
			return;
		}
		imageView.setImageResource(placeholder);
		executor.submit(new PhotoLoader(url, key, circle, imageView));
	}

	/**
	 * 后台下载并解码一张图片
	 */
	private static class PhotoLoader implements Runnable {
		private String url;
		private String key;
		private boolean circle;
		private ImageView imageView;

		PhotoLoader(String url, String key, boolean circle, ImageView imageView) {
			this.url = url;
			this.key = key;
			this.circle = circle;
			this.imageView = imageView;
		}

		@Override
		public void run() {
			// This check runs before downloading, so a row that has already moved on skips the
			// network work.
			if (isReused(imageView, key)) {
				return;
			}
			// The cache is checked again because another task for the same key may have finished
			// in the meantime.
			Bitmap bitmap = memoryCache.get(key);
			if (bitmap == null) {
				bitmap = download(url);
				if (bitmap != null && circle) {
					bitmap = toCircle(bitmap);
				}
				if (bitmap != null) {
					memoryCache.put(key, bitmap);
				}
			}
			if (bitmap == null) {
				// On failure the view keeps its placeholder.
				return;
			}
			final Bitmap result = bitmap;
			handler.post(new Runnable() {
				@Override
				public void run() {
					//行已经被复用显示别的图片时不再设置
					if (!isReused(imageView, key)) {
						imageView.setImageBitmap(result);
					}
				}
			});
		}
	}

	private static boolean isReused(ImageView imageView, String key) {
		String current = imageViews.get(imageView);
		// A missing mapping counts as reused, as does a different key.
		return current == null || !current.equals(key);
	}

	/**
	 * 下载图片, 失败返回null
	 */
	static Bitmap download(String url) {
		HttpURLConnection conn = null;
		try {
			// Images go through the same server rewrite as API calls.
			conn = (HttpURLConnection) new URL(HttpUtil.toServer(url)).openConnection();
			conn.setConnectTimeout(15 * 1000);
			conn.setReadTimeout(15 * 1000);
			conn.setInstanceFollowRedirects(true);
			// Any status other than 200 gives null.
			if (conn.getResponseCode() != HttpURLConnection.HTTP_OK) {
				return null;
			}
			InputStream in = conn.getInputStream();
			ByteArrayOutputStream out = new ByteArrayOutputStream();
			byte[] buffer = new byte[8192];
			int len;
			while ((len = in.read(buffer)) != -1) {
				out.write(buffer, 0, len);
			}
			in.close();
			byte[] data = out.toByteArray();
			return decode(data);
		} catch (Throwable e) {
			return null;
		} finally {
			if (conn != null) {
				// The connection is released on every path, including the early null return.
				conn.disconnect();
			}
		}
	}

	/**
	 * 按比例缩小解码, 防止大图内存溢出
	 */
	private static Bitmap decode(byte[] data) {
		BitmapFactory.Options options = new BitmapFactory.Options();
		// This first pass reads only the dimensions, without allocating pixels.
		options.inJustDecodeBounds = true;
		BitmapFactory.decodeByteArray(data, 0, data.length, options);
		int scale = 1;
		// The sample size doubles until both sides fit: 3000 by 2000 goes 1, 2, then 4, giving 750
		// by 500. Unreadable data leaves the sizes at -1, so scale stays 1 and the second decode
		// returns null.
		while (options.outWidth / scale > MAX_SIDE || options.outHeight / scale > MAX_SIDE) {
			scale *= 2;
		}
		options = new BitmapFactory.Options();
		options.inSampleSize = scale;
		return BitmapFactory.decodeByteArray(data, 0, data.length, options);
	}

	/**
	 * 从图片中间裁出一个圆
	 */
	static Bitmap toCircle(Bitmap bitmap) {
		// The circle uses the shorter side as its diameter.
		int size = Math.min(bitmap.getWidth(), bitmap.getHeight());
		if (size <= 0) {
			// An empty bitmap is returned unchanged.
			return bitmap;
		}
		Bitmap output = Bitmap.createBitmap(size, size, Bitmap.Config.ARGB_8888);
		Canvas canvas = new Canvas(output);
		Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);
		BitmapShader shader = new BitmapShader(bitmap, Shader.TileMode.CLAMP, Shader.TileMode.CLAMP);
		Matrix matrix = new Matrix();
		// The shader is shifted so the square is taken from the middle: a 300 by 200 image moves
		// left 50 and up 0.
		matrix.setTranslate(-(bitmap.getWidth() - size) / 2f, -(bitmap.getHeight() - size) / 2f);
		shader.setLocalMatrix(matrix);
		paint.setShader(shader);
		float radius = size / 2f;
		canvas.drawCircle(radius, radius, radius, paint);
		return output;
	}
}
