/*
 * Flow layout that places visible children left to right and wraps to a new row when the next
 * child would cross the right padding. onMeasure runs the wrap rule to find the total height,
 * which it keeps in mViewHeight. onLayout runs the same rule again to place the children, so both
 * passes must stay in step.
 */
package com.veltero.utils;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.view.ViewGroup;

/**
 * 场馆服务标签的流式布局: 从左到右排列, 一行放不下就换行
 *
 */
public class ServiceViewGroup extends ViewGroup {

	private int spacing;		//标签之间的间距
	private int mViewHeight;		//排完所有标签需要的高度

	public ServiceViewGroup(Context context) {
		this(context, null);
	}

	public ServiceViewGroup(Context context, AttributeSet attrs) {
		this(context, attrs, 0);
	}

	public ServiceViewGroup(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
		// 8 dp converted to pixels, used both between columns and between rows.
		spacing = (int) (8 * context.getResources().getDisplayMetrics().density);
	}

	public int getmViewHeight() {
		return mViewHeight;
	}

	@Override
	protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
		int width = MeasureSpec.getSize(widthMeasureSpec);
		if (MeasureSpec.getMode(widthMeasureSpec) == MeasureSpec.UNSPECIFIED) {
			// With no width limit nothing wraps, and all children go on one row.
			width = Integer.MAX_VALUE;
		}
		// Children are measured with no size limit, so each takes its natural size even if that is
		// wider than the group.
		int childSpec = MeasureSpec.makeMeasureSpec(0, MeasureSpec.UNSPECIFIED);
		int x = getPaddingLeft();
		int y = getPaddingTop();
		int lineHeight = 0;
		int maxRight = 0;
		for (int i = 0; i < getChildCount(); i++) {
			View child = getChildAt(i);
			if (child.getVisibility() == GONE) {
				continue;
			}
			child.measure(childSpec, childSpec);
			int w = child.getMeasuredWidth();
			int h = child.getMeasuredHeight();
			// The x check keeps a child wider than the row on a row of its own instead of wrapping
			// before it. With width 300, no padding, spacing 16 and children 120 wide, the third
			// child starts at 272; 392 exceeds 300, so it wraps.
			if (x > getPaddingLeft() && x + w + getPaddingRight() > width) {
				//换行
				x = getPaddingLeft();
				y += lineHeight + spacing;
				lineHeight = 0;
			}
			x += w + spacing;
			// The right edge excludes the spacing just added.
			maxRight = Math.max(maxRight, x - spacing);
			lineHeight = Math.max(lineHeight, h);
		}
		mViewHeight = y + lineHeight + getPaddingBottom();
		int measuredWidth = MeasureSpec.getMode(widthMeasureSpec) == MeasureSpec.UNSPECIFIED
				? maxRight + getPaddingRight() : MeasureSpec.getSize(widthMeasureSpec);
		// resolveSize caps or replaces the content height according to the height spec.
		setMeasuredDimension(measuredWidth, resolveSize(mViewHeight, heightMeasureSpec));
	}

	@Override
	protected void onLayout(boolean changed, int l, int t, int r, int b) {
		// Wrapping uses the final width, so it matches the measure pass when that width equals the
		// measured one.
		int width = r - l;
		int x = getPaddingLeft();
		int y = getPaddingTop();
		int lineHeight = 0;
		for (int i = 0; i < getChildCount(); i++) {
			View child = getChildAt(i);
			if (child.getVisibility() == GONE) {
				continue;
			}
			int w = child.getMeasuredWidth();
			int h = child.getMeasuredHeight();
			if (x > getPaddingLeft() && x + w + getPaddingRight() > width) {
				x = getPaddingLeft();
				y += lineHeight + spacing;
				lineHeight = 0;
			}
			// Rows are top aligned; shorter children are not centered vertically.
			child.layout(x, y, x + w, y + h);
			x += w + spacing;
			lineHeight = Math.max(lineHeight, h);
		}
	}
}
