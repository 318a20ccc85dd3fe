/*
 * Shows the personal centre for the logged-in user: head picture, sex icon and display name, plus
 * entries that open other screens. Everything is read from the LoginInfoManage singleton. If no
 * user is logged in, a toast is shown and neither the listeners nor the data are set up. Most
 * entries are started for a result, so that onActivityResult can refresh the header, close this
 * screen when the user is gone, or pass result code 2 on to the caller.
 */
package com.veltero.person;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.example.veltero.R;
import com.veltero.business.LoginInfoManage;
import com.veltero.cardBag.MyGiftTabActivity;
import com.veltero.login.AboutActivity;
import com.veltero.register.CoachAttentionResultActivity;
import com.veltero.register.RegisterCoachActivity;
import com.veltero.utils.HideKeyboardActivity;
import com.veltero.utils.ImageLoader;
import com.veltero.utils.MySmallUtils;
import com.veltero.utils.MyToast;
import com.veltero.utils.UrlSmall;

public class PersonCenterActivity extends HideKeyboardActivity implements View.OnClickListener {
	/**
	 * Loader configured with "CIRCLE"; paddingData uses it for the head picture.
	 */
	private ImageLoader imageLoader = new ImageLoader("CIRCLE");
	private TextView textTitle;
	private ImageView imageHead;
	private ImageView imageSex;
	/**
	 * Static handle to the most recently created instance.
	 */
	public static Context personContext=null;
	private TextView textName;
	private RelativeLayout relatPersonInfo;
	private LinearLayout linearCoachSure;
	private LinearLayout linearMyGift;
	private RelativeLayout linearAttentionVenues;
	private RelativeLayout linearJoinActivity;
	private LinearLayout linearGroup;
	private LinearLayout linearAboutUs;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.person_center_activity);
		personContext=this;
		textTitle = (TextView) findViewById(R.id.textTitle);
		textTitle.setText("个人中心");
		// Without user info, init and paddingData are skipped, so the screen shows its layout with
		// no click listeners.
		if(LoginInfoManage.getInstance().getUserInfo()==null) {
			MyToast.showToast(getApplicationContext(), R.string.no_login, Toast.LENGTH_SHORT);
		}else{
		init();
		paddingData();
		}
		
	}

	private void init() {
		linearCoachSure = (LinearLayout) findViewById(R.id.linearCoachSure);
		linearMyGift = (LinearLayout) findViewById(R.id.linearMyGift);
		linearAttentionVenues = (RelativeLayout) findViewById(R.id.linearAttentionVenues);
		linearJoinActivity = (RelativeLayout) findViewById(R.id.linearJoinActivity);
		linearGroup = (LinearLayout) findViewById(R.id.linearGroup);
		linearAboutUs = (LinearLayout) findViewById(R.id.linearAboutUs);
		relatPersonInfo = (RelativeLayout) findViewById(R.id.relatPersonInfo);
		imageHead = (ImageView) findViewById(R.id.imageHead);
		imageSex=(ImageView) findViewById(R.id.imageSex);
		textName = (TextView) findViewById(R.id.textUserName);

		linearCoachSure.setOnClickListener(this);
		linearMyGift.setOnClickListener(this);
		linearAttentionVenues.setOnClickListener(this);
		linearJoinActivity.setOnClickListener(this);
		linearGroup.setOnClickListener(this);
		linearAboutUs.setOnClickListener(this);
		relatPersonInfo.setOnClickListener(this);
		imageHead.setOnClickListener(this);
		findViewById(R.id.personcenter_haoyou).setOnClickListener(this);
		findViewById(R.id.menu_settings).setOnClickListener(this);
	}

	private void paddingData() {
		// Loads the thumbnail URL derived from the user's head picture URL into imageHead.
		imageLoader.DisplayImage(UrlSmall.thumbnail(LoginInfoManage.getInstance().getUserInfo().getHeadPicUrl()), imageHead);
		// A sex value of 1 shows the male icon; any other value shows the female one.
		if(LoginInfoManage.getInstance().getUserInfo().getSex()==1){
			imageSex.setImageResource(R.drawable.man_ic2);
		}else{
			imageSex.setImageResource(R.drawable.woman_ic2);
		}
		textName.setText(getNickNameOrRealName());
	}

	@Override
	public void onClick(View v) {
		// Clicks that come too fast after a previous one are ignored, which keeps a double tap
		// from opening two screens.
		if (!MySmallUtils.isFastDoubleClick()) {
			if (v == relatPersonInfo) {
				Intent intent= new Intent();
				intent.setClass(getApplicationContext(), PersonInfoActivity.class);
				startActivityForResult(intent, 0);
			}
			
			//教练认证
			if(v==linearCoachSure){
				// Users with no coach info go to registration; otherwise they see the coach result
				// screen.
				if (LoginInfoManage.getInstance().getCoachInfo() == null) {
					Intent intent= new Intent();
					intent.setClass(getApplicationContext(), RegisterCoachActivity.class);
					startActivityForResult(intent, 0);
				}else{
					Intent intent= new Intent();
					intent.setClass(getApplicationContext(), CoachAttentionResultActivity.class);
					startActivityForResult(intent, 0);
				}
			}
			//我的礼品
			if (v == linearMyGift) {
				Intent intent= new Intent();
				intent.setClass(getApplicationContext(), MyGiftTabActivity.class);
				startActivityForResult(intent, 0);
			}
			//我的关注
			if(v==linearAttentionVenues){
				Intent intent= new Intent();
				intent.setClass(getApplicationContext(), MyAttentionVenuesActivity.class);
				startActivityForResult(intent, 0);
			}
			//参与的活动
			if(v==linearJoinActivity){
				Intent intent= new Intent();
				intent.setClass(getApplicationContext(), MyJoinActivityActivity.class);
				startActivityForResult(intent, 0);
			}
			// 头像：修改个人信息
			if (v == imageHead) {
				startActivityForResult(new Intent(getApplicationContext(), PersonCenter_Modify.class), 0);
			}
			// 我的动友
			if (v.getId() == R.id.personcenter_haoyou) {
				startActivityForResult(new Intent(getApplicationContext(), ContactListActivity.class), 0);
			}
			// 设置
			if (v.getId() == R.id.menu_settings) {
				startActivityForResult(new Intent(getApplicationContext(), Menu_Seting.class), 0);
			}
			//群聊
			if (v == linearGroup) {
				// Started without a result, so returning from here does not run onActivityResult.
				startActivity(new Intent(getApplicationContext(), ChatHistoryActivity.class));
			}
			// 关于我们
			if(v==linearAboutUs){
				Intent intent= new Intent();
				intent.setClass(getApplicationContext(), AboutActivity.class);
				startActivityForResult(intent, 0);
			}
		}
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		// A child that returns 2 makes this screen return 2 and finish as well; the refresh below
		// still runs in that case.
		if(resultCode==2){
			setResult(2);
			finish();
		}
		// Runs after every child started for a result, so header changes show up on return, and
		// the screen closes if the user is no longer logged in.
		if(LoginInfoManage.getInstance().getUserInfo()!=null){
			paddingData();
		}else{
			finish();
		}
	}
	
	@Override
	protected void onResume() {
		super.onResume();
	}
	/**
	 * Uses the nickname when it is neither empty nor null, and otherwise falls back to the login
	 * user name. A null nickname fails the second test and also falls back.
	 */
	public String getNickNameOrRealName() {
		String str = "";
		if (!"".equals(LoginInfoManage.getInstance().getUserInfo().getNickName())&&LoginInfoManage.getInstance().getUserInfo().getNickName() != null) {
			str = LoginInfoManage.getInstance().getUserInfo().getNickName();
		} else {
			str = LoginInfoManage.getInstance().getUserName();
		}
		return str;
	}

}
