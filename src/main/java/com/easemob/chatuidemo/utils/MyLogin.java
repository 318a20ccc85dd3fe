/*
 * Runs the sign-in sequence. It checks the typed credentials, saves the remember and auto-login
 * flags in shared preferences, then posts the user name and the MD5 password hash to the login
 * endpoint. On a parsed reply it chains more asynchronous requests: the friend list, and the group
 * list with one member request per group. Friend results are cached in application memory and two
 * contact tables, then the chat SDK is logged in with the uid and hash. The callbacks read the
 * fields response and md5pswd, so a later login call overwrites what earlier pending callbacks
 * will see.
 */
package com.easemob.chatuidemo.utils;

import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences.Editor;
import android.os.Looper;
import android.text.TextUtils;
import android.widget.Toast;

import com.easemob.EMCallBack;
import com.easemob.chat.EMChatManager;
import com.easemob.chat.EMContactManager;
import com.easemob.chat.EMGroupManager;
import com.easemob.chatuidemo.DemoApplication;
import com.easemob.chatuidemo.db.MyUserDao;
import com.easemob.chatuidemo.db.UserDao;
import com.easemob.chatuidemo.domain.User;
import com.easemob.util.EMLog;
import com.easemob.util.HanziToPinyin;
import com.example.veltero.R;
import com.loopj.android.http.AsyncHttpResponseHandler;
import com.loopj.android.http.RequestParams;
import com.veltero.business.LoginInfoManage;
import com.veltero.entity.BusinessGroupInfo;
import com.veltero.entity.GetBusinessGroupMemberInfoAck;
import com.veltero.entity.GetUserFriendsInfoAck;
import com.veltero.entity.GetUserGroupInfoAck;
import com.veltero.entity.MyEndUser;
import com.veltero.entity.MyGroupUser;
import com.veltero.entity.UserBasicInfo;
import com.veltero.entity.UserLoginResponse;
import com.veltero.login.SLoginActivity;
import com.veltero.newUtil.SpGetSet;
import com.veltero.utils.BaseDaoImpl;
import com.veltero.utils.HttpUtil;
import com.veltero.utils.JsonOperate;
import com.veltero.utils.MD5;
import com.veltero.utils.MyToast;

import java.io.UnsupportedEncodingException;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.apache.http.Header;

/**
 * @Description: 登录逻辑类
 */
public class MyLogin {
	/**
	 * The single instance handed out by getLogin. context is static and set only by the
	 * constructor, so once the instance exists, later getLogin calls keep the first Context passed
	 * in.
	 */
	private static MyLogin myLogin = null;
	private static Context context = null;
	/**
	 * Refilled from each successful friend response; it is the source for the MyEndUser map built
	 * in that callback.
	 */
	private List<UserBasicInfo> listUserInfo = new ArrayList<UserBasicInfo>();
	/**
	 * Cleared and refilled by a status-1 group response, then written to the BusinessGroupInfo
	 * table. Each entry's groupId drives one member request.
	 */
	public List<BusinessGroupInfo> businessGroupInfos = new ArrayList<BusinessGroupInfo>();

	/**
	 * The friend request asks for page 0 with up to 200 items. Nothing in this class changes
	 * either value, so only that first page is fetched.
	 */
	private int itemNum = 200;
	private int pageNo = 0;
	/**
	 * Set in the login callback and read later by the group request and by loginEaseMob's success
	 * callback.
	 */
	private UserLoginResponse response = null;
	/**
	 * The hash sent as Password. It is also stored in preferences and used as the chat SDK
	 * password.
	 */
	private String md5pswd =null;

