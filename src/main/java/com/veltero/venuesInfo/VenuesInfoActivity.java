/*
 * Shows one venue's detail screen from a BusinessInfo passed in the launching Intent, and lets the
 * user follow or unfollow that venue. onCreate fills the title, phone, address and a grid of intro
 * pictures, then wires the menu rows in initView, and only after that calls isAttention, whose
 * callbacks write the same icon and label views that onClick later updates. The attention flag is
 * the shared state: server replies with status 1 or 0 set it, and onClick reads it to choose
 * between the cancel request and the follow request. Taps on the other rows open further venue
 * screens keyed by businessCode.
 */
package com.veltero.venuesInfo;

import android.content.Intent;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ImageView;
import android.widget.LinearLayout;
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

import org.apache.http.Header;

/**
 * The activity is its own click listener; initView registers it on each of the eight rows it looks
 * up, and onClick tells them apart by reference.
 */
public class VenuesInfoActivity extends HideKeyboardActivity implements View.OnClickListener {
	private LinearLayout linearIntroduce;
	private LinearLayout linearAttention;// 关注
	private LinearLayout linearShare;// 分享
	private LinearLayout linearActivity;
	private LinearLayout linearCoach;
	private LinearLayout linearECard;
	private LinearLayout linearGroup;
	private LinearLayout linearCourse;
	private LinearLayout linearPhone;
	
	private BusinessInfo businessInfo;// 场馆详细信息
	private TextView textTitle;// 场馆标题
	private TextView textPhone;// 联系电话
	private TextView textAddr;// 地址
	private TextView textAttention;// 关注场馆
	private ImageView imageAttention;
	/**
	 * Becomes true only after the server answers status 1 to the check or follow request, and
	 * false after status 0 or a successful cancel; it starts false.
	 */
	private boolean attention;// 用户是否已经关注该场馆

	/**
	 * Stays -1 only when no BusinessInfo arrives, because onCreate then finishes before assigning
	 * it; otherwise it is copied from the venue and sent as the businessCode parameter and extra.
	 */
	private int businessCode = -1;//场馆ID
	private String businessName = null;//场馆名称

	private int[] mImgIds ;// 图片ID
	private LayoutInflater mInflater;
	private NoScrollGridView gridview;

