/*
 * Adds a pull-down refresh header and a load-more footer to a ListView, both inserted once in init
 * as non-selectable rows. onInterceptTouchEvent and onTouchEvent record where a drag starts, widen
 * the header's top padding as the finger moves down from the top of the list, and on release
 * either call pullDownRefresh or hide the header again. Load-more has two entry points, an upward
 * release in onTouchEvent and onScroll reaching the end, and both go through loadMoreIfAtEnd,
 * guarded by loadingMore. The state field, changed only through changeHeaderView, stays REFRESHING
 * until the caller invokes onPulldownRefreshComplete.
 */
package com.veltero.listview;

import android.content.Context;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewConfiguration;
import android.view.animation.Animation;
import android.view.animation.LinearInterpolator;
import android.view.animation.RotateAnimation;
import android.widget.AbsListView;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.example.veltero.R;

import java.text.SimpleDateFormat;
import java.util.Date;

/**
 * 下拉刷新、上拉加载更多的ListView
 * 列表顶部固定有一行下拉提示(头部), 所以数据行的position从1开始; 底部有一行加载提示
 * 在顶部往下拉过头部高度后松开 → pullDownRefresh()
 * 最后一行可见时往上拉, 或滚动到最后一行 → pullUpRefresh()
 *
 */
public class MyListViewPullDownAndUp extends ListView implements AbsListView.OnScrollListener {

	/**
	 * With ratio 2, a 120 px drag opens the header 60 px, so a 60 px header needs a 120 px drag to
	 * reach RELEASE_TO_REFRESH.
	 */
	private static final int RATIO = 2;		//手指移动距离与头部拉出距离的比例

	private static final int DONE = 0;		//头部隐藏
	private static final int PULL_TO_REFRESH = 1;		//下拉中, 还没到刷新距离
	private static final int RELEASE_TO_REFRESH = 2;		//松开即刷新
	private static final int REFRESHING = 3;		//正在刷新

	private View headView;
	private ImageView arrowImageView;
	private ProgressBar progressBar;
	private TextView tipsTextView;
	private TextView lastUpdatedTextView;
	/**
	 * Used both as the hidden offset, top padding -headHeight, and as the pull distance that
	 * switches to RELEASE_TO_REFRESH.
	 */
	private int headHeight;

	private View footView;
	private ProgressBar footProgressBar;
	private TextView footTextView;

	private RotateAnimation animation;
	private RotateAnimation reverseAnimation;

	private int state = DONE;
	private boolean loadingMore = false;		//正在加载更多
	private boolean recording = false;		//是否从列表顶部开始记录下拉
	private boolean pulling = false;		//手指正在拉出头部
	private float startY;
	private int lastFirstVisible = 0;
	private int touchSlop;

	private RefreshListener refreshListener;

	public MyListViewPullDownAndUp(Context context) {
		super(context);
		init(context);
	}

	public MyListViewPullDownAndUp(Context context, AttributeSet attrs) {
		super(context, attrs);
		init(context);
	}

	public MyListViewPullDownAndUp(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
		init(context);
	}

	private void init(Context context) {
		LayoutInflater inflater = LayoutInflater.from(context);
		touchSlop = ViewConfiguration.get(context).getScaledTouchSlop();

		headView = inflater.inflate(R.layout.head, this, false);
		arrowImageView = (ImageView) headView.findViewById(R.id.head_arrowImageView);
		progressBar = (ProgressBar) headView.findViewById(R.id.head_progressBar);
		tipsTextView = (TextView) headView.findViewById(R.id.head_tipsTextView);
		lastUpdatedTextView = (TextView) headView.findViewById(R.id.head_lastUpdatedTextView);
		headView.measure(MeasureSpec.makeMeasureSpec(0, MeasureSpec.UNSPECIFIED),
				MeasureSpec.makeMeasureSpec(0, MeasureSpec.UNSPECIFIED));
		headHeight = headView.getMeasuredHeight();
		// Falls back to 60 dp when measuring yields nothing, e.g. 120 px at density 2.0.
		if (headHeight <= 0) {
			headHeight = (int) (60 * context.getResources().getDisplayMetrics().density);
		}
		// Negative top padding equal to the height collapses the header to nothing visible while
		// it stays the first row.
		headView.setPadding(0, -headHeight, 0, 0);
		addHeaderView(headView, null, false);

		footView = inflater.inflate(R.layout.list_page_load, this, false);
		footProgressBar = (ProgressBar) footView.findViewById(R.id.pb_load_more);
		footTextView = (TextView) footView.findViewById(R.id.tv_loaing);
		addFooterView(footView, null, false);

		animation = new RotateAnimation(0, -180, Animation.RELATIVE_TO_SELF, 0.5f,
				Animation.RELATIVE_TO_SELF, 0.5f);
		animation.setInterpolator(new LinearInterpolator());
		animation.setDuration(250);
		animation.setFillAfter(true);
		reverseAnimation = new RotateAnimation(-180, 0, Animation.RELATIVE_TO_SELF, 0.5f,
				Animation.RELATIVE_TO_SELF, 0.5f);
		reverseAnimation.setInterpolator(new LinearInterpolator());
		reverseAnimation.setDuration(200);
		reverseAnimation.setFillAfter(true);

		// Registered through super so this list gets onScroll; a later setOnScrollListener call
		// from outside replaces it and stops scroll-triggered load-more.
		super.setOnScrollListener(this);
		changeHeaderView(DONE);
	}

