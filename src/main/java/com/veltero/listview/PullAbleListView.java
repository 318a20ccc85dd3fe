/*
 * Implements PullRefreshLoadLayout.Pullable so the enclosing layout can ask whether the list sits
 * at its top or bottom edge before starting a pull. It also watches its own scrolling and asks
 * that parent layout to load more when scrolled forward to the last row.
 */
package com.veltero.listview;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.widget.AbsListView;
import android.widget.ListView;

/**
 * PullRefreshLoadLayout里可拉动的ListView(不加头部行, position就是数据的下标)
 * 滚动到最后一行时通知外层布局加载更多
 *
 */
public class PullAbleListView extends ListView implements PullRefreshLoadLayout.Pullable,
		AbsListView.OnScrollListener {

	private int lastFirstVisible = 0;

	public PullAbleListView(Context context) {
		super(context);
		super.setOnScrollListener(this);
	}

	public PullAbleListView(Context context, AttributeSet attrs) {
		super(context, attrs);
		super.setOnScrollListener(this);
	}

	public PullAbleListView(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
		super.setOnScrollListener(this);
	}

	/**
	 * 第一行完全显示(或没有数据)时可以下拉
	 */
	@Override
	public boolean canPullDown() {
		if (getCount() == 0 || getChildCount() == 0) {
			return true;
		}
		// getTop() >= 0 requires the first row to be fully visible, not only partly.
		return getFirstVisiblePosition() == 0 && getChildAt(0).getTop() >= 0;
	}

	/**
	 * 最后一行完全显示时可以上拉
	 */
	@Override
	public boolean canPullUp() {
		if (getCount() == 0 || getChildCount() == 0) {
			return false;
		}
		if (getLastVisiblePosition() == getCount() - 1) {
			// The child index is the offset from the first visible position, e.g. positions 8 to
			// 12 on screen make the last one child 4.
			View last = getChildAt(getLastVisiblePosition() - getFirstVisiblePosition());
			return last != null && last.getBottom() <= getMeasuredHeight();
		}
		return false;
	}

	@Override
	public void onScrollStateChanged(AbsListView view, int scrollState) {
	}

	/**
	 * 往下滚动到最后一行时加载更多
	 */
	@Override
	public void onScroll(AbsListView view, int firstVisibleItem, int visibleItemCount, int totalItemCount) {
		// No footer is subtracted here: first 7, visible 5, total 12 gives 12 >= 12.
		if (firstVisibleItem > lastFirstVisible && totalItemCount > 0
				&& firstVisibleItem + visibleItemCount >= totalItemCount
				&& getParent() instanceof PullRefreshLoadLayout) {
			final PullRefreshLoadLayout layout = (PullRefreshLoadLayout) getParent();
			post(new Runnable() {
				@Override
				public void run() {
					layout.loadMoreAtEnd();
				}
			});
		}
		lastFirstVisible = firstVisibleItem;
	}
}
