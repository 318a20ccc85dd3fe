/*
 * Lists venues near the user in pages of 16 by asking CommManagerNearby, which answers by invoking
 * onNearbyVenuesResult through reflection. getData records the direction in upDown and resets
 * pageNo for a refresh. The result handler uses upDown to end the matching pull animation, to
 * replace or extend data, and to advance pageNo only after a non-empty page. A result from the
 * filter screen replaces type and restarts from page 0, and tapping a row opens VenuesInfoActivity
 * with that row's BusinessInfo. data is shared by the adapter, the click handler and the result
 * handler.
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

import com.example.veltero.R;
import com.veltero.business.CommManagerNearby;
import com.veltero.entity.GetNearbyBusinessInfo;
import com.veltero.entity.NearbyBusinessInfo;
import com.veltero.listview.MyListViewPullDownAndUp;
import com.veltero.utils.HideKeyboardActivity;
import com.veltero.utils.ImageLoader;
import com.veltero.utils.MyToast;
import com.veltero.utils.UrlSmall;
import com.veltero.venuesInfo.VenuesInfoActivity;

import java.lang.reflect.Method;
import java.text.DecimalFormat;
import java.util.ArrayList;
import java.util.List;

/**
 * 附近场馆列表界面
 * 按距离列出附近的场馆, 下拉刷新, 上拉加载下一页;
 * 右上角进入场馆筛选(返回2和"filtrate"类别), 点击场馆进入场馆信息
 */
