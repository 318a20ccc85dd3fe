/*
 * Lists a venue's groups in a pull-to-refresh list and opens a detail screen for a tapped group.
 * getData fetches every group for businessCode and replaces the list. Its "up" or "down" argument
 * picks which refresh indicator to close when the reply arrives. A pull down clears the list
 * before refetching. A pull up refetches without clearing, and the result is the same because the
 * reply replaces the list. A result code of 2 from a child screen stores sex and hobby values and
 * reloads from scratch.
 */
package com.veltero.venuesInfo;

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
import com.veltero.entity.BusinessGroupInfo;
import com.veltero.entity.GetBusinessGroupInfoAck;
import com.veltero.listview.MyListViewPullDownAndUp;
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

public class VenuesGroupActivity extends HideKeyboardActivity {
	private MyListViewPullDownAndUp listView;
	private listViewAdapter adapter;
	private TextView textTitle;

	/**
	 * Backs the adapter. Each successful fetch with a non-null group list replaces its whole
	 * contents.
	 */
	private List<BusinessGroupInfo> data = new ArrayList<BusinessGroupInfo>();
	private final int DISTANCE = 10000;
	private int Sex = -1;
	private String strHobby = "";
	private final int pageSize = 50; 
	/**
	 * Reset to 0 on a full reload and raised by one for each non-null group list received.
	 */
	private int pageType = 0;
	private int businessCode = -1;
	
	private ImageLoader imageLoader=new ImageLoader("CIRCLE");
	
	DecimalFormat df2 = new DecimalFormat("##0.00"); // 格式化小数，不足的补0
	
	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.venues_group_activity);
		
		listView = (MyListViewPullDownAndUp) findViewById(R.id.lv_venues_group);
		
		textTitle = (TextView) findViewById(R.id.textTitle);
		textTitle.setText("场馆的群组");
		
		businessCode = getIntent().getIntExtra("businessCode", -1);
		
		adapter = new listViewAdapter();
		listView.setRefreshListener(new MyRefreshListener());
		listView.setAdapter(adapter);
		// The first load passes "up", so its reply closes the pull-down indicator.
		getData("up");
		listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {

			@Override
			public void onItemClick(AdapterView<?> parent, View view, int position,
					long id) {
				Intent intent = new Intent();
				intent.setClass(getApplicationContext(), VenuesGroupInfoActivity.class);
				Bundle mBundle = new Bundle();
				// The click position is shifted down by one before indexing the list, so position
				// 1 opens data.get(0).
				mBundle.putSerializable("businessGroupInfo", data.get(position - 1));
				intent.putExtras(mBundle);
				startActivity(intent);
			}
		});
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		// Only result code 2 reloads: the list is cleared and redrawn so it empties at once, then
		// pageType is reset and the data is fetched again.
		if(resultCode == 2){
			// The parameter named data shadows the list field, so this line reads the result
			// intent and the list below has to be reached as this.data.
			Sex = data.getIntExtra("sex", -1);
			strHobby = data.getStringExtra("strHobby");
			this.data.clear();
			adapter.notifyDataSetChanged();
			pageType = 0;
			getData("up");
		}
	}

	/**
	 * Up_Down must be "up" or "down" to close an indicator, and any other string closes neither.
	 */
	private void getData(final String Up_Down) {
		RequestParams params = new RequestParams();
		params.put("businessCode", businessCode);
		HttpUtil.get("https://app.venuehub.example/GetBusinessGroupInfo?", params,	new AsyncHttpResponseHandler() {
					@Override
					public void onSuccess(int statusCode, Header[] headers,	byte[] responseBody) {
						String str = new String(responseBody);
						GetBusinessGroupInfoAck businessGroup = JsonOperate.readValue(str, GetBusinessGroupInfoAck.class);
						// A reply that does not parse only shows a toast and leaves the list as it
						// was.
						if(businessGroup == null){
							MyToast.showToast(getApplicationContext(), "获取数据失败", Toast.LENGTH_SHORT);
						}else{
							// A null group list keeps the current rows, but the adapter is still
							// notified and the indicator still closed.
							if(businessGroup.getGroupInfo() != null){
								// 群组不分页，每次回来的都是全部，替换列表
								data.clear();
								data.addAll(businessGroup.getGroupInfo());
								pageType ++;
							}
							adapter.notifyDataSetChanged();
							if (Up_Down.equals("up")) {
								listView.onPulldownRefreshComplete();
							}else if (Up_Down.equals("down")) {
								listView.onPullupRefreshComplete();
							}
							
						}

					}

					@Override
					public void onFailure(int statusCode, Header[] headers,	byte[] responseBody, Throwable error) {
						
						MyToast.showToast(getApplicationContext(), "获取数据失败", Toast.LENGTH_SHORT);
						if (Up_Down.equals("up")) {
							listView.onPulldownRefreshComplete();
							
						}else if (Up_Down.equals("down")) {
							listView.onPullupRefreshComplete();
						}
					}
				});
	}

	class MyRefreshListener implements
			MyListViewPullDownAndUp.RefreshListener {
		@Override
		public void pullDownRefresh() {
			// Clearing first empties the rows on screen while the reload is in flight.
			data.clear();
			adapter.notifyDataSetChanged();
			pageType = 0;
			getData("up");
		}

		@Override
		public void pullUpRefresh() {
			getData("down");
		}
	}
	static final class ViewHolder {
		ImageView imageHead;
		TextView textUserName;
		TextView textIntro;
		TextView texctCount;
	}
	private class listViewAdapter extends BaseAdapter {
		
		@Override
		public int getCount() {
			return data.size();
		}

		@Override
		public Object getItem(int position) {
			// Returns the position, not the group, so callers read from data directly.
			return position;
		}

		@Override
		public long getItemId(int position) {
			return position;
		}

		@Override
		public View getView(int position, View convertView, ViewGroup parent) {
			ViewHolder viewHolder;
			if (convertView == null) {
				viewHolder = new ViewHolder();
				convertView = LayoutInflater.from(VenuesGroupActivity.this).inflate(R.layout.venues_group_item, null);
				viewHolder.textUserName = (TextView) convertView.findViewById(R.id.textLvName);
				viewHolder.textIntro = (TextView) convertView.findViewById(R.id.text_group_intro);
				viewHolder.texctCount = (TextView) convertView.findViewById(R.id.text_count);
				viewHolder.imageHead = (ImageView) convertView.findViewById(R.id.imageLvHead);
				convertView.setTag(viewHolder);
			} else {
				viewHolder = (ViewHolder) convertView.getTag();
			}
			
			// Adapter positions index data directly, with no shift of one as in the click handler.
			BusinessGroupInfo businessGroupInfo = data.get(position);
			if (businessGroupInfo != null) {		
				// The placeholder is shown first, and the loader then fills the same view from the
				// thumbnail URL built from the group's picture.
				viewHolder.imageHead.setBackgroundResource(R.drawable.photographs_ic);
				imageLoader.DisplayImage(UrlSmall.thumbnail(businessGroupInfo.getPicUrl()), viewHolder.imageHead);
				viewHolder.textUserName.setText(businessGroupInfo.getName());
				viewHolder.textIntro.setText(businessGroupInfo.getGroupDescription());
				viewHolder.texctCount.setText(businessGroupInfo.getUserNum() + "人");
			}
			return convertView;
		}

	}
}
