/*
 * Fragment that shows a pull-to-refresh list of nearby venues, with category buttons on a two-page
 * ViewPager header and a name search box. Pull-down refresh and pull-up load set mShuaXinOrJiaZai
 * and pageNo, then getData posts a delayed message. The handler reads pageNo, type and name at
 * that moment and passes them, with a MainActivity method found by reflection, to
 * CommManagerNearby.GetNearbyBusiness. Results arrive through the public refresh(), which clears
 * or appends businessInfo depending on the flag, finishes the pull layout and notifies the
 * adapter. The category buttons only change type and start a refresh, so the paging fields, type
 * and name are shared by every path.
 */
package com.veltero.tab;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.support.v4.app.Fragment;
import android.support.v4.view.ViewPager;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.easemob.chatuidemo.adapter.TabNearbyTopPagerAdapter;
import com.example.veltero.R;
import com.veltero.business.CommManagerNearby;
import com.veltero.entity.GetBusinessByNameV2Ack;
import com.veltero.entity.GetNearbyBusinessInfo;
import com.veltero.entity.NearbyBusinessInfo;
import com.veltero.listview.PullAbleListView;
import com.veltero.listview.PullRefreshLoadLayout;
import com.veltero.utils.BitmapCut;
import com.veltero.utils.ImageLoader;
import com.veltero.utils.MySmallUtils;
import com.veltero.utils.MyToast;
import com.veltero.venuesInfo.PerVenuesInfosActivity;

import java.lang.reflect.Method;
import java.text.DecimalFormat;
import java.util.ArrayList;
import java.util.List;

public class NearbyNewActivity extends Fragment implements View.OnClickListener {

	/**
	 * Static reference to the hosting activity, set in onActivityCreated; refresh uses it as the
	 * context for its failure toast.
	 */
	public static Context nearbyActivity = null;
	private ImageView imageView;
	private ImageView[] imageViews;
	public PullRefreshLoadLayout layout;
	private PullAbleListView listview;
	private ListViewAdapter adapter;
	/**
	 * True means the pending request is a refresh, so its results replace the list. False means
	 * load-more, so results are appended. refresh() reads this to decide whether to clear the list
	 * or roll back pageNo.
	 */
	private boolean mShuaXinOrJiaZai;
	private TextView textTitle;
	private ViewPager mViewPager;
	private List<View> viewList;
	private ImageLoader imageLoader = new ImageLoader("CIRCLE");
	private ImageLoader normalImageLoader = new ImageLoader("NORMAL");
	private ViewGroup group;
	/**
	 * At least one integer digit and exactly two decimals, e.g. 1234 / 1000.0 gives "1.23".
	 */
	DecimalFormat df2 = new DecimalFormat("##0.00");

	private ImageButton Search;
	private EditText query;
	/**
	 * Fixed first argument of every GetNearbyBusiness call.
	 */
	private final int DISTANCE = 10000;
	/**
	 * Page size sent with each nearby request.
	 */
	private final int itemNum = 16;
	/**
	 * Zero-based page index. Refresh and search reset it to 0 and load-more increments it.
	 */
	private int pageNo = 0;
	private Button btn = null;
	private MyListener myListener = null;
	/**
	 * Category code sent with each nearby request. It starts as the code of the first button,
	 * which onActivityCreated shows as selected, and changeStatus replaces it.
	 */
	private String type = "15";
	/**
	 * Name filter sent with each nearby request. It stays null until a search sets it, then
	 * persists into later refreshes and category changes.
	 */
	private String name;
	private List<NearbyBusinessInfo> businessInfo = new ArrayList<NearbyBusinessInfo>();
	/**
	 * These three arrays are parallel by index: button id, normal drawable, selected drawable.
	 * Indices 0-4 live on pager page 0 and 5-6 on page 1, matching the loops in onActivityCreated,
	 * onPageSelected and MyListener.
	 */
	final int[] btnIds = new int[] { R.id.btn_fitness, R.id.btn_yoga,
			R.id.btn_swimming, R.id.btn_badminton, R.id.btn_climbing,
			R.id.btn_skating, R.id.btn_shoot };
	final int[] imageIds = new int[] { R.drawable.fitness_small,
			R.drawable.yoga_small, R.drawable.swimming_small,
			R.drawable.badminton_small, R.drawable.climbing_small,
			R.drawable.skating_small, R.drawable.shoot_small };
	final int[] imageslIds = new int[] { R.drawable.fitness_small_sl,
			R.drawable.yoga_small_sl, R.drawable.swimming_small_sl,
			R.drawable.badminton_small_sl, R.drawable.climbing_small_sl,
			R.drawable.skating_small_sl, R.drawable.shoot_small_sl };

