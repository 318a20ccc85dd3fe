/*
 * Shows a venue group's profile from the BusinessGroupInfo passed in the "businessGroupInfo"
 * intent extra, then fetches the member list from the server and fills up to four avatar and
 * nickname slots. The group owner gets an edit button. Other users get a join or leave button,
 * chosen by whether a row for this group exists in the local BusinessGroupInfo table. Joining and
 * leaving run EMGroupManager calls on a background thread and post results back with
 * runOnUiThread. onActivityResult reacts to result codes from the member-list and edit screens by
 * finishing, re-filling from the local table or refetching members.
 */
package com.veltero.venuesInfo;

import android.app.Activity;
import android.app.ProgressDialog;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.easemob.chat.EMGroupManager;
import com.easemob.chatuidemo.activity.ChatActivity;
import com.easemob.exceptions.EaseMobException;
import com.example.veltero.R;
import com.loopj.android.http.AsyncHttpResponseHandler;
import com.loopj.android.http.RequestParams;
import com.veltero.business.LoginInfoManage;
import com.veltero.entity.BusinessGroupInfo;
import com.veltero.entity.GetBusinessGroupMemberInfoAck;
import com.veltero.entity.MyGroupUser;
import com.veltero.entity.ResponseMessage;
import com.veltero.entity.UserBasicInfo;
import com.veltero.utils.BaseDaoImpl;
import com.veltero.utils.HideKeyboardActivity;
import com.veltero.utils.HttpUtil;
import com.veltero.utils.ImageLoader;
import com.veltero.utils.JsonOperate;
import com.veltero.utils.MySmallUtils;
import com.veltero.utils.MyToast;
import com.veltero.utils.UrlSmall;
import com.veltero.utils.view.DialogHelper;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

import org.apache.http.Header;

//场馆群组信息
public class VenuesGroupInfoActivity extends HideKeyboardActivity implements View.OnClickListener{
	
	/**标题标签*/
	private TextView textTitle;
	
	/**加入群组按钮*/
	private Button butJoinGroup;
	
	/**修改线上场馆按钮*/
	private Button btnAmend;
	
	/**群组名称*/
	private TextView textGroupName;
	
	/**群组号码*/
	private TextView textGroupId;
	
	/**公告*/
	private TextView textGroupNotice;
	
	/**群组人数*/
	private TextView textGroupPeopleNum;
	
	/**群组简介*/
	private TextView textGroupIntro;
	
	/**爱好标签*/
	private TextView textGroupHobby;
	
	/**封面图片*/
	private ImageView imageCover;
	
	/**群组参与者列表*/
	private LinearLayout linearListUser;
	
	/**加入者信息1*/
	private ImageView imagebusinessGroupInfoJoin1;
	
	/**加入者信息2*/
	private ImageView imagebusinessGroupInfoJoin2;
	
	/**加入者信息3*/
	private ImageView imagebusinessGroupInfoJoin3;
	
	/**加入者信息4*/
	private ImageView imagebusinessGroupInfoJoin4;
	
	//用户昵称
	
	private TextView textbusinessGroupInfoJoin1;
	private TextView textbusinessGroupInfoJoin2;
	private TextView textbusinessGroupInfoJoin3;
	private TextView textbusinessGroupInfoJoin4;
	
	//场馆群组信息实体类
	private BusinessGroupInfo  businessGroupInfo=null;
	
	//用户基本信息
	private List<UserBasicInfo> userbasicInfo=null;
	// 加载头像的工具类
	private ImageLoader imageLoader = new ImageLoader("CIRCLE");
	
