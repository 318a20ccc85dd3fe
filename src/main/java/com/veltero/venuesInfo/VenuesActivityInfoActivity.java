/*
 * Shows one venue activity passed in through the intent extra "activityInfo" and lets the user
 * open its joiner list or join or leave it. onCreate binds the views only when that extra is
 * present. paddingDate then fills them, stores the join or leave path in httpUrl based on
 * isJoinActivity, and calls getJoiner, which fetches joiners into four avatar slots. onClick
 * appends httpUrl to the host, so paddingDate must run before the apply button can send a request.
 * A successful join or leave flips the local flag, sets result code 2 and closes the screen.
 */
package com.veltero.venuesInfo;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.example.veltero.R;
import com.loopj.android.http.AsyncHttpResponseHandler;
import com.loopj.android.http.RequestParams;
import com.veltero.business.LoginInfoManage;
import com.veltero.entity.GetActivityJoinUserInfoAck;
import com.veltero.entity.ResponseMessage;
import com.veltero.entity.UserBasicInfo;
import com.veltero.entity.UserJoinBusinessActivityInfo;
import com.veltero.utils.HideKeyboardActivity;
import com.veltero.utils.HttpUtil;
import com.veltero.utils.ImageLoader;
import com.veltero.utils.JsonOperate;
import com.veltero.utils.MySmallUtils;
import com.veltero.utils.MyToast;
import com.veltero.utils.UrlSmall;

import java.text.SimpleDateFormat;
import java.util.List;

import org.apache.http.Header;

/*
 * 场馆活动详细信息
 */
