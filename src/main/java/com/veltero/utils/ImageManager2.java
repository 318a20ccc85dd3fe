/*
 * Singleton that shows plain, uncropped images through ImageLoader's shared cache and threads,
 * with a placeholder of the caller's choice.
 */
package com.veltero.utils;

import android.content.Context;
import android.widget.ImageView;

/**
 * 卡片图片的加载, 和ImageLoader共用下载线程和内存缓存, 默认图由调用者指定
 *
 */
public class ImageManager2 {

	private static ImageManager2 instance;

	private ImageManager2() {
	}

	/**
	 * The context is not used.
	 */
	public static synchronized ImageManager2 from(Context context) {
		if (instance == null) {
			instance = new ImageManager2();
		}
		return instance;
	}

	/**
	 * @param placeholder 加载中和没有图片时显示的图
	 * @param mode 1:原图显示(调用处都传1)
	 */
	public void displayImage(ImageView imageView, String url, int placeholder, int mode) {
		// mode is not read, so every call loads a plain image.
		ImageLoader.display(url, imageView, placeholder, false);
	}
}
