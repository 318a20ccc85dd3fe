/*
 * Lists activities near the device's location, page by page. onCreate starts a LocationClient, and
 * the first fix stops it, stores the coordinates and calls getData("up") for page 0. getData sends
 * the coordinates, a 3000 radius, the page counter, a page size of 50 and the uid. Each successful
 * response appends its entries to data and advances pageType. Pull-down and a detail screen
 * returning result code 2 both clear data and restart at page 0, while pull-up asks for the next
 * page. The adapter renders data rows, and tapping a row opens VenuesActivityInfoActivity for that
 * entry.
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
import com.veltero.business.LoginInfoManage;
import com.veltero.entity.GetNearbyActivityInfoAck;
import com.veltero.entity.UserJoinBusinessActivityInfo;
import com.veltero.listview.MyListViewPullDownAndUp;
import com.veltero.utils.GetLocationBaidu;
import com.veltero.utils.HideKeyboardActivity;
import com.veltero.utils.HttpUtil;
import com.veltero.utils.ImageLoader;
import com.veltero.utils.JsonOperate;
import com.veltero.utils.MyToast;
import com.veltero.venuesInfo.VenuesActivityInfoActivity;

import java.text.DecimalFormat;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.List;

import org.apache.http.Header;

/**
 * 附近的活动
 */