	public void setRefreshListener(RefreshListener refreshListener) {
		this.refreshListener = refreshListener;
	}

	/**
	 * 下拉刷新结束, 隐藏头部并修改刷新时间
	 */
	public void onPulldownRefreshComplete() {
		lastUpdatedTextView.setText(getResources().getString(R.string.p2refresh_refresh_lasttime)
				+ new SimpleDateFormat("MM-dd HH:mm").format(new Date()));
		// DONE restores the negative padding; until this is called state stays REFRESHING, which
		// blocks new pulls and load-more.
		changeHeaderView(DONE);
	}

	/**
	 * 上拉加载结束, 底部恢复成提示文字
	 */
	public void onPullupRefreshComplete() {
		loadingMore = false;
		footProgressBar.setVisibility(View.GONE);
		footTextView.setText(R.string.p2refresh_end_load_more);
	}

	@Override
	public boolean onInterceptTouchEvent(MotionEvent ev) {
		if (ev.getActionMasked() == MotionEvent.ACTION_DOWN) {
			//按下时可能落在行内可点击的控件上, 这里也记下起点
			startY = ev.getY();
			// Pulling is tracked only if the header row is on screen at touch-down; the result of
			// super still decides interception.
			recording = getFirstVisiblePosition() == 0;
			pulling = false;
		}
		return super.onInterceptTouchEvent(ev);
	}

	@Override
	public boolean onTouchEvent(MotionEvent ev) {
		if (!isEnabled()) {
			return super.onTouchEvent(ev);
		}
		switch (ev.getActionMasked()) {
		case MotionEvent.ACTION_DOWN:
			startY = ev.getY();
			recording = getFirstVisiblePosition() == 0;
			pulling = false;
			break;
		case MotionEvent.ACTION_MOVE:
			float y = ev.getY();
			if (!recording && getFirstVisiblePosition() == 0) {
				//滚动到顶部后才开始记录下拉
				recording = true;
				startY = y;
			}
			if (recording && state != REFRESHING) {
				// Computed before the slop check: with startY 100 and y 260, distance is 80.
				int distance = (int) ((y - startY) / RATIO);
				// Only downward travel past touchSlop starts a pull, so upward moves scroll the
				// list normally.
				if (!pulling && y - startY > touchSlop) {
					pulling = true;
					//列表本身不再处理这次触摸(不滚动, 不点击)
					MotionEvent cancel = MotionEvent.obtain(ev);
					// A copy turned into CANCEL makes ListView drop its own scroll and click
					// tracking while the original event is left unchanged.
					cancel.setAction(MotionEvent.ACTION_CANCEL);
					super.onTouchEvent(cancel);
					cancel.recycle();
				}
				if (pulling) {
					if (distance < 0) {
						distance = 0;
					}
					// Top padding is distance - headHeight: with a 60 px header, distance 30 gives
					// -30 (half shown) and 90 gives 30 (header plus a 30 px gap).
					headView.setPadding(0, distance - headHeight, 0, 0);
					changeHeaderView(distance >= headHeight ? RELEASE_TO_REFRESH : PULL_TO_REFRESH);
					return true;
				}
			}
			break;
		case MotionEvent.ACTION_UP:
		case MotionEvent.ACTION_CANCEL:
			recording = false;
			if (pulling) {
				pulling = false;
				// Only a real finger lift past the threshold refreshes; CANCEL or a short pull
				// just hides the header.
				if (state == RELEASE_TO_REFRESH && ev.getActionMasked() == MotionEvent.ACTION_UP) {
					changeHeaderView(REFRESHING);
					if (refreshListener != null) {
						refreshListener.pullDownRefresh();
					} else {
						changeHeaderView(DONE);
					}
				} else {
					changeHeaderView(DONE);
				}
				return true;
			}
			// super runs first so ListView finishes handling the release before loadMoreIfAtEnd
			// reads the visible positions.
			if (ev.getActionMasked() == MotionEvent.ACTION_UP && startY - ev.getY() > touchSlop) {
				//往上拉: 最后一行已显示时加载更多
				boolean result = super.onTouchEvent(ev);
				loadMoreIfAtEnd();
				return result;
			}
			break;
		}
		return super.onTouchEvent(ev);
	}

