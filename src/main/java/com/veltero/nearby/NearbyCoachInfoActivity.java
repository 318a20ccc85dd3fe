/*
 * Shows the profile of one coach taken from the launching Intent, as a NearbyCoachInfo under
 * "nearbyCoachInfo" or, when that is absent, a CoachInfo under "coachInfo". Whichever one is
 * present fills the views and sets friendUid. onClick then uses friendUid and that object for
 * three actions: opening ChatActivity, asking for a friend-request message through an AlertDialog,
 * and opening the avatar in ImagePagerActivity. The friend request finishes in onActivityResult,
 * which sends it on a background thread and reports the outcome on the UI thread.
 */
package com.veltero.nearby;

import android.app.ProgressDialog;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.easemob.chat.EMContactManager;
import com.easemob.chatuidemo.DemoApplication;
import com.easemob.chatuidemo.activity.AlertDialog;
import com.easemob.chatuidemo.activity.ChatActivity;
import com.example.veltero.R;
import com.veltero.business.LoginInfoManage;
import com.veltero.entity.CoachInfo;
import com.veltero.entity.MyEndUser;
import com.veltero.entity.NearbyCoachInfo;
import com.veltero.login.SLoginActivity;
import com.veltero.utils.DateUtil;
import com.veltero.utils.HideKeyboardActivity;
import com.veltero.utils.ImageLoader;
import com.veltero.utils.MyToast;
import com.veltero.utils.UrlSmall;
import com.veltero.venuesphoto.ImagePagerActivity;

import java.text.DecimalFormat;
import java.util.ArrayList;

public class NearbyCoachInfoActivity extends HideKeyboardActivity implements View.OnClickListener {
	
	private TextView textTitle;
	private ImageView imageHead , imageSex ;
	private TextView textUserName , textHobby , textBrith , textSignature ;
	private TextView timeLogin , distanceLogin ,  textCourse , textVenues;
	private LinearLayout linearTalk , linearAddFriend , linearCourse ;
	/**
	 * When the Intent carries both extras, this one wins and coachInfo is never read.
	 */
	private NearbyCoachInfo nearbyCoachInfo = null;
	private CoachInfo coachInfo = null;
	
