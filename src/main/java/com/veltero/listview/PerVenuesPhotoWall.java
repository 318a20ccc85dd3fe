/*
 * A ViewPager whose two touch handlers catch IllegalArgumentException from the superclass and
 * report the event as not handled.
 */
package com.veltero.listview;

import android.content.Context;
import android.support.v4.view.ViewPager;
import android.util.AttributeSet;
import android.view.MotionEvent;

/**
 * 图片墙的ViewPager, 多点触摸时ViewPager可能抛出IllegalArgumentException, 这里忽略掉
 *
 */
public class PerVenuesPhotoWall extends ViewPager {

	public PerVenuesPhotoWall(Context context) {
		super(context);
	}

	public PerVenuesPhotoWall(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	@Override
	public boolean onInterceptTouchEvent(MotionEvent ev) {
		try {
			return super.onInterceptTouchEvent(ev);
		} catch (IllegalArgumentException e) {
			// false declines interception, so the child keeps receiving this gesture.
			return false;
		}
	}

	@Override
	public boolean onTouchEvent(MotionEvent ev) {
		try {
			return super.onTouchEvent(ev);
		} catch (IllegalArgumentException e) {
			// false tells the parent this event was not consumed.
			return false;
		}
	}
}
