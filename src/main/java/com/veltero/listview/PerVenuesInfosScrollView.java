/*
 * A ScrollView that passes every new vertical scroll offset to at most one registered listener.
 */
package com.veltero.listview;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.ScrollView;

/**
 * 场馆详情的ScrollView, 滚动时把纵向位置告诉监听者(用来显示顶部的立即购买栏)
 *
 */
public class PerVenuesInfosScrollView extends ScrollView {

	private PerVenuesInfosScrollViewListener listener;

	public PerVenuesInfosScrollView(Context context) {
		super(context);
	}

	public PerVenuesInfosScrollView(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	public PerVenuesInfosScrollView(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
	}

	public void setPerVenuesInfosScrollViewListener(PerVenuesInfosScrollViewListener listener) {
		this.listener = listener;
	}

	@Override
	protected void onScrollChanged(int l, int t, int oldl, int oldt) {
		super.onScrollChanged(l, t, oldl, oldt);
		// t is the new scrollY in pixels; with no listener set, scrolling still works and nothing
		// is reported.
		if (listener != null) {
			listener.setOnScrollY(t);
		}
	}

	/**
	 * 滚动监听
	 */
	public interface PerVenuesInfosScrollViewListener {
		/**
		 * Called on each scroll change, including every step of a fling, so it runs many times per
		 * gesture.
		 */
		void setOnScrollY(int scrollY);
	}
}