	/**
	 * Every other method here may assume businessInfo is non-null, since a missing extra ends the
	 * screen before any view is wired.
	 */
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.venues_info_activity);
		mInflater = LayoutInflater.from(this);
		businessInfo = (BusinessInfo) getIntent().getSerializableExtra(
				"businessInfo");

		if (businessInfo == null) {
			MyToast.showToast(getApplicationContext(), "场馆信息有误，请联系乐享网",
					Toast.LENGTH_SHORT);
			// finish() does not return from onCreate, so the rest of the setup has to sit in the
			// else branch.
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
			// Declared final because the item click listener below captures it and hands it to the
			// image browser.
			final ArrayList<String> imageUrls = new ArrayList<String>();
			if(businessInfo.getIntroPicURL() != null){
				// The intro picture field holds comma-separated URLs, so "a.jpg,b.jpg" yields two
				// grid cells at positions 0 and 1, in that order.
				String[] strUrl = businessInfo.getIntroPicURL().split(",");
				imageUrls.clear();
				if (strUrl != null && strUrl.length > 0) {
					for (int i = 0; i < strUrl.length; i++) {
						imageUrls.add(strUrl[i]);
					}
				}
			}
			
			// With no URLs the grid is hidden rather than given an empty adapter; the click
			// listener is still attached but has no cells to receive taps.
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
					// The tapped position doubles as the starting index in the pager, because the
					// grid cells follow the order of the split URLs.
					imageBrower(position, imageUrls);
				}  
			});  

			// initView must run before isAttention, because the logged-out branch of isAttention
			// sets imageAttention and textAttention at once and those fields are null until
			// initView assigns them.
			initData();
			initView();
			isAttention();
		}
	}

	/**
	 * Asks the server whether the logged-in user follows this venue and sets the star icon, label
	 * and attention flag from the reply; with no logged-in user it shows the unfollowed state
	 * directly and sends nothing.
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
							// The body is decoded with the platform default charset and parsed
							// into a ResponseMessage; when parsing yields null, the view and flag
							// stay as they were.
							String str = new String(responseBody);
							ResponseMessage message = JsonOperate.readValue(
									str, ResponseMessage.class);
							if (message != null) {
								// Only status 1 (following) and status 0 (not following) change
								// anything; any other status keeps the current icon, label and
								// flag.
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

						// A failed check shows no message, so the row keeps what the layout shows
						// and attention keeps its initial false.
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

	private void initData() {
		mImgIds = new int[] { R.drawable.picture_bg, // 场馆图片
				R.drawable.picture_nor, // 场馆图片
				R.drawable.picture_bg, // 场馆图片
				R.drawable.picture_bg, // 场馆图片
				R.drawable.picture_bg, 		// 场馆图片
				R.drawable.picture_bg,  	// 场馆图片
							
		};
	}

	/**
	 * Binds the eight menu rows and the follow icon and label; isAttention and the follow
	 * callbacks depend on these two views being set here.
	 */
	private void initView() {
		linearIntroduce = (LinearLayout) findViewById(R.id.linearVenuesIntroduce);
		linearAttention = (LinearLayout) findViewById(R.id.linearAttentionVenues);
		linearECard = (LinearLayout) findViewById(R.id.linearECard);
		linearCoach = (LinearLayout) findViewById(R.id.linearCoach);
		linearActivity = (LinearLayout) findViewById(R.id.linearActivity);
		linearShare = (LinearLayout) findViewById(R.id.linearShare);
		linearGroup = (LinearLayout) findViewById(R.id.linearGroup);
		linearCourse = (LinearLayout) findViewById(R.id.linearCourse);

		imageAttention = (ImageView) findViewById(R.id.image_attention);
		textAttention = (TextView) findViewById(R.id.text_attention);
		
		linearIntroduce.setOnClickListener(this);
		linearAttention.setOnClickListener(this);
		linearECard.setOnClickListener(this);
		linearCoach.setOnClickListener(this);
		linearActivity.setOnClickListener(this);
		linearShare.setOnClickListener(this);
		linearGroup.setOnClickListener(this);
		linearCourse.setOnClickListener(this);
	}

	@Override
	public void onClick(View v) {
		// A second tap inside the MySmallUtils debounce window is dropped before any branch runs,
		// so a fast double tap cannot open two screens or send two follow requests.
		if (MySmallUtils.isFastDoubleClick()) {
			return;
		}
		// The branches are separate if statements, but v can equal only one row, so at most one
		// runs per tap.
		if (v == linearIntroduce) {
			Intent intent = new Intent();
			intent.setClass(getApplicationContext(),
					VenuesIntroduceActivity.class);
			intent.putExtra("introduce", businessInfo.getIntroduction());
			startActivity(intent);
		}
		if (v == linearECard) {
			Intent intent = new Intent();
			intent.setClass(getApplicationContext(),
					VenuesSaleTabActivity.class);
			intent.putExtra("businessCode", businessCode);
			intent.putExtra("BusinessName", businessInfo.getName());
			startActivity(intent);
		}
		if (v == linearActivity) {

			Intent intent = new Intent();
			intent.putExtra("businessCode", businessInfo.getBusinessCode());
			intent.setClass(getApplicationContext(), VenuesActivityActivity.class);
			startActivity(intent);
		}

		if (v == linearAttention) {

			// attention turns true only through a status-1 reply, and those requests are sent only
			// for a logged-in user, so the cancel branch sends the uid without checking login
			// again.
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
									// Status 1 means the cancel took effect: the server's message
									// is shown and the row flips back to the unfollowed icon,
									// label and flag; status 0 only shows the message and keeps
									// the followed state.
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

							// A network or HTTP failure leaves the follow state untouched and
							// shows the generic request-failed toast.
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
				// A logged-out user gets the login prompt and no request is sent.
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
										// After status 1 the row shows the followed icon and
										// label, so the next tap on it sends the cancel request.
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
		
		if (v == linearCoach) {
			Intent intent = new Intent();
			intent.setClass(getApplicationContext(), VenuesCoachActivity.class);
			intent.putExtra("businessCode", businessCode);
			startActivity(intent);
			
		}
		if(v == linearShare){
			Intent intent = new Intent();
			intent.setClass(getApplicationContext(), VenuesShareActivity.class);
			intent.putExtra("businessCode", businessCode);
			intent.putExtra("businessName", businessName);
			// The share and group screens also receive the venue name and logo, while the coach
			// and course screens get only the businessCode.
			intent.putExtra("businessLogo", businessInfo.getLogo());
			startActivity(intent);
		}
		if(v == linearGroup){
			Intent intent = new Intent();
			intent.setClass(getApplicationContext(), VenuesGroupActivity.class);
			intent.putExtra("businessCode", businessCode);
			intent.putExtra("businessName", businessName);
			intent.putExtra("businessLogo", businessInfo.getLogo());
			startActivity(intent);
		}
		if(v == linearCourse){
			Intent intent = new Intent();
			intent.setClass(getApplicationContext(), VenuesCourseAddrActivity.class);
			intent.putExtra("businessCode", businessCode);
			startActivity(intent);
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
	        // MyShoppingData is reached through getInstance, so the emptied order list is the same
	        // one any other code using that instance sees; the clear runs before the superclass
	        // teardown.
	        super.onDestroy();  
	}

}
