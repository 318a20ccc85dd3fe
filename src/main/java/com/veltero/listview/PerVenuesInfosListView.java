/*
 * Measures a ListView at the full height of all its rows, so an enclosing ScrollView does the
 * scrolling.
 */
package com.veltero.listview;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.ListView;

/**
 * 放在ScrollView里的ListView, 高度按全部行计算, 由外层ScrollView滚动
 *
 */
public class PerVenuesInfosListView extends ListView {

	public PerVenuesInfosListView(Context context) {
		super(context);
	}

	public PerVenuesInfosListView(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	public PerVenuesInfosListView(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
	}

	@Override
	protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
		// Integer.MAX_VALUE >> 2 fits the 30-bit size part of a MeasureSpec; AT_MOST with it lets
		// ListView sum every row's height.
		int expandSpec = MeasureSpec.makeMeasureSpec(Integer.MAX_VALUE >> 2, MeasureSpec.AT_MOST);
		super.onMeasure(widthMeasureSpec, expandSpec);
	}
}
