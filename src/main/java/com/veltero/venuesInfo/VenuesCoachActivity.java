/*
 * Lists the coaches of one venue, whose business code must arrive as an intent extra. Pages of up
 * to 100 coaches are fetched using pageNo, which starts at 0 and advances after each page that
 * comes back with a coach list. Pulling down clears data, resets pageNo and fetches again, while
 * pulling up fetches the next page and appends it. The adapter reads data directly, and tapping a
 * row opens the coach detail screen with the matching CoachInfo.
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
import android.widget.ProgressBar;
import android.widget.TextView;
import android.widget.Toast;

import com.example.veltero.R;
import com.loopj.android.http.AsyncHttpResponseHandler;
import com.loopj.android.http.RequestParams;
import com.veltero.entity.CoachInfo;
import com.veltero.entity.GetBusinessCoachInfoAck;
import com.veltero.listview.MyListViewPullDownAndUp;
import com.veltero.nearby.NearbyCoachInfoActivity;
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

public class VenuesCoachActivity extends HideKeyboardActivity {
	private MyListViewPullDownAndUp listView;
	/**
	 * Coaches from all pages loaded so far, in arrival order; the adapter reads from this list.
	 */
	private List<CoachInfo> data = new ArrayList<CoachInfo>();
	private listViewAdapter adapter;
	private final int DISTANCE =10000;
	private final int itemNum = 100;
	/**
	 * Next page to request; it is incremented only when a response contains a coach list.
	 */
	private int pageNo = 0;
	private TextView textTitle;
	private TextView moreTextView;
	private ProgressBar loadProgressBar;
	private ImageLoader imageLoader = new ImageLoader("CIRCLE");
	/**
	 * -1 means the extra was missing, which closes the screen in onCreate.
	 */
	private int businessCode = -1;
	
public void onCreate(Bundle savedInstanceState) {
	super.onCreate(savedInstanceState);
	setContentView(R.layout.near_coach_activity);
	listView = (MyListViewPullDownAndUp) findViewById(R.id.lvNearPeople);
	textTitle = (TextView) findViewById(R.id.textTitle);
	textTitle.setText("场馆教练");
	businessCode = this.getIntent().getIntExtra("businessCode", -1);
		// finish() does not stop onCreate, so the else branch is what keeps the list from being
		// set up when the code is missing.
		if(businessCode == -1){
			MyToast.showToast(getApplicationContext(), "场馆信息有误，请联系健行家", Toast.LENGTH_SHORT);			
			this.finish();
		}else{
	  adapter = new listViewAdapter();
	  // 下拉刷新监听
	  listView.setRefreshListener(new MyRefreshListener());
	  // The response arrives asynchronously, so the adapter is already attached when its callback
	  // calls notifyDataSetChanged.
	  getData("up"); // 获取首次数据
	  listView.setAdapter(adapter);
	  listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {

			@Override
			public void onItemClick(android.widget.AdapterView<?> parent,
					View view, int position, long id) {
				//点击  教练详情 
	    		Intent intent = new Intent();
		    	intent.setClass(getApplicationContext(),NearbyCoachInfoActivity.class);
		    	Bundle mBundle = new Bundle();
				// Row positions are one ahead of data indexes, so position 1 maps to data index 0.
				mBundle.putSerializable("coachInfo", data.get(position-1));
				intent.putExtras(mBundle);	    	
		    	startActivity(intent);
				
			}
		});
		}
}
private void addPageMore() {

	View view = LayoutInflater.from(this).inflate(
			R.layout.color_progresss, null);
	moreTextView = (TextView) view
			.findViewById(R.id.head_tipsTextView);
	loadProgressBar = (ProgressBar) view.findViewById(R.id.head_progressBar);
	listView.addFooterView(view, null, false);
}
/**
 * Up_Down only chooses which refresh indicator to close: "up" for pull-down and "down" for
 * pull-up.
 */
private void getData(final String Up_Down) {
	RequestParams params = new RequestParams();
	params.put("businessCode", businessCode);
	params.put("itemNum", itemNum);
	params.put("pageNo", pageNo);
	

	HttpUtil.get("https://app.venueshop.example/User/GetBusinessCoach?", params,
			new AsyncHttpResponseHandler() {
				@Override
				public void onSuccess(int statusCode, Header[] headers,
						byte[] responseBody) {
					String str = new String(responseBody);	
					GetBusinessCoachInfoAck nearbyCoachInfo = JsonOperate.readValue(str, GetBusinessCoachInfoAck.class);
					if(nearbyCoachInfo != null){
						if(nearbyCoachInfo.getCoachInfo() != null){						
							// Appends rather than replaces, so pull-down must clear data first. A
							// null list leaves pageNo unchanged, and the next pull-up asks for the
							// same page.
							data.addAll(nearbyCoachInfo.getCoachInfo());						
							pageNo++;
						}else{																		
							MyToast.showToast(getApplicationContext(), "该场馆暂时没有教练", Toast.LENGTH_SHORT);	
						}
					}else{
						MyToast.showToast(getApplicationContext(), "获取场馆教练失败", Toast.LENGTH_SHORT);
					}
					// 更新
					adapter.notifyDataSetChanged();
					if (Up_Down.equals("up")) {
						listView.onPulldownRefreshComplete();
					} else if (Up_Down.equals("down")) {
						listView.onPullupRefreshComplete();
					}			
				}
				@Override
				public void onFailure(int i, Header[] headers, byte[] bytes,
						Throwable throwable) {
					// On failure data and pageNo stay as they were, so a retry asks for the same
					// page.
					MyToast.showToast(getApplicationContext(), R.string.request_failed_toast, Toast.LENGTH_SHORT);
					if (Up_Down.equals("up")) {
						listView.onPulldownRefreshComplete();
					} else if (Up_Down.equals("down")) {
						listView.onPullupRefreshComplete();
					}
				}
			});
}
class MyRefreshListener implements MyListViewPullDownAndUp.RefreshListener {

	public void pullDownRefresh() {

		// Clearing and notifying before the request empties the list at once instead of after the
		// reply.
		data.clear();
		adapter.notifyDataSetChanged();
		pageNo = 0;
		getData("up");
	}

	public void pullUpRefresh() {
		getData("down");

	}

}
private DecimalFormat df2 = new DecimalFormat("##0.00");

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
		// Views are looked up once per inflated row and cached in its tag; recycled rows reuse
		// that holder.
		if (convertView == null) {
			viewHolder = new ViewHolder();
			convertView = LayoutInflater.from(VenuesCoachActivity.this).inflate(
					R.layout.near_coach_item, null);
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
	
		
		CoachInfo coachInfo = data.get(position);
		imageLoader.DisplayImage(UrlSmall.thumbnail(coachInfo.getHeadPicUrl()),
				viewHolder.imageHead);	
		// Sex 0 shows the female icon; any other value shows the male icon.
		if(coachInfo.getSex() == 0)
			viewHolder.imageSex.setImageResource(R.drawable.woman_ic2);
		else{
			viewHolder.imageSex.setImageResource(R.drawable.man_ic2);
		}
		viewHolder.textUserName.setText(coachInfo.getNickName());		
		// The type text is cleared so a recycled row shows no text from an earlier coach.
		viewHolder.textType.setText("");

		return convertView;
	}
}
/**
 * Static so holders keep no reference to the activity; each holder caches one row's views.
 */
static final class ViewHolder {
	ImageView imageSex;
	ImageView imageHead;
	TextView textUserName;

	TextView textDistance;
	TextView textTime;
	TextView textType;
}
}
