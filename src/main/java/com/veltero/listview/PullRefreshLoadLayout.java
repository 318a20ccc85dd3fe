/*
 * Stacks a refresh header, one pullable child and a load-more footer, and onLayout shifts all
 * three by the single offset pullDownY + pullUpY. dispatchTouchEvent turns drags into those
 * offsets and steps through the state constants with changeState; on release it calls onRefresh or
 * onLoadMore, then hide starts backRunnable to ease the views toward the target of the new state.
 * The caller ends each cycle with refreshFinish, which shows the result for a second before
 * collapsing. beginRefreshing and loadMoreAtEnd start the same cycles without a drag.
 */
package com.veltero.listview;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewConfiguration;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.example.veltero.R;

/**
 * 下拉刷新、上拉加载的布局, 里面放一个可拉动的控件(PullAbleListView)
 * 布局自己在内容上方加刷新头部(pulltorefreshload_header), 下方加加载底部(pulltorefreshload_footer)
 * 内容在顶部时往下拉过头部高度后松开 → onRefresh; 内容在底部时往上拉过底部高度后松开,
 * 或列表滚动到最后一行 → onLoadMore; 结束时调用 refreshFinish(SUCCEED / FAIL)
 *
 */
public class PullRefreshLoadLayout extends RelativeLayout {

	public static final int SUCCEED = 0;		//刷新/加载成功
	public static final int FAIL = 1;		//刷新/加载失败

	private static final int INIT = 0;		//初始状态
	private static final int RELEASE_TO_REFRESH = 1;		//释放刷新
	private static final int REFRESHING = 2;		//正在刷新
	private static final int RELEASE_TO_LOAD = 3;		//释放加载
	private static final int LOADING = 4;		//正在加载
	private static final int DONE = 5;		//刷新/加载完毕, 显示结果

	private static final float RATIO = 2;		//手指移动距离与拉出距离的比例

	private int state = INIT;
	private OnRefreshListener mListener;

	private float downY;
	private float lastY;
	private int touchSlop;
	/**
	 * The drag code keeps pullDownY >= 0 and pullUpY <= 0, and a drag starts moving the header
	 * only while pullUpY is 0, so one drag moves just one of them.
	 */
	private float pullDownY = 0;		//下拉的距离
	private float pullUpY = 0;		//上拉的距离(负数)
	private int refreshDist;		//下拉到这个距离松开即刷新
	private int loadmoreDist;		//上拉到这个距离松开即加载
	private boolean pulling = false;		//这次触摸已经在拉动

	private View refreshView;
	private View pullView;
	private View refreshingView;
	private ImageView refreshStateImageView;
	private TextView refreshStateTextView;

	private View loadmoreView;
	private View pullUpView;
	private View loadingView;
	private ImageView loadStateImageView;
	private TextView loadStateTextView;

	private View pullableView;

	private Animation rotateAnimation;		//箭头翻转
	private Animation refreshingAnimation;		//刷新中图标旋转

	/**
	 * Bound to the main looper, so backRunnable and hideRunnable run on the UI thread where the
	 * views are changed.
	 */
	private Handler handler = new Handler(Looper.getMainLooper());

	//把头部/底部慢慢收回到目标位置
	private Runnable backRunnable = new Runnable() {
		@Override
		public void run() {
			// Targets: header held open at refreshDist while REFRESHING, footer at -loadmoreDist
			// while LOADING, otherwise both go back to 0.
			float targetDown = state == REFRESHING ? refreshDist : 0;
			float targetUp = state == LOADING ? -loadmoreDist : 0;
			pullDownY = approach(pullDownY, targetDown);
			pullUpY = approach(pullUpY, targetUp);
			requestLayout();
			// Reposts itself every 10 ms until both offsets reach their targets; a DONE state
			// turns into INIT only once everything is collapsed.
			if (pullDownY != targetDown || pullUpY != targetUp) {
				handler.postDelayed(this, 10);
			} else if (state == DONE) {
				changeState(INIT);
			}
		}
	};

	//显示完结果后收起
	private Runnable hideRunnable = new Runnable() {
		@Override
		public void run() {
			hide();
		}
	};

	public PullRefreshLoadLayout(Context context) {
		super(context);
		initView(context);
	}

	public PullRefreshLoadLayout(Context context, AttributeSet attrs) {
		super(context, attrs);
		initView(context);
	}

	public PullRefreshLoadLayout(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
		initView(context);
	}

