/*
 * Shows people near the device's current position as a paged, pull-to-refresh list. On creation a
 * location client fetches one fix, stores longitude and latitude, and requests the first page.
 * Each request sends the stored position, the current sex and hobby filter and the page number.
 * Successful replies append rows to the shared data list and advance the page number. Pull-down
 * and a returned filter both clear the list and restart from page zero. Tapping a row opens a
 * detail screen with that row's user object, and the title-bar image opens a filter screen whose
 * result re-runs the search.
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
import android.widget.TextView;
import android.widget.Toast;

import com.baidu.location.BDLocation;
import com.baidu.location.BDLocationListener;
import com.baidu.location.LocationClient;
import com.example.veltero.R;
import com.loopj.android.http.AsyncHttpResponseHandler;
import com.loopj.android.http.RequestParams;
import com.veltero.constant.HobbyConstant;
import com.veltero.entity.GetNearbyUserInfo;
import com.veltero.entity.NearbyUserInfo;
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

/**
 * 
 * 附近的人列表界面
 *
 */
public class NearbyPeopleActivity extends HideKeyboardActivity {
	private MyListViewPullDownAndUp listView;
	private TextView textTitle;
	private ImageView imageFilter;
	/**
	 * Rows backing the adapter. Only getData appends to it, and only a pull-down refresh or a new
	 * filter clears it.
	 */
	private List<NearbyUserInfo> data = new ArrayList<NearbyUserInfo>();
	private listViewAdapter adapter;
	/**
	 * Search radius, sent as "radius" with every request.
	 */
	private final int DISTANCE = 3000;
	/**
	 * Sex filter sent with each request. It stays -1 until the filter screen returns a value.
	 */
	private int Sex = -1;
	private String strHobby = "";
	private final int pageSize = 50;
	/**
	 * Next page number to request. It starts at 0, rises by one after each reply that carries a
	 * user list, and returns to 0 whenever the list is cleared.
	 */
	private int pageType = 0;
	/**
	 * Set only from the location fix. getData sends whatever these hold at call time.
	 */
	private String longitude = null;
	private String latitude = null;
	ImageLoader imageLoader = new ImageLoader("CIRCLE");
	/**
	 * Keeps two decimal places and at least one integer digit, so 0.5 prints as "0.50".
	 */
	DecimalFormat df2 = new DecimalFormat("##0.00");

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.near_people_activity);
		listView = (MyListViewPullDownAndUp) this.findViewById(R.id.lvNearPeople);
		listView.setDivider(null);// 去掉listView下划线
		textTitle = (TextView) this.findViewById(R.id.textTitle);
		textTitle.setText("附近的人");
		adapter = new listViewAdapter();
		listView.setRefreshListener(new MyRefreshListener());
		listView.setAdapter(adapter);
		// Location is asked for once per creation: the listener stops the client on the first fix
		// and triggers the first page load.
		final LocationClient mLocClient = new LocationClient(this);
		GetLocationBaidu.getInstance();
		// The dialog stays up until the first getData reply arrives or the location check fails.
		loadingDialog.show();
		loadingDialog.setContent("正在确定你的位置……");
		mLocClient.registerLocationListener(new BDLocationListener() {
			public void onReceiveLocation(BDLocation location) {
				// Stopping after the first fix keeps later location callbacks from firing more
				// first-page requests.
				mLocClient.stop();
				String lng = location.getLongitude() + "";
				String lat = location.getLatitude() + "";
				if (lng == null || "".equals(lng) || lat == null || "".equals(lat)) {
					MyToast.showToast(getApplicationContext(), "百度地图获取位置失败！", Toast.LENGTH_SHORT);
					loadingDialog.cancel();
					listView.setVisibility(View.INVISIBLE);
				} else {
					loadingDialog.setContent("正在搜索附近的人……");
					longitude = lng;
					latitude = lat;
					// "up" makes the reply handler close the pull-down indicator rather than the
					// pull-up one.
					getData("up");
				}
			}
		});
		mLocClient.start();
		listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
				Intent intent = new Intent();
				intent.setClass(getApplicationContext(), NearbyPeopleInfoActivity.class);
				Bundle mBundle = new Bundle();
				// Passes the tapped row's user object to the detail screen under "nearbyUserInfo",
				// the key that screen reads first.
				mBundle.putSerializable("nearbyUserInfo", data.get(position - 1));
				intent.putExtras(mBundle);
				startActivity(intent);
			}
		});

		imageFilter = (ImageView) this.findViewById(R.id.imageTitleRight);
		imageFilter.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				Intent intent = new Intent();
				intent.setClass(getApplicationContext(), NearbyFilterPeopleActivity.class);
				// Request code 2. onActivityResult checks only the result code, which must also be
				// 2.
				startActivityForResult(intent, 2);
			}
		});
	}

	class MyRefreshListener implements MyListViewPullDownAndUp.RefreshListener {
		@Override
		public void pullDownRefresh() {
			// Clearing and redrawing before the request keeps stale rows off screen while the
			// first page reloads.
			data.clear();
			adapter.notifyDataSetChanged();
			pageType = 0;
			getData("up");
		}

		@Override
		public void pullUpRefresh() {
			// Asks for the page at the current pageType and appends it to the rows already shown.
			getData("down");
		}
	}

	protected void onActivityResult(int requestCode, int resultCode, Intent intent) {
		super.onActivityResult(requestCode, resultCode, intent);
		// The filter screen must return result code 2 with "sex" and "strHobby" extras. Any other
		// result leaves the current filter and rows untouched.
		if (resultCode == 2) {
			Sex = intent.getIntExtra("sex", -1);
			strHobby = intent.getStringExtra("strHobby");
			data.clear();
			adapter.notifyDataSetChanged();
			pageType = 0;
			getData("up");
		}
	}

	private class listViewAdapter extends BaseAdapter {

		@Override
		public int getCount() {
			return data.size();
		}

		@Override
		public Object getItem(int position) {
			return position;
		}

		@Override
		public long getItemId(int position) {
			return position;
		}

		@Override
		public View getView(int position, View convertView, ViewGroup parent) {

			ViewHolder viewHolder = null;
			// Rows are inflated once and then recycled. The holder stored in the tag saves the
			// findViewById lookups on reuse.
			if (convertView == null) {
				viewHolder = new ViewHolder();
				convertView = LayoutInflater.from(NearbyPeopleActivity.this).inflate(
						R.layout.near_people_item, null);
				viewHolder.textUserName = (TextView) convertView.findViewById(R.id.textLvName);
				viewHolder.textDistance = (TextView) convertView.findViewById(R.id.textLvDistance);
				viewHolder.textTime = (TextView) convertView.findViewById(R.id.textLvTime);
				viewHolder.textHobby = (TextView) convertView.findViewById(R.id.text_hobby);
				viewHolder.imageHead = (ImageView) convertView.findViewById(R.id.imageLvHead);
				viewHolder.imageSex = (ImageView) convertView.findViewById(R.id.imageLvSex);
				convertView.setTag(viewHolder);
			} else {
				viewHolder = (ViewHolder) convertView.getTag();
			}
			NearbyUserInfo nearbyUserInfo = data.get(position);
			// The head image is reset first because a recycled row still holds the previous user's
			// picture.
			viewHolder.imageHead.setBackgroundResource(R.drawable.photographs_ic);
			if (nearbyUserInfo.getHeadPicUrl() != null && nearbyUserInfo.getHeadPicUrl().length() > 0) {
				imageLoader.DisplayImage(UrlSmall.thumbnail(nearbyUserInfo.getHeadPicUrl()),
						viewHolder.imageHead);
			} else {
				viewHolder.imageHead.setImageResource(R.drawable.photographs_ic);
			}
			if (nearbyUserInfo.getSex() == 0) {
				viewHolder.imageSex.setImageResource(R.drawable.woman_ic2);
			} else {
				viewHolder.imageSex.setImageResource(R.drawable.man_ic2);
			}
			viewHolder.textUserName.setText(nearbyUserInfo.getNickName());

			// Distance is divided by 1000 and formatted with df2, so 1234 shows as "1.23km".
			viewHolder.textDistance.setText(String.valueOf(String.valueOf(df2.format(nearbyUserInfo
					.getDistance() / 1000.0))) + "km");
			// Last-appearance time is integer-divided by 60 before formatting. For example, 7200
			// is passed as 120.
			viewHolder.textTime.setText(DateUtil.getAboutTime(nearbyUserInfo.getLastAppearTime() / 60L));
			String hoppy = nearbyUserInfo.getInterest();
			if (hoppy != null && !hoppy.equals("")) {
				// Interest is a comma-separated list of hobby ids. "1,3" becomes the two hobby
				// names, each followed by two spaces. Every token must parse as an integer, or
				// Integer.valueOf throws.
				String hoppys[] = hoppy.split(",");
				if (hoppys != null && hoppys.length > 0) {
					hoppy = "";
					for (int i = 0; i < hoppys.length; i++) {
						hoppy += HobbyConstant.getHobbyName(Integer.valueOf(hoppys[i])) + "  ";
					}
				}
			}
			viewHolder.textHobby.setText(hoppy);
			return convertView;
		}
	}

	static final class ViewHolder {
		public TextView textUserName;
		public TextView textDistance;
		public TextView textTime, textHobby;
		public ImageView imageHead, imageSex;
	}

	/**
	 * 
	 * 搜索数据
	 *
	 */
	private void getData(final String Up_Down) {
		// Builds one page request from the stored location, the fixed radius, the current page
		// number, a page size of 50, and the sex and hobby filters.
		RequestParams params = new RequestParams();
		params.put("longitude", longitude);
		params.put("latitude", latitude);
		params.put("radius", DISTANCE);
		params.put("pageNo", pageType);
		params.put("itemNum", pageSize);
		params.put("sex", Sex);
		params.put("interest", strHobby);
		HttpUtil.get("https://app.nearby-service.example/User/GetNearbyUserInfo?", params, new AsyncHttpResponseHandler() {
			public void onSuccess(int statusCode, Header[] headers, byte[] responseBody) {
				String responseString = new String(responseBody);
				GetNearbyUserInfo nearbyUserInfo = JsonOperate.readValue(responseString,
						GetNearbyUserInfo.class);
				if (nearbyUserInfo == null) {
					MyToast.showToast(getApplicationContext(), "获取数据失败", Toast.LENGTH_SHORT);
					// 与请求失败一样：收起下拉/上拉和加载框
					onFailure(statusCode, headers, responseBody, null);
				} else {
					if (nearbyUserInfo.getUserInfo() != null) {
						// pageType only advances when a user list came back, so a reply without
						// one makes the next pull ask for the same page again.
						data.addAll(nearbyUserInfo.getUserInfo());
						pageType++;
					}
					@SuppressWarnings("unused")
					int num = data.size();
					adapter.notifyDataSetChanged();
					// Up_Down names the refresh indicator to close: "up" for first loads and
					// pull-down, "down" for pull-up.
					if (Up_Down.equals("up")) {
						listView.onPulldownRefreshComplete();
					} else if (Up_Down.equals("down")) {
						listView.onPullupRefreshComplete();
					}
					loadingDialog.cancel();
				}
			}

			// On failure, or a reply that cannot be read, the rows and page number stay unchanged, so
			// the next pull retries the same page.
			public void onFailure(int statusCode, Header[] headers, byte[] responseBody, Throwable error) {
				@SuppressWarnings("unused")
				int num = data.size();
				if (Up_Down.equals("up")) {
					listView.onPulldownRefreshComplete();
				} else if (Up_Down.equals("down")) {
					listView.onPullupRefreshComplete();
				}
				loadingDialog.cancel();
			}
		});
	}

}
