/*
 * Lets the user give a card from their card package to someone, picked either from a checkbox list
 * of chat friends or from the system contacts picker. On create, a handler message starts a
 * background fetch of friend usernames. A second message joins them into a uid list and asks
 * CommManagerNearby for user details, which arrive through a reflective call to userListCallback
 * that fills a sorted, single-select adapter. Both paths build a UserPresentCardRequest, serialize
 * it to JSON, sign it and show a confirmation dialog. On confirmation the request is sent to the
 * server, and a status 1 reply opens an SMS draft carrying the returned verification code. A
 * status 2 reply from any request turns off auto-login and opens the login screen.
 */
package com.veltero.cardBag;

import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.pm.PackageManager;
import android.database.Cursor;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.provider.ContactsContract;
import android.provider.ContactsContract.CommonDataKinds.Phone;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.ListView;
import android.widget.Toast;

import com.easemob.chat.EMContactManager;
import com.easemob.chatuidemo.activity.BaseActivity;
import com.easemob.chatuidemo.adapter.ContactAdapter;
import com.easemob.chatuidemo.db.MyUserDao;
import com.easemob.chatuidemo.widget.Sidebar;
import com.easemob.exceptions.EaseMobException;
import com.example.veltero.R;
import com.loopj.android.http.AsyncHttpResponseHandler;
import com.loopj.android.http.RequestParams;
import com.veltero.business.CommManagerNearby;
import com.veltero.entity.CardPackageItemCB;
import com.veltero.entity.MyEndUser;
import com.veltero.entity.ResponseMessage;
import com.veltero.entity.UserBasicInfo;
import com.veltero.entity.UserPresentCardRequest;
import com.veltero.login.SLoginActivity;
import com.veltero.person.GetBatchUserInfoAck;
import com.veltero.utils.EncryptJsonStr;
import com.veltero.utils.HttpUtil;
import com.veltero.utils.JsonOperate;
import com.veltero.utils.MyDialogProgress;
import com.veltero.utils.MyToast;
import com.veltero.utils.UserHeader;
import com.veltero.utils.view.DialogHelper;

import java.lang.reflect.Method;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.apache.http.Header;

public class CivePickContactsActivity extends BaseActivity {

	/**
	 * Card number, type code and business code are copied from the intent's card item in onCreate
	 * and reused unchanged in every present request.
	 */
	private String cardNo;
	private String cardTypeCode;
	/**
	 * Current receiver's number and name. They are set from the checked friend, or reset and
	 * refilled on each contacts pick; createMsg reads name when it builds the SMS text.
	 */
	private String phonenum;
	private String name;
	private int businessCode;
	private Button btnSure;
	private Button btnPhoneList;
	/**
	 * Pieces of getContactPhone's "name,number" string after splitting on commas.
	 */
	private String[] contactParts;
	/**
	 * Latest request JSON and the signature made from it; both are sent together as request
	 * parameters.
	 */
	private String content;
	/**
	 * Read from the login preferences in onCreate; -1 when no uid is stored.
	 */
	private int myUid = -1;
	private String signInfo;

	private CommManagerNearby commManagerNearby;
	private UserPresentCardRequest mUserPresentCardRequest;
	private CardPackageItemCB mCardPackageItem = null;

	private ListView listView;
	private PickContactAdapter contactAdapter;
	/**
	 * Uids whose checkbox is forced on and drawn with the gray selector. It is created empty in
	 * onCreate.
	 */
	private List<String> exitingMembers;
	/**
	 * One flag per adapter row, allocated when the adapter is built; getToBeAddMembers returns the
	 * first row whose flag is true.
	 */
	public boolean[] isCheckedArray;
	protected boolean isCreatingNewGroup;
	/**
	 * While true, checking one row clears every other flag, so at most one friend is selected.
	 */
	private boolean isSignleChecked = true;