	private void initView(Context context) {
		touchSlop = ViewConfiguration.get(context).getScaledTouchSlop();
		rotateAnimation = AnimationUtils.loadAnimation(context, R.anim.pulltorefreshload_reversinganim);
		refreshingAnimation = AnimationUtils.loadAnimation(context, R.anim.pulltorefreshload_rotatinganim);
	}

	public void setOnRefreshListener(OnRefreshListener listener) {
		mListener = listener;
	}

	@Override
	protected void onFinishInflate() {
		super.onFinishInflate();
		LayoutInflater inflater = LayoutInflater.from(getContext());
		//布局文件里的子控件就是可拉动的内容
		for (int i = 0; i < getChildCount(); i++) {
			// The first child that is neither header nor footer becomes the content; if none
			// exists pullableView stays null and both pull checks return false.
			View child = getChildAt(i);
			if (child.getId() != R.id.head_view && child.getId() != R.id.loadmore_view) {
				pullableView = child;
				break;
			}
		}
		refreshView = findViewById(R.id.head_view);
		// Header and footer may come from XML with these ids; otherwise they are inflated, the
		// header placed at index 0 and the footer last.
		if (refreshView == null) {
			refreshView = inflater.inflate(R.layout.pulltorefreshload_header, this, false);
			addView(refreshView, 0);
		}
		loadmoreView = findViewById(R.id.loadmore_view);
		if (loadmoreView == null) {
			loadmoreView = inflater.inflate(R.layout.pulltorefreshload_footer, this, false);
			addView(loadmoreView);
		}
		pullView = refreshView.findViewById(R.id.pull_icon);
		refreshingView = refreshView.findViewById(R.id.refreshing_icon);
		refreshStateImageView = (ImageView) refreshView.findViewById(R.id.state_iv);
		refreshStateTextView = (TextView) refreshView.findViewById(R.id.state_tv);
		pullUpView = loadmoreView.findViewById(R.id.pullup_icon);
		loadingView = loadmoreView.findViewById(R.id.loading_icon);
		loadStateImageView = (ImageView) loadmoreView.findViewById(R.id.loadstate_iv);
		loadStateTextView = (TextView) loadmoreView.findViewById(R.id.loadstate_tv);
		changeState(INIT);
	}

	@Override
	protected void onLayout(boolean changed, int l, int t, int r, int b) {
		refreshDist = refreshView.getMeasuredHeight();
		if (refreshDist <= 0) {
			refreshDist = defaultDist();
		}
		loadmoreDist = loadmoreView.getMeasuredHeight();
		if (loadmoreDist <= 0) {
			loadmoreDist = defaultDist();
		}
		// beginRefreshing stores -1 when the header height was still unknown; here it becomes
		// refreshDist once measured.
		if (state == REFRESHING && pullDownY < 0) {
			//还没布局时就开始了刷新(beginRefreshing)
			pullDownY = refreshDist;
		}
		// One offset moves all three views: with a 120 px header and pullDownY 90, the header
		// spans -30 to 90 and the content starts at 90.
		int offset = (int) (pullDownY + pullUpY);
		refreshView.layout(0, offset - refreshView.getMeasuredHeight(),
				refreshView.getMeasuredWidth(), offset);
		int contentHeight = 0;
		if (pullableView != null) {
			contentHeight = pullableView.getMeasuredHeight();
			pullableView.layout(0, offset, pullableView.getMeasuredWidth(), offset + contentHeight);
		}
		loadmoreView.layout(0, offset + contentHeight, loadmoreView.getMeasuredWidth(),
				offset + contentHeight + loadmoreView.getMeasuredHeight());
	}

	private int defaultDist() {
		return (int) (60 * getResources().getDisplayMetrics().density);
	}

