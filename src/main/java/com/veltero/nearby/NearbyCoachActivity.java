/*
 * Shows a pull-to-refresh list of coaches near the device's current position. onCreate starts a
 * Baidu LocationClient, and its listener stores the coordinates and requests the first page. Later
 * pull gestures on the list call getData again through MyRefreshListener. getData sends the
 * position, a 3000 m radius and paging values to the server and appends the parsed coaches to the
 * shared data list, which listViewAdapter renders and the item click handler reads. pageType holds
 * the next page to ask for: it advances only when a reply carries a coach list, and it returns to
 * 0 on pull-down.
 */
package com.veltero.nearby;

import android.content.Intent;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.TextView;
import android.widget.Toast;

import com.baidu.location.BDLocation;
import com.baidu.location.BDLocationListener;
import com.baidu.location.LocationClient;
import com.example.veltero.R;
import com.loopj.android.http.AsyncHttpResponseHandler;
import com.loopj.android.http.RequestParams;
import com.veltero.entity.GetNearbyCoachInfo;
import com.veltero.entity.NearbyCoachInfo;
import com.veltero.listview.MyListViewPullDownAndUp;
import com.veltero.utils.DateUtil;
import com.veltero.utils.GetLocationBaidu;
import com.veltero.utils.HideKeyboardActivity;
import com.veltero.utils.HttpUtil;
import com.veltero.utils.ImageLoader;
import com.veltero.utils.JsonOperate;
import com.veltero.utils.MyToast;
import com.veltero.utils.UrlSmall;

import java.text.DecimalFormat;
import java.util.ArrayList;
import java.util.List;

import org.apache.http.Header;

public class NearbyCoachActivity extends HideKeyboardActivity {

	private TextView textTitle;
	/**
	 * Shared by the adapter, the click handler and getData; rows are only appended by replies and
	 * only removed by a pull-down refresh.
	 */
	private List<NearbyCoachInfo> data = new ArrayList<NearbyCoachInfo>();
	private listViewAdapter adapter;
	private MyListViewPullDownAndUp listView;

	private final int DISTANCE = 3000;// 查询的半径(米)
	private final int pageSize = 100;// 分页时一页的数量
	private int pageType = 0; // 分页查询序号(从0开始)

	/**
	 * Null until the first location fix arrives; after that the same coordinates are reused for
	 * every page request.
	 */
	private String longitude = null;
	private String latitude = null;

