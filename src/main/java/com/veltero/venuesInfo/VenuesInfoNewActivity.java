/*
 * Shows a venue's detail page like VenuesInfoActivity, but lays out six feature tiles in a
 * GridView built from two parallel arrays instead of separate clickable rows. onCreate fills the
 * header and intro picture grid from the BusinessInfo extra, then calls initData, initView and
 * isAttention in that order: initView loops over the arrays initData fills, and isAttention writes
 * views that initView binds. The attention flag, set from status 1 or 0 server replies, decides
 * whether a tap on the follow row sends a cancel or a follow request.
 */
package com.veltero.venuesInfo;

import android.content.Intent;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.AdapterView;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.SimpleAdapter;
import android.widget.TextView;
import android.widget.Toast;

import com.example.veltero.R;
import com.loopj.android.http.AsyncHttpResponseHandler;
import com.loopj.android.http.RequestParams;
import com.veltero.business.LoginInfoManage;
import com.veltero.entity.BusinessInfo;
import com.veltero.entity.ResponseMessage;
import com.veltero.utils.HideKeyboardActivity;
import com.veltero.utils.HttpUtil;
import com.veltero.utils.JsonOperate;
import com.veltero.utils.MyShoppingData;
import com.veltero.utils.MySmallUtils;
import com.veltero.utils.MyToast;
import com.veltero.venuesphoto.ImagePagerActivity;
import com.veltero.venuesphoto.NoScrollGridAdapter;
import com.veltero.venuesphoto.NoScrollGridView;

import java.util.ArrayList;
import java.util.HashMap;

import org.apache.http.Header;

public class VenuesInfoNewActivity extends HideKeyboardActivity implements View.OnClickListener {
	private LinearLayout linearAttention;// 关注

	private LinearLayout linearPhone;

	private BusinessInfo businessInfo;// 场馆详细信息
	private TextView textTitle;// 场馆标题
	private TextView textPhone;// 联系电话
	private TextView textAddr;// 地址
	private TextView textAttention;// 关注场馆
	private ImageView imageAttention;
	private boolean attention;// 用户是否已经关注该场馆

	private int businessCode = -1;//场馆ID
	private String businessName = null;//场馆名称

	/**
	 * Drawable IDs for the feature tiles; entry i pairs with mString[i] when initView builds the
	 * tile list.
	 */
	private int[] mImgIds ;// 图片ID
	/**
	 * Tile labels in the same order as mImgIds; it needs at least as many entries as mImgIds,
	 * since initView indexes both with the same i.
	 */
	private String[] mString;
	private LayoutInflater mInflater;
	private NoScrollGridView gridview;
	
	/**
	 * Holds the six feature tiles that initView fills through a SimpleAdapter.
	 */
	private GridView mGridview = null; //功能模块网格

