/*
 * Lists the signed-in user's favourited venues and lets each row be opened or unfavourited. The
 * list comes from one GET keyed only by uid. getData fills the shared data list from the reply,
 * and listViewAdapter draws that list. MyRefreshListener and onActivityResult both re-run getData.
 * The Up_Down argument never changes the request; it only picks which completion method of the
 * pull list view is called. Unfavouriting removes the row locally at once, then asks
 * CommManagerNearby to do it on the server, passing this activity and a reflected Method that
 * receives the ResponseMessage.
 */
package com.veltero.person;

import android.content.Intent;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import com.example.veltero.R;
import com.loopj.android.http.AsyncHttpResponseHandler;
import com.loopj.android.http.RequestParams;
import com.veltero.business.CommManagerNearby;
import com.veltero.business.LoginInfoManage;
import com.veltero.entity.GetUserAttentionBusinessInfoAck;
import com.veltero.entity.NearbyBusinessInfo;
import com.veltero.entity.ResponseMessage;
import com.veltero.listview.MyListViewPullDownAndUp;
import com.veltero.utils.HideKeyboardActivity;
import com.veltero.utils.HttpUtil;
import com.veltero.utils.ImageLoader;
import com.veltero.utils.JsonOperate;
import com.veltero.utils.MyToast;
import com.veltero.utils.UrlSmall;
import com.veltero.venuesInfo.PerVenuesInfosActivity;

import java.lang.reflect.Method;
import java.text.DecimalFormat;
import java.util.ArrayList;
import java.util.List;

import org.apache.http.Header;

/**
 * 我的收藏场馆
 *
 */
public class MyAttentionVenuesActivity extends HideKeyboardActivity {

	/**
	 * Holds the favourited venues; each non-empty reply replaces them, and a pull-down or a result
	 * code of 2 clears them first.
	 */
	private List<NearbyBusinessInfo> data = new ArrayList<NearbyBusinessInfo>();
	private MyListViewPullDownAndUp listView;
	private listViewAdapter adapter;
	private String type = "0";
	private TextView textTitle;
	
	/**
	 * Shows kilometres with at least one integer digit and exactly two decimals, so 850 metres
	 * shows as 0.85.
	 */
	DecimalFormat df2 = new DecimalFormat("##0.00");
	
	private ImageLoader imageLoader = new ImageLoader("NORMAL");
	
	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		
		setContentView(R.layout.attention_venues_activity);
		
		textTitle = (TextView) findViewById(R.id.textTitle);
		textTitle.setText("我收藏的场馆");
		
		listView = (MyListViewPullDownAndUp) findViewById(R.id.lvNearbyVenues);
		listView.setDivider(null);
		
		// The first load passes "down", so its completion goes to onPullupRefreshComplete. The
		// response handler delivers its callbacks on the main thread, so they run after onCreate
		// has attached the adapter below.
		loadingDialog.show();
		loadingDialog.setContent("正在获取数据……");
		getData("down");
		
