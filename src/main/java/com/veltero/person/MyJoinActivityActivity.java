/*
 * Lists the activities the current user has joined and opens an activity's detail screen on tap.
 * The list comes from one GET keyed by uid. getData replaces the shared data list with the
 * server's list, and listViewAdapter draws it. Pull gestures, and a result code of 2 from the
 * detail screen, re-run getData. Up_Down does not alter the request; it only picks which pull
 * completion to signal. A tapped row is copied field by field into a UserJoinBusinessActivityInfo
 * marked as joined before being sent on.
 */
package com.veltero.person;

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

import com.example.veltero.R;
import com.loopj.android.http.AsyncHttpResponseHandler;
import com.loopj.android.http.RequestParams;
import com.veltero.business.LoginInfoManage;
import com.veltero.entity.BusinessActivityInfo;
import com.veltero.entity.GetUserJoinActivityAck;
import com.veltero.entity.UserJoinBusinessActivityInfo;
import com.veltero.listview.MyListViewPullDownAndUp;
import com.veltero.utils.HideKeyboardActivity;
import com.veltero.utils.HttpUtil;
import com.veltero.utils.ImageLoader;
import com.veltero.utils.JsonOperate;
import com.veltero.utils.MyToast;
import com.veltero.utils.UrlSmall;
import com.veltero.venuesInfo.VenuesActivityInfoActivity;

import java.text.DecimalFormat;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.List;

import org.apache.http.Header;

/**
 * 我参加的活动
 * 
 * 
 */
public class MyJoinActivityActivity extends HideKeyboardActivity {

	private List<BusinessActivityInfo> data = new ArrayList<BusinessActivityInfo>();
	private MyListViewPullDownAndUp listView;
	private listViewAdapter adapter;

	private final int pageSize = 50; // 每页50条数据

	private TextView textTitle;

	private int businessCode = -1;

	private boolean isApply;
	private String longitude = null;
	private String latitude = null;

	private ImageLoader imageLoader = new ImageLoader("NORMAL");
	