public class NearbyActivityActivity extends HideKeyboardActivity {
	private MyListViewPullDownAndUp listView;
	private List<UserJoinBusinessActivityInfo> data = new ArrayList<UserJoinBusinessActivityInfo>();
	private listViewAdapter adapter;
	/**
	 * Sent as the radius parameter on every request.
	 */
	private final int DISTANCE = 3000;	//搜索距离
	/**
	 * Sent as itemNum: how many entries one page asks for.
	 */
	private final int pageSize = 50;
	/**
	 * Sent as pageNo; advanced only when a response carries a non-null list, and reset to 0 by
	 * refresh and pull-down.
	 */
	private int pageType = 0;			//页数，每次调用就加1
	private TextView textTitle;
	@SuppressWarnings("unused")
	private int businessCode = -1;
	private boolean isApply;
	/**
	 * Null until the location callback stores the first fix; getData puts both into the request.
	 */
	private String longitude = null;
	private String latitude = null;
	// 加载图片类
	private ImageLoader imageLoader = new ImageLoader("NORMAL");
	DecimalFormat df2 = new DecimalFormat("##0.00");
	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.venues_activity_activity);
		listView = (MyListViewPullDownAndUp) findViewById(R.id.lvVenuesActivity);
		listView.setDivider(null);	//将opp分割线去掉
		textTitle = (TextView) findViewById(R.id.textTitle);
		textTitle.setText("附近的活动");
		adapter = new listViewAdapter();
		//设置监听器
		listView.setRefreshListener(new MyRefreshListener());
		
		//获取地址
		final LocationClient mLocClient = new LocationClient(this); // 声明LocationClient类
		GetLocationBaidu.getInstance();
		// The loading dialog stays up through the location lookup and is cancelled on location
		// failure or when either getData callback finishes.
		loadingDialog.show();
		loadingDialog.setContent("正在确定你的位置……");
		mLocClient.registerLocationListener(new BDLocationListener(){
			@Override
			public void onReceiveLocation(BDLocation location) {
				// Stopping on the first fix means only one automatic fetch is started.
				mLocClient.stop();
				// Coordinates are kept as strings because they go straight into the request
				// parameters.
				String lng = location.getLongitude() + "";
				String lat = location.getLatitude() + "";
				if (lng != null && !"".equals(lng) && lat != null && !"".equals(lat)) {
					loadingDialog.setContent("正在搜索附近的活动……");
					longitude = lng;
					latitude = lat;
					// "up" makes the response close the pull-down indicator.
					getData("up");
				} else {
					MyToast.showToast(getApplicationContext(), "百度地图获取位置失败！", Toast.LENGTH_SHORT);
					loadingDialog.cancel();
					listView.setVisibility(View.INVISIBLE);
				}
			}});
		mLocClient.start();
		listView.setAdapter(adapter);
		listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {

			@Override
			public void onItemClick(AdapterView<?> parent, View view,
					int position, long id) {
				Intent intent = new Intent();
				intent.setClass(getApplicationContext(), VenuesActivityInfoActivity.class);
				Bundle mBundle = new Bundle();
				// The clicked position is shifted down by one before indexing data, so position 1
				// maps to data[0].
				mBundle.putSerializable("activityInfo", data.get(position - 1));
				intent.putExtras(mBundle);
				// Request code 0; onActivityResult ignores the request code and reacts only to
				// result code 2.
				startActivityForResult(intent, 0);
			}
		});
	}
	
	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		// Result code 2 from the detail screen reloads the whole list from page 0.
		if(resultCode == 2) {
			refresh();
		} 
	}
	
	/**
	 * 刷新
	 */
	private void refresh() {
		// Clearing and notifying first empties the list while page 0 is fetched again.
		data.clear();
		adapter.notifyDataSetChanged();
		pageType = 0;
		getData("up");
	}
	//获取请求参数
	private void getData(final String Up_Down){
		// Uid -1 is sent when no user is logged in.
		int uid = -1;
		if(LoginInfoManage.getInstance().getUserInfo() != null){
			uid = LoginInfoManage.getInstance().getUid();
		}
		RequestParams params = new RequestParams();
		params.put("longitude", longitude);
		params.put("latitude", latitude);
		params.put("radius", DISTANCE);
		params.put("pageNo", pageType);
		params.put("itemNum", pageSize);
		params.put("uid", uid);
		HttpUtil.get("https://app.nearby-venues.example/User/GetNearbyActivity?", params, new AsyncHttpResponseHandler() {
			@Override
			public void onSuccess(int statusCode, Header[] headers,byte[] responseBody) {
				String str = new String(responseBody);
				// JsonOperate maps the body to the ack; a null result is reported as a failed
				// load.
				GetNearbyActivityInfoAck getBusinessActivityInfoAck = JsonOperate.readValue(str, GetNearbyActivityInfoAck.class);
				if(getBusinessActivityInfoAck == null){
					MyToast.showToast(getApplicationContext(), "获取附近活动失败", Toast.LENGTH_SHORT);
				}else {
					// A null list shows the no-activities toast and leaves pageType unchanged, so
					// the next pull-up asks for the same page.
					if(getBusinessActivityInfoAck.getActivityInfo() != null){
						data.addAll(getBusinessActivityInfoAck.getActivityInfo());
						pageType ++;
					}else{
						MyToast.showToast(getApplicationContext(), "附近暂无活动", Toast.LENGTH_SHORT);
					}
					adapter.notifyDataSetChanged();
				}
				// Up_Down picks which indicator to close; any other string closes neither.
				if(Up_Down.equals("up")){
					listView.onPulldownRefreshComplete();
				}else if(Up_Down.equals("down")){
					listView.onPullupRefreshComplete();
				}
				// Both callbacks cancel the loading dialog, so it never outlives the request.
				loadingDialog.cancel();
			}
			@Override
			public void onFailure(int statusCode, Header[] headers,byte[] responseBody, Throwable error) {
				MyToast.showToast(getApplicationContext(), R.string.request_failed_toast, Toast.LENGTH_SHORT);
				if(Up_Down.equals("up")){
					listView.onPulldownRefreshComplete();
				}else if(Up_Down.equals("down")){
					listView.onPullupRefreshComplete();
				}
				loadingDialog.cancel();
			}
		});
	}

	/**
	 * Caches the row's views in its tag so recycled rows skip findViewById.
	 */
	static final class ViewHolder {
		public TextView textActivityName; // 活动标题
		public TextView textStatus; // 活动状态
		public TextView textTimeS; // 活动开始日期
		public TextView textTimeE; // 活动结束日期
		public TextView textAddr; // 地址
		public TextView textAmount; // 报名人数
		public TextView textApply; // 我要报名/取消报名
		public ImageView imageActivity; // 活动标题图
	}
	
	/**
	 * 上、下拉刷新的监听器
	 *
	 */
	class MyRefreshListener implements MyListViewPullDownAndUp.RefreshListener {

		/**
		 * Same reset as refresh: empty the list, go back to page 0 and fetch.
		 */
		public void pullDownRefresh() {
			data.clear();
			adapter.notifyDataSetChanged();
			pageType = 0;
			getData("up");
		}

		/**
		 * Appends the page at the current pageType without clearing.
		 */
		public void pullUpRefresh() {
			getData("down");
		}
	}

	/**
	 * ListView的适配器
	 * 
	 */
	private class listViewAdapter extends BaseAdapter {
		/**
		 * One holder field shared by all rows, reassigned on every getView call.
		 */
		ViewHolder viewHolder = null;

		public int getCount() {
			return data.size();
		}

		public Object getItem(int position) {
			// Returns the position itself rather than the data entry.
			return position;
		}

		public long getItemId(int position) {
			return position;
		}

		public View getView(final int position, View view, ViewGroup parent) {
			if (view == null) {
				viewHolder = new ViewHolder();
				view = LayoutInflater.from(NearbyActivityActivity.this).inflate(R.layout.venues_activity_item, null);
				viewHolder.textActivityName = (TextView) view.findViewById(R.id.textLvName); // 活动标题
				viewHolder.textStatus = (TextView) view.findViewById(R.id.textLvStatus); // 活动状态
				viewHolder.textTimeS = (TextView) view.findViewById(R.id.textTimeS); // 活动开始日期
				viewHolder.textTimeE = (TextView) view.findViewById(R.id.textTimeE); // 活动结束日期
				viewHolder.textAddr = (TextView) view.findViewById(R.id.textLvAddr); // 地址
				viewHolder.textAmount = (TextView) view.findViewById(R.id.textLvAmount); // 报名人数
				viewHolder.textApply = (TextView) view.findViewById(R.id.textLvApply); // 我要报名/取消报名
				viewHolder.imageActivity = (ImageView) view.findViewById(R.id.imageLvHead); // 活动标题图
				view.setTag(viewHolder);
			} else {
				viewHolder = (ViewHolder) view.getTag();
			}

			final UserJoinBusinessActivityInfo businessActivityInfo = data.get(position);
			// A join flag of 1 shows the cancel label; any other value shows the sign-up label.
			if (businessActivityInfo.getIsJoinActivity() == 1) { // 参与用户状态 1：已参与
				viewHolder.textApply.setText("取消报名");
			} else {
				viewHolder.textApply.setText("我要报名");
			}
			imageLoader.DisplayImage(businessActivityInfo.getActivityPicUrl(), viewHolder.imageActivity);
			if (businessActivityInfo.getActivityName() != null)
				viewHolder.textActivityName.setText(businessActivityInfo.getActivityName());
			// Month-day only, e.g. March 8 is shown as "03-08".
			SimpleDateFormat df = new SimpleDateFormat("MM-dd");
			if (businessActivityInfo.getStartTime() != null) {
				String dateS = df.format(businessActivityInfo.getStartTime());
				viewHolder.textTimeS.setText(dateS);
			}
			if (businessActivityInfo.getEndTime() != null) {
				String dateE = df.format(businessActivityInfo.getEndTime());
				viewHolder.textTimeE.setText(dateE);
			}
			if (businessActivityInfo.getActivityAddress() != null)
				viewHolder.textAddr.setText(businessActivityInfo.getActivityAddress());
			// Counts of zero or below are shown as "0".
			if (businessActivityInfo.getJoinUserNum() > 0) {
				viewHolder.textAmount.setText(String.valueOf(businessActivityInfo.getJoinUserNum()));
			} else {
				viewHolder.textAmount.setText("0");
			}
			return view;
		}
	}
}