	@Override
	public boolean dispatchTouchEvent(MotionEvent ev) {
		switch (ev.getActionMasked()) {
		case MotionEvent.ACTION_DOWN:
			downY = ev.getY();
			lastY = downY;
			pulling = false;
			if (state == DONE) {
				//结果还在显示时又开始拉动
				handler.removeCallbacks(hideRunnable);
				changeState(INIT);
			}
			// A new touch stops any running collapse so the finger takes over from the current
			// offsets.
			handler.removeCallbacks(backRunnable);
			break;
		case MotionEvent.ACTION_MOVE:
			// dy is measured from the previous move, so offsets grow step by step; downY serves
			// only the slop check.
			float dy = ev.getY() - lastY;
			lastY = ev.getY();
			if (!pulling && Math.abs(ev.getY() - downY) <= touchSlop) {
				//移动太小, 当作点击
				break;
			}
			if (state == INIT || state == RELEASE_TO_REFRESH || state == RELEASE_TO_LOAD) {
				// Once the header is out, every move, up or down, adjusts it until it is back at
				// 0; a new pull down needs a downward move with the content at its top.
				if (pullDownY > 0 || (pullUpY == 0 && dy > 0 && canPullDown())) {
					// A 20 px move adds 10; the max keeps the offset from passing 0 into negative
					// values.
					pullDownY = Math.max(0, pullDownY + dy / RATIO);
					pulling = true;
					// Falling back under refreshDist returns to INIT, so a release there only
					// collapses.
					changeState(pullDownY >= refreshDist ? RELEASE_TO_REFRESH : INIT);
				} else if (pullUpY < 0 || (dy < 0 && canPullUp())) {
					pullUpY = Math.min(0, pullUpY + dy / RATIO);
					pulling = true;
					changeState(-pullUpY >= loadmoreDist ? RELEASE_TO_LOAD : INIT);
				}
				if (pullDownY > 0 || pullUpY < 0) {
					requestLayout();
				}
			}
			// The action is changed on the event itself, which goes to super below, so children
			// see CANCEL for every move of the drag.
			if (pulling) {
				//拉动时内容不再滚动, 也不触发点击
				ev.setAction(MotionEvent.ACTION_CANCEL);
			}
			break;
		case MotionEvent.ACTION_UP:
		case MotionEvent.ACTION_CANCEL:
			boolean up = ev.getActionMasked() == MotionEvent.ACTION_UP;
			if (pulling && up) {
				if (state == RELEASE_TO_REFRESH) {
					changeState(REFRESHING);
					if (mListener != null) {
						mListener.onRefresh(this);
					}
				} else if (state == RELEASE_TO_LOAD) {
					changeState(LOADING);
					if (mListener != null) {
						mListener.onLoadMore(this);
					}
				}
			}
			// hide eases toward the targets of the new state: held open if a refresh or load just
			// began, otherwise back to 0.
			if (pulling) {
				pulling = false;
				hide();
			}
			break;
		}
		// Returning true even when no child consumes the event keeps the rest of the gesture
		// coming to this layout.
		super.dispatchTouchEvent(ev);
		return true;
	}

	/**
	 * 进入页面或切换分类时自动刷新: 显示刷新头部并调用onRefresh
	 */
	public void beginRefreshing() {
		handler.removeCallbacks(hideRunnable);
		handler.removeCallbacks(backRunnable);
		pullUpY = 0;
		pullDownY = refreshDist > 0 ? refreshDist : -1;
		changeState(REFRESHING);
		requestLayout();
		if (mListener != null) {
			mListener.onRefresh(this);
		}
	}

	/**
	 * 刷新或加载结束, 显示结果后收起头部/底部
	 * @param result SUCCEED 成功, FAIL 失败
	 */
	public void refreshFinish(int result) {
		refreshingView.clearAnimation();
		refreshingView.setVisibility(View.GONE);
		loadingView.clearAnimation();
		loadingView.setVisibility(View.GONE);
		if (state == LOADING) {
			loadStateImageView.setVisibility(View.VISIBLE);
			if (result == SUCCEED) {
				loadStateTextView.setText(R.string.load_succeed);
				loadStateImageView.setImageResource(R.drawable.pulltoloadsucceed);
			} else {
				loadStateTextView.setText(R.string.load_fail);
				loadStateImageView.setImageResource(R.drawable.pulltoloadfailed);
			}
			state = DONE;
		} else if (state == REFRESHING) {
			refreshStateImageView.setVisibility(View.VISIBLE);
			if (result == SUCCEED) {
				refreshStateTextView.setText(R.string.refresh_succeed);
				refreshStateImageView.setImageResource(R.drawable.pulltorefreshsucceed);
			} else {
				refreshStateTextView.setText(R.string.refresh_fail);
				refreshStateImageView.setImageResource(R.drawable.pulltorefreshfailed);
			}
			state = DONE;
		} else {
			// Calls made when neither REFRESHING nor LOADING, including a second call after DONE,
			// do nothing.
			return;
		}
		// With the header or footer open, the result stays 1000 ms, then hideRunnable collapses it
		// and backRunnable moves DONE to INIT; with nothing open the reset is immediate.
		if (pullDownY > 0 || pullUpY < 0) {
			// 刷新结果停留1秒
			handler.postDelayed(hideRunnable, 1000);
		} else {
			pullDownY = 0;
			pullUpY = 0;
			changeState(INIT);
			requestLayout();
		}
	}