	DecimalFormat df2 = new DecimalFormat("##0.00");

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);

		setContentView(R.layout.venues_activity_activity);

		listView = (MyListViewPullDownAndUp) findViewById(R.id.lvVenuesActivity);
		listView.setDivider(null);

		textTitle = (TextView) findViewById(R.id.textTitle);
		textTitle.setText("我参加的活动");

		// Read from the launching Intent; it defaults to -1 when the extra is absent.
		businessCode = getIntent().getIntExtra("businessCode", -1);

		adapter = new listViewAdapter();
		listView.setRefreshListener(new MyRefreshListener());

		loadingDialog.show();
		loadingDialog.setContent("正在获取数据……");
		// The first load passes "up", so its completion goes to onPulldownRefreshComplete. Replies
		// arrive on the main thread after onCreate has attached the adapter below.
		getData("up");

		listView.setAdapter(adapter);
		listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {

			@Override
			public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
				UserJoinBusinessActivityInfo activityInfo = new UserJoinBusinessActivityInfo();
				// The click position runs one ahead of data here, so position 1 reads data.get(0).
				// The adapter's getView, by contrast, indexes data with its position unchanged.
				activityInfo.setActivityId(data.get(position - 1).getActivityId());
				activityInfo.setType(data.get(position - 1).getType());
				activityInfo.setBusinessCode(data.get(position - 1).getBusinessCode());
				activityInfo.setBusinessName(data.get(position - 1).getBusinessName());
				activityInfo.setActivityName(data.get(position - 1).getActivityName());
				activityInfo.setActivityAddress(data.get(position - 1).getActivityAddress());
				activityInfo.setActivityContent(data.get(position - 1).getActivityContent());
				activityInfo.setJoinUserNumLimit(data.get(position - 1).getJoinUserNumLimit());
				activityInfo.setJoinUserNum(data.get(position - 1).getJoinUserNum());
				activityInfo.setActivityPicUrl(data.get(position - 1).getActivityPicUrl());
				activityInfo.setStartTime(data.get(position - 1).getStartTime());
				activityInfo.setEndTime(data.get(position - 1).getEndTime());
				activityInfo.setCreateTime(data.get(position - 1).getCreateTime());
				activityInfo.setStatus(data.get(position - 1).getStatus());
				// Every row opened from this screen is flagged as joined, whatever the source item
				// held.
				activityInfo.setIsJoinActivity(1);

				Intent intent = new Intent();
				intent.setClass(getApplicationContext(), VenuesActivityInfoActivity.class);
				Bundle mBundle = new Bundle();
				mBundle.putSerializable("activityInfo", activityInfo);
				intent.putExtras(mBundle);
				// Uses request code 0; a result code of 2 from the detail screen triggers refresh
				// in onActivityResult.
				startActivityForResult(intent, 0);
			}
		});
	}

	/**
	 * 结果码为2时刷新数据
	 */
	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		if (resultCode == 2) {
			refresh();
		}
	}

	/**
	 * 清空并重新加载数据
	 */
	private void refresh() {
		// The list is cleared and redrawn before the fetch, so a failed request leaves it empty.
		data.clear();
		adapter.notifyDataSetChanged();
		getData("up");
	}

	/**
	 * 获取数据
	 * 
	 * @param Up_Down
	 *            是上拉刷新还是下拉加载
	 */
	private void getData(final String Up_Down) {
		// When no user info is held, -1 is sent as the uid and the request still goes out.
		int uid = -1;
		if (LoginInfoManage.getInstance().getUserInfo() != null) {
			uid = LoginInfoManage.getInstance().getUid();
		}
		
		RequestParams params = new RequestParams();
		params.put("uid", uid);
		HttpUtil.get("https://api.venues.example/User/GetUserJoinActivity?", params,
				new AsyncHttpResponseHandler() {
					@Override
					public void onSuccess(int arg0, Header[] arg1, byte[] arg2) {
						String str = new String(arg2);
						GetUserJoinActivityAck getBusinessActivityInfoAck = JsonOperate
								.readValue(str, GetUserJoinActivityAck.class);
						// A null parse result shows a failure toast and skips the adapter refresh.
						// A null activity list keeps the current rows and shows the reply's
						// message. An empty list still empties the screen.
						if (getBusinessActivityInfoAck == null) {
							MyToast.showToast(getApplicationContext(),
									"获取已参加活动失败", Toast.LENGTH_SHORT);
						} else {
							// 是否获取到了数据 
							if (getBusinessActivityInfoAck.getActivityInfoList() != null) {
								// With no paging, the full reply replaces the list.
								data.clear();
								data.addAll(getBusinessActivityInfoAck.getActivityInfoList());
							} 
							else {
								MyToast.showToast(getApplicationContext(),getBusinessActivityInfoAck.getMessage(),
										Toast.LENGTH_SHORT);
							}
							adapter.notifyDataSetChanged();
						}
						// The pull completion and the dialog cancel run whatever the reply held,
						// parsed or not.
						if (Up_Down.equals("up")) {
							listView.onPulldownRefreshComplete();
						} else if (Up_Down.equals("down")) {
							listView.onPullupRefreshComplete();
						}
						loadingDialog.cancel();
					}

					@Override
					public void onFailure(int arg0, Header[] arg1, byte[] arg2, Throwable arg3) {
						// A failed request keeps whatever rows data holds; it only ends the pull
						// state and closes the dialog.
						MyToast.showToast(getApplicationContext(),R.string.request_failed_toast, Toast.LENGTH_SHORT);
						if (Up_Down.equals("up")) {
							listView.onPulldownRefreshComplete();
						} else if (Up_Down.equals("down")) {
							listView.onPullupRefreshComplete();
						}
						loadingDialog.cancel();
					}
				});
	}

	class MyRefreshListener implements MyListViewPullDownAndUp.RefreshListener {

		@Override
		public void pullDownRefresh() {
			// Same steps as refresh: empty the list, redraw it, then fetch with "up".
			data.clear();
			adapter.notifyDataSetChanged();
			getData("up");
		}

		@Override
		public void pullUpRefresh() {
			// Pull-up fetches the full list again, and the reply then replaces data.
			getData("down");
		}
	}

	static final class ViewHolder {
		public TextView textActivityName;
		public TextView textStatus;
		public TextView textTimeS;
		public TextView textTimeE;
		public TextView textAddr;
		public TextView textAmount;
		public TextView textApply;
		public ImageView imageActivity;
	}

	private class listViewAdapter extends BaseAdapter {
		/**
		 * The holder is an adapter field reassigned on every getView call, so it carries no state
		 * between rows.
		 */
		ViewHolder viewHolder = null;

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

			if (convertView == null) {
				viewHolder = new ViewHolder();
				convertView = LayoutInflater.from(MyJoinActivityActivity.this).inflate(
						R.layout.venues_activity_item, null);
				viewHolder.textActivityName = (TextView) convertView.findViewById(R.id.textLvName);
				viewHolder.textStatus = (TextView) convertView.findViewById(R.id.textLvStatus);
				viewHolder.textTimeS = (TextView) convertView.findViewById(R.id.textTimeS);
				viewHolder.textTimeE = (TextView) convertView.findViewById(R.id.textTimeE);
				viewHolder.textAddr = (TextView) convertView.findViewById(R.id.textLvAddr);
				viewHolder.textAmount = (TextView) convertView.findViewById(R.id.textLvAmount);
				viewHolder.textApply = (TextView) convertView.findViewById(R.id.textLvApply);
				viewHolder.imageActivity = (ImageView) convertView.findViewById(R.id.imageLvHead);
				convertView.setTag(viewHolder);
			} else {
				viewHolder = (ViewHolder) convertView.getTag();
			}

			// Indexed with the adapter's own position, with no offset.
			BusinessActivityInfo ba = data.get(position);

			viewHolder.textApply.setText("活动详情");

			imageLoader.DisplayImage(UrlSmall.thumbnail(ba.getActivityPicUrl()), viewHolder.imageActivity);

			// A null name leaves the TextView's existing text, which on a recycled row is whatever
			// it last showed.
			if(ba.getActivityName() != null)
				viewHolder.textActivityName.setText(ba.getActivityName());
			// Dates show as month-day, so a start on 5 March renders as "03-05". A null time
			// leaves the view's previous text.
			SimpleDateFormat df = new SimpleDateFormat("MM-dd");

			if (ba.getStartTime() != null) {
				String dateS = df.format(ba.getStartTime());
				viewHolder.textTimeS.setText(dateS);
			}
			if (ba.getEndTime() != null) {
				String dateE = df.format(ba.getEndTime());
				viewHolder.textTimeE.setText(dateE);
			}
			if (ba.getActivityAddress() != null)
				viewHolder.textAddr.setText(ba.getActivityAddress());
			// Counts of zero or less are not written, so the view keeps its existing text.
			if (ba.getJoinUserNum() > 0)
				viewHolder.textAmount.setText(ba.getJoinUserNum() + "");

			return convertView;
		}

	}
}
