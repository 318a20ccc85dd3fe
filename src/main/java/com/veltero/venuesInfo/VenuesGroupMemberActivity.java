/*
 * Shows the members of a chat group passed in through the intent and lets the group owner remove
 * members. onCreate reads the member list and group info and copies the members into the adapter's
 * list. It wires a click that opens a member's profile unless the member is the logged-in user,
 * and, for the owner only, a long click that confirms and then kicks. A kick runs in order:
 * removal from the chat group on a background thread, then an HTTP request on the UI thread, then,
 * on server status 1, deletion from the local member table and from both in-memory lists.
 * JoinUserAdapter renders rows from userInfos using a cached-view holder.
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
import android.widget.TextView;
import android.widget.Toast;

import com.easemob.chat.EMGroupManager;
import com.example.veltero.R;
import com.loopj.android.http.AsyncHttpResponseHandler;
import com.loopj.android.http.RequestParams;
import com.veltero.business.LoginInfoManage;
import com.veltero.entity.BusinessGroupInfo;
import com.veltero.entity.MyGroupUser;
import com.veltero.entity.NearbyUserInfo;
import com.veltero.entity.ResponseMessage;
import com.veltero.entity.UserBasicInfo;
import com.veltero.listview.MyListViewPullDownAndUp;
import com.veltero.nearby.NearbyPeopleInfoActivity;
import com.veltero.utils.BaseDaoImpl;
import com.veltero.utils.HideKeyboardActivity;
import com.veltero.utils.HttpUtil;
import com.veltero.utils.ImageLoader;
import com.veltero.utils.JsonOperate;
import com.veltero.utils.MyToast;
import com.veltero.utils.UrlSmall;
import com.veltero.utils.view.DialogHelper;

import java.util.ArrayList;
import java.util.List;

import org.apache.http.Header;

public class VenuesGroupMemberActivity extends HideKeyboardActivity {
	// 聊天室成员
	private MyListViewPullDownAndUp lvJoin;
	private TextView textTitle;
	/**
	 * The adapter reads this list while the click handlers read userbasicInfo, so the two must
	 * always drop the same index together to stay aligned with the list rows.
	 */
	private List<UserBasicInfo> userInfos = new ArrayList<UserBasicInfo>();// ListView数据源
	private JoinUserAdapter adapter = new JoinUserAdapter();
	/**
	 * Member list taken from the intent extra; the click and long-click handlers look members up
	 * here rather than in userInfos.
	 */
	private List<UserBasicInfo> userbasicInfo = null; // 群组成员
	private BusinessGroupInfo businessGroupInfo = null; // 群组信息
	private ImageLoader imageLoader = new ImageLoader("CIRCLE");
	private int itemNo = 32;
	private int pageNo = 0;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.join_activity_activity);
		lvJoin = (MyListViewPullDownAndUp) findViewById(R.id.lvListview);
		userbasicInfo = (List<UserBasicInfo>) getIntent().getSerializableExtra(
				"userbasicInfo");
		businessGroupInfo = (BusinessGroupInfo) getIntent()
				.getSerializableExtra("businessGroupInfo");
		
		// Both extras must be present; if either is missing, the else branch shows a toast and
		// finishes without ever setting up the list.
		if (userbasicInfo != null && businessGroupInfo != null) {
			textTitle = (TextView) findViewById(R.id.textTitle);
			textTitle.setText("成员列表");
			userInfos.clear();
			userInfos.addAll(userbasicInfo);
			adapter.notifyDataSetChanged();
			lvJoin.setAdapter(adapter);
			lvJoin.setOnItemClickListener(new AdapterView.OnItemClickListener() {

				@Override
				public void onItemClick(AdapterView<?> parent, View view,
						int position, long id) {
					// Copies each profile field of the tapped member into a NearbyUserInfo, the
					// type sent to the profile screen under the "nearbyUserInfo" key. Positions
					// are shifted by one: the row at list position 1 maps to member index 0.
					NearbyUserInfo nearbyUserInfo = new NearbyUserInfo();
					nearbyUserInfo.setAddress(userbasicInfo.get(position - 1)
							.getAddress());
					nearbyUserInfo.setBithDay(userbasicInfo.get(position - 1)
							.getBithDay());
					nearbyUserInfo.setBithMonth(userbasicInfo.get(position - 1)
							.getBithMonth());
					nearbyUserInfo.setConstellation(userbasicInfo
							.get(position - 1).getConstellation());
					nearbyUserInfo.setHeadPicUrl(userbasicInfo
							.get(position - 1).getHeadPicUrl());
					nearbyUserInfo.setIdentityNumber(userbasicInfo.get(position - 1).getIdentityNumber());
					nearbyUserInfo
							.setInterest(userbasicInfo.get(position - 1).getInterest());
					nearbyUserInfo.setMobile(userbasicInfo.get(position - 1)
							.getMobile());
					nearbyUserInfo.setName(userbasicInfo.get(position - 1)
							.getName());
					nearbyUserInfo.setNickName(userbasicInfo.get(position - 1)
							.getNickName());
					nearbyUserInfo.setPassword(userbasicInfo.get(position - 1)
							.getPassword());
					nearbyUserInfo.setPersonalSign(userbasicInfo
							.get(position - 1).getPersonalSign());
					nearbyUserInfo.setPersonType(userbasicInfo.get(position - 1)
							.getPersonType());
					nearbyUserInfo.setRegisterTime(userbasicInfo
							.get(position - 1).getRegisterTime());
					nearbyUserInfo
							.setSex(userbasicInfo.get(position - 1).getSex());
					nearbyUserInfo
							.setUid(userbasicInfo.get(position - 1).getUid());
					nearbyUserInfo.setUserName(userbasicInfo.get(position - 1)
							.getUserName());
					// Tapping your own row only shows a toast; any other member opens
					// NearbyPeopleInfoActivity with the copied profile and an "activity" extra.
					if(nearbyUserInfo.getUid()==LoginInfoManage.getInstance().getUid()){
						MyToast.showToast(getApplicationContext(), "不能和自己聊天", Toast.LENGTH_SHORT);
					}else{
						Intent intent = new Intent();
						intent.setClass(getApplicationContext(),
								NearbyPeopleInfoActivity.class);
						Bundle mBundle = new Bundle();
						mBundle.putSerializable("nearbyUserInfo", nearbyUserInfo);
						intent.putExtra("activity", "activity");
				        intent.putExtras(mBundle);
						startActivity(intent);
					}
				}
			});
			// 踢人
			if (LoginInfoManage.getInstance().getUid() == businessGroupInfo
					.getOwnerId()) {
				// Kicking is offered only when the logged-in uid equals the group's owner id, so
				// other users get no long-click action at all.
				lvJoin.setOnItemLongClickListener(new AdapterView.OnItemLongClickListener() {

					@Override
					public boolean onItemLongClick(AdapterView<?> parent,
							View view, final int position, long id) {
						
						// The confirmation names the member and the group; cancel does nothing and
						// confirm starts the kick.
						DialogHelper.showDialog(VenuesGroupMemberActivity.this
								, -1, "提示：", "确认把"+userbasicInfo.get(position - 1)
								.getNickName()+"从"+businessGroupInfo.getName()+"里踢出？"
								, "确定", "取消", true, true,
								false, new DialogHelper.NegtiveButtonClickListener() {
									
									@Override
									public void negtiveButtonClicked() {
									}
								}, new DialogHelper.PositiveButtonClickListener() {
									
									@Override
									public void positiveeButtonClicked(String inputMes) {
										// The loading dialog stays up across both network steps
										// and is cancelled on each completion path: HTTP success,
										// HTTP failure, or an exception from the chat-group
										// removal.
										loadingDialog.show();
										loadingDialog.setContent("正在踢出……");
										// 从环信群组中移除该成员
										new Thread(new Runnable() {
											// The chat-group removal is a blocking call, so it
											// runs on a new thread; the member's uid is passed to
											// it as a string.
											public void run() {
												try {
													EMGroupManager.getInstance()
													.removeUserFromGroup(businessGroupInfo.getGroupId(), userbasicInfo.get(position - 1)
															.getUid() + "");
													// The server request is made only after the chat
													// removal returns without throwing, and it is posted
													// to the UI thread so the response handler can touch
													// views and the dialog.
													runOnUiThread(new Runnable() {
														@Override
														public void run() {
															RequestParams params = new RequestParams();
															params.put("ownerId",
																			LoginInfoManage.getInstance().getUid());
															params.put("groupId",
																			businessGroupInfo.getGroupId());
															params.put("uid",
																			userbasicInfo.get(position - 1)
																					.getUid());
															HttpUtil.get(
																			"https://app.venueclub.example/User/GroupOwnerKickoutUser?",
																			params,
																			new AsyncHttpResponseHandler() {
																				@Override
																				public void onSuccess(
																						int status,
																						Header[] arg1,
																						byte[] body) {
																					loadingDialog.cancel();
																					String result = new String(
																							body);
																					ResponseMessage responseMessage = JsonOperate
																							.readValue(
																									result,
																									ResponseMessage.class);
																					// Status 1 means the kick succeeded: show the server
																					// message, delete the local member row keyed by
																					// group id and uid, remove the same index from both
																					// lists, refresh, and set result code 3 for the
																					// caller. Status 0 shows the server message only;
																					// any other status or an unparsable body does
																					// nothing beyond closing the dialog.
																					if (responseMessage != null) {
																						if (responseMessage
																								.getStatus() == 1) {
																							MyToast.showToast(
																											getApplicationContext(),
																											responseMessage
																													.getMessage(),
																											Toast.LENGTH_SHORT);
																							// 删除群成员表中此成员数据
																							BaseDaoImpl dao=new BaseDaoImpl(getApplicationContext(), MyGroupUser.class);
																							dao.deleteEntityGroupUser(MyGroupUser.class, new String[] {businessGroupInfo.getGroupId()+"",userbasicInfo.get(position - 1).getUid()+""});
																							// Both lists drop the same index so that position -
																							// 1 keeps naming the same member in later clicks and
																							// long clicks.
																							userInfos.remove(position - 1);
																							userbasicInfo.remove(position - 1);
																							adapter.notifyDataSetChanged();
																							setResult(3);
																						}
																						if (responseMessage
																								.getStatus() == 0) {
																							MyToast.showToast(
																											getApplicationContext(),
																											responseMessage
																													.getMessage(),
																											Toast.LENGTH_SHORT);
																						}
																					}
																				}
																				@Override
																				public void onFailure(
																						int status,
																						Header[] arg1,
																						byte[] body,
																						Throwable arg3) {
																					// On a network failure the member stays in both
																					// lists and in the local table, and only a generic
																					// failure toast is shown.
																					loadingDialog.cancel();
																					MyToast.showToast(
																							getApplicationContext(),
																							R.string.request_failed_toast,
																							Toast.LENGTH_SHORT);
																				}

																			});
														}
													});
												} catch (final Exception e) {
													// Any exception from the chat-group removal ends the
													// kick here, before the server is contacted.
													runOnUiThread(new Runnable() {
														public void run() {
															loadingDialog.cancel();
															Toast.makeText(getApplicationContext(), " 踢出失败 ",
																	Toast.LENGTH_LONG)
																	.show();
														}
													});
												}
											}
										}).start();
									}
								});
						
						// 长按已处理，不再当作点击打开成员资料
						return true;
					}
				});
			}

		} else {
			MyToast.showToast(getApplicationContext(), "数据有误，请联系运动派官方", Toast.LENGTH_SHORT);
			finish();
		}

	}

	/**
	 * Row count comes from userInfos; getItem returns null and getItemId returns 0, so callers
	 * must index the lists directly rather than go through the adapter.
	 */
	class JoinUserAdapter extends BaseAdapter {

		@Override
		public int getCount() {
			return userInfos.size();
		}

		@Override
		public Object getItem(int position) {
			return null;
		}

		@Override
		public long getItemId(int position) {
			return 0;
		}

		@Override
		public View getView(int position, View convertView, ViewGroup parent) {
			ViewHolder holder;
			// Inflates a row and looks up its views once, storing them in the tag; recycled rows
			// take the holder back from the tag instead.
			if (convertView == null) {
				holder = new ViewHolder();
				convertView = LayoutInflater.from(VenuesGroupMemberActivity.this)
						.inflate(R.layout.join_activity_userinfo_item, null);
				holder.tvName = (TextView) convertView
						.findViewById(R.id.allMemberListName);
				holder.tvPhoneNum = (TextView) convertView
						.findViewById(R.id.allMemberListPhoneNum);
				holder.tvSex = (ImageView) convertView
						.findViewById(R.id.allMemberListSex);
				holder.tvHeadImage = (ImageView) convertView
						.findViewById(R.id.allMemberListHead);
				convertView.setTag(holder);
			} else {
				holder = (ViewHolder) convertView.getTag();
			}

			// A null entry leaves the recycled row's previous content in place, since nothing is
			// reset outside this check.
			UserBasicInfo basicInfo = userInfos.get(position);
			if (basicInfo != null) {
				holder.tvName
						.setText(basicInfo != null ? basicInfo.getNickName()
								: "");
				// A sex value of 0 shows the female icon; any other value shows the male icon.
				if (basicInfo.getSex() == 0) {
					holder.tvSex.setImageResource(R.drawable.woman_ic2);
				} else {
					holder.tvSex.setImageResource(R.drawable.man_ic2);
				}
				// 显示头像
				String head = basicInfo.getHeadPicUrl();
				// The placeholder is set as background on every bind; a non-empty URL is then
				// loaded as a thumbnail into the image, otherwise the placeholder is also set as
				// the image.
				holder.tvHeadImage.setBackgroundResource(R.drawable.photographs_ic);
				if (head != null && head.length() > 0) {
					imageLoader.DisplayImage(UrlSmall.thumbnail(head),
							holder.tvHeadImage);
				} else {
					holder.tvHeadImage.setImageResource(R.drawable.photographs_ic);
				}
			}

			return convertView;
		}

	}

	/**
	 * Holds one row's views so that getView avoids repeated view lookups on recycled rows.
	 */
	static final class ViewHolder {
		TextView tvName;
		TextView tvPhoneNum;
		ImageView tvSex;
		ImageView tvHeadImage;
	}

}