	private ImageLoader imageLoader = new ImageLoader("CIRCLE");
	
	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.near_coach_activity);

		listView = (MyListViewPullDownAndUp) findViewById(R.id.lvNearPeople);
		listView.setDivider(null);
		textTitle = (TextView) findViewById(R.id.textTitle);
		textTitle.setText("附近的教练");

		adapter = new listViewAdapter();
		listView.setRefreshListener(new MyRefreshListener());

		final LocationClient mLocClient = new LocationClient(this);
		// 地理位置查询
		GetLocationBaidu.getInstance();

		loadingDialog.show();
		loadingDialog.setContent("正在确定你的位置……");

		mLocClient.registerLocationListener(new BDLocationListener() {
			@Override
			public void onReceiveLocation(BDLocation location) {
				// Stopping after the first fix means one position serves all of this screen's
				// queries, and the listener does not go on issuing requests.
				mLocClient.stop();

				String lng = location.getLongitude() + ""; // 取得经度
				String lat = location.getLatitude() + ""; // 取得纬度

				if (lng == null || "".equals(lng) || lat == null
						|| "".equals(lat)) {
					MyToast.showToast(getApplicationContext(), "百度地图获取位置失败！",
							Toast.LENGTH_SHORT);
					loadingDialog.cancel();
					listView.setVisibility(View.INVISIBLE);
				} else {
					loadingDialog.setContent("正在搜索附近的教练……");

					longitude = lng;
					latitude = lat;
					
					// "up" makes the reply end the pull-down indicator, the same path a pull-down
					// refresh takes.
					getData("up");
				}

			}
		});
		mLocClient.start();
		listView.setAdapter(adapter);

		listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> parent, View view,
					int position, long id) {
				Intent intent = new Intent();
				intent.setClass(getApplicationContext(),
						NearbyCoachInfoActivity.class);
				Bundle mBundle = new Bundle();
				// The clicked position is shifted down by one before indexing data, so list
				// position 1 opens data.get(0).
				mBundle.putSerializable("nearbyCoachInfo",
						data.get(position - 1));
				intent.putExtras(mBundle);
				startActivity(intent);
			}
		});
	}

	/**
	 * 上拉加载的提示
	 */
	private TextView moreTextView;
	private ProgressBar loadProgressBar;

	/**
	 * Adds a non-selectable footer holding a tip text and a progress bar, and keeps both in fields
	 * for later updates.
	 */
	private void addPageMore() {
		LayoutInflater inflater = LayoutInflater.from(this);
		View view = inflater.inflate(R.layout.color_progresss, null);
		moreTextView = (TextView) view.findViewById(R.id.head_tipsTextView);
		loadProgressBar = (ProgressBar) view
				.findViewById(R.id.head_progressBar);
		listView.addFooterView(view, null, false);
	}

	/**
	 * 获取附近教练数据
	 */
	private void getData(final String Up_Down) {
		// Up_Down chooses which indicator to close when the reply arrives: "up" ends pull-down
		// refresh and "down" ends pull-up refresh, while any other value ends neither.
		RequestParams params = new RequestParams();
		params.put("longitude", longitude);
		params.put("latitude", latitude);
		params.put("radius", DISTANCE);
		params.put("pageNo", pageType);
		// pageNo counts pages of itemNum rows, so pageType 2 asks for the third block of 100
		// coaches.
		params.put("itemNum", pageSize);
		params.put("sex", -1);

		HttpUtil.get("https://api.coachfinder.example/User/GetNearbyCoachInfo?",
				params, new AsyncHttpResponseHandler() {

					@Override
					public void onSuccess(int statusCode, Header[] headers,
							byte[] responseBody) {

						String str = new String(responseBody);
						GetNearbyCoachInfo nearbyCoachInfo = JsonOperate
								.readValue(str, GetNearbyCoachInfo.class);

						// 读不出的回复与空页一样：不加行，收起加载框
						if (nearbyCoachInfo != null && nearbyCoachInfo.getCoachInfo() != null) {
							data.addAll(nearbyCoachInfo.getCoachInfo());
							// Advancing only after a usable reply means a failed or empty load
							// repeats the same page on the next pull-up.
							pageType++;
						}
						// Called even when nothing was added, so the list always redraws against
						// the current contents of data.
						adapter.notifyDataSetChanged();

						if (Up_Down.equals("up")) {
							listView.onPulldownRefreshComplete();
						} else if (Up_Down.equals("down")) {
							listView.onPullupRefreshComplete();
						}

						loadingDialog.cancel();
					}

					@Override
					public void onFailure(int statusCode, Header[] headers,
							byte[] responseBody, Throwable error) {
						if (Up_Down.equals("up")) {
							listView.onPulldownRefreshComplete();
						} else if (Up_Down.equals("down")) {
							listView.onPullupRefreshComplete();
						}

						// The dialog is also cancelled on failure, so a network error does not
						// leave it on screen.
						loadingDialog.cancel();
					}
				});
	}

	class MyRefreshListener implements
			MyListViewPullDownAndUp.RefreshListener {
		@Override
		public void pullDownRefresh() {
			// The rows are cleared and the list notified before the reload starts, so stale
			// coaches are gone while the first page loads again.
			data.clear();
			adapter.notifyDataSetChanged();
			pageType = 0;
			getData("up");
		}

		@Override
		public void pullUpRefresh() {
			// Uses the current pageType unchanged, so the next page is appended below the existing
			// rows.
			getData("down");
		}
	}

	/**
	 * Holds the row's looked-up views on the row's tag, so a recycled convertView skips the
	 * findViewById calls.
	 */
	static final class ViewHolder {
		private TextView textUserName, textDistance, textTime, textType;
		private ImageView imageHead, imageSex;
	}

	DecimalFormat df2 = new DecimalFormat("##0.00");

	private class listViewAdapter extends BaseAdapter {

		public int getCount() {
			return data.size();
		}

		public Object getItem(int position) {
			// Returns the position rather than the coach; the click handler reads from data
			// directly instead.
			return position;
		}

		public long getItemId(int position) {
			return position;
		}

		@Override
		public View getView(int position, View convertView, ViewGroup parent) {
			ViewHolder viewHolder;

			if (convertView == null) {
				viewHolder = new ViewHolder();
				convertView = LayoutInflater.from(NearbyCoachActivity.this)
						.inflate(R.layout.near_coach_item, null);
				viewHolder.textUserName = (TextView) convertView
						.findViewById(R.id.textLvName);
				viewHolder.textDistance = (TextView) convertView
						.findViewById(R.id.textLvDistance);
				viewHolder.textTime = (TextView) convertView
						.findViewById(R.id.textLvTime);
				viewHolder.textType = (TextView) convertView
						.findViewById(R.id.text_type);
				viewHolder.imageHead = (ImageView) convertView
						.findViewById(R.id.imageLvHead);
				viewHolder.imageSex = (ImageView) convertView
						.findViewById(R.id.imageLvSex);

				convertView.setTag(viewHolder);
			} else {
				viewHolder = (ViewHolder) convertView.getTag();
			}

			NearbyCoachInfo nearbyCoachInfo = data.get(position);

			viewHolder.imageHead.setBackgroundResource(R.drawable.photographs_ic);
			if (nearbyCoachInfo.getHeadPicUrl() != null
					&& nearbyCoachInfo.getHeadPicUrl().length() > 0) {
				imageLoader.DisplayImage(UrlSmall.thumbnail(nearbyCoachInfo
						.getHeadPicUrl()) , viewHolder.imageHead);
			} else {
				viewHolder.imageHead.setImageResource(R.drawable.photographs_ic);
			}

			// Sex 0 gets the woman icon and every other value gets the man icon.
			if (nearbyCoachInfo.getSex() == 0) {
				viewHolder.imageSex.setImageResource(R.drawable.woman_ic2);
			} else {
				viewHolder.imageSex.setImageResource(R.drawable.man_ic2);
			}

			viewHolder.textUserName.setText(nearbyCoachInfo.getNickName());

			// The distance is divided by 1000 and shown with two decimals, for example 1234
			// becomes "1.23km" and 500 becomes "0.50km".
			viewHolder.textDistance.setText(String.valueOf(df2
					.format((double) nearbyCoachInfo.getDistance() / 1000))
					+ "km");

			viewHolder.textTime.setText(DateUtil.getAboutTime(nearbyCoachInfo
					.getLastAppearTime() / 60));

			viewHolder.textType.setText("");

			return convertView;
		}
	}
}