	private BaseDaoImpl baseDaoImplGroupUser = new BaseDaoImpl(this,MyGroupUser.class);
	/**
	 * Local table of groups; a stored row for a groupId is how this screen tells that the current
	 * user already belongs to that group.
	 */
	private BaseDaoImpl baseDaoImplGroup = new BaseDaoImpl(this,BusinessGroupInfo.class);
	private List<MyGroupUser>groupUsers = new ArrayList<MyGroupUser>();
	/**
	 * Set in onCreate from the local lookup and read in onClick to choose between sending a join
	 * request and the leave/dissolve flow.
	 */
	private boolean isJoin = false;
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.venues_group_info_activity);
	
		
		// The title view is bound before the extra is checked, but every other view is bound only
		// inside the non-null branch, so without the extra the screen shows the bare layout.
		textTitle=(TextView)findViewById(R.id.textTitle);
		// 获取从Activity中传过来的实体类
		businessGroupInfo=(BusinessGroupInfo) getIntent().getSerializableExtra("businessGroupInfo");
		if (businessGroupInfo!= null) 
		{
			textTitle.setText("群组资料");
			
			butJoinGroup=(Button)findViewById(R.id.btn_join_group);
			
			btnAmend=(Button)findViewById(R.id.btnRight);
			
			textGroupName=(TextView)findViewById(R.id.text_Name);
			
			textGroupId=(TextView)findViewById(R.id.text_groupId);
			
			textGroupNotice=(TextView)findViewById(R.id.text_group_notice);
			
			textGroupPeopleNum=(TextView)findViewById(R.id.text_ActivityPeopleNum);
			
			
			textGroupIntro=(TextView)findViewById(R.id.text_group_intro);
			
			textGroupHobby=(TextView)findViewById(R.id.text_group_hobby);
			
			// 加入者头像
			imagebusinessGroupInfoJoin1=(ImageView)findViewById(R.id.image_activityInfo_join1);
			imagebusinessGroupInfoJoin2=(ImageView)findViewById(R.id.image_activityInfo_join2);
			imagebusinessGroupInfoJoin3=(ImageView)findViewById(R.id.image_activityInfo_join3);
			imagebusinessGroupInfoJoin4=(ImageView)findViewById(R.id.image_activityInfo_join4);		
			
			//加入者姓名
			textbusinessGroupInfoJoin1=(TextView)findViewById(R.id.text_activityInfo_join1);
			textbusinessGroupInfoJoin2=(TextView)findViewById(R.id.text_activityInfo_join2);
			textbusinessGroupInfoJoin3=(TextView)findViewById(R.id.text_activityInfo_join3);
			textbusinessGroupInfoJoin4=(TextView)findViewById(R.id.text_activityInfo_join4);	
			
			imageCover=(ImageView)findViewById(R.id.image_activityHead);
			
			linearListUser=(LinearLayout)findViewById(R.id.linearUserInfo);
			
			//如果是群主则显示修改按钮，否则显示加入或退出群组按钮
			if (LoginInfoManage.getInstance().getUid() ==businessGroupInfo.getOwnerId()) {
				
				// For the owner the join button is hidden and gets no click listener, so the owner
				// only reaches the edit screen from here.
				butJoinGroup.setVisibility(View.INVISIBLE);
				btnAmend.setVisibility(View.VISIBLE);
				btnAmend.setOnClickListener(this);
			}else{
				// A probe entity carrying only the groupId is used as the lookup key into the
				// local group table.
				BusinessGroupInfo groupInfo = new BusinessGroupInfo();
				groupInfo.setGroupId(businessGroupInfo.getGroupId());
				BusinessGroupInfo group= (BusinessGroupInfo) baseDaoImplGroup.getEntityById(groupInfo,true);
				// A local row means the user has joined, so the same button is relabelled to leave
				// the group and isJoin becomes true.
				if(group!=null){
					btnAmend.setVisibility(View.INVISIBLE);
					butJoinGroup.setVisibility(View.VISIBLE);
					butJoinGroup.setText("退出群组");
					butJoinGroup.setOnClickListener(this);
					isJoin=true;
				}else{
					// No local row: the button keeps its layout text and acts as a join request.
					btnAmend.setVisibility(View.INVISIBLE);
					butJoinGroup.setVisibility(View.VISIBLE);
					butJoinGroup.setOnClickListener(this);
					isJoin=false;
				}
				
			}
			// Tapping the member strip opens the full member list, whoever the user is.
			linearListUser.setOnClickListener(this);
			
			//填充数据
			
			paddingDate(businessGroupInfo);
			
		}	
		
	}
	/**
	 * Writes the group fields into the views and ends with getJoiner, so every refill, including
	 * the one after the edit screen returns, also refetches members.
	 */
	private void paddingDate(BusinessGroupInfo groupInfo) {
		textGroupName.setText(groupInfo.getName());
		
		textGroupId.setText(groupInfo.getGroupId());
		
		// This is the stored member count; once the member fetch returns at least one member it is
		// overwritten with the fetched list size.
		textGroupPeopleNum.setText(groupInfo.getUserNum()+"人");
		
		textGroupIntro.setText(groupInfo.getGroupDescription());
		
		textGroupNotice.setText(groupInfo.getNotice());
		
		textGroupHobby.setText(groupInfo.getGroupLabel());
		
		//绑定封面
		imageLoader.DisplayImage(UrlSmall.thumbnail(groupInfo.getPicUrl()), imageCover);
		getJoiner();		
	}
	/**
	 * Requests the group's members by groupId and keeps the parsed list in userbasicInfo, which is
	 * later handed to the member-list screen.
	 */
	private void getJoiner() {
		RequestParams params=new RequestParams();
		params.put("groupId", businessGroupInfo.getGroupId());
		
		// 获取群成员，显示前四位成员的头像和昵称
		HttpUtil.get("https://api.venueapp.example/User/GetBusinessGroupMember?", params, new AsyncHttpResponseHandler() {
			@Override
			public void onSuccess(int statusCode, Header[] headers, byte[] responseBody)
			{
				// The body is decoded with the platform default charset before JSON parsing.
				String valueAsString = new String(responseBody);
				GetBusinessGroupMemberInfoAck mGetBusinessGroupMemberInfoAck=JsonOperate.readValue(valueAsString,GetBusinessGroupMemberInfoAck.class);
				
				// If parsing yields null, or the ack has no user list, no slot is touched and no
				// message is shown.
				if(mGetBusinessGroupMemberInfoAck!=null)
				{
					userbasicInfo=mGetBusinessGroupMemberInfoAck.getUserInfo();
					
					if (userbasicInfo!= null) 
					{
						// Each index 0..3 fills its own slot. For example with 7 members slots 1
						// to 4 get members 0 to 3, the loop reaches i==4 and breaks, and the count
						// reads "7人"; with 2 members only slots 1 and 2 change.
						for(int i=0;i<userbasicInfo.size();i++)
						{
							if(i==0)
							{
								//绑定头像
								imageLoader.DisplayImage(UrlSmall.thumbnail(userbasicInfo.get(i).getHeadPicUrl()), imagebusinessGroupInfoJoin1);
								
								//绑定姓名
								textbusinessGroupInfoJoin1.setText(userbasicInfo.get(i).getNickName());
								
								textbusinessGroupInfoJoin1.setVisibility(View.VISIBLE);
								
								imagebusinessGroupInfoJoin1.setVisibility(View.VISIBLE);
							}
							if(i==1)
							{
								//绑定头像
								imageLoader.DisplayImage(UrlSmall.thumbnail(userbasicInfo.get(i).getHeadPicUrl()), imagebusinessGroupInfoJoin2);
								
								//绑定姓名
								textbusinessGroupInfoJoin2.setText(userbasicInfo.get(i).getNickName());
								
								textbusinessGroupInfoJoin2.setVisibility(View.VISIBLE);
								
								imagebusinessGroupInfoJoin2.setVisibility(View.VISIBLE);
							}
							if(i==2)
							{
								//绑定头像
								imageLoader.DisplayImage(UrlSmall.thumbnail(userbasicInfo.get(i).getHeadPicUrl()), imagebusinessGroupInfoJoin3);
								
								//绑定姓名
								textbusinessGroupInfoJoin3.setText(userbasicInfo.get(i).getNickName());
								
								textbusinessGroupInfoJoin3.setVisibility(View.VISIBLE);
								
								imagebusinessGroupInfoJoin3.setVisibility(View.VISIBLE);
							}
							if(i==3)
							{
								//绑定头像
								imageLoader.DisplayImage(UrlSmall.thumbnail(userbasicInfo.get(i).getHeadPicUrl()), imagebusinessGroupInfoJoin4);
								
								//绑定姓名
								textbusinessGroupInfoJoin4.setText(userbasicInfo.get(i).getNickName());
								
								textbusinessGroupInfoJoin4.setVisibility(View.VISIBLE);
								
								imagebusinessGroupInfoJoin4.setVisibility(View.VISIBLE);
							}
							if(i==4)
							{
								break;
							}
						// Set on each pass before the loop moves on; the value is always the full
						// list size, not the number of slots shown.
						textGroupPeopleNum.setText(userbasicInfo.size()+"人");
						}
					}
				}
			}
			@Override
			public void onFailure(int arg0, Header[] arg1, byte[] arg2, Throwable arg3) {
				// Only a toast; slots and count from any earlier fetch stay on screen.
				MyToast.showToast(getApplicationContext(), "获取群成员信息失败", Toast.LENGTH_SHORT);
			}
		});
	}
	@Override
	public void onClick(View view) {
		// The fast-double-click guard drops rapid repeat taps so a second screen or request is not
		// started. The three branches below compare view identity.
		if(!MySmallUtils.isFastDoubleClick())
		{
			//跳转到群成员列表界面
			if (view == linearListUser) 
			{
				Intent intent = new Intent();
				// 指定intent要启动的类

				intent.setClass(getApplicationContext(),
						VenuesGroupMemberActivity.class);
				Bundle bundle=new Bundle();
				
				// userbasicInfo is still null if the member fetch has not returned yet. Both child
				// screens use request code 0 and are told apart in onActivityResult only by
				// resultCode.
				bundle.putSerializable("userbasicInfo",(Serializable)userbasicInfo);
				bundle.putSerializable("businessGroupInfo", businessGroupInfo);
				intent.putExtras(bundle);
				// 启动一个新的Activity
				startActivityForResult(intent,0); 
			}
			if(view==btnAmend)
			{
				Intent intent = new Intent();
				// 指定intent要启动的类

				intent.setClass(getApplicationContext(),
						VenuesAmendGroupInfoActivity.class);
				Bundle bundle=new Bundle();
				bundle.putSerializable("businessGroupInfo", businessGroupInfo);
				intent.putExtras(bundle);
				// 启动一个新的Activity
				startActivityForResult(intent,0); 
			}
			if(view==butJoinGroup)
			{
				// With no logged-in user the button only shows the not-logged-in toast.
				if(LoginInfoManage.getInstance().getUserInfo()==null)
				{
					// 消息显示
					MyToast.showToast(getApplicationContext(),
							R.string.no_login, Toast.LENGTH_SHORT);
				}else{
				if(!isJoin){
				// The dialog stays up until the background call reports back, blocking further
				// taps.
				final ProgressDialog pd = new ProgressDialog(this);
				pd.setMessage("正在发送请求...");
				pd.setCanceledOnTouchOutside(false);
				pd.show();
				final UserBasicInfo userInfo = LoginInfoManage.getInstance().getUserInfo();
				new Thread(new Runnable() {
					public void run() {
						try {
							// applyJoinToGroup runs off the UI thread. The request text is the
							// user's nickname, then "申请加入", then the group name.
							EMGroupManager.getInstance().applyJoinToGroup(businessGroupInfo.getGroupId(), userInfo.getNickName()+"申请加入"+businessGroupInfo.getName());
							runOnUiThread(new Runnable()
							{
								public void run() 
								{
									
									pd.dismiss();
									Toast.makeText(VenuesGroupInfoActivity.this, "发送请求成功，等待群主同意", Toast.LENGTH_SHORT).show();
									// The button is disabled because the join still needs the
									// owner's approval; isJoin stays false.
									butJoinGroup.setEnabled(false);
								}
							});
						} catch (final EaseMobException e) {
							e.printStackTrace();
							runOnUiThread(new Runnable() {
								public void run() {
									pd.dismiss();
									Toast.makeText(VenuesGroupInfoActivity.this, "加入群聊失败：" + e.getMessage(), Toast.LENGTH_SHORT).show();
								}
							});
						}
					}
				}).start();
			}else{
			
					// Owner check repeated here; the owner is asked to dissolve the group instead
					// of leaving it.
					if(businessGroupInfo.getOwnerId()==LoginInfoManage.getInstance().getUid()){
						
						DialogHelper.showDialog(this, -1, "提示：", "确认解散该群？", "确定",
								"取消", true,true, false, new DialogHelper.NegtiveButtonClickListener() {
									@Override
									public void negtiveButtonClicked() {
										
									}
								}, new DialogHelper.PositiveButtonClickListener() {
									@Override
									public void positiveeButtonClicked(String input) {
										new Thread(new Runnable() {
											public void run() {
												try {
													// exitAndDeleteGroup runs on the worker thread. On
													// success the screen returns RESULT_OK and also
													// closes any open chat screen held in
													// ChatActivity.activityInstance.
													EMGroupManager.getInstance().exitAndDeleteGroup(businessGroupInfo.getGroupId());
													runOnUiThread(new Runnable() {
														public void run() {													
															setResult(Activity.RESULT_OK);
															finish();
															if (ChatActivity.activityInstance != null) ChatActivity.activityInstance.finish();
															}
													});
												} catch (final Exception e) {
													runOnUiThread(new Runnable() {
														public void run() {													
															Toast.makeText(getApplicationContext(), "解散群聊失败: " + e.getMessage(), Toast.LENGTH_LONG).show();
														}
													});
												}
											}
										}).start();						
									}
								});
					}else{
					
					// Non-owners confirm before leaving. The chat-group exit must succeed before
					// the server is told or the local row is removed.
					DialogHelper.showDialog(this, -1, "提示：", "确认退出群组？", "确定",
							"取消", true,true, false, new DialogHelper.NegtiveButtonClickListener() {
								@Override
								public void negtiveButtonClicked() {
									
								}
							}, new DialogHelper.PositiveButtonClickListener() {
								@Override
								public void positiveeButtonClicked(String input) {
									new Thread(new Runnable() {
										public void run() {
											try {
												EMGroupManager.getInstance().exitFromGroup(businessGroupInfo.getGroupId());
												runOnUiThread(new Runnable() {
													public void run() {
														
														// This block runs on the UI thread after
														// exitFromGroup returned, and starts the server-side
														// leave request from there.
														RequestParams params=new RequestParams();
														params.put("uid", LoginInfoManage.getInstance().getUid());
														params.put("groupId", 
																businessGroupInfo.getGroupId());
														
														HttpUtil.get("https://api.venueapp.example/User/UserLeaveBusinessGroup?",
																params, new AsyncHttpResponseHandler() {

																	@Override
																	public void onSuccess(
																			int statusCode,
																			Header[] headers,
																			byte[] responseBody) {
																		String valueAsString = new String(
																				responseBody);
																		ResponseMessage responseMessage = JsonOperate
																				.readValue(
																						valueAsString,
																						ResponseMessage.class);
																		// Status 1 shows the server message and finishes
																		// with RESULT_OK. Status 0 shows the message and
																		// stays. Any other status does nothing.
																		if (responseMessage != null) {
																			// 成功
																			if (responseMessage.getStatus() == 1) {
																				// 消息显示
																				MyToast.showToast(
																						getApplicationContext(),responseMessage.getMessage(),Toast.LENGTH_SHORT);
											  
																				setResult(Activity.RESULT_OK);
																				finish();
																				if (ChatActivity.activityInstance != null) ChatActivity.activityInstance.finish();
																			}
																			// 失败情况处理
																			if (responseMessage.getStatus() == 0) {
																				// 消息显示
																				MyToast.showToast(
																						getApplicationContext(),responseMessage.getMessage(),Toast.LENGTH_SHORT);
																			}

																		}
																		else
																		{
																			// An unparsable reply only shows a failure toast and
																			// leaves the screen open.
																			MyToast.showToast(getApplicationContext(),
																					"退出群组失败", Toast.LENGTH_SHORT);	
																		}
																	}

																	@Override
																	public void onFailure(
																			int statusCode,
																			Header[] headers,
																			byte[] responseBody,
																			Throwable error) {
																		// 消息显示

																		MyToast.showToast(
																				getApplicationContext(),R.string.request_failed_toast,Toast.LENGTH_SHORT);	
																	}
																});
														// The local row is deleted right after the request
														// is started, without waiting for the server reply,
														// so later visits treat the user as not joined even
														// if the server call fails.
														BaseDaoImpl baseDaoImpl = new BaseDaoImpl(getApplicationContext(),BusinessGroupInfo.class);
														baseDaoImpl.deleteEntityByBusinessId(BusinessGroupInfo.class, "groupId",businessGroupInfo.getGroupId());
													}
												});			
											} catch (final Exception e) {
												// exitFromGroup failed, so neither the server
												// request nor the local delete happens.
												runOnUiThread(new Runnable() {
													public void run() {
														Toast.makeText(getApplicationContext(), "退出群聊失败: " + e.getMessage(), Toast.LENGTH_LONG).show();
													}
												});
											}
										}
										
									}).start();
										
								}
							});
					}
				}
			}
			}
		}
	}
	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		// A child screen finishing with RESULT_OK (for example after leaving from the member list)
		// is passed up as result code 7 and this screen closes too.
		if (resultCode==Activity.RESULT_OK) {
			// 返回到群列表
			setResult(7);
			finish();
		}
		// Code 2 re-reads the group from the local table by groupId and refills every field, which
		// also triggers a fresh member fetch.
		if (resultCode == 2) {
			BusinessGroupInfo groupInfo = new BusinessGroupInfo();
			groupInfo.setGroupId(businessGroupInfo.getGroupId());
			BusinessGroupInfo newgroupInfo = (BusinessGroupInfo) baseDaoImplGroup.getEntityById(groupInfo,true);
			paddingDate(newgroupInfo);
		}
		// Code 3 hides all four slots before refetching, because the fill loop only touches slots
		// for members that exist: going from 4 members to 2 would otherwise leave the old avatars
		// in slots 3 and 4.
		if (resultCode == 3) {
			// 清空加入者显示数据（成员还没取到时没有列表）
			if (userbasicInfo != null) {
				userbasicInfo.clear();
			}
			// 名字
			textbusinessGroupInfoJoin1.setVisibility(View.INVISIBLE);
			// 头像
			imagebusinessGroupInfoJoin1.setVisibility(View.INVISIBLE);
			// 名字
			textbusinessGroupInfoJoin2.setVisibility(View.INVISIBLE);
			// 头像
			imagebusinessGroupInfoJoin2.setVisibility(View.INVISIBLE);
			// 名字
			textbusinessGroupInfoJoin3.setVisibility(View.INVISIBLE);
			// 头像
			imagebusinessGroupInfoJoin3.setVisibility(View.INVISIBLE);
			// 名字
			textbusinessGroupInfoJoin4.setVisibility(View.INVISIBLE);
			// 头像
			imagebusinessGroupInfoJoin4.setVisibility(View.INVISIBLE);

			// Refetching replaces userbasicInfo and the count with the server's current member
			// list.
			getJoiner();
		}
	}
}