	@Override
	public void onScrollStateChanged(AbsListView view, int scrollState) {
	}

	/**
	 * 往下滚动到最后一行时加载更多
	 */
	@Override
	public void onScroll(AbsListView view, int firstVisibleItem, int visibleItemCount, int totalItemCount) {
		// Only forward scrolling that reaches the last data row counts: first 5, visible 6, total
		// 12 with one footer gives 11 >= 11.
		if (firstVisibleItem > lastFirstVisible
				&& firstVisibleItem + visibleItemCount >= totalItemCount - getFooterViewsCount()) {
			// post defers the check and pullUpRefresh to a later main-thread message instead of
			// running them inside the scroll callback.
			post(new Runnable() {
				@Override
				public void run() {
					loadMoreIfAtEnd();
				}
			});
		}
		lastFirstVisible = firstVisibleItem;
	}

	private void loadMoreIfAtEnd() {
		if (loadingMore || state == REFRESHING || refreshListener == null) {
			return;
		}
		// Header and footer rows are subtracted, so an empty adapter gives 0 and nothing loads.
		int dataCount = getCount() - getHeaderViewsCount() - getFooterViewsCount();
		if (dataCount <= 0) {
			return;
		}
		//最后一条数据所在的行已经显示
		if (getLastVisiblePosition() >= getCount() - 1 - getFooterViewsCount()) {
			// Positions run header 0, data 1..n, footer n+1; with 10 rows getCount is 12 and the
			// last data row is 12 - 1 - 1 = 10.
			loadingMore = true;
			footProgressBar.setVisibility(View.VISIBLE);
			footTextView.setText(R.string.p2refresh_doing_end_refresh);
			refreshListener.pullUpRefresh();
		}
	}

	/**
	 * 根据状态改变头部的显示
	 */
	private void changeHeaderView(int newState) {
		// oldState decides the arrow animation: it turns only when entering RELEASE_TO_REFRESH and
		// turns back only when falling from it to PULL_TO_REFRESH.
		int oldState = state;
		state = newState;
		switch (newState) {
		case PULL_TO_REFRESH:
			progressBar.setVisibility(View.GONE);
			arrowImageView.setVisibility(View.VISIBLE);
			tipsTextView.setText(R.string.p2refresh_pull_to_refresh);
			if (oldState == RELEASE_TO_REFRESH) {
				arrowImageView.clearAnimation();
				arrowImageView.startAnimation(reverseAnimation);
			}
			break;
		case RELEASE_TO_REFRESH:
			progressBar.setVisibility(View.GONE);
			arrowImageView.setVisibility(View.VISIBLE);
			tipsTextView.setText(R.string.release_to_refresh);
			if (oldState != RELEASE_TO_REFRESH) {
				arrowImageView.clearAnimation();
				arrowImageView.startAnimation(animation);
			}
			break;
		case REFRESHING:
			headView.setPadding(0, 0, 0, 0);
			progressBar.setVisibility(View.VISIBLE);
			arrowImageView.clearAnimation();
			arrowImageView.setVisibility(View.GONE);
			tipsTextView.setText(R.string.p2refresh_doing_head_refresh);
			break;
		case DONE:
		default:
			headView.setPadding(0, -headHeight, 0, 0);
			progressBar.setVisibility(View.GONE);
			arrowImageView.clearAnimation();
			arrowImageView.setVisibility(View.VISIBLE);
			tipsTextView.setText(R.string.p2refresh_pull_to_refresh);
			break;
		}
	}

	/**
	 * 刷新监听
	 */
	public interface RefreshListener {
		/** 下拉刷新 */
		void pullDownRefresh();

		/** 上拉加载更多 */
		void pullUpRefresh();
	}
}