	public MyLogin(Context con){
		context = con;

	}
	/**
	 * The lazy creation is not synchronized; throwing off the main thread keeps every call on one
	 * thread, so at most one instance is built.
	 */
	public static MyLogin getLogin(Context con) {
		if (Looper.myLooper()!= Looper.getMainLooper()){
			throw new RuntimeException("Cannot instantiate outside UI thread.");		}
		if (myLogin == null){
			myLogin = new MyLogin(con);
		}
		return myLogin;

	}
	/**
	 * A null name or password opens the login screen instead. An empty one shows a toast and
	 * returns before anything is stored or sent.
	 */
	public void login(String userName,String pswd,boolean rememberPwd,boolean auto){
		if(userName!= null && pswd != null){
			if (userName.equals("")) {
				MyToast.showToast(context,R.string.userName_nil_toast,Toast.LENGTH_SHORT);
				return;
			}
			if (pswd.equals("")) {
				MyToast.showToast(context, R.string.password_nilOrError_toast, Toast.LENGTH_SHORT);
				return;
			}
			// 记住的密码以MD5保存，登录界面填入的就是它：原样发送，不再加密
			md5pswd = pswd.equals(SpGetSet.getPassword()) ? pswd : MD5.GetMD5Code(pswd);
			// Remembering stores the hash, not the typed text, under editPassword. Not remembering
			// clears the stored name and password. UserName is written in both cases.
			if (rememberPwd) {
				Editor editor = SLoginActivity.sp.edit();
				editor.putString("editUsename", userName);
				editor.putString("editPassword", md5pswd);
				editor.putBoolean("remPassword", true);
				editor.putString("UserName", userName);
				editor.commit();
			} else {
				Editor editor = SLoginActivity.sp.edit();
				editor.putString("editUsename", null);
				editor.putString("editPassword", null);
				editor.putBoolean("remPassword", false);
				editor.putString("UserName", userName);
				editor.commit();
			}

			if (auto) {
				Editor editor = SLoginActivity.sp.edit();
				editor.putBoolean("auto", true);
				editor.commit();
			} else {
				Editor editor = SLoginActivity.sp.edit();
				editor.putBoolean("auto", false);
				editor.commit();
			}
			if(userName.equals("")||pswd.equals("")){
				return;
			}
			try {
				// Only the request uses the trimmed name; the preferences above keep the name as
				// typed.
				String trimmedUserName = userName.trim();
				md5pswd = md5pswd.trim();

				RequestParams params = new RequestParams();
				params.put("UserName", trimmedUserName);
				params.put("Password", md5pswd);
				// The callback runs asynchronously, so login returns as soon as the request is
				// queued.
				HttpUtil.post("https://api.service.example/User/UserLogin?", params, new AsyncHttpResponseHandler() {
					@Override
					public void onSuccess(int statusCode, Header[] headers, byte[] arg2) {
						String str;
						try {
							str = new String(arg2, "UTF-8");
							response = JsonOperate.readValue(str,
									UserLoginResponse.class);
							if (response != null) {
								// Status 1 records the uid and profile in LoginInfoManage, then
								// requests the friend list for that uid.
								if (response.getStatus() == 1) {
									LoginInfoManage.getInstance().setUid(response.getUid());
									LoginInfoManage.getInstance().setUserInfo(response.getUserInfo());
									RequestParams params = new RequestParams();
									params.put("uid", response.getUid());
									params.put("itemNum", itemNum);
									params.put("pageNo", pageNo);
									HttpUtil.get("https://api.service.example/User/GetUserFriendsInfo?", params,
											new AsyncHttpResponseHandler() {
												@Override
												public void onSuccess(int arg0, Header[] header, byte[] arg2) {
													String str = new String(arg2);
													GetUserFriendsInfoAck mGetUserFriendsInfoAck = JsonOperate.readValue(str,
															GetUserFriendsInfoAck.class);

													// Only statuses 1 and 0 are handled. Both end in
													// loginEaseMob, so the chat login happens even when
													// the friend list is refused.
													if (mGetUserFriendsInfoAck.getStatus() == 1) {
														Map<String, MyEndUser> userlist = new HashMap<String, MyEndUser>();
														//添加联系人数据 如果有
														if (mGetUserFriendsInfoAck.getFriendsInfo() != null) {
															// Clearing first makes the list hold only this
															// response's friends, not those of an earlier login.
															listUserInfo.clear();
															listUserInfo.addAll(mGetUserFriendsInfoAck.getFriendsInfo());
															EMLog.d("roster", "contacts size: " + listUserInfo.size());
															for (UserBasicInfo friend : listUserInfo) {
																MyEndUser myUser;
																myUser = new MyEndUser();
																myUser.setNickName(friend.getNickName());
																myUser.setAddress(friend.getAddress());
																myUser.setUid(friend.getUid());
																myUser.setUserName(friend.getUserName());
																myUser.setPassword(friend.getPassword());
																myUser.setPersonType(friend.getPersonType());
																myUser.setName(friend.getName());
																myUser.setMobile(friend.getMobile());
																myUser.setConstellation(friend.getConstellation());
																myUser.setHeadPicUrl(friend.getHeadPicUrl());
																myUser.setSex(friend.getSex());
																myUser.setBithMonth(friend.getBithMonth());
																myUser.setBithDay(friend.getBithDay());
																myUser.setIdentityNumber(friend.getIdentityNumber());
																myUser.setPersonalSign(friend.getPersonalSign());
																myUser.setInterest(friend.getInterest());
																setUserHearder(friend.getNickName(), myUser);
																// The map is keyed by the uid as a string, so two
																// friends with the same uid leave only the last one.
																userlist.put(friend.getUid() + "", myUser);
															}
														}
														// The fixed rows use keys "-1" and "-2" and are
														// added after the friends, so they replace any
														// friend with those uids.
														putListRows(userlist);

														// 存入内存
														DemoApplication.getInstance().setContactList1(userlist);
														// 存入db
														MyUserDao dao = new MyUserDao(context);
														List<MyEndUser> users = new ArrayList<MyEndUser>(userlist.values());
														dao.saveContactList(users);

														// Rebuilds the SDK-side contact table. It loads
														// local groups and conversations, turns each SDK
														// contact name into a User with a header letter, and
														// adds the two fixed rows. It saves them with
														// UserDao, then fetches groups from the server. Any
														// exception is only printed, so the chat login below
														// still runs.
														try {
															EMGroupManager.getInstance().loadAllGroups();
															EMChatManager.getInstance().loadAllConversations();
															List<String> usernames = EMContactManager.getInstance().getContactUserNames();
															EMLog.d("roster", "contacts size: " + usernames.size());
															Map<String, User> userlist1 = new HashMap<String, User>();
															// 添加user到contactList

															for (String username : usernames) {
																User user = new User();
																user.setUsername(username);
																setUserHearder(username, user);
																userlist1.put(username, user);
															}
															// 添加user"申请与通知"
															User newFriends1 = new User();
															newFriends1.setUsername("item_new_friends");
															newFriends1.setNick("申请与通知");
															newFriends1.setHeader("");
															userlist1.put("item_new_friends", newFriends1);
															// 添加"群聊"
															User groupUser1 = new User();
															groupUser1.setUsername("item_groups");
															groupUser1.setNick("群聊");
															groupUser1.setHeader("");
															userlist1.put("item_groups", groupUser1);

															UserDao dao1 = new UserDao(context);
															List<User> users1 = new ArrayList<User>(userlist1.values());
															dao1.saveContactList(users1);
															EMGroupManager.getInstance().getGroupsFromServer();
														} catch (Exception e) {
															e.printStackTrace();
														}
														loginEaseMob(String.valueOf(response.getUid()), md5pswd);
													}
													if (mGetUserFriendsInfoAck.getStatus() == 0) {
														MyToast.showToast(context, mGetUserFriendsInfoAck.getMessage(), Toast.LENGTH_SHORT);
														loginEaseMob(String.valueOf(response.getUid()), md5pswd);

													}

												}

												@Override
												public void onFailure(int arg0, Header[] header, byte[] arg2,Throwable arg3) {
												}
											});

									// These writes run as soon as the friend request is queued,
									// before its reply arrives.
									Editor editor = SLoginActivity.sp.edit();
									editor.putInt("uid", response.getUid());
									editor.putInt("status", response.getStatus());
									editor
											.putString("md5Password", md5pswd);
									editor.commit();
								}
								// A refused login clears the remembered password, shows the server
								// message and reopens the login screen.
								if (response.getStatus() == 0) {
									Editor editor = SLoginActivity.sp.edit();
									editor.putString("editPassword", null);
									editor.commit();
									MyToast.showToast(context, response.getMessage(), Toast.LENGTH_SHORT);
									Intent intent = new Intent(context, SLoginActivity.class);
									context.startActivity(intent);
								}
							}else {

								// A body that does not parse stops here, so no group request is
								// sent.
								MyToast.showToast(context, R.string.request_failed_toast, Toast.LENGTH_SHORT);
								return;
							}
						} catch (UnsupportedEncodingException e) {
							e.printStackTrace();
						}
						// The group request runs for any parsed login reply, whatever its status.
						RequestParams params = new RequestParams();
						params.put("uid", response.getUid());

						HttpUtil.get("https://api.service.example/User/GetUserGroupInfo?", params,
								new AsyncHttpResponseHandler() {

									@Override
									public void onSuccess(int arg0, Header[] header, byte[] arg2) {
										String str = new String(arg2);
										GetUserGroupInfoAck mGetUserGroupInfoAck = JsonOperate.readValue(str,
												GetUserGroupInfoAck.class);
										if (mGetUserGroupInfoAck.getStatus() == 1) {
											// The list is cleared only on status 1. On any other
											// status it keeps its earlier contents, which are
											// still written to the table below.
											businessGroupInfos.clear();
											if (mGetUserGroupInfoAck.getGroupInfo() != null){
												businessGroupInfos.addAll(mGetUserGroupInfoAck.getGroupInfo());
												//获取成员
												if (businessGroupInfos != null && businessGroupInfos.size() > 0) {
													// The member table is emptied once, before the
													// per-group requests. Each request then appends its
													// own members.
													BaseDaoImpl baseDaoImpl = new BaseDaoImpl(context, MyGroupUser.class);
													baseDaoImpl.deleteAll(MyGroupUser.class);
													for (int i = 0; i < businessGroupInfos.size(); i++) {
														if (businessGroupInfos.get(i) != null) {
															getGroupUser(businessGroupInfos.get(i).getGroupId());
														}
													}
												}
											}
										}
										if (mGetUserGroupInfoAck.getStatus() == 0) {
											MyToast.showToast(context, mGetUserGroupInfoAck.getMessage(), Toast.LENGTH_SHORT);
										}

										// Replaces the whole BusinessGroupInfo table with the
										// current list contents.
										BaseDaoImpl baseDaoImpl = new BaseDaoImpl(context, BusinessGroupInfo.class);
										baseDaoImpl.deleteAll(BusinessGroupInfo.class);
										baseDaoImpl.addEntitys(businessGroupInfos);
									}

									@Override
									public void onFailure(int arg0, Header[] header, byte[] arg2,
														  Throwable arg3) {
										System.out.println(arg2);

									}
								});

					}
					@Override
					public void onFailure(int arg0, Header[] header, byte[] arg2,Throwable arg1) {

						arg1.printStackTrace(System.out);
						MyToast.showToast(context, R.string.request_failed_toast, Toast.LENGTH_SHORT);

					}

				});


			} catch (Exception e1) {

			}
		}else {
			context.startActivity(new Intent(context,SLoginActivity.class));
		}
	}
	/**
	 * 联系人列表最前面的"申请与通知"(-1)、"群聊"(-2)两行，随好友一起缓存
	 */
	public static void putListRows(Map<String, MyEndUser> userlist) {
		MyEndUser newFriends = new MyEndUser();
		newFriends.setUserName("申请与通知");
		newFriends.setNickName("申请与通知");
		newFriends.setUid(-1);
		newFriends.setHeader("");
		userlist.put("-1", newFriends);//新朋友
		MyEndUser groupUser = new MyEndUser();
		groupUser.setUserName("群聊");
		groupUser.setNickName("群聊");
		groupUser.setUid(-2);
		groupUser.setHeader("");
		userlist.put("-2", groupUser);//群聊
	}
	/**
	 * Picks the index letter for a MyEndUser from the nickname, or from the real name when the
	 * nickname is empty. username only matters when it equals 申请与通知, which gives "". An empty
	 * source or one starting with a digit gives "#", e.g. "7up" → "#". A source of only spaces
	 * trims to "" and gives "". Otherwise the first character goes through HanziToPinyin, the
	 * first letter of its target is upper-cased, and anything outside A–Z becomes "#".
	 */
	public static void setUserHearder(String username, MyEndUser user) {
		String headerName = null;
		if (!TextUtils.isEmpty(user.getNickName())) {
			headerName = user.getNickName();
		} else {
			headerName = user.getName();
		}
		if("申请与通知".equals(username)) {
			user.setHeader("");
		} else if (TextUtils.isEmpty(headerName)) {
			user.setHeader("#");
		} else if (Character.isDigit(headerName.charAt(0))) {
			user.setHeader("#");
		} else {
			headerName = headerName.trim();
			if("".equals(headerName)){
				user.setHeader("");
			}else{
				user.setHeader(HanziToPinyin.getInstance().get(headerName.substring(0, 1))
						.get(0).target.substring(0, 1).toUpperCase());
				char header = user.getHeader().toLowerCase().charAt(0);
				if (header < 'a' || header > 'z') {
					user.setHeader("#");
				}
			}
		}
	}