		adapter = new listViewAdapter();
		listView.setAdapter(adapter);
		listView.setRefreshListener(new MyRefreshListener());
		
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		// Result code 2 clears the list and reloads it. this.data is needed because the Intent
		// parameter shadows the field.
		if(resultCode == 2){
			this.data.clear();
			type = data.getStringExtra("filtrate");
			getData("down");
		}
	}
	
	/**
	 * 收藏场馆(取消收藏)
	 * @param _result
	 */
	public void setVenuesGuanZhuNoMethodEnd(ResponseMessage _result) {
		// Called through reflection after a cancel request. A null result and a status other than
		// 1 both count as failure, and the latter shows the server's own message. The row was
		// already taken out of data before the request, and nothing here puts it back.
		if (_result == null) {
			MyToast.showToast(getApplicationContext(), "取消收藏失败", Toast.LENGTH_SHORT);
		} else {
			if (_result.getStatus() == 1) {
				MyToast.showToast(MyAttentionVenuesActivity.this, "取消收藏成功", Toast.LENGTH_SHORT);
			} else {
				MyToast.showToast(MyAttentionVenuesActivity.this, _result.getMessage(), Toast.LENGTH_SHORT);
			}
		}
	}
	
	/**
	 * 获取数据
	 * 
	 * @param Up_Down
	 *            是上拉刷新还是下拉加载
	 */
	private void getData(final String Up_Down) {
		
		// Only the uid is sent, so every call fetches the whole favourites list. On reply, "up"
		// signals the pull-down completion and "down" the pull-up one; any other value signals
		// neither.
		RequestParams params = new RequestParams();
		params.put("uid", LoginInfoManage.getInstance().getUid());
		/**
		 * 获取收藏的场馆信息
		 */
		HttpUtil.get("https://api.venues.example/User/GetUserAttentionBusinessInfo?",params, new AsyncHttpResponseHandler() {

					@Override
					public void onSuccess(int arg0, Header[] arg1, byte[] arg2) {
						
						loadingDialog.cancel();
						
						if (Up_Down.equals("up")) {
							listView.onPulldownRefreshComplete();
						} else if (Up_Down.equals("down")) {
							listView.onPullupRefreshComplete();
						}
						
						String str = new String(arg2);
						// A null parse result shows the no-data toast and skips both the adapter
						// refresh and the enable check below.
						GetUserAttentionBusinessInfoAck getUserAttentionBusinessInfoAck = JsonOperate.readValue(str, GetUserAttentionBusinessInfoAck.class);
						if (getUserAttentionBusinessInfoAck == null) {
							MyToast.showToast(getApplicationContext(),R.string.tableData_nil_toast,
									Toast.LENGTH_SHORT);
						} else {
								
							// A non-empty list replaces data outright. A missing or empty list
							// keeps the current rows and shows the no-data toast, so a pull-up
							// never appends.
							if (getUserAttentionBusinessInfoAck.getBusinessInfo() != null
									&& getUserAttentionBusinessInfoAck.getBusinessInfo().size() > 0) {
								//取数据到集合中
								data.clear();
								data.addAll(getUserAttentionBusinessInfoAck.getBusinessInfo());
							} else {
								MyToast.showToast(getApplicationContext(),R.string.tableData_nil_toast,
										Toast.LENGTH_SHORT);
							}
							//刷新适配器
							adapter.notifyDataSetChanged();
								
							// With no rows the list view is disabled and unfocusable, and it is
							// re-enabled once rows exist. onFailure applies the same rule to
							// whatever data still holds.
							if (data.size() == 0) {
								listView.setEnabled(false);
								listView.setFocusable(false);
							} else {
								listView.setEnabled(true);
								listView.setFocusable(true);
							}
						}
					}

					@Override
					public void onFailure(int arg0, Header[] arg1, byte[] arg2, Throwable arg3) {
						loadingDialog.cancel();
						
						if (data.size() == 0) {
							listView.setEnabled(false);
							listView.setFocusable(false);
						} else {
							listView.setEnabled(true);
							listView.setFocusable(true);
						}

						if (Up_Down.equals("up")) {
							listView.onPulldownRefreshComplete();
						} else if (Up_Down.equals("down")) {
							listView.onPullupRefreshComplete();
						}
						MyToast.showToast(getApplicationContext(),
								R.string.request_failed_toast, Toast.LENGTH_SHORT);
					}
				});
	}

	class MyRefreshListener implements MyListViewPullDownAndUp.RefreshListener {

		@Override
		public void pullDownRefresh() {
			// Pull-down empties the list and redraws it before fetching, so the old rows vanish
			// even if the request then fails.
			data.clear();
			adapter.notifyDataSetChanged();
			getData("up");
		}

		@Override
		public void pullUpRefresh() {
			// Pull-up re-requests the same full list, which then replaces data rather than
			// extending it.
			getData("down");
		}
	}
	/**
	 * Caches one row's child views in the row's tag, so a recycled row skips findViewById.
	 */
	static final class ViewHolder {
		public TextView textVenuesName;
		public TextView textDistance;
		public TextView textCollectCount;
		public ImageView imageHead;
		public Button cancle;
	}

	private class listViewAdapter extends BaseAdapter {

		@Override
		public int getCount() {
			return data.size();
		}

		@Override
		public Object getItem(int position) {
			// Returns the position itself, not the venue; the listeners read data directly
			// instead.
			return position;
		}

		@Override
		public long getItemId(int position) {
			return position;
		}

		@Override
		public View getView(final int position, View convertView, ViewGroup parent) {
			// position is final so both click listeners capture the index the row was bound to.
			// Each call re-binds the listeners, so a recycled row acts on its new item.
			ViewHolder viewHolder = null;
			final NearbyBusinessInfo businessInfo;
			
			if (convertView == null) {
				viewHolder = new ViewHolder();
				convertView = LayoutInflater.from(MyAttentionVenuesActivity.this).inflate(
						R.layout.attention_venues_item, null);
				
				viewHolder.textVenuesName = (TextView) convertView.findViewById(R.id.textLvVenuesName);
				viewHolder.textDistance = (TextView) convertView.findViewById(R.id.text_distance);
				viewHolder.textCollectCount = (TextView)convertView.findViewById(R.id.text_collect_count);
				viewHolder.imageHead = (ImageView) convertView.findViewById(R.id.imageLvHead);
				viewHolder.cancle = (Button) convertView.findViewById(R.id.bt_cancel);
				convertView.setTag(viewHolder);
			} else {
				viewHolder = (ViewHolder) convertView.getTag();
			}
			if(data.size() != 0){
				businessInfo = data.get(position);
				if (businessInfo!=null && businessInfo.getBusinessInfo() != null) {
					String url = businessInfo.getBusinessInfo().getIntroPicURL();
					// Only the first comma-separated picture URL is shown: "a.jpg,b.jpg" loads the
					// thumbnail of a.jpg.
					String[] imageUrl = url.split(",");
					if(imageUrl != null){
						
						imageLoader.DisplayImage(UrlSmall.ALthumbnail(imageUrl[0]), viewHolder.imageHead);
					}
					
					viewHolder.textVenuesName.setText(businessInfo.getBusinessInfo().getName());
					// Distance is divided by 1000 before formatting, so 1234 becomes "1.23km".
					viewHolder.textDistance.setText(df2.format(businessInfo.getDistance()/1000.0) + "km");
					viewHolder.textCollectCount.setText(businessInfo.getAttentionPersonNum()+"人已收藏");
					//点击取消收藏，改变状态，并刷新
					viewHolder.cancle.setOnClickListener(new View.OnClickListener() {
						@Override
						public void onClick(View v) {
							if(LoginInfoManage.getInstance().isLoginSuccess()){
								// The row is removed and redrawn before the server call, and it
								// stays removed whatever the reply.
								data.remove(position);
								adapter.notifyDataSetChanged();
								try {
									// 收藏/取消收藏场馆
									Class<?> venues = Class
											.forName("com.veltero.person.MyAttentionVenuesActivity");
									CommManagerNearby venuesInfosManager = CommManagerNearby.getInstance();
									// Looks up setVenuesGuanZhuNoMethodEnd(ResponseMessage) on
									// this class, so CollectVenues can invoke it on this activity
									// with its result. The false flag goes with a reply that the
									// callback reports as a cancellation.
									Method method = venues.getMethod(
											"setVenuesGuanZhuNoMethodEnd",
											ResponseMessage.class);
									venuesInfosManager.CollectVenues(LoginInfoManage.getInstance().getUid(),
											businessInfo.getBusinessInfo().getBusinessCode(), false,
											MyAttentionVenuesActivity.this, method);
								} catch (ClassNotFoundException e) {
									e.printStackTrace();
								} catch (NoSuchMethodException e) {
									e.printStackTrace();
								}
							}
							else{
								// A logged-out user gets a toast and the row is left in place.
								MyToast.showToast(MyAttentionVenuesActivity.this, "请您登录后再收藏该场馆", Toast.LENGTH_SHORT);
							}
						}
					});
					
					//点击每一项进入场馆信息详情
					convertView.setOnClickListener(new View.OnClickListener() {
						@Override
						public void onClick(View v) {
							Intent intent = new Intent();
							intent.setClass(MyAttentionVenuesActivity.this, PerVenuesInfosActivity.class);
							Bundle mBundle = new Bundle();
							// The tapped venue's own NearbyBusinessInfo is passed on as a
							// Serializable under "businessInfo".
							mBundle.putSerializable("businessInfo", data.get(position));
							intent.putExtras(mBundle);
							startActivity(intent);
						}
					});
				}
				
			}
			return convertView;
		}
	}
}