	DecimalFormat df2 = new DecimalFormat("##0.00");
	ImageLoader imageLoader = new ImageLoader("CIRCLE");
	/**
	 * Stays "" until a filler method runs; it is compared as a string with the logged-in uid and
	 * used as the contact-list key.
	 */
	private String friendUid = "";
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.near_coach_info_activity);
		nearbyCoachInfo = (NearbyCoachInfo) getIntent().getSerializableExtra("nearbyCoachInfo");
		textTitle = (TextView) findViewById(R.id.textTitle);
		// Runs before either filler method, because both write into the views that init looks up.
		init();
		
		if(nearbyCoachInfo == null) {
			coachInfo = (CoachInfo) getIntent().getSerializableExtra("coachInfo");
			
			if(coachInfo == null) {
				// With neither extra, the screen keeps its layout defaults and friendUid stays "".
				MyToast.showToast(getApplicationContext(), "没有该用户信息", Toast.LENGTH_SHORT);
			} else {
				paddingData(coachInfo);
			}
		} else {
			paddingNearbyData(nearbyCoachInfo);
		}
	}
	
	/**
	 * Unlike paddingNearbyData, this leaves the last-seen time and distance views unset and shows
	 * getName, not the nickname, in textUserName.
	 */
	private void paddingData(CoachInfo coach) {
		textTitle.setText(coach.getNickName());
		friendUid = coach.getUid()+"";
		
		imageLoader.DisplayImage(UrlSmall.thumbnail(coach.getHeadPicUrl()),
				imageHead);
		
		if (coach.getSex() == 0) {
			imageSex.setImageResource(R.drawable.woman_ic2);
		} else {
			imageSex.setImageResource(R.drawable.man_ic2);
		}
		
		// The birthday is shown as month-dash-day, so month 3 and day 7 display as "3-7".
		textBrith.setText(coach.getBithMonth() + "-" + coach.getBithDay());
		textUserName.setText(coach.getName());

		textVenues.setText(coach.getBusinessName());
		textHobby.setText(coach.getSubject());
		textSignature.setText(coach.getPersonalSign());
	}

	private void paddingNearbyData(NearbyCoachInfo nearbyCoach) {
		textTitle.setText(nearbyCoach.getNickName());
		friendUid = nearbyCoach.getUid()+"";
		
		// The last-seen time and distance use the same formatting as the list rows on the nearby
		// screen.
		timeLogin.setText(DateUtil.getAboutTime(nearbyCoach
				.getLastAppearTime() / 60));
		distanceLogin.setText(String.valueOf(df2
				.format((double) nearbyCoach.getDistance() / 1000)) + "km");
		
		imageLoader.DisplayImage(UrlSmall.thumbnail(nearbyCoach.getHeadPicUrl()),
				imageHead);
		
		if (nearbyCoach.getSex() == 0) {
			imageSex.setImageResource(R.drawable.woman_ic2);
		} else {
			imageSex.setImageResource(R.drawable.man_ic2);
		}
		
		textBrith.setText(nearbyCoach.getBithMonth() + "-" + nearbyCoach.getBithDay());
		textUserName.setText(nearbyCoach.getNickName());

		textVenues.setText(nearbyCoach.getBusinessName());
		textHobby.setText(nearbyCoach.getSubject());
		textSignature.setText(nearbyCoach.getPersonalSign());
	}

	private void init() {
		textHobby = (TextView) findViewById(R.id.text_hobby);

		textUserName = (TextView) findViewById(R.id.textUserName);
		textSignature = (TextView) findViewById(R.id.textSignature);
		textBrith = (TextView) findViewById(R.id.textBrith);

		textVenues = (TextView) findViewById(R.id.text_venues);

		linearTalk = (LinearLayout) findViewById(R.id.linear_talk);
		linearAddFriend = (LinearLayout) findViewById(R.id.linear_add_friend);
		linearCourse = (LinearLayout) findViewById(R.id.linear_course);

		timeLogin = (TextView) findViewById(R.id.coachinfo_time);
		distanceLogin = (TextView) findViewById(R.id.coachinfo_distance);
		imageHead = (ImageView) findViewById(R.id.imageHead);
		imageSex = (ImageView) findViewById(R.id.imageSex);

		linearTalk.setOnClickListener(this);
		linearAddFriend.setOnClickListener(this);
		// Only these three views react to taps, and onClick tells them apart by identity.
		imageHead.setOnClickListener(this);
	}

	@Override
	public void onClick(View v) {
		if(v == linearTalk) {
			String nickName = nearbyCoachInfo != null ? nearbyCoachInfo.getNickName() : coachInfo.getNickName();
			// With no login manager, the login screen opens under request code 0, which
			// onActivityResult does not handle.
			if(LoginInfoManage.getInstance() == null) {
				Intent intent = new Intent();
				intent.setClass(getApplicationContext(), SLoginActivity.class);
				startActivityForResult(intent, 0);
			} else { 
				if(LoginInfoManage.getInstance().getUserInfo() == null) {
					MyToast.showToast(getApplicationContext(), R.string.no_login, Toast.LENGTH_SHORT);
				} else {
					// Both ids are compared as strings, so a logged-in uid of 15 matches a
					// friendUid of "15".
					if((LoginInfoManage.getInstance().getUid() + "").equals(friendUid)) {
						MyToast.showToast(getApplicationContext(), "不能和自己聊天", Toast.LENGTH_SHORT);
					} else {
						
						// Filled only from NearbyCoachInfo; when the screen came from a CoachInfo,
						// the chat receives an empty MyEndUser.
						MyEndUser user = new MyEndUser();
						if (nearbyCoachInfo != null) {
							user.setUserName(nearbyCoachInfo.getUserName());
							user.setPersonType(nearbyCoachInfo.getPersonType());
							user.setName(nearbyCoachInfo.getName());
							user.setMobile(nearbyCoachInfo.getMobile());
							user.setConstellation(nearbyCoachInfo.getConstellation());
							user.setHeadPicUrl(nearbyCoachInfo.getHeadPicUrl());
							user.setSex(nearbyCoachInfo.getSex());
							user.setBithMonth(nearbyCoachInfo.getBithMonth());
							user.setBithDay(nearbyCoachInfo.getBithDay());
							user.setIdentityNumber(nearbyCoachInfo.getIdentityNumber());
							user.setAddress(nearbyCoachInfo.getAddress());
							user.setRegisterTime(nearbyCoachInfo.getRegisterTime());
							user.setNickName(nearbyCoachInfo.getNickName());
							user.setPersonalSign(nearbyCoachInfo.getPersonalSign());
							user.setInterest(nearbyCoachInfo.getInterest());
						}
						
						startActivity(new Intent(getApplicationContext(), ChatActivity.class)
						.putExtra("userId", friendUid)
						.putExtra("nickName", nickName)
						.putExtra("user", user)
						.putExtra("nearby", "nearby"));
					}
				}
			}
		}
		
		// 申请添加好友
		if(v == linearAddFriend) {
			// The friend request needs both a manager and its user info, so either being missing
			// only shows a toast.
			if (LoginInfoManage.getInstance() == null
					|| LoginInfoManage.getInstance().getUserInfo() == null) {
				MyToast.showToast(getApplicationContext(), "你还未登录", Toast.LENGTH_SHORT);
				return;
			}
			
			if ((LoginInfoManage.getInstance().getUid() + "").equals(friendUid)) {
				startActivity(new Intent(this, AlertDialog.class).putExtra("msg",
						"不能添加自己"));
				return;
			}

			// The contact list is keyed by uid string, the same form as friendUid.
			if (DemoApplication.getInstance().getContactList()
					.containsKey(friendUid)) {
				// 提示已在好友列表中，无需添加
				startActivity(new Intent(this, AlertDialog.class).putExtra("msg",
						"此用户已是你的好友"));
				return;
			}
			
			// 如果好友不在好友列表里存在

			Intent intent = new Intent(this, AlertDialog.class);
			// These extras make the dialog show an input field; request code 1 routes its result
			// to the branch in onActivityResult that reads "edittext".
			intent.putExtra("editTextShow", true);
			intent.putExtra("titleIsCancel", true);
			intent.putExtra("msg", "是不是该说点什么？\n");
			startActivityForResult(intent, 1);
		}
		
		// 查看大图
		if(v == imageHead) {
			ArrayList<String> list = new ArrayList<String>();
			list.clear();
			if(nearbyCoachInfo != null) {
				list.add(nearbyCoachInfo.getHeadPicUrl());
			} else {
				list.add(coachInfo.getHeadPicUrl());
			}
			
			// A single-element list opened at index 0 shows just the avatar.
			imageBrower(0 , list);
		}
	}

	private ProgressDialog progressDialog;
	
	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		// 添加好友
		if(resultCode == RESULT_OK) {
			if(requestCode == 1) { 
				   final String strMsg = data.getStringExtra("edittext");
				   progressDialog = new ProgressDialog(this);
					progressDialog.setMessage("正在发送请求...");
					progressDialog.setCanceledOnTouchOutside(false);
					progressDialog.show();
					new Thread(new Runnable() {
						public void run() {
							try {
								EMContactManager.getInstance().addContact(friendUid+"",strMsg);//需异步处理
								// The dialog and the toast are touched only through runOnUiThread,
								// because this code runs on the worker thread.
								runOnUiThread(new Runnable() {
									public void run() {
										progressDialog.dismiss();
										Toast.makeText(getApplicationContext(), "发送请求成功,等待对方验证", Toast.LENGTH_LONG).show();
									}
								});
							} catch (final Exception e) {
								runOnUiThread(new Runnable() {
									public void run() {
										progressDialog.dismiss();
										// The exception's message is appended to the toast, so the
										// user sees why the request failed.
										Toast.makeText(getApplicationContext(), "请求添加好友失败:" + e.getMessage(), Toast.LENGTH_LONG).show();
									}
								});
							}
						}
					}).start();
			}
		}

	}
	
	// 图片浏览器
	protected void imageBrower(int position, ArrayList<String> urls) {
		// The viewer receives the whole URL list together with the index to open first.
		Intent intent = new Intent(getApplicationContext(), ImagePagerActivity.class);
		intent.putExtra("image_urls", urls);
		intent.putExtra("image_index", position);
		startActivity(intent);
	}
}
