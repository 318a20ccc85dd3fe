/*
 * Sets an image view's height to half the screen width and makes its image fill that area by
 * center cropping.
 */
package com.veltero.utils;

import android.view.ViewGroup;
import android.widget.ImageView;

/**
 * 列表图片按屏幕宽度设定高度, 保持固定的宽高比
 *
 */
public class BitmapCut {

	/**
	 * 以view的屏幕宽度算出target的高度(宽:高 = 2:1), 返回target
	 */
	public static ImageView setImageViewHeight(ImageView view, ImageView target) {
		// The width is the whole display's width, read from the view's resources, not the width of
		// either view. On a 1080 px wide screen the height is 540.
		int width = view.getResources().getDisplayMetrics().widthPixels;
		int height = width / 2;
		ViewGroup.LayoutParams params = target.getLayoutParams();
		// Without layout params the target gets match-parent width. Otherwise only its height
		// changes.
		if (params == null) {
			params = new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, height);
		} else {
			params.height = height;
		}
		target.setLayoutParams(params);
		target.setScaleType(ImageView.ScaleType.CENTER_CROP);
		return target;
	}
}