	/**
	 * Same header rule as above, but the source text is always the User's own username. At the
	 * call site that is the same string as the username argument, e.g. "123abc" → "#".
	 */
	protected void setUserHearder(String username, User user) {
		String headerName = null;
		if (!TextUtils.isEmpty(user.getUsername())) {
			headerName = user.getUsername();
		} else {
			headerName = user.getUsername();
		}
		if(username.equals("申请与通知")) {
			user.setHeader("");
		} else if ("".equals(headerName)) {
			user.setHeader("#");
		} else if (Character.isDigit(headerName.charAt(0))) {
			user.setHeader("#");
		} else {
			headerName = headerName.trim();
			if("".equals(headerName)){
				user.setHeader("");
			}else{
				user.setHeader(HanziToPinyin.getInstance().get(headerName.substring(0, 1))
						.get(0).target.substring(0, 1).toUpperCase());
				char header = user.getHeader().toLowerCase().charAt(0);
				if (header < 'a' || header > 'z') {
					user.setHeader("#");
				}
			}
		}
	}

	/**
	 * Logs in to the chat SDK. On success it loads local groups and conversations and stores the
	 * uid string and the hash in the application object. It reads the response field, so it
	 * reflects the latest login reply. Errors and progress are ignored; an exception in the
	 * success path just returns.
	 */
	private void loginEaseMob(final String userName, final String pswd) {
		EMChatManager.getInstance().login(userName, pswd,
				new EMCallBack() {
					@Override
					public void onSuccess() {
						// 登陆成功，保存用户名密码
						try {
							EMGroupManager.getInstance().loadAllGroups();
							EMChatManager.getInstance().loadAllConversations();
							DemoApplication.getInstance().setUserName(
									String.valueOf(response.getUid()));
							DemoApplication.getInstance().setPassword(pswd);

						} catch (Exception e) {
							return;
						}
					}

					@Override
					public void onProgress(int progress, String status) {
					}

					@Override
					public void onError(int code, String message) {
					}
				});
	}
	/**
	 * 获取群聊成员信息（接口）
	 */
	 private void getGroupUser(String groupId){
		// Each call is an independent request. The members are tagged with the groupId from the
		// response body, not the argument, and appended to the table cleared before the loop in
		// the group callback.
		RequestParams params = new RequestParams();
		params.put("groupId", groupId);
		HttpUtil.get("https://api.service.example/User/GetBusinessGroupMember?", params, new AsyncHttpResponseHandler() {
			@Override
			public void onSuccess(int arg0, Header[] arg1, byte[] arg2) {
				String str = new String(arg2);
				List<MyGroupUser> groupUsers = new ArrayList<MyGroupUser>();
				GetBusinessGroupMemberInfoAck mGetBusinessGroupMemberInfoAck = JsonOperate.readValue(str,GetBusinessGroupMemberInfoAck.class);
				if (mGetBusinessGroupMemberInfoAck != null) {
					if (mGetBusinessGroupMemberInfoAck.getStatus() == 1) {
						List<UserBasicInfo> basicInfos = mGetBusinessGroupMemberInfoAck.getUserInfo();
						String groupId = mGetBusinessGroupMemberInfoAck.getGroupId();
						// Copies each member's profile fields into a MyGroupUser. Unlike the
						// friend path, no header letter is set.
						for (int i =0 ;i<basicInfos.size();i++){
							MyGroupUser groupUser = new MyGroupUser();
							groupUser.setUid(basicInfos.get(i).getUid());
							groupUser.setUserName(basicInfos.get(i).getUserName());
							groupUser.setPassword(basicInfos.get(i).getPassword());
							groupUser.setPersonType(basicInfos.get(i).getPersonType());
							groupUser.setName(basicInfos.get(i).getName());
							groupUser.setMobile(basicInfos.get(i).getMobile());
							groupUser.setConstellation(basicInfos.get(i).getConstellation());
							groupUser.setHeadPicUrl(basicInfos.get(i).getHeadPicUrl());
							groupUser.setSex(basicInfos.get(i).getSex());
							groupUser.setBithMonth(basicInfos.get(i).getBithMonth());
							groupUser.setBithDay(basicInfos.get(i).getBithDay());
							groupUser.setIdentityNumber(basicInfos.get(i).getIdentityNumber());
							groupUser.setAddress(basicInfos.get(i).getAddress());
							groupUser.setNickName(basicInfos.get(i).getNickName());
							groupUser.setPersonalSign(basicInfos.get(i).getPersonalSign());
							groupUser.setInterest(basicInfos.get(i).getInterest());
							groupUser.setGroupId(groupId);
							groupUsers.add(groupUser);
						}
						BaseDaoImpl baseDaoImpl = new BaseDaoImpl(context,MyGroupUser.class);
						baseDaoImpl.addEntitys(groupUsers);
					}
					if (mGetBusinessGroupMemberInfoAck.getStatus() == 0) {
						MyToast.showToast(context, mGetBusinessGroupMemberInfoAck.getMessage(), Toast.LENGTH_SHORT);
					}
				}

			}

			@Override
			public void onFailure(int arg0, Header[] arg1, byte[] arg2, Throwable arg3) {
				System.out.println(arg2);

			}
		});
	}



}