	/**
	 * Created with the looper of the thread that constructs the fragment; getData posts to it.
	 */
	Handler handler = new Handler() {

		@Override
		public void handleMessage(Message msg) {

			switch (msg.what) {

			// Only getData posts 1000. The request uses the field values as they are when the
			// message is handled, not when it was posted.
			// MainActivity.onNearbyVenuesResult(GetNearbyBusinessInfo) is resolved by reflection
			// and handed over as the callback.
			case 1000:
				try {
					Class<?> mainActivityClass = Class
							.forName("com.easemob.chatuidemo.activity.MainActivity");
					Method callback = mainActivityClass.getMethod(
							"onNearbyVenuesResult",
							GetNearbyBusinessInfo.class);
					CommManagerNearby.getInstance().GetNearbyBusiness(
							DISTANCE, pageNo, itemNum, type, name,
							getActivity(), callback);
				} catch (Exception e) {

				}

				break;
			}
		}

	};

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		View view = inflater.inflate(R.layout.nearby_main_fragment, container,
				false);
		return view;

	}

	@Override
	public void onActivityCreated(Bundle savedInstanceState) {
		super.onActivityCreated(savedInstanceState);
		// When saved state carries isConflict, setup stops here and views, listeners and adapter
		// stay unset.
		if (savedInstanceState != null
				&& savedInstanceState.getBoolean("isConflict", false))
			return;
		layout = ((PullRefreshLoadLayout) getView().findViewById(
				R.id.dateher_layout));
		listview = (PullAbleListView) getView().findViewById(
				R.id.dateher_listview);
		nearbyActivity = getActivity();

		mViewPager = (ViewPager) getView().findViewById(R.id.viewpager);
		group = (ViewGroup) getView().findViewById(R.id.viewGroup);
		LayoutInflater mInflater = LayoutInflater.from(getActivity());
		View v1 = mInflater.inflate(R.layout.nearby_viewpager1_activity, null);
		View v2 = mInflater.inflate(R.layout.nearby_viewpager2_activity, null);
		viewList = new ArrayList<View>();
		viewList.add(v1);
		viewList.add(v2);

		// One page-indicator dot per pager page.
		imageViews = new ImageView[viewList.size()];

		for (int i = 0; i < viewList.size(); i++) {

			LinearLayout.LayoutParams margin = new LinearLayout.LayoutParams(
					LinearLayout.LayoutParams.WRAP_CONTENT,
					LinearLayout.LayoutParams.WRAP_CONTENT);
			margin.setMargins(8, 0, 0, 8);
			imageView = new ImageView(getActivity());
			imageView.setLayoutParams(new ViewGroup.LayoutParams(25, 25));
			imageViews[i] = imageView;

			// Page 0 starts focused, to agree with setCurrentItem(0) below.
			if (i == 0) {
				imageViews[i]
						.setBackgroundResource(R.drawable.page_indicator_focused);
			} else {
				imageViews[i]
						.setBackgroundResource(R.drawable.page_indicator_unfocused);
			}
			group.addView(imageViews[i], margin);
		}

		mViewPager = (ViewPager) getView().findViewById(R.id.viewpager);
		mViewPager.setAdapter(new TabNearbyTopPagerAdapter(viewList,
				getActivity()));
		mViewPager.setCurrentItem(0);
		mViewPager.setOnPageChangeListener(new GuidePageChangeListener());
		// Only page 0's buttons get a listener now. Page 1's buttons get theirs the first time
		// onPageSelected reports page 1.
		myListener = new MyListener(0);
		// Loops over the five first-page buttons and highlights button 0, matching the initial
		// type.
		for (int i = 0; i < 5; i++) {
			btn = (Button) viewList.get(0).findViewById(btnIds[i]);
			btn.setOnClickListener(myListener);
			if (i == 0)
				btn.setBackgroundResource(imageslIds[0]);
		}

		PullRefreshLoadLayout.OnRefreshListener listener = new PullRefreshLoadLayout.OnRefreshListener() {

			@Override
			public void onRefresh(PullRefreshLoadLayout pullToRefreshLayout) {
				// Refresh restarts from page 0 and marks the result as a replacement for the
				// current list.
				isBtnClick(false);
				mShuaXinOrJiaZai = true;
				pageNo = 0;
				getData();

			}

			@Override
			public void onLoadMore(PullRefreshLoadLayout pullToRefreshLayout) {
				isBtnClick(false);
				mShuaXinOrJiaZai = false;
				// Load-more advances pageNo before the request; refresh() rolls it back when the
				// request fails, so the next attempt asks for the same page again.
				pageNo = pageNo + 1;
				getData();

			}
		};

		/* 点击listview之后的状态 */
		listview.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> arg0, View arg1, int arg2,
					long arg3) {
				// Opens the venue detail screen with the tapped entry serialized under
				// "businessInfo"; arg2 is used directly as the index into businessInfo.
				Intent intent = new Intent(getActivity(),
						PerVenuesInfosActivity.class);
				Bundle bundle = new Bundle();
				bundle.putSerializable("businessInfo",
						businessInfo.get(arg2));
				intent.putExtras(bundle);
				startActivity(intent);

			}
		});
		query = (EditText) getView().findViewById(R.id.query);
		Search = (ImageButton) getView().findViewById(R.id.search);
		query.addTextChangedListener(new TextWatcher() {

			@Override
			public void onTextChanged(CharSequence s, int start, int before,
					int count) {
				// The search button is hidden while the query box is empty.
				if ("".equals(query.getText().toString())) {
					Search.setVisibility(View.INVISIBLE);
				} else {
					Search.setVisibility(View.VISIBLE);
				}

			}

			@Override
			public void beforeTextChanged(CharSequence s, int start, int count,
					int after) {

			}

			@Override
			public void afterTextChanged(Editable s) {

			}
		});

		Search.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				// The name is kept in the field, so later GetNearbyBusiness requests send it as
				// well.
				name = query.getText().toString();
				// 搜索结果替换列表，之后上拉从第0页接着取
				mShuaXinOrJiaZai = true;
				pageNo = 0;
				// Search skips getData's debounce and calls GetBSByName right away, with
				// MainActivity.onBSNameResult(GetBusinessByNameV2Ack) resolved by reflection as
				// its callback.
				try {
					Class<?> mainActivityClass = Class
							.forName("com.easemob.chatuidemo.activity.MainActivity");
					Method callback = mainActivityClass.getMethod(
							"onBSNameResult", GetBusinessByNameV2Ack.class);
					CommManagerNearby.getInstance().GetBSByName(name,
							getActivity(), callback);
				} catch (Exception e) {

				}

			}
		});

		layout.setOnRefreshListener(listener);
		adapter = new ListViewAdapter();
		listview.setDivider(null);
		listview.setAdapter(adapter);

		// Posting through a new Handler defers the first beginRefreshing by 200 ms, until after
		// onActivityCreated has returned.
		new Handler() {
			@Override
			public void handleMessage(Message msg) {
				// 进入页面自动刷新
				layout.beginRefreshing();
			}
		}.sendEmptyMessageDelayed(0, 200);
	}

	/**
	 * Debounces requests: a pending 1000 is dropped and a new one is posted 300 ms out. For
	 * example, a refresh followed by a category tap 100 ms later sends one request, carrying the
	 * later pageNo and type.
	 */
	private void getData() {
		if (handler.hasMessages(1000)) {
			handler.removeMessages(1000);
		}
		handler.sendEmptyMessageDelayed(1000, 300);
	}

	/**
	 * Returns early on a fast double click and otherwise does nothing.
	 */
	public void onClick(View arg0) {

		if (MySmallUtils.isFastDoubleClick()) {
			return;
		}
	}

	class GuidePageChangeListener implements ViewPager.OnPageChangeListener {

		public void onPageScrollStateChanged(int arg0) {
		}

		public void onPageScrolled(int arg0, float arg1, int arg2) {
			System.out.println(arg0 + arg1 + arg2);
		}

		/**
		 * Marks dot arg0 as focused and every other dot as unfocused. It then builds a MyListener
		 * for the selected page and attaches it to that page's buttons: 0-4 on page 0, 5-6 on page
		 * 1.
		 */
		public void onPageSelected(int arg0) {

			for (int i = 0; i < imageViews.length; i++) {
				imageViews[arg0]
						.setBackgroundResource(R.drawable.page_indicator_focused);
				if (arg0 != i) {
					imageViews[i]
							.setBackgroundResource(R.drawable.page_indicator_unfocused);

				}

			}
			if (arg0 == 0) {
				myListener = new MyListener(arg0);
				for (int j = 0; j < 5; j++) {
					btn = (Button) viewList.get(0).findViewById(btnIds[j]);
					btn.setOnClickListener(myListener);
				}
			}
			if (arg0 == 1) {
				myListener = new MyListener(arg0);
				for (int j = 5; j < 7; j++) {
					btn = (Button) viewList.get(arg0).findViewById(btnIds[j]);
					btn.setOnClickListener(myListener);
				}
			}

		}
	}

	/**
	 * Rows are read straight from businessInfo, so every change to that list must be followed by
	 * notifyDataSetChanged, as refresh does.
	 */
	private class ListViewAdapter extends BaseAdapter {

		public ListViewAdapter() {
		}

		public int getCount() {
			return businessInfo.size();
		}

		public Object getItem(int position) {
			return businessInfo.get(position);
		}

		public long getItemId(int position) {
			return position;
		}

		/**
		 * Inflates a new row on every call instead of reusing convertView; the ViewHolder only
		 * groups the lookups made within this call.
		 */
		public View getView(int position, View convertView, ViewGroup parent) {
			ViewHolder Holder = new ViewHolder();
			convertView = LayoutInflater.from(getActivity()).inflate(
					R.layout.nearby_simple_venues_item, null);
			Holder.textVenuesName = (TextView) convertView
					.findViewById(R.id.text_venues_name);
			Holder.textDistance = (TextView) convertView
					.findViewById(R.id.text_distance);
			Holder.textSale = (TextView) convertView
					.findViewById(R.id.text_value_start);
			Holder.textCount = (TextView) convertView
					.findViewById(R.id.text_already_sale);
			Holder.imageLogo = (ImageView) convertView
					.findViewById(R.id.image_venues_logo);
			Holder.linear = (LinearLayout) convertView
					.findViewById(R.id.linear1);
			Holder.imageLogo = BitmapCut.setImageViewHeight(
					Holder.imageLogo, Holder.imageLogo);

			// A null entry leaves the row showing the layout's defaults.
			if (businessInfo.get(position) == null) {

			} else {
				if (businessInfo.get(position).getBusinessInfo() != null) {
					Holder.textVenuesName.setText(businessInfo.get(position)
							.getBusinessInfo().getName());
					String[] imgUrls = null;
					// introPicURL is split on commas and only the first part is loaded as the
					// logo, e.g. "a,b" loads "a". A null value leaves the logo unset.
					if (businessInfo.get(position).getBusinessInfo()
							.getIntroPicURL() != null) {
						imgUrls = businessInfo.get(position).getBusinessInfo()
								.getIntroPicURL().split(",");
					}
					if (imgUrls != null && imgUrls.length > 0)
						normalImageLoader.DisplayImage(imgUrls[0],
								Holder.imageLogo);
				}
				// Distance divided by 1000 and suffixed with km, e.g. 2500 becomes "2.50km".
				Holder.textDistance.setText(df2.format(businessInfo.get(
						position).getDistance() / 1000.0)
						+ "km");
				Holder.textSale.setText(businessInfo.get(position)
						.getSingleTimesCardPrice() + "元");
				Holder.textCount.setText("起/"
						+ "已售"
						+ businessInfo.get(position).getSaledCount() + "张");

			}

			return convertView;
		}
	}

	// 列表中每一行的控件
	final static class ViewHolder {

		TextView textSale;
		TextView textCount;
		TextView textVenuesName;
		TextView textDistance;
		ImageView imageLogo;
		LinearLayout linear;
	}

	/**
	 * mPosition is the pager page whose views are searched when matching the clicked view.
	 */
	private class MyListener implements View.OnClickListener {
		int mPosition;

		public MyListener(int position) {
			mPosition = position;
		}

		public void onClick(View v) {
			isBtnClick(false);
			// First resets every button on both pages to its normal drawable, so only the button
			// changeStatus highlights stays selected.
			for (int i = 0; i < btnIds.length; i++) {
				if (i < 5) {
					viewList.get(0).findViewById(btnIds[i])
							.setBackgroundResource(imageIds[i]);
				} else {
					viewList.get(1).findViewById(btnIds[i])
							.setBackgroundResource(imageIds[i]);
				}
			}
			// Each test looks up a button id inside page mPosition. An id that is not on that page
			// yields null from findViewById and never matches v.
			if (v == viewList.get(mPosition).findViewById(btnIds[0])) {
				changeStatus(0);

			}
			if (v == viewList.get(mPosition).findViewById(btnIds[1])) {
				changeStatus(1);

			}
			if (v == viewList.get(mPosition).findViewById(btnIds[2])) {
				changeStatus(2);

			}
			if (v == viewList.get(mPosition).findViewById(btnIds[3])) {
				changeStatus(3);

			}
			if (v == viewList.get(mPosition).findViewById(btnIds[4])) {
				changeStatus(4);

			}
			if (v == viewList.get(mPosition).findViewById(btnIds[5])) {
				changeStatus(5);

			}
			if (v == viewList.get(mPosition).findViewById(btnIds[6])) {
				changeStatus(6);

			}

		}

		/**
		 * Each case highlights button i on the page that holds it, sets the matching category code
		 * and starts a pull refresh.
		 */
		private void changeStatus(int i) {
			switch (i) {
			case 0:
				viewList.get(0).findViewById(btnIds[i])
						.setBackgroundResource(imageslIds[i]);
				type = "15";
				layout.beginRefreshing();
				break;

			case 1:
				viewList.get(0).findViewById(btnIds[i])
						.setBackgroundResource(imageslIds[i]);
				type = "17";
				layout.beginRefreshing();
				break;
			case 2:
				viewList.get(0).findViewById(btnIds[i])
						.setBackgroundResource(imageslIds[i]);
				type = "18";
				layout.beginRefreshing();
				break;
			case 3:
				viewList.get(0).findViewById(btnIds[i])
						.setBackgroundResource(imageslIds[i]);
				type = "110";
				layout.beginRefreshing();
				break;
			case 4:
				viewList.get(0).findViewById(btnIds[i])
						.setBackgroundResource(imageslIds[i]);
				type = "119";
				layout.beginRefreshing();
				break;
			case 5:
				viewList.get(1).findViewById(btnIds[i])
						.setBackgroundResource(imageslIds[i]);
				type = "114";
				layout.beginRefreshing();
				break;
			case 6:
				viewList.get(1).findViewById(btnIds[i])
						.setBackgroundResource(imageslIds[i]);
				type = "118";
				layout.beginRefreshing();
				break;
			}
		}
	}

	private void isBtnClick(Boolean isClick) {

	}

	/**
	 * 实际的刷新
	 */
	public void refresh(GetNearbyBusinessInfo nearbyBusinessInfo) {
		// A null result or a status other than 1 counts as failure; in that case the list is left
		// as it was.
		if (nearbyBusinessInfo == null || nearbyBusinessInfo.getStatus() != 1) {
			// 加载更多失败：页码退回，下次上拉重取这一页
			if (!mShuaXinOrJiaZai)
				pageNo = pageNo - 1;
			layout.refreshFinish(PullRefreshLoadLayout.FAIL);
			MyToast.showToast(nearbyActivity, "您的网络有问题哟!",
					Toast.LENGTH_SHORT);
		} else {
			// Refresh clears before adding and load-more only appends. For example, page 0 with 16
			// items followed by page 1 with 16 items gives 32 rows.
			if (mShuaXinOrJiaZai) {
				businessInfo.clear();
			}
			// A success with a null list still finishes as SUCCEED; after a refresh this leaves
			// the list empty.
			if (nearbyBusinessInfo.getBusinessInfo() != null)
				businessInfo.addAll(nearbyBusinessInfo.getBusinessInfo());
			layout.refreshFinish(PullRefreshLoadLayout.SUCCEED);
			adapter.notifyDataSetChanged();
		}

		new Handler() {
			@Override
			public void handleMessage(Message msg) {
				isBtnClick(true);
			}
		}.sendEmptyMessageDelayed(0, 100);
	}

}