	public Dialog dialogprogress = null; // 进度条显示
	private String verifyCode;
	/**
	 * -1 means no member uid is known for the receiver; it is set from the checked friend or from
	 * the membership check reply.
	 */
	private int receiverUid = -1;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_give_pick_contacts);
		name = "";
		phonenum = "";
		mUserPresentCardRequest = new UserPresentCardRequest();
		myUid = SLoginActivity.sp.getInt("uid", -1);
		// The starting intent must carry "mCardPackageItem"; if it is absent the extra is null and
		// the next line throws a NullPointerException.
		mCardPackageItem = (CardPackageItemCB) getIntent().getSerializableExtra("mCardPackageItem");
		businessCode = mCardPackageItem.getNearbyBusinessInfo().getBusinessInfo().getBusinessCode();
		cardTypeCode = mCardPackageItem.getCardInfo().getCardTypeCode();
		cardNo = mCardPackageItem.getCardInfo().getCardNo();

		btnPhoneList = (Button) findViewById(R.id.btnRight);
		btnPhoneList.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				Intent intent = new Intent();
				intent.setAction(Intent.ACTION_PICK);
				intent.setData(ContactsContract.Contacts.CONTENT_URI);
				// Request code 1 is the only code onActivityResult acts on.
				startActivityForResult(intent, 1);
			}

		});

		btnSure = (Button) findViewById(R.id.btn_sure);
		btnSure.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {

				// Friend path: the checked friend is the receiver, and the result is null while no
				// row is checked or the list has not loaded yet.
				MyEndUser to = getToBeAddMembers();
				if (to != null) {
					// The gift is finished by an SMS to the receiver, so a friend with no mobile
					// number cannot be chosen.
					if (to.getMobile() == null || "".equals(to.getMobile())) {
						MyToast.showToast(CivePickContactsActivity.this, "此好友没有注册联系电话\n暂时无法送卡给（Ta）哟！", Toast.LENGTH_SHORT);
					} else {
						receiverUid = to.getUid();
						phonenum = to.getMobile();
						name = to.getNickName();
						mUserPresentCardRequest.setUid(myUid);
						mUserPresentCardRequest.setBusinessCode(businessCode);
						mUserPresentCardRequest.setCardNo(cardNo);
						mUserPresentCardRequest.setCardTypeCode(cardTypeCode);
						mUserPresentCardRequest.setReceiverUid(receiverUid);
						mUserPresentCardRequest.setReceiverMobile(phonenum);

						// The same request object is refilled on each path, serialized to JSON,
						// and then signed; the JSON and the signature travel together.
						content = JsonOperate.toJSon(mUserPresentCardRequest);
						signInfo = EncryptJsonStr.encryptJson(content);

						myChoseDialogShow1("温馨提示", name, phonenum, content, signInfo, receiverUid);

					}
				}
			}
		});

		// Non-cancelable progress dialog that is shown while a present request is in flight and
		// cancelled in both of its callbacks.
		dialogprogress = new MyDialogProgress(this, R.style.MyDialog);
		dialogprogress.setCancelable(false); // 後退鍵失效
		if (exitingMembers == null) {
			exitingMembers = new ArrayList<String>();
		}
		// 加载已有好友列表的ListView
		listView = (ListView) findViewById(R.id.list);

		// Starts the friend-loading chain: 10086 fetches usernames on a worker thread, which then
		// posts 1000 back here to request user details.
		updateFriendsHandler.sendEmptyMessage(10086);

		Sidebar sidebar = (Sidebar) findViewById(R.id.sidebar);
		sidebar.setListView(listView);
		listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {

			@Override
			public void onItemClick(AdapterView<?> arg0, View arg1, int position, long id) {
				CheckBox checkBox = ((CheckBox) arg1.findViewById(R.id.checkbox));
				// Tapping anywhere on a row toggles its checkbox, which runs the adapter's
				// listener and so updates isCheckedArray.
				checkBox.toggle();

			}
		});
	}

	/**
	 * 期望结束后执行的callback
	 * 
	 * @param alluserResponse
	 */
	public void userListCallback(GetBatchUserInfoAck alluserResponse) {

		// Called by reflection from CommManagerNearby.getUsersInfos with the batch reply; a null
		// or empty list only shows the no-friends toast.
		List<UserBasicInfo> userList = alluserResponse.getUserInfo();
		if (userList != null && userList.size() > 0) {

			MyUserDao dao = new MyUserDao(this);
			// 更新用户表前先清除所有数据
			dao.deleteAllContact(MyEndUser.class);
			// Keyed by uid string, so a uid that appears twice in the reply keeps only its last
			// entry.
			Map<String, MyEndUser> endUserList = new HashMap<String, MyEndUser>();
			MyEndUser myUser;
			for (UserBasicInfo userBasicInfo : userList) {

				myUser = new MyEndUser();
				myUser.setNickName(userBasicInfo.getNickName());
				myUser.setAddress(userBasicInfo.getAddress());
				myUser.setUid(userBasicInfo.getUid());
				myUser.setUserName(userBasicInfo.getUserName());
				myUser.setPassword(userBasicInfo.getPassword());
				myUser.setPersonType(userBasicInfo.getPersonType());
				myUser.setName(userBasicInfo.getName());
				myUser.setMobile(userBasicInfo.getMobile());
				myUser.setConstellation(userBasicInfo.getConstellation());
				myUser.setHeadPicUrl(userBasicInfo.getHeadPicUrl());
				myUser.setSex(userBasicInfo.getSex());
				myUser.setYear(userBasicInfo.getBithYear());
				myUser.setBithMonth(userBasicInfo.getBithMonth());
				myUser.setBithDay(userBasicInfo.getBithDay());
				myUser.setIdentityNumber(userBasicInfo.getIdentityNumber());
				myUser.setPersonalSign(userBasicInfo.getPersonalSign());
				myUser.setInterest(userBasicInfo.getInterest());
				// Sets the header on myUser from the nickname; the list is sorted by that header
				// below.
				UserHeader.setUserHearder(userBasicInfo.getNickName(), myUser);
				endUserList.put(String.valueOf(userBasicInfo.getUid()), myUser);
			}

			// HashMap values have no defined order, so the list is sorted explicitly before it is
			// shown.
			alluserList = new ArrayList<MyEndUser>(endUserList.values());

			Collections.sort(alluserList, new Comparator<MyEndUser>() {

				@Override
				public int compare(MyEndUser lhs, MyEndUser rhs) {
					return lhs.getHeader().compareTo(rhs.getHeader());
				}
			});
			// Building the adapter reallocates isCheckedArray, so every row starts unchecked after
			// a reload.
			contactAdapter = new PickContactAdapter(this, R.layout.row_contact_with_checkbox, alluserList);
			listView.setAdapter(contactAdapter);

		} else {
			Toast.makeText(this, "您没有好友，请添加。", Toast.LENGTH_SHORT).show();
		}
	}

	/**
	 * Written by the worker thread and read on the main thread when message 1000 arrives; it
	 * starts empty.
	 */
	List<String> usernames = new ArrayList<String>();

	Handler updateFriendsHandler = new Handler() {
		@Override
		public void handleMessage(Message msg) {
			switch (msg.what) {
			case 10086:
				new Thread(new Runnable() {
					// 在子线程中获取好友用户名
					@Override
					public void run() {
						try {
							// If this throws, usernames keeps its earlier value (empty at first),
							// and 1000 is still posted, which then shows the no-friends toast.
							usernames = EMContactManager.getInstance().getContactUserNames();
						} catch (EaseMobException e) {
							e.printStackTrace();
						}
						// Posting back to the handler moves the list and UI work from the worker
						// thread onto the main thread.
						updateFriendsHandler.sendEmptyMessage(1000);
					}
				}).start();
				break;
			case 1000:
				String uids = "";
				// Builds a comma-separated uid list, e.g. ["12","34"] gives "12,34," and the
				// trailing comma is cut below to give "12,34".
				for (int i = 0; i < usernames.size(); i++) {
					uids += usernames.get(i) + ",";
				}
				if (uids.length() > 0) {
					uids = uids.substring(0, uids.length() - 1);
					try {// 反射回调函数
						// getUsersInfos takes a Method to call back on this activity, so
						// userListCallback is looked up by name and parameter type; any exception
						// here is dropped silently and no list is shown.
						Class<?> cl = Class.forName(CivePickContactsActivity.class.getName());
						Method callBackAllFriend = cl.getMethod("userListCallback", GetBatchUserInfoAck.class);

						if (commManagerNearby == null) {
							commManagerNearby = CommManagerNearby.getInstance();
						}
						commManagerNearby.getUsersInfos(uids, CivePickContactsActivity.this, callBackAllFriend);
					} catch (Exception e) {
					}
				} else {
					Toast.makeText(CivePickContactsActivity.this, "您没有好友，请添加。", Toast.LENGTH_SHORT).show();
				}
				break;

			}
		}
	};

	List<MyEndUser> alluserList;

	private class PickContactAdapter extends ContactAdapter {

		public PickContactAdapter(Context context, int resource, List<MyEndUser> objects) {
			super(context, resource, objects, null);
			// Sizes the activity's shared flag array to the row count, one flag per friend.
			isCheckedArray = new boolean[objects.size()];
		}

		@Override
		public View getView(final int position, View convertView, ViewGroup parent) {
			View view = super.getView(position, convertView, parent);

			if (position >= 0) {
				// Row identity is the friend's uid as a string, which is the form exitingMembers
				// stores.
				final String username = getItem(position).getUid() + "";
				final CheckBox checkBox = (CheckBox) view.findViewById(R.id.checkbox);
				if (exitingMembers != null && exitingMembers.contains(username)) {
					checkBox.setButtonDrawable(R.drawable.checkbox_bg_gray_selector);
				} else {
					checkBox.setButtonDrawable(R.drawable.checkbox_bg_selector);
				}
				if (checkBox != null) {
					// The listener is reattached on each getView because row views are recycled.
					// Because it is attached before setChecked below, that restore call can run
					// through it and write the same value back.
					checkBox.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
						@Override
						public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
							// Rows in exitingMembers cannot be unchecked; the box is forced back
							// on and the flag stays true.
							if (exitingMembers.contains(username)) {
								isChecked = true;
								checkBox.setChecked(true);
							}
							isCheckedArray[position] = isChecked;
							// Single selection: all other flags are cleared, and the redraw makes
							// their boxes show the cleared state.
							if (isSignleChecked && isChecked) {
								for (int i = 0; i < isCheckedArray.length; i++) {
									if (i != position) {
										isCheckedArray[i] = false;
									}
								}
								contactAdapter.notifyDataSetChanged();
							}
						}
					});
					// Restores the box from this row's own flag, because a recycled view may still
					// show another row's state.
					if (exitingMembers.contains(username)) {
						checkBox.setChecked(true);
						isCheckedArray[position] = true;
					} else {
						checkBox.setChecked(isCheckedArray[position]);
					}
				}
			}

			return view;
		}

	}

	@SuppressWarnings("deprecation")
	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);

		try {
			getApplicationContext().getPackageManager().getPackageInfo(getApplicationContext().getPackageName(), PackageManager.GET_PERMISSIONS);
		} catch (PackageManager.NameNotFoundException e2) {
			e2.printStackTrace();
		}

		// Only the contacts picker (code 1) is handled; the login screen started with code 0 falls
		// through.
		switch (requestCode) {
		case 1:
			if (resultCode == RESULT_OK) {
				Uri contactData = data.getData();
				if (contactData != null) {
					// The returned cursor is moved to the picked contact's row before
					// getContactPhone reads it.
					Cursor cursor = managedQuery(contactData, null, null, null, null);
					cursor.moveToFirst();
					String num = this.getContactPhone(cursor);

					// "0" is getContactPhone's marker for an unreadable HAS_PHONE_NUMBER column
					// and is shown as a permission hint.
					if (num.equals("0")) {
						MyToast.showToast(getApplicationContext(), "无法获取手机联系人，请打开该权限", Toast.LENGTH_SHORT);
					} else {
						// 每次选通讯录联系人都从没有收卡会员、没有姓名和号码开始，是会员时由下面的答复给出
						receiverUid = -1;
						name = "";
						phonenum = "";
						// "Ann,13800000000" gives name Ann and that number. A contact with no
						// phone yields ",", which splits to an empty array, so name and number
						// stay empty and no dialog is shown later.
						contactParts = num.split(",");
						if (contactParts.length >= 2) {
							name = contactParts[0];
							phonenum = contactParts[1];
						}
						RequestParams params = new RequestParams();
						params.put("uid", myUid);
						params.put("mobile", phonenum);

						// Asks the server whether this number belongs to a member. A status 1
						// reply carries that member's uid in its message.
						HttpUtil.get("https://app.cardshare.example/User/JudgeFriendOurMember?", params, new AsyncHttpResponseHandler() {

							@Override
							public void onSuccess(int statusCode, Header[] headers, byte[] responseBody) {
								String responseString = new String(responseBody);
								ResponseMessage mResponseMessage = JsonOperate.readValue(responseString, ResponseMessage.class);
								if (mResponseMessage != null) {
									if (mResponseMessage.getStatus() == 2) {
										SharedPreferences.Editor editor = SLoginActivity.sp.edit();
										editor.putBoolean("auto", false);
										editor.commit();
										MyToast.showToast(getApplicationContext(), mResponseMessage.getMessage(), Toast.LENGTH_SHORT);
										Intent intent = new Intent();
										intent.setClass(getApplicationContext(), SLoginActivity.class);
										startActivityForResult(intent, 0);
									}

									if (mResponseMessage.getStatus() == 1) {
										// The message is parsed as the member uid; a value of 0 or
										// less leaves receiverUid at -1.
										if (Integer.valueOf(mResponseMessage.getMessage()) > 0) {
											receiverUid = Integer.valueOf(mResponseMessage.getMessage());
										}

										if (!(name.equals("")) && !(phonenum.equals(""))) {

											mUserPresentCardRequest.setUid(myUid);
											mUserPresentCardRequest.setBusinessCode(businessCode);
											mUserPresentCardRequest.setCardNo(cardNo);
											mUserPresentCardRequest.setCardTypeCode(cardTypeCode);
											mUserPresentCardRequest.setReceiverUid(receiverUid);
											mUserPresentCardRequest.setReceiverMobile(phonenum);

											content = JsonOperate.toJSon(mUserPresentCardRequest);
											signInfo = EncryptJsonStr.encryptJson(content);

											myChoseDialogShow("温馨提示", name, phonenum, content, signInfo, receiverUid);
										}
									}

									// Status 0 means the number is not a member: the request is
									// still built with receiverUid -1 and goes through the same
									// confirmation.
									if (mResponseMessage.getStatus() == 0 && !(name.equals("")) && !(phonenum.equals(""))) {

										mUserPresentCardRequest.setUid(myUid);
										mUserPresentCardRequest.setBusinessCode(businessCode);
										mUserPresentCardRequest.setCardNo(cardNo);
										mUserPresentCardRequest.setCardTypeCode(cardTypeCode);
										mUserPresentCardRequest.setReceiverUid(receiverUid);
										mUserPresentCardRequest.setReceiverMobile(phonenum);

										content = JsonOperate.toJSon(mUserPresentCardRequest);
										signInfo = EncryptJsonStr.encryptJson(content);

										myChoseDialogShow("温馨提示", name, phonenum, content, signInfo, receiverUid);
									}

								}
							}

							@Override
							public void onFailure(int statusCode, Header[] headers, byte[] responseBody, Throwable error) {
								MyToast.showToast(getApplicationContext(), R.string.request_failed_toast, Toast.LENGTH_SHORT);
							}
						});
					}
				}
			}

			break;
		}
	}

	// 获得选中的好友
	private MyEndUser getToBeAddMembers() {
		// Null until userListCallback has built the adapter.
		if (isCheckedArray == null) {
			return null;
		}
		MyEndUser temp = null;
		int length = isCheckedArray.length;
		// Returns the first checked row, which under single selection is the only one.
		for (int i = 0; i < length; i++) {
			temp = contactAdapter.getItem(i);
			if (isCheckedArray[i]) {
				return temp;
			}
		}
		return null;
	}

	/**
	 * Contacts-path confirmation that shows the receiver's name and number. Confirming sends the
	 * already built and signed content as a present request.
	 */
	private void myChoseDialogShow(String texttile, String receiverName, final String phoneNum, final String requestContent, final String requestSignInfo, int receiverId) {
		DialogHelper.showDialog(this, -1, texttile, "您确定要把卡送给->" + receiverName + "(手机号" + phoneNum + ")", "确定", "取消", true, true, false,
				new DialogHelper.NegtiveButtonClickListener() {

					@Override
					public void negtiveButtonClicked() {
						// nothing to do
					}
				}, new DialogHelper.PositiveButtonClickListener() {

					@Override
					public void positiveeButtonClicked(String input) {

						RequestParams params = new RequestParams();
						params.put("uid", myUid);
						params.put("version", -1);
						params.put("content", requestContent);
						params.put("signInfo", requestSignInfo);
						dialogprogress.show();
						HttpUtil.get("https://app.cardshare.example/User/UserPresentCard?", params, new AsyncHttpResponseHandler() {

							@Override
							public void onSuccess(int statusCode, Header[] headers, byte[] responseBody) {
								dialogprogress.cancel();
								String responseStr = new String(responseBody);
								ResponseMessage mResponseMessage = JsonOperate.readValue(responseStr, ResponseMessage.class);
								if (mResponseMessage != null) {
									if (mResponseMessage.getStatus() == 2) {
										SharedPreferences.Editor editor = SLoginActivity.sp.edit();
										editor.putBoolean("auto", false);
										editor.commit();
										MyToast.showToast(getApplicationContext(), mResponseMessage.getMessage(), Toast.LENGTH_SHORT);
										Intent intent = new Intent();
										intent.setClass(getApplicationContext(), SLoginActivity.class);
										startActivityForResult(intent, 0);
									}

									if (mResponseMessage.getStatus() == 1) {
										if (mResponseMessage.getMessage() != null) {
											// A status 1 message is the verification code; when it
											// is null, verifyCode keeps whatever value it held
											// before.
											verifyCode = mResponseMessage.getMessage();
										}
										// Opens the SMS draft to the contact's number, then sets
										// result 3 for the calling screen.
										createMsg(verifyCode, phoneNum);
										setResult(3);
									}

									if (mResponseMessage.getStatus() == 0) {
										MyToast.showToast(getApplicationContext(), mResponseMessage.getMessage(), Toast.LENGTH_SHORT);
									}
								}
							}

							@Override
							public void onFailure(int statusCode, Header[] headers, byte[] responseBody, Throwable error) {
								dialogprogress.cancel();
								MyToast.showToast(getApplicationContext(), R.string.request_failed_toast, Toast.LENGTH_SHORT);
							}
						});
					}
				});
	}

	/**
	 * Friend-path confirmation whose wording says the card will appear in the user's gift list;
	 * the request it sends is the same as on the contacts path.
	 */
	private void myChoseDialogShow1(String texttile, String receiverName, final String phoneNum, final String requestContent, final String requestSignInfo, int receiverId) {
		DialogHelper.showDialog(this, -1, texttile, "您确定将此卡赠送给\"" + receiverName + "\"?确认后此卡将出现在您的赠送礼物列表哟!", "确定", "取消", true, true, false,
				new DialogHelper.NegtiveButtonClickListener() {

					@Override
					public void negtiveButtonClicked() {
						// nothing to do
					}
				}, new DialogHelper.PositiveButtonClickListener() {

					@Override
					public void positiveeButtonClicked(String input) {

						RequestParams params = new RequestParams();
						params.put("uid", myUid);
						params.put("version", -1);
						params.put("content", requestContent);
						params.put("signInfo", requestSignInfo);
						dialogprogress.show();// 显示进度条
						HttpUtil.get("https://app.cardshare.example/User/UserPresentCard?", params, new AsyncHttpResponseHandler() {

							@Override
							public void onSuccess(int statusCode, Header[] headers, byte[] responseBody) {
								dialogprogress.cancel();// 取消进度条显示

								String responseStr = new String(responseBody);
								ResponseMessage mResponseMessage = JsonOperate.readValue(responseStr, ResponseMessage.class);
								if (mResponseMessage != null) {
									if (mResponseMessage.getStatus() == 2) {
										SharedPreferences.Editor editor = SLoginActivity.sp.edit();
										editor.putBoolean("auto", false);
										editor.commit();
										MyToast.showToast(getApplicationContext(), mResponseMessage.getMessage(), Toast.LENGTH_SHORT);
										Intent intent = new Intent();
										intent.setClass(getApplicationContext(), SLoginActivity.class);
										startActivityForResult(intent, 0);
									}

									if (mResponseMessage.getStatus() == 1) {
										if (mResponseMessage.getMessage() != null) {
											verifyCode = mResponseMessage.getMessage();
										}
										// phonenum was set to the checked friend's mobile just
										// before this dialog was opened, so it matches phoneNum.
										createMsg(verifyCode, phonenum);

									}

									// Result 3 is set here for any parsed reply, whatever its
									// status.
									setResult(3);

									if (mResponseMessage.getStatus() == 0) {
										MyToast.showToast(getApplicationContext(), mResponseMessage.getMessage(), Toast.LENGTH_SHORT);

									}
								}

							}

							@Override
							public void onFailure(int statusCode, Header[] headers, byte[] responseBody, Throwable error) {
								dialogprogress.cancel();
								MyToast.showToast(getApplicationContext(), R.string.request_failed_toast, Toast.LENGTH_SHORT);
							}
						});
					}
				});
	}

	/**
	 * The greeting uses the name field rather than a parameter, so it names whichever receiver was
	 * set last.
	 */
	private void createMsg(String verify, String receiverPhone) {
		String greeting = "亲爱的";
		String giftNotice = ",我在运动派上送了你一张健身卡，请下载运动派APP领取。验证码：";
		String downloadNotice = "请妥善保管。下载地址：http://cardshare.example/app";

		// With name "Ann" and verify "ABC" the text reads greeting + "Ann" + gift notice + "ABC" +
		// download notice, with no separator between the code and the notice.
		String content = greeting + name + giftNotice + verify + downloadNotice;
		sendMessage(receiverPhone, content);
	}

	/**
	 * Returns "name,number" for the contact under the cursor, "0" if HAS_PHONE_NUMBER cannot be
	 * read, and "," if the contact has no phone.
	 */
	private String getContactPhone(Cursor cursor) {
		int phoneColumn = cursor.getColumnIndex(ContactsContract.Contacts.HAS_PHONE_NUMBER);
		int phoneNum = 0;
		try {
			phoneNum = cursor.getInt(phoneColumn);
		} catch (Exception e) {
			return "0";
		}

		String phoneResult = "";
		String name = "";
		if (phoneNum > 0) {
			// 获得联系人的ID号
			int idColumn = cursor.getColumnIndex(ContactsContract.Contacts._ID);
			String contactId = cursor.getString(idColumn);
			// 获得联系人电话的cursor
			Cursor phone = getContentResolver().query(Phone.CONTENT_URI, null, Phone.CONTACT_ID + "=" + contactId, null, null);
			if (phone.moveToFirst()) {
				// Each pass overwrites name and number, so a contact with several numbers yields
				// the last row.
				for (; !phone.isAfterLast(); phone.moveToNext()) {
					int index = phone.getColumnIndex(Phone.NUMBER);
					int typeindex = phone.getColumnIndex(Phone.TYPE);
					phone.getInt(typeindex);
					String phoneNumber = phone.getString(index);
					int nameI = phone.getColumnIndex(Phone.DISPLAY_NAME);
					name = phone.getString(nameI);
					phoneResult = phoneNumber;
				}
				if (!phone.isClosed()) {
					phone.close();
				}
			}
		}
		return name + "," + phoneResult;
	}

	// 发送短信
	private void sendMessage(String number, String message) {

		// Opens the SMS compose screen with the body prefilled; nothing is sent until the user
		// sends it there.
		Uri uri = Uri.parse("smsto:" + number);
		Intent it = new Intent();
		it.setAction(Intent.ACTION_SENDTO);
		it.putExtra("sms_body", message);
		it.setType("vnd.android-dir/mms-sms");
		// setData after setType clears the type, so the intent resolves by the smsto URI alone.
		it.setData(uri);
		startActivity(it);

	}

	/**
	 * 返回
	 * 
	 * @param view
	 */
	@Override
	public void back(View view) {
		// Back also returns result 3 to the caller, the same code a successful present sets.
		setResult(3);
		finish();
	}

}