	/**
	 * A missing "businessInfo" extra ends the screen with a toast; the rest of the setup sits in
	 * the else branch because finish() does not return from onCreate.
	 */
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.venues_info_activity_new);
		mInflater = LayoutInflater.from(this);
		businessInfo = (BusinessInfo) getIntent().getSerializableExtra(
				"businessInfo");

		if (businessInfo == null) {
			MyToast.showToast(getApplicationContext(), "场馆信息有误，请联系乐享网",
					Toast.LENGTH_SHORT);
			finish();
		} else {

			textTitle = (TextView) findViewById(R.id.textTitle);
			textTitle.setText(businessInfo.getName());
			businessCode = businessInfo == null ? 0 : businessInfo.getBusinessCode();
			businessName = businessInfo == null ? "" : businessInfo.getName();

			textPhone = (TextView) findViewById(R.id.textPhone);
			textPhone.setText(businessInfo == null ? "暂无联系电话"
					: businessInfo.getTel());
			textAddr = (TextView) findViewById(R.id.text_addr);
			textAddr.setText(businessInfo == null ? "场馆暂未填写地址"
					: businessInfo.getAddress());
			
			//场馆详情图集合
			gridview = (NoScrollGridView) findViewById(R.id.gridview);
			final ArrayList<String> imageUrls = new ArrayList<String>();
			if(businessInfo.getIntroPicURL() != null){
				// Each comma-separated URL becomes one grid cell, in the order it appears in the
				// field.
				String[] strUrl = businessInfo.getIntroPicURL().split(",");
				imageUrls.clear();
				if (strUrl != null && strUrl.length > 0) {
					for (int i = 0; i < strUrl.length; i++) {
						imageUrls.add(strUrl[i]);
					}
				}
			}
			
			// With no URLs the picture grid is hidden instead of getting an empty adapter.
			if(imageUrls == null || imageUrls.size() == 0){
				gridview.setVisibility(View.GONE);
			}else{
				NoScrollGridAdapter adapter = new NoScrollGridAdapter(this, imageUrls);
				gridview.setAdapter(adapter);
			}
			
			gridview.setOnItemClickListener(new AdapterView.OnItemClickListener() {  
				@Override
				public void onItemClick(AdapterView<?> parent, View view,  
						int position, long id) {  
					imageBrower(position, imageUrls);
				}  
			});  

			// The order matters: initData fills the arrays initView loops over, and initView binds
			// the views isAttention sets at once when no user is logged in.
			initData();
			initView();
			isAttention();
		}
	}

	/**
	 * Queries the follow state for the logged-in user and updates icon, label and flag from status
	 * 1 or 0; other statuses, unparsable replies and failures change nothing, and a logged-out
	 * user sees the unfollowed state with no request.
	 */
	private void isAttention() {
		if (LoginInfoManage.getInstance().getUserInfo() != null) {

			businessCode = businessInfo == null ? 0 : businessInfo
					.getBusinessCode();
			RequestParams params = new RequestParams();
			params.put("uid", LoginInfoManage.getInstance().getUid());
			params.put("businessCode", businessCode);

			HttpUtil.get("https://app.venues.example/User/IsUserAttentionBusiness?", params,
					new AsyncHttpResponseHandler() {
						
						@Override
						public void onSuccess(int statusCode, Header[] headers,
								byte[] responseBody) {
							String str = new String(responseBody);
							ResponseMessage message = JsonOperate.readValue(
									str, ResponseMessage.class);
							if (message != null) {
								if (message.getStatus() == 1) {
									imageAttention
											.setImageResource(R.drawable.star_ic_sl);
									textAttention.setText("取消关注");
									attention = true;
								}
								if (message.getStatus() == 0) {
									imageAttention
											.setImageResource(R.drawable.star_ic);
									textAttention.setText("关注场馆");
									attention = false;
								}
							}
						}

						@Override
						public void onFailure(int statusCode, Header[] headers,
								byte[] responseBody, Throwable error) {
						}
					});

		} else {
			imageAttention.setImageResource(R.drawable.star_ic);
			textAttention.setText("关注场馆");
			attention=false;
		}

	}

	/**
	 * Both arrays hold six entries, so the grid shows six tiles; array position is the only link
	 * between an icon and its label.
	 */
	private void initData() {
		mImgIds = new int[] { R.drawable.btn_venues_card_pressd, // 图片
				R.drawable.btn_venues_coach_pressd, // 图片
				R.drawable.btn_venues_course_pressd, // 图片
				R.drawable.btn_venues_activity_pressd, // 图片
				R.drawable.btn_venues_group_pressd, 		// 图片
				R.drawable.btn_venues_share_pressd,  	// 图片
							
		};
		mString = new String[] { "特卖", "教练", "课程", "活动", "群组", "分享" };
	}

	private void initView() {

		linearAttention = (LinearLayout) findViewById(R.id.linearAttentionVenues);
		imageAttention = (ImageView) findViewById(R.id.image_attention);
		textAttention = (TextView) findViewById(R.id.text_attention);

		linearAttention.setOnClickListener(this);
		
		//底部功能模块区
		
		mGridview = (GridView) findViewById(R.id.gridviewVenues);
		ArrayList<HashMap<String, Object>> lstImageItem = new ArrayList<HashMap<String, Object>>();
		// Each tile becomes a map with keys "ItemImage" and "ItemText"; with i = 1 the coach
		// drawable pairs with the second label.
		for(int i=0,k=mImgIds.length;i<k;i++){
			HashMap<String, Object> map = new HashMap<String, Object>();
			map.put("ItemImage", mImgIds[i]);//添加图像资源的ID
			map.put("ItemText", mString[i]);//按序号做ItemText
			lstImageItem.add(map);
		}

		// SimpleAdapter binds the from keys to the to view IDs by position, so "ItemImage" goes to
		// imageVenues and "ItemText" to textName in each item layout.
		SimpleAdapter saImageItems = new SimpleAdapter(this,
				lstImageItem,//数据来源   
				R.layout.item_venues_gridview,
				new String[] {"ItemImage","ItemText"},   
				//动态数组与ImageItem对应的子项          
				new int[] {R.id.imageVenues,R.id.textName}   
		);
		mGridview.setAdapter(saImageItems);
	}

	@Override
	public void onClick(View v) {
		// A second tap inside the MySmallUtils debounce window is ignored, so one fast double tap
		// cannot send two follow requests.
		if (MySmallUtils.isFastDoubleClick()) {
			return;
		}
		if (v == linearAttention) {

			// attention turns true only through a status-1 reply to a request sent for a logged-in
			// user, so the cancel branch sends the uid without checking login again.
			if (attention) {
				RequestParams params = new RequestParams();
				params.put("uid", LoginInfoManage.getInstance().getUid());
				params.put("businessCode", businessCode);

				HttpUtil.get("https://app.venues.example/User/UserCancelBusinessAttention?", params,
						new AsyncHttpResponseHandler() {
							@Override
							public void onSuccess(int statusCode,
									Header[] headers, byte[] responseBody) {
								String str = new String(responseBody);
								ResponseMessage message = JsonOperate
										.readValue(str, ResponseMessage.class);

								if (message != null) {
									// Status 1 flips the row to the unfollowed icon, label and
									// flag after showing the server's message; status 0 only shows
									// the message.
									if (message.getStatus() == 1) {
										MyToast.showToast(getApplicationContext(),
												message.getMessage(),
												Toast.LENGTH_SHORT);
										imageAttention
												.setImageResource(R.drawable.star_ic);
										textAttention.setText("关注场馆");
										attention = false;
									}
									if (message.getStatus() == 0) {
										MyToast.showToast(getApplicationContext(),
												message.getMessage(),
												Toast.LENGTH_SHORT);
									}
								}
							}

							@Override
							public void onFailure(int statusCode,
									Header[] headers, byte[] responseBody,
									Throwable error) {
								MyToast.showToast(getApplicationContext(),
										R.string.request_failed_toast,
										Toast.LENGTH_SHORT);
							}
						});

			} else {
				// A logged-out user gets the login prompt and no follow request is sent.
				if (LoginInfoManage.getInstance().getUserInfo() == null) {
					MyToast.showToast(getApplicationContext(), R.string.no_login,
							Toast.LENGTH_SHORT);
				} else {
					RequestParams params = new RequestParams();
					params.put("uid", LoginInfoManage.getInstance().getUid());
					params.put("businessCode", businessCode);

					HttpUtil.get("https://app.venues.example/User/UserAttentionBusiness?", params,
							new AsyncHttpResponseHandler() {
								@Override
								public void onSuccess(int statusCode,
										Header[] headers, byte[] responseBody) {
									String str = new String(responseBody);
									ResponseMessage message = JsonOperate
											.readValue(str, ResponseMessage.class);

									if (message != null) {
										// Status 1 switches the row to the followed state, so the
										// next tap sends the cancel request instead.
										if (message.getStatus() == 1) {
											MyToast.showToast(getApplicationContext(),
													message.getMessage(),
													Toast.LENGTH_SHORT);
											 imageAttention.setImageResource(R.drawable.star_ic_sl);
											textAttention.setText("取消关注");
											attention=true;
											
										}
										
										if (message.getStatus() == 0) {
											MyToast.showToast(getApplicationContext(),
													message.getMessage(),
													Toast.LENGTH_SHORT);
										}
									}
								}

								@Override
								public void onFailure(int statusCode,
										Header[] headers, byte[] responseBody,
										Throwable error) {
									MyToast.showToast(getApplicationContext(),
											R.string.request_failed_toast,
											Toast.LENGTH_SHORT);
								}
							});

				}

			}

			
		}

	}

	/**
	 * 打开大图浏览
	 * **/
	protected void imageBrower(int position, ArrayList<String> urls) {
		// Hands the whole URL list and the tapped index to ImagePagerActivity under the keys
		// "image_urls" and "image_index".
		Intent intent = new Intent(getApplicationContext(),
				ImagePagerActivity.class);
		intent.putExtra("image_urls", urls);
		intent.putExtra("image_index", position);
		startActivity(intent);
	}
	
	@Override  
	protected void onDestroy() {  
	        // 退出时清空购物车  
	        MyShoppingData.getInstance().getOrderItems().clear();  
	        // The order list lives in the shared MyShoppingData instance, and it is emptied before
	        // the superclass teardown runs.
	        super.onDestroy();  
	}

}