public class VenuesActivityInfoActivity extends HideKeyboardActivity implements
		View.OnClickListener {

	private TextView textActivityName;// 活动名称
	private TextView textActivityAddr;// 活动地址
	private TextView textActivityDetails;// 活动详情
	private TextView textActivityPeopleNum;// 现有人数
	private TextView textActivityPeopleMax;// 总名额

	private ImageView imageActivityInfoJoin1;// 参加活动用户头像1
	private ImageView imageActivityInfoJoin2;// 参加活动用户头像2
	private ImageView imageActivityInfoJoin3;// 参加活动用户头像3
	private ImageView imageActivityInfoJoin4;// 参加活动用户头像4

	private TextView textActivityInfoJoin1;// 参加活动用户名字1
	private TextView textActivityInfoJoin2;// 参加活动用户名字2
	private TextView textActivityInfoJoin3;// 参加活动用户名字3
	private TextView textActivityInfoJoin4;// 参加活动用户名字4

	private TextView textStratDate;// 开始时间
	private TextView textEndDate;// 结束时间
	private ImageView imageCover;// 图片封面

	private LinearLayout linearListUser;// 查看参加活动用户组
	private Button btnApply;// 报名

	/**
	 * Stays null when the extra is missing; in that case none of the view fields below are bound.
	 */
	private UserJoinBusinessActivityInfo activityInfo = null;// 场馆活动

	private ImageLoader imageLoader = new ImageLoader("CIRCLE");

	private TextView textTitle;

	/**
	 * Replaced by every joiner response, including a parse result of null.
	 */
	private GetActivityJoinUserInfoAck activityJoinUserInfoAck;// 参加活动用户信息

	/**
	 * Path ending in "?" that is appended to the host in onClick; it stays null until paddingDate
	 * sees isJoinActivity equal to 0 or 1.
	 */
	private String httpUrl = null;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.venues_activity_info_activity);

		textTitle = (TextView) findViewById(R.id.textTitle);

		activityInfo = (UserJoinBusinessActivityInfo) getIntent()
				.getSerializableExtra("activityInfo");
		// Without data the screen only shows a toast and stays open with unbound views, so
		// onResume must skip filling.
		if (activityInfo == null) {
			MyToast.showToast(getApplicationContext(), "数据有误，请联系星野", Toast.LENGTH_SHORT);
		} else {
			textTitle.setText(activityInfo.getBusinessName());

			// 找到各个控件
			textActivityName = (TextView) findViewById(R.id.text_activityName);
			textActivityAddr = (TextView) findViewById(R.id.text_activityAddr);
			textActivityDetails = (TextView) findViewById(R.id.text_activityDetails);
			textActivityPeopleNum = (TextView) findViewById(R.id.text_ActivityPeopleNum);
			textActivityPeopleMax = (TextView) findViewById(R.id.text_ActivityPeopleMax);

			textStratDate = (TextView) findViewById(R.id.text_timeS);
			textEndDate = (TextView) findViewById(R.id.text_timeE);

			imageActivityInfoJoin1 = (ImageView) findViewById(R.id.image_activityInfo_join1);
			imageActivityInfoJoin2 = (ImageView) findViewById(R.id.image_activityInfo_join2);
			imageActivityInfoJoin3 = (ImageView) findViewById(R.id.image_activityInfo_join3);
			imageActivityInfoJoin4 = (ImageView) findViewById(R.id.image_activityInfo_join4);

			textActivityInfoJoin1 = (TextView) findViewById(R.id.text_activityInfo_join1);
			textActivityInfoJoin2 = (TextView) findViewById(R.id.text_activityInfo_join2);
			textActivityInfoJoin3 = (TextView) findViewById(R.id.text_activityInfo_join3);
			textActivityInfoJoin4 = (TextView) findViewById(R.id.text_activityInfo_join4);

			imageCover = (ImageView) findViewById(R.id.image_activityHead);

			linearListUser = (LinearLayout) findViewById(R.id.linearUserInfo);
			btnApply = (Button) findViewById(R.id.btn_apply);

			// 设置监听
			linearListUser.setOnClickListener(this);
			btnApply.setOnClickListener(this);
			// 数据填充
			paddingDate();
		}
	}

	/*
	 * 数据填充
	 */
	private void paddingDate() {
		textActivityName.setText(activityInfo.getActivityName());
		textActivityAddr.setText(activityInfo.getActivityAddress());
		textActivityDetails.setText(activityInfo.getActivityContent());
		// Appending "" turns the int into a String; passing the int itself to setText would be
		// read as a string resource id.
		textActivityPeopleNum.setText(activityInfo.getJoinUserNum() + "");
		textActivityPeopleMax.setText(activityInfo.getJoinUserNumLimit() + "");
		// 0 picks the join endpoint and 1 the leave endpoint; any other value leaves the button
		// text, background and httpUrl as they were.
		if (activityInfo.getIsJoinActivity() == 0) {// 0报名1取消报名
			btnApply.setText("我要报名");
			httpUrl = "/User/UserJoinActivity?";
			btnApply.setBackgroundResource(R.drawable.btn_register_pressd);
		}
		if (activityInfo.getIsJoinActivity() == 1) {
			btnApply.setText("取消报名");
			httpUrl = "/User/UserLeaveActivity?";
			btnApply.setBackgroundResource(R.drawable.btn_exit_pressd);
		}

		// For example, a start time on March 5 shows as "03-05"; the year and time of day are
		// dropped.
		SimpleDateFormat df = new SimpleDateFormat("MM-dd");
		// A null time leaves the view's existing text in place.
		if (activityInfo.getStartTime() != null) {
			String dateS = df.format(activityInfo.getStartTime());
			textStratDate.setText(dateS);
		}
		if (activityInfo.getEndTime() != null) {
			String dateE = df.format(activityInfo.getEndTime());
			textEndDate.setText(dateE);
		}

		imageLoader.DisplayImage(
				UrlSmall.thumbnail(activityInfo.getActivityPicUrl()),
				imageCover);

		// Every paddingDate call sends a fresh joiner request, so the slots are refetched each
		// time the screen resumes.
		getJoiner();
	}

	/*
	 * 查询参加活动用户信息
	 */
	private void getJoiner() {
		RequestParams params = new RequestParams();
		params.put("activityId", activityInfo.getActivityId());
		params.put("type", activityInfo.getType());
		// Asks for four users, one per avatar slot, from the first page (pageNo 0).
		params.put("itemNum", 4);
		params.put("pageNo", 0);

		HttpUtil.get(
				"https://app.venue-service.example/business/GetBusinessActivityJoinUserInfo?",
				params, new AsyncHttpResponseHandler() {
					@Override
					public void onSuccess(int statusCode, Header[] headers,
							byte[] responseBody) {

						// Decodes the body with the platform default charset.
						String str = new String(responseBody);
						activityJoinUserInfoAck = JsonOperate.readValue(str,
								GetActivityJoinUserInfoAck.class);

						// A null parse result or a null user list leaves every slot unchanged and
						// shows no message.
						if (activityJoinUserInfoAck != null) {
							List<UserBasicInfo> userbasicInfo = activityJoinUserInfoAck
									.getUserInfo();
							if (userbasicInfo != null) {
								// Index i fills slot i+1. For example, a list of two users fills
								// slots 1 and 2 and leaves slots 3 and 4 untouched; this loop only
								// makes slots visible and never hides them.
								for (int i = 0; i < userbasicInfo.size(); i++) {
									if (i == 0) {
										imageLoader
												.DisplayImage(
														UrlSmall.thumbnail(userbasicInfo
																.get(i)
																.getHeadPicUrl()),
														imageActivityInfoJoin1);
										textActivityInfoJoin1
												.setText(userbasicInfo.get(i)
														.getNickName());
										textActivityInfoJoin1
												.setVisibility(View.VISIBLE);
										imageActivityInfoJoin1
												.setVisibility(View.VISIBLE);
									}
									if (i == 1) {
										imageLoader
												.DisplayImage(
														UrlSmall.thumbnail(userbasicInfo
																.get(i)
																.getHeadPicUrl()),
														imageActivityInfoJoin2);
										textActivityInfoJoin2
												.setText(userbasicInfo.get(i)
														.getNickName());
										textActivityInfoJoin2
												.setVisibility(View.VISIBLE);
										imageActivityInfoJoin2
												.setVisibility(View.VISIBLE);
									}
									if (i == 2) {
										imageLoader
												.DisplayImage(
														UrlSmall.thumbnail(userbasicInfo
																.get(i)
																.getHeadPicUrl()),
														imageActivityInfoJoin3);
										textActivityInfoJoin3
												.setText(userbasicInfo.get(i)
														.getNickName());
										textActivityInfoJoin3
												.setVisibility(View.VISIBLE);
										imageActivityInfoJoin3
												.setVisibility(View.VISIBLE);
									}
									if (i == 3) {
										imageLoader
												.DisplayImage(
														UrlSmall.thumbnail(userbasicInfo
																.get(i)
																.getHeadPicUrl()),
														imageActivityInfoJoin4);
										textActivityInfoJoin4
												.setText(userbasicInfo.get(i)
														.getNickName());
										textActivityInfoJoin4
												.setVisibility(View.VISIBLE);
										imageActivityInfoJoin4
												.setVisibility(View.VISIBLE);
									}
									// Ends the loop at a fifth entry, so anything past four users
									// is ignored.
									if (i == 4) {
										break;
									}
								}
							}
						}

					}

					@Override
					public void onFailure(int statusCode, Header[] headers,
							byte[] responseBody, Throwable error) {
						// A failed request only shows a toast, and the slots keep whatever they
						// showed before.
						MyToast.showToast(getApplicationContext(), "获取参加活动用户信息失败",
								Toast.LENGTH_SHORT);
					}

				});
	}

	@Override
	public void onClick(View v) {

		// Taps arriving too quickly after the previous one are ignored for both the list and the
		// apply button.
		if (!MySmallUtils.isFastDoubleClick()) {
			if (v == linearListUser) {// 查看参加活动用户组
				Intent intent = new Intent();
				intent.setClass(getApplicationContext(),
						JoinActivityUserListActivity.class);
				Bundle bundle = new Bundle();
				// Passes the same activity object on, so the list screen can identify which
				// activity to show.
				bundle.putSerializable("activityInfo", activityInfo);
				intent.putExtras(bundle);
				startActivity(intent);
			}

			if (v == btnApply) {// 报名
				// With no login info no request is sent.
				if (LoginInfoManage.getInstance().getUserInfo() == null) {
					MyToast.showToast(getApplicationContext(), "未登录，不能参加活动",
							Toast.LENGTH_SHORT);
				} else {
					RequestParams params = new RequestParams();
					params.put("uid", LoginInfoManage.getInstance().getUid());
					params.put("businessCode", activityInfo.getBusinessCode());
					params.put("activityId", activityInfo.getActivityId());

					// Relies on httpUrl having been set by paddingDate from the current join
					// state.
					HttpUtil.get("https://app.venue-service.example" + httpUrl, params,
							new AsyncHttpResponseHandler() {
								@Override
								public void onSuccess(int statusCode,
										Header[] headers, byte[] responseBody) {

									String str = new String(responseBody);
									ResponseMessage message = JsonOperate
											.readValue(str,
													ResponseMessage.class);
									if (message != null) {
										// 1 - flag turns 0 into 1 after joining and 1 into 0 after
										// leaving. The change is made on this screen's copy, and
										// the caller receives result code 2.
										if (message.getStatus() == 1) {// 0失败,1成功
											activityInfo
													.setIsJoinActivity(1 - activityInfo.getIsJoinActivity());// 0可以报名1取消报名
											setResult(2);
											MyToast.showToast(
													getApplicationContext(),
													message.getMessage(),
													Toast.LENGTH_SHORT);
											finish();
										}
										// Statuses other than 0 and 1 produce no feedback.
										if (message.getStatus() == 0) {
											MyToast.showToast(
													getApplicationContext(),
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

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		// A RESULT_OK from a child screen also closes this screen and returns to its caller.
		if (resultCode == RESULT_OK) {
			finish();
		}
	}

	@Override
	protected void onResume() {
		super.onResume();
		// 无活动数据时控件未初始化
		if (activityInfo != null) {
			paddingDate();
		}
	}
}