	private void hide() {
		// Removing first keeps two copies of backRunnable from stepping the offsets twice per
		// tick.
		handler.removeCallbacks(backRunnable);
		handler.post(backRunnable);
	}

	/**
	 * Moves a third of the gap per call and snaps once within 8 px: 90 toward 0 goes 60, 40, 26.7,
	 * 17.8, 11.9, 7.9, then 0.
	 */
	private static float approach(float value, float target) {
		float diff = target - value;
		if (Math.abs(diff) <= 8) {
			return target;
		}
		return value + diff / 3;
	}

	private boolean canPullDown() {
		return pullableView instanceof Pullable && ((Pullable) pullableView).canPullDown();
	}

	private boolean canPullUp() {
		return pullableView instanceof Pullable && ((Pullable) pullableView).canPullUp();
	}

	/**
	 * 列表滚动到最后一行时自动加载更多(由PullAbleListView调用)
	 */
	void loadMoreAtEnd() {
		// Runs only when idle: not during a drag, with the header out, or during any refresh, load
		// or result display.
		if (state != INIT || pulling || pullDownY > 0) {
			return;
		}
		handler.removeCallbacks(backRunnable);
		pullUpY = -loadmoreDist;
		changeState(LOADING);
		requestLayout();
		if (mListener != null) {
			mListener.onLoadMore(this);
		}
	}

	private void changeState(int to) {
		// Repeating a state is skipped except INIT, which always reapplies its texts and
		// visibility.
		if (state == to && to != INIT) {
			return;
		}
		int from = state;
		state = to;
		switch (to) {
		case INIT:
			refreshStateImageView.setVisibility(View.GONE);
			refreshStateTextView.setText(R.string.pull_to_refresh);
			// clearAnimation snaps a flipped arrow back, so falling under a threshold has no
			// reverse animation.
			pullView.clearAnimation();
			pullView.setVisibility(View.VISIBLE);
			refreshingView.clearAnimation();
			refreshingView.setVisibility(View.GONE);
			loadStateImageView.setVisibility(View.GONE);
			loadStateTextView.setText(R.string.pullup_to_load);
			pullUpView.clearAnimation();
			pullUpView.setVisibility(View.VISIBLE);
			loadingView.clearAnimation();
			loadingView.setVisibility(View.GONE);
			break;
		case RELEASE_TO_REFRESH:
			refreshStateTextView.setText(R.string.release_to_refresh);
			// The flip starts only on entering the state, not on each move within it.
			if (from != RELEASE_TO_REFRESH) {
				pullView.startAnimation(rotateAnimation);
			}
			break;
		case REFRESHING:
			pullView.clearAnimation();
			pullView.setVisibility(View.INVISIBLE);
			refreshStateImageView.setVisibility(View.GONE);
			refreshingView.setVisibility(View.VISIBLE);
			refreshingView.startAnimation(refreshingAnimation);
			refreshStateTextView.setText(R.string.refreshing);
			break;
		case RELEASE_TO_LOAD:
			loadStateTextView.setText(R.string.release_to_load);
			if (from != RELEASE_TO_LOAD) {
				pullUpView.startAnimation(rotateAnimation);
			}
			break;
		case LOADING:
			pullUpView.clearAnimation();
			pullUpView.setVisibility(View.INVISIBLE);
			loadStateImageView.setVisibility(View.GONE);
			loadingView.setVisibility(View.VISIBLE);
			loadingView.startAnimation(refreshingAnimation);
			loadStateTextView.setText(R.string.loading);
			break;
		case DONE:
			break;
		}
	}

	/**
	 * 刷新/加载监听
	 */
	public interface OnRefreshListener {
		/** 下拉刷新 */
		void onRefresh(PullRefreshLoadLayout pullToRefreshLayout);

		/** 上拉加载更多 */
		void onLoadMore(PullRefreshLoadLayout pullToRefreshLayout);
	}

	/**
	 * 可以拉动的内容控件
	 */
	public interface Pullable {
		/** 内容已在顶部, 可以下拉 */
		boolean canPullDown();

		/** 内容已在底部, 可以上拉 */
		boolean canPullUp();
	}
}
