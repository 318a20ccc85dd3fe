/*
 * Shows one user's profile, taken from either a NearbyUserInfo extra or a MyEndUser extra, and
 * lets the viewer enlarge the head picture or send a friend request. onCreate looks up the views
 * through init, then fills them from whichever extra is present and records that user's uid in
 * friendUid. The add button first checks login, then self, then the "IDS" friend list. If all pass
 * it opens AlertDialog for a message under request code 1. onActivityResult then sends the contact
 * request on a worker thread behind a progress dialog and reports the outcome on the UI thread.
 */
package com.veltero.nearby;

import android.app.ProgressDialog;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.easemob.chat.EMContactManager;
import com.easemob.chatuidemo.activity.AlertDialog;
import com.example.veltero.R;
import com.veltero.business.LoginInfoManage;
import com.veltero.constant.HobbyConstant;
import com.veltero.entity.MyEndUser;
import com.veltero.entity.NearbyUserInfo;
import com.veltero.utils.DateUtil;
import com.veltero.utils.HideKeyboardActivity;
import com.veltero.utils.ImageLoader;
import com.veltero.utils.MyToast;
import com.veltero.utils.UrlSmall;
import com.veltero.venuesphoto.ImagePagerActivity;

import java.util.ArrayList;

public class NearByPeopleInfoActivity1 extends HideKeyboardActivity implements View.OnClickListener {
	private Button linearAddFriend;
	private ImageView imageHead, personcenter_sex;
	/**
	 * Circle-style loader, used only for the head picture in both fill paths.
	 */
	ImageLoader imageLoader = new ImageLoader("CIRCLE");
	private TextView textHobby,textUserName,textBrith,textSignature,textSignature1,textTitle,personcenter_sexage;
	private View linearTalk;
	private ProgressDialog progressDialog;
	/**
	 * Compared as a string with the logged-in uid in onClick and passed to addContact, so it must
	 * be set before the button can be used.
	 */
	private String friendUid = "";// 将要添加的好友的uid
	LinearLayout personcenter_sexbg;
	// 附近人
	private NearbyUserInfo nearbyUserInfo;
	// 自己好友id
	private String[] ids;
	/**
	 * Read only when the nearbyUserInfo extra is absent; onClick falls back to it for the head
	 * picture URL in that case.
	 */
	private MyEndUser user;
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.friend_info_activity);
		nearbyUserInfo = (NearbyUserInfo)getIntent().getSerializableExtra("nearbyUserInfo");
		textTitle = (TextView) findViewById(R.id.bettwenoftitle);
		TextView rightT = (TextView) findViewById(R.id.righttoftitle);
		rightT.setVisibility(View.GONE);
		// init must run before either fill path, because both write into the views it looks up.
		init();
		// Friend uids scanned by isMyFriend when the add button is pressed.
		ids = getIntent().getStringArrayExtra("IDS");

		// 添加好友
		if (nearbyUserInfo == null) {
			user = (MyEndUser) this.getIntent().getSerializableExtra("user");
			if(user == null){
				MyToast.showToast(getApplicationContext(), "没有该用户信息", Toast.LENGTH_SHORT);
				// 没有可显示的用户：关闭页面
				finish();
			}else{
				// 查找到的用户：显示资料
				friendUid = user.getUid() + "";
				textTitle.setText(user.getNickName());
				textUserName.setText(user.getNickName());
				textSignature.setText(user.getPersonalSign());
				textSignature1.setText(user.getPersonalSign());
				imageLoader.DisplayImage(UrlSmall.thumbnail(user.getHeadPicUrl()), imageHead);
				linearAddFriend.setText("加好友");
				if (linearTalk != null)
					linearTalk.setVisibility(View.INVISIBLE);
				// The add button stays hidden unless the "isStranger" extra is true, which also
				// reveals the sex background.
				linearAddFriend.setVisibility(View.INVISIBLE);
				if (this.getIntent().getBooleanExtra("isStranger", false)){
					linearAddFriend.setVisibility(View.VISIBLE);
					personcenter_sexbg.setVisibility(View.VISIBLE);
				}
			}
		} else {
			// 显示
			paddingNearbyData(nearbyUserInfo);
		}
	}

	/**
	 * 显示从附位置附近人过来的好友信息
	 */
	private void paddingNearbyData(NearbyUserInfo nearbyUserInfo) {
		friendUid = nearbyUserInfo.getUid() + "";
		textTitle.setText(nearbyUserInfo.getNickName());
		// Joins month and day with the unit characters, e.g. month 3 and day 8 give "3月8日".
		textBrith.setText(nearbyUserInfo.getBithMonth() + "月"
				+ nearbyUserInfo.getBithDay() + "日");
		personcenter_sexage.setText(DateUtil.ggetAge(nearbyUserInfo.getBithYear(),nearbyUserInfo.getBithMonth(),nearbyUserInfo.getBithDay()));
		String hoppy = nearbyUserInfo.getInterest();
		if (hoppy != null&& !hoppy.equals("")) {
			// Interest is a comma-separated list of integer codes, each mapped through
			// HobbyConstant.getHobbyName and followed by two spaces; "1,4" gives name(1) + "  " +
			// name(4) + "  ". A non-numeric entry makes Integer.valueOf throw.
			String[] hoppys = hoppy.split(",");
			if (hoppys != null && hoppys.length > 0) {
				hoppy = "";
				for (int i = 0; i < hoppys.length; i++) {
					hoppy = hoppy
							+ HobbyConstant.getHobbyName(Integer
									.valueOf(hoppys[i])) + "  ";
				}
			}
		}
		// When interest is null or empty the original value is passed through unchanged.
		textHobby.setText(hoppy);
		textUserName.setText(nearbyUserInfo.getNickName());
		textSignature.setText(nearbyUserInfo.getPersonalSign());// 签名
		textSignature1.setText(nearbyUserInfo.getPersonalSign());// 签名
		imageLoader.DisplayImage(UrlSmall.thumbnail(nearbyUserInfo.getHeadPicUrl()), imageHead);
		// Sex 0 selects the woman drawables; any other value selects the man drawables.
		if (nearbyUserInfo.getSex() == 0) {
			personcenter_sex.setBackgroundResource(R.drawable.woman_ic);
			personcenter_sexbg.setBackgroundResource(R.drawable.woman_ic_bg);
		}  else {
			personcenter_sex.setBackgroundResource(R.drawable.man_ic);
			personcenter_sexbg.setBackgroundResource(R.drawable.man_ic_bg);
		}
		linearAddFriend.setText("加好友");
	}

	private void init() {
		textHobby = (TextView) findViewById(R.id.textHobby);
		textUserName = (TextView) findViewById(R.id.personcenter_name);
		textSignature1 = (TextView) findViewById(R.id.textSignature);
		textSignature = (TextView) findViewById(R.id.personcenter_sign);
		textBrith = (TextView) findViewById(R.id.textBrith);
		linearAddFriend = (Button) findViewById(R.id.send_message);
		imageHead = (ImageView) findViewById(R.id.personcenter_header);
		personcenter_sexage = (TextView)findViewById(R.id.personcenter_sexage);
		personcenter_sex = (ImageView)findViewById(R.id.personcenter_sex);
		personcenter_sexbg = (LinearLayout)findViewById(R.id.personcenter_sexbg);
		// Only these two views get listeners, and onClick switches on their ids.
		linearAddFriend.setOnClickListener(this);
		imageHead.setOnClickListener(this);
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		
		case R.id.personcenter_header:
			ArrayList<String> list=new ArrayList<String>();
			list.clear();
			// A single-URL list, preferring the nearby user and otherwise the looked-up user.
			list.add(nearbyUserInfo != null ? nearbyUserInfo.getHeadPicUrl() : user.getHeadPicUrl());
			imageBrower(0, list);
			
			break;
		
		case R.id.send_message: // 添加好友(发送好友信息)
			if(LoginInfoManage.getInstance().getUserInfo() == null){
				MyToast.showToast(getApplicationContext(), R.string.no_login, Toast.LENGTH_SHORT);
			}else{
				// The logged-in uid is turned into a string so it compares against friendUid.
				if ((LoginInfoManage.getInstance().getUid()+"").equals(friendUid)) {
					startActivity(new Intent(this, AlertDialog.class).putExtra(
							"msg", "不能添加自己"));
				} else
					if (isMyFriend(friendUid)) {
						startActivity(new Intent(this, AlertDialog.class).putExtra(
								"msg", "此用户已是你的好友"));
					} else {
						// Opens the dialog with an input box; its text comes back as the
						// "edittext" extra under request code 1.
						Intent intent = new Intent(this, AlertDialog.class);
						intent.putExtra("editTextShow", true);
						intent.putExtra("titleIsCancel", true);
						intent.putExtra("msg", "是不是该说点什么？\n");
						startActivityForResult(intent, 1);
					}
			}
			break;
		default:
			break;
		}
	}

	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		// Only a confirmed result for request code 1 sends anything.
		if (resultCode == RESULT_OK) {
			if (requestCode == 1) {
				final String strMsg = data.getStringExtra("edittext");
				progressDialog = new ProgressDialog(this);
				progressDialog.setMessage("正在发送请求...");
				progressDialog.setCanceledOnTouchOutside(false);
				progressDialog.show();

				// addContact runs off the UI thread; the dialog and toasts are touched only
				// through runOnUiThread.
				new Thread(new Runnable() {
					@Override
					public void run() {
						try {
							// An empty message is replaced by a default greeting.
							if ("".equals(strMsg)) {
								// friendUid is the shown user's uid, from either extra.
								EMContactManager.getInstance().addContact(friendUid,
												"请求加你为好友");
							} else {
								EMContactManager.getInstance().addContact(friendUid, strMsg);
							}
							runOnUiThread(new Runnable() {
								public void run() {
									progressDialog.dismiss();
									Toast.makeText(getApplicationContext(),
											"发送请求成功,等待对方验证", Toast.LENGTH_LONG)
											.show();
								}
							});
						} catch (final Exception e) {
							runOnUiThread(new Runnable() {
								public void run() {
									progressDialog.dismiss();
									Toast.makeText(getApplicationContext(),
											"请求添加好友失败:" + e.getMessage(),
											Toast.LENGTH_LONG).show();
								}
							});
						}
					}
				}).start();
			}
		}

	}

	// 判断是不是自己的好友
	private boolean isMyFriend(String strUid) {
		// Linear scan with string equality against every stored uid.
		for (int i = 0; i < ids.length; i++) {
			if (ids[i].equals(strUid))
				return true;
		}
		return false;
	}
	/*
	 * 大图浏览
	 */
	protected void imageBrower(int position, ArrayList<String> urls) {
		// The pager receives the URL list as "image_urls" and the starting page as "image_index".
		Intent intent = new Intent(getApplicationContext(),
				ImagePagerActivity.class);
		intent.putExtra("image_urls", urls);
		intent.putExtra("image_index", position);
		startActivity(intent);
	}
}
