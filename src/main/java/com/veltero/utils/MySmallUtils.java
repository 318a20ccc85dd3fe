/*
 * Small helpers: a global tap debounce, a mobile number check and a round crop for bitmaps.
 */
package com.veltero.utils;

import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.PorterDuff;
import android.graphics.PorterDuffXfermode;
import android.graphics.Rect;
import android.graphics.RectF;
import android.os.SystemClock;

/**
 * 零碎的小工具
 */
public class MySmallUtils {

	private static final long CLICK_INTERVAL = 500;		//连续点击的间隔
	/**
	 * Starting at minus the interval lets the first call pass.
	 */
	private static long lastClickTime = -CLICK_INTERVAL;

	/**
	 * 是否是快速重复点击（与上一次有效点击相隔不到0.5秒）
	 */
	public static boolean isFastDoubleClick() {
		long time = SystemClock.uptimeMillis();
		// Only accepted clicks move the stored time, so taps at 1000, 1400 and 1800 ms give false,
		// true, false. The state is static, so all callers share one window.
		if (time - lastClickTime < CLICK_INTERVAL) {
			return true;
		}
		lastClickTime = time;
		return false;
	}

	/**
	 * 是否是手机号：1开头的11位数字
	 */
	public static boolean isMobileNO(String mobiles) {
		// The number must be exactly 11 digits: a 1, then a digit from 3 to 9, then nine more
		// digits.
		return mobiles != null && mobiles.matches("^1[3-9]\\d{9}$");
	}

	/**
	 * 把图片切成圆形（长方形的图切成圆角）
	 */
	public static Bitmap getRoundedCornerBitmap(Bitmap bitmap) {
		int width = bitmap.getWidth();
		int height = bitmap.getHeight();
		Bitmap output = Bitmap.createBitmap(width, height, Bitmap.Config.ARGB_8888);
		Canvas canvas = new Canvas(output);
		Paint paint = new Paint();
		Rect rect = new Rect(0, 0, width, height);
		// The corner radius is half the shorter side, so a square becomes a circle and a rectangle
		// gets fully rounded ends.
		float roundPx = Math.min(width, height) / 2f;
		paint.setAntiAlias(true);
		canvas.drawARGB(0, 0, 0, 0);
		canvas.drawRoundRect(new RectF(rect), roundPx, roundPx, paint);
		// SRC_IN keeps the bitmap's pixels only where the round shape was drawn.
		paint.setXfermode(new PorterDuffXfermode(PorterDuff.Mode.SRC_IN));
		canvas.drawBitmap(bitmap, rect, rect, paint);
		return output;
	}
}