public class NearbyVenuesActivity extends HideKeyboardActivity {
	private MyListViewPullDownAndUp listView;
	private TextView textTitle;
	private TextView textNoData;
	private ImageView imageFilter;
	/**
	 * Adapter positions equal indexes here, but the list view's own positions are shifted by its
	 * header views.
	 */
	private List<NearbyBusinessInfo> data = new ArrayList<NearbyBusinessInfo>();
	private listViewAdapter adapter;
	private final int DISTANCE = 10000;
	/**
	 * Page size sent with every request; pageNo counts pages of this size.
	 */
	private final int itemNum = 16;
	private int pageNo = 0;		//下一次要取的页, 从0开始
	private String type = "0";		//场馆类别, "0"为全部
	/**
	 * Read by onNearbyVenuesResult to choose which pull animation to finish and whether to clear
	 * data first.
	 */
	private String upDown = "up";		//"up"下拉刷新, "down"上拉加载
	private ImageLoader imageLoader = new ImageLoader("NORMAL");
	/**
	 * Always two decimals with at least one integer digit, so a distance of 1234 metres becomes
	 * 1.234 and is shown as 1.23.
	 */
	DecimalFormat df2 = new DecimalFormat("##0.00");

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.nearby_venues_activity);
		textTitle = (TextView) findViewById(R.id.textTitle);
		textTitle.setText("附近场馆");
		textNoData = (TextView) findViewById(R.id.text_no_data);
		listView = (MyListViewPullDownAndUp) findViewById(R.id.lvNearbyVenues);
		listView.setDivider(null);
		adapter = new listViewAdapter();
		listView.setAdapter(adapter);
		listView.setRefreshListener(new MyRefreshListener());
		listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
				// 列表顶部有一行下拉提示, 数据从position 1开始
				int index = position - listView.getHeaderViewsCount();
				// Ignores taps on the header, on any row past the data, and on entries that have
				// no BusinessInfo to pass on.
				if (index < 0 || index >= data.size() || data.get(index).getBusinessInfo() == null) {
					return;
				}
				Intent intent = new Intent();
				intent.setClass(NearbyVenuesActivity.this, VenuesInfoActivity.class);
				intent.putExtra("businessInfo", data.get(index).getBusinessInfo());
				startActivity(intent);
			}
		});

		imageFilter = (ImageView) findViewById(R.id.imageTitleRight);
		imageFilter.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				Intent intent = new Intent();
				intent.setClass(NearbyVenuesActivity.this, NearbyFiltrateVenuesActivity.class);
				// Request code 2; onActivityResult checks only the result code, which is also 2.
				startActivityForResult(intent, 2);
			}
		});

		// Only the first load and a filter change show this dialog; pull refreshes use the list's
		// own indicator.
		loadingDialog.show();
		loadingDialog.setContent("正在搜索附近的场馆……");
		getData("up");
	}

	class MyRefreshListener implements MyListViewPullDownAndUp.RefreshListener {
		@Override
		public void pullDownRefresh() {
			getData("up");
		}

		@Override
		public void pullUpRefresh() {
			getData("down");
		}
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent intent) {
		super.onActivityResult(requestCode, resultCode, intent);
		// 筛选界面没有选类别就点确定时filtrate为null, 保持原来的类别
		if (resultCode == 2 && intent != null && intent.getStringExtra("filtrate") != null) {
			type = intent.getStringExtra("filtrate");
			// The list is emptied before the request, so venues of the previous type are not shown
			// while the new ones load.
			data.clear();
			adapter.notifyDataSetChanged();
			loadingDialog.show();
			loadingDialog.setContent("正在搜索附近的场馆……");
			getData("up");
		}
	}

	/**
	 * 取附近的场馆, 结果由onNearbyVenuesResult回调
	 * @param Up_Down "up"从第0页重新取, "down"取下一页
	 */
	private void getData(String Up_Down) {
		upDown = Up_Down;
		if ("up".equals(Up_Down)) {
			// Only a refresh resets the page. A pull-up keeps pageNo, which already points at the
			// next page: after two non-empty loads it is 2, so page 2 is requested.
			pageNo = 0;
		}
		try {
			// The callback is found by name and parameter type, and getMethod finds only public
			// methods, so the method must stay public with exactly this signature.
			Method callback = NearbyVenuesActivity.class.getMethod("onNearbyVenuesResult",
					GetNearbyBusinessInfo.class);
			// Passing this activity and the method lets the manager invoke the callback on this
			// instance.
			CommManagerNearby.getInstance().GetNearbyBusiness(DISTANCE, pageNo, itemNum, type, null, this,
					callback);
		} catch (NoSuchMethodException e) {
			// If the lookup fails, no request is sent, and the loading dialog or pull indicator is
			// not dismissed by this path.
			e.printStackTrace();
		}
	}

	/**
	 * 附近场馆的结果(CommManagerNearby通过反射调用, 名称和参数不能改)
	 */
	public void onNearbyVenuesResult(GetNearbyBusinessInfo nearbyBusinessInfo) {
		// Runs for both directions before the outcome is checked, so the dialog closes on failure
		// too.
		loadingDialog.cancel();
		if ("up".equals(upDown)) {
			listView.onPulldownRefreshComplete();
		} else {
			listView.onPullupRefreshComplete();
		}
		// A null reply or a status other than 1 shows the server message, or the generic failure
		// text, and leaves data untouched, so a failed refresh keeps the old list.
		if (nearbyBusinessInfo == null || nearbyBusinessInfo.getStatus() != 1) {
			MyToast.showToast(getApplicationContext(),
					nearbyBusinessInfo == null || nearbyBusinessInfo.getMessage() == null
							? getString(R.string.request_failed_toast) : nearbyBusinessInfo.getMessage(),
					Toast.LENGTH_SHORT);
		} else {
			if ("up".equals(upDown)) {
				data.clear();
			}
			// pageNo advances only on a non-empty page, so an empty pull-up asks for the same page
			// again next time.
			if (nearbyBusinessInfo.getBusinessInfo() != null && nearbyBusinessInfo.getBusinessInfo().size() > 0) {
				data.addAll(nearbyBusinessInfo.getBusinessInfo());
				pageNo++;
			} else if ("down".equals(upDown)) {
				MyToast.showToast(getApplicationContext(), "没有更多场馆了", Toast.LENGTH_SHORT);
			}
			adapter.notifyDataSetChanged();
		}
		// Evaluated after every result, failures included.
		textNoData.setVisibility(data.size() == 0 ? View.VISIBLE : View.GONE);
	}

	private class listViewAdapter extends BaseAdapter {

		@Override
		public int getCount() {
			return data.size();
		}

		@Override
		public Object getItem(int position) {
			return data.get(position);
		}

		@Override
		public long getItemId(int position) {
			return position;
		}

		@Override
		public View getView(int position, View convertView, ViewGroup parent) {
			ViewHolder viewHolder = null;
			// A new row gets its child views looked up once and stored in a ViewHolder tag; reused
			// rows read them back from the tag.
			if (convertView == null) {
				viewHolder = new ViewHolder();
				convertView = LayoutInflater.from(NearbyVenuesActivity.this).inflate(
						R.layout.nearby_venues_item, null);
				viewHolder.imageLogo = (ImageView) convertView.findViewById(R.id.image_venues_logo);
				viewHolder.textVenuesName = (TextView) convertView.findViewById(R.id.text_venues_name);
				viewHolder.textDistance = (TextView) convertView.findViewById(R.id.text_distance);
				viewHolder.textSale = (TextView) convertView.findViewById(R.id.text_value_start);
				viewHolder.textSaleCount = (TextView) convertView.findViewById(R.id.text_already_sale);
				viewHolder.textCount = (TextView) convertView.findViewById(R.id.textCount);
				convertView.setTag(viewHolder);
			} else {
				viewHolder = (ViewHolder) convertView.getTag();
			}
			// Indexes data directly because the adapter's positions do not include the list's
			// header.
			NearbyBusinessInfo businessInfo = data.get(position);
			String[] imgUrls = null;
			if (businessInfo.getBusinessInfo() != null) {
				viewHolder.textVenuesName.setText(businessInfo.getBusinessInfo().getName());
				if (businessInfo.getBusinessInfo().getIntroPicURL() != null) {
					// 只显示第一张介绍图
					imgUrls = businessInfo.getBusinessInfo().getIntroPicURL().split(",");
				}
			} else {
				viewHolder.textVenuesName.setText("");
			}
			imageLoader.DisplayImage(imgUrls == null ? null : UrlSmall.ALthumbnail(imgUrls[0]), viewHolder.imageLogo);
			// 距离单位为米, 显示为千米
			viewHolder.textDistance.setText(df2.format(businessInfo.getDistance() / 1000.0) + "km");
			viewHolder.textSale.setText(businessInfo.getSingleTimesCardPrice() + "元");
			// Read together with textSale, a row shows for example "30元" followed by "起/已售12张".
			viewHolder.textSaleCount.setText("起/已售" + businessInfo.getSaledCount() + "张");
			viewHolder.textCount.setText(businessInfo.getAttentionPersonNum() + "人已收藏");
			return convertView;
		}
	}

	/**
	 * Holds one row's child views; stored as the row's tag so getView can refill a reused row
	 * without searching it again.
	 */
	static final class ViewHolder {
		public ImageView imageLogo;
		public TextView textVenuesName;
		public TextView textDistance;
		public TextView textSale;
		public TextView textSaleCount;
		public TextView textCount;
	}
}
