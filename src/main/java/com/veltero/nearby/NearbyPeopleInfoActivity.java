/*
 * Shows one person's profile and lets the signed-in user send them a friend request. The person
 * arrives in the intent in one of two forms. A nearby-user object fills the name, picture, sex,
 * birthday, signature and hobby fields. A user object only sets the friend id and the button
 * visibility, and with neither the screen closes. The add-friend button checks login, self and
 * existing contacts, then opens a message dialog whose confirmed text is sent as a contact request
 * on a background thread. Tapping the head picture opens it in a full-screen image pager.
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
import com.easemob.chatuidemo.DemoApplication;
import com.easemob.chatuidemo.activity.AlertDialog;
import com.example.veltero.R;
import com.veltero.business.LoginInfoManage;
import com.veltero.constant.HobbyConstant;
import com.veltero.entity.MyEndUser;
import com.veltero.entity.NearbyUserInfo;
import com.veltero.utils.HideKeyboardActivity;
import com.veltero.utils.ImageLoader;
import com.veltero.utils.MyToast;
import com.veltero.venuesphoto.ImagePagerActivity;

import java.text.DecimalFormat;
import java.util.ArrayList;

public class NearbyPeopleInfoActivity extends HideKeyboardActivity implements View.OnClickListener {
	// 附近的人的对象
	private NearbyUserInfo nearbyUserInfo = null;
	private MyEndUser user = null;
	private ImageView imageHead, imageSex;
	private TextView textTitle;
	private TextView timeLogin, distanceLogin;
	private TextView textUserName, textBrith, textHobby, textSignature, textSignature1;
	private TextView Message;
	private Button linearAddFriend;
	private LinearLayout linearTalk;
	DecimalFormat df2 = new DecimalFormat("##0.00");
	// 对象图片加载
	ImageLoader imageLoader = new ImageLoader("CIRCLE");
	/**
	 * Id of the shown person as a string. It is compared with the signed-in uid and the contact
	 * list keys, and used as the request target.
	 */
	private String friendUid = "";
	/**
	 * Created fresh for each confirmed request and dismissed on the UI thread when the request
	 * finishes.
	 */
	private ProgressDialog progressDialog;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.friend_info_activity);
		nearbyUserInfo = (NearbyUserInfo) getIntent().getSerializableExtra("nearbyUserInfo");
		textTitle = (TextView) this.findViewById(R.id.textTitle);
		// init must run before the branches below, since they change the add-friend button's
		// visibility.
		init();
		if (nearbyUserInfo == null) {
			user = (MyEndUser) getIntent().getSerializableExtra("user");
			if (user == null) {
				MyToast.showToast(getApplicationContext(), "没有该用户信息", Toast.LENGTH_SHORT);
				// 没有可显示的用户：关闭页面
				finish();
			} else {
				friendUid = user.getUid() + "";
				if (linearTalk != null) {
					linearTalk.setVisibility(View.INVISIBLE);
				}
				linearAddFriend.setVisibility(View.INVISIBLE);
				// On the user path the add-friend button is shown only when the caller passes
				// "isStranger" as true.
				if (getIntent().getBooleanExtra("isStranger", false)) {
					linearAddFriend.setVisibility(View.VISIBLE);
				}
			}
		} else {
			// Only the nearby-user branch fills the profile fields. The "user" branch only sets the
			// friend uid and button visibility.
			paddingNearbyData(nearbyUserInfo);
		}
	}

	private void init() {
		textHobby = (TextView) this.findViewById(R.id.textHobby);
		textUserName = (TextView) this.findViewById(R.id.personcenter_name);
		textSignature1 = (TextView) this.findViewById(R.id.textSignature);
		textSignature = (TextView) this.findViewById(R.id.personcenter_sign);
		Message = (TextView) this.findViewById(R.id.message);
		textBrith = (TextView) this.findViewById(R.id.textBrith);
		linearAddFriend = (Button) this.findViewById(R.id.send_message);
		linearAddFriend.setText("加好友");
		imageHead = (ImageView) this.findViewById(R.id.personcenter_header);
		imageSex = (ImageView) findViewById(R.id.personcenter_sex);
		linearAddFriend.setOnClickListener(this);
		imageHead.setOnClickListener(this);
	}

	private void paddingNearbyData(NearbyUserInfo nearbyUserInfo1) {
		textTitle.setText(nearbyUserInfo1.getNickName());
		friendUid = nearbyUserInfo1.getUid() + "";
		// Unlike the list rows, the head picture URL is loaded as given, without the thumbnail
		// conversion.
		imageLoader.DisplayImage(nearbyUserInfo1.getHeadPicUrl(), imageHead);

		if (nearbyUserInfo1.getSex() == 0) {
			imageSex.setImageResource(R.drawable.woman_ic2);
		} else {
			imageSex.setImageResource(R.drawable.man_ic2);
		}
		// The birthday shows as month-dash-day, so month 5 and day 12 become "5-12".
		textBrith.setText(nearbyUserInfo1.getBithMonth() + "-" + nearbyUserInfo1.getBithDay());
		textUserName.setText(nearbyUserInfo1.getNickName());
		textSignature.setText(nearbyUserInfo1.getPersonalSign());
		textSignature1.setText(nearbyUserInfo1.getPersonalSign());
		String hoppy = nearbyUserInfo1.getInterest();
		// Same id-to-name conversion as the list rows: "2,4" yields two hobby names, each followed
		// by two spaces.
		if (hoppy != null && !hoppy.equals("")) {
			String hoppys[] = hoppy.split(",");
			if (hoppys != null && hoppys.length > 0) {
				hoppy = "";
				for (int i = 0; i < hoppys.length; i++) {
					hoppy += HobbyConstant.getHobbyName(Integer.valueOf(hoppys[i])) + "  ";
				}
			}
		}
		textHobby.setText(hoppy);
	}

	@Override
	public void onClick(View v) {
		if (v == linearAddFriend) {
			Message.setText("加好友");
			// The checks run in order: not logged in, own uid, already a contact. Each one shows a
			// message and stops before the request dialog opens.
			if (LoginInfoManage.getInstance().getUserInfo() == null) {
				MyToast.showToast(getApplicationContext(), R.string.no_login, Toast.LENGTH_SHORT);
				return;
			}
			// The uid is turned into a string so it compares with friendUid in the same form.
			if ((LoginInfoManage.getInstance().getUid() + "").equals(friendUid)) {
				startActivity(new Intent(NearbyPeopleInfoActivity.this, AlertDialog.class)
						.putExtra("msg", "不能添加自己"));
				return;
			}
			if (DemoApplication.getInstance().getContactList().containsKey(friendUid)) {
				// 提示已在好友列表中，无需添加
				startActivity(new Intent(NearbyPeopleInfoActivity.this, AlertDialog.class)
						.putExtra("msg", "此用户已是你的好友"));
				return;
			}
			// Dialog with a text box. Its confirmed result comes back to onActivityResult under
			// request code 1.
			Intent intent = new Intent(this, AlertDialog.class);
			intent.putExtra("editTextShow", true);
			intent.putExtra("titleIsCancel", true);
			intent.putExtra("msg", "是不是该说点什么？\n");
			startActivityForResult(intent, 1);
		}
		if (v == imageHead) {
			// 打开用户头像
			ArrayList<String> list = new ArrayList<String>();
			list.clear();
			// Exactly one URL goes into the list, so the pager opens at index 0. It falls back to
			// the user object from the other intent path.
			if (nearbyUserInfo != null) {
				list.add(nearbyUserInfo.getHeadPicUrl());
			} else {
				list.add(user.getHeadPicUrl());
			}
			imageBrower(0, list);
		}
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		// 点击确认按钮
		if (resultCode == RESULT_OK) {
			if (requestCode == 1) {
				// The dialog returns the typed message under "edittext". It is sent as the
				// request's reason text.
				final String strMsg = data.getStringExtra("edittext");
				progressDialog = new ProgressDialog(NearbyPeopleInfoActivity.this);
				progressDialog.setMessage("正在发送请求...");
				progressDialog.setCanceledOnTouchOutside(false);
				progressDialog.show();
				// addContact runs off the main thread. Both outcomes post back with runOnUiThread,
				// because the dialog and toasts must be touched on the UI thread.
				new Thread(new Runnable() {
					public void run() {
						try {
							EMContactManager.getInstance().addContact(friendUid + "", strMsg);
							runOnUiThread(new Runnable() {
								public void run() {
									progressDialog.dismiss();
									Toast.makeText(getApplicationContext(), "发送请求成功,等待对方验证", Toast.LENGTH_LONG)
											.show();
								}
							});
						} catch (final Exception e) {
							runOnUiThread(new Runnable() {
								public void run() {
									progressDialog.dismiss();
									Toast.makeText(getApplicationContext(), "请求添加好友失败:" + e.getMessage(),
											Toast.LENGTH_LONG).show();
								}
							});
						}
					}
				}).start();
			}
		}
	}

	/**
	 * Opens the image pager at the given index with the URL list and "isHead" set to true.
	 */
	protected void imageBrower(int position, ArrayList<String> urls) {
		Intent intent = new Intent(getApplicationContext(), ImagePagerActivity.class);
		intent.putExtra("image_urls", urls);
		intent.putExtra("image_index", position);
		intent.putExtra("isHead", true);
		startActivity(intent);
	}
}
