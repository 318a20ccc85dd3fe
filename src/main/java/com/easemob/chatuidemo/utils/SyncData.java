/*
 * Pulls the logged-in user's friends, business groups and group members from the server and copies
 * them into memory and the local databases used by the contact and group screens. A single shared
 * instance holds the most recent context, login info and loading dialog. The caller must go
 * through getInstance before any sync call. Each sync method sends an async GET and does its
 * parsing and storage in the response callbacks. The group syncs clear the member table and then
 * start one member request per group. The two setUserHearder overloads compute the one-letter
 * index header for contact list sorting.
 */
package com.easemob.chatuidemo.utils;

import android.content.Context;
import android.text.TextUtils;
import android.widget.Toast;

import com.easemob.chat.EMChatManager;
import com.easemob.chat.EMContactManager;
import com.easemob.chat.EMGroupManager;
import com.easemob.chatuidemo.DemoApplication;
import com.easemob.chatuidemo.db.MyUserDao;
import com.easemob.chatuidemo.db.UserDao;
import com.easemob.chatuidemo.domain.User;
import com.easemob.exceptions.EaseMobException;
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
import com.veltero.utils.BaseDaoImpl;
import com.veltero.utils.HttpUtil;
import com.veltero.utils.JsonOperate;
import com.veltero.utils.LoadingDialog;
import com.veltero.utils.MyToast;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.apache.http.Header;

public class SyncData {
	/**
	 * Static, and replaced on every getInstance call, so callbacks that are still pending use
	 * whichever context was passed last, not the one current when their request started.
	 */
	private static Context context = null;
	private static LoginInfoManage loginInfo = null;
	private static SyncData instance = null;
	/**
	 * Only one loading dialog exists for all sync methods. Starting syncFriends or
	 * syncAllGroupDialog creates a new one and overwrites this reference, so an earlier request's
	 * callback cancels the newer dialog.
	 */
	private static LoadingDialog dialog;

	/**
	 * Creates the singleton lazily but refreshes context and loginInfo on every call. The sync
	 * methods read both, so they must not run before the first getInstance.
	 */
	public static SyncData getInstance(Context context) {
		if (instance == null) {
			instance = new SyncData();

		}
		SyncData.context = context;
		loginInfo = LoginInfoManage.getInstance();
		return instance;
	}

	public void syncFriends() {
		dialog = new LoadingDialog(context);
		dialog.show();
		dialog.setContent("正在同步好友数据……");
		RequestParams params = new RequestParams();
		params.put("uid", loginInfo.getUid());
		// itemNum and pageNo are the fields declared further down (200 and 0). Only that single
		// page is requested, so friends beyond the first page are not fetched.
		params.put("itemNum", itemNum);
		params.put("pageNo", pageNo);
		HttpUtil.get("https://api.example/User/GetUserFriendsInfo?",
				params, new AsyncHttpResponseHandler() {

					@Override
					public void onSuccess(int statusCode, Header[] headers,
							byte[] responseBody) {
						// Decodes the body with the platform default charset before the JSON is
						// mapped to the ack class.
						String content = new String(responseBody);
						GetUserFriendsInfoAck mGetUserFriendsInfoAck = JsonOperate
								.readValue(content, GetUserFriendsInfoAck.class);

						// Status 1 means success and 0 carries a server message; any other status
						// skips both branches, and only the dialog is closed.
						if (mGetUserFriendsInfoAck.getStatus() == 1) {
							Map<String, MyEndUser> userlist = new HashMap<String, MyEndUser>();

							// 获取全部好友信息
							if (mGetUserFriendsInfoAck.getFriendsInfo() != null
									&& mGetUserFriendsInfoAck.getFriendsInfo()
											.size() > 0) {
								// listUserInfo is cleared only when the response has friends. With
								// an empty or null friend list, the previous contents stay in the
								// field.
								listUserInfo.clear();
								listUserInfo.addAll(mGetUserFriendsInfoAck
										.getFriendsInfo());
								EMLog.d("roster",
										"contacts size: "
												+ listUserInfo.size());
								// Each UserBasicInfo is copied field by field into a MyEndUser,
								// which is the type that the contact list memory store and
								// MyUserDao work with.
								for (UserBasicInfo friend : listUserInfo) {
									MyEndUser myUser = new MyEndUser();
									myUser.setNickName(friend.getNickName());
									myUser.setAddress(friend.getAddress());
									myUser.setUid(friend.getUid());
									myUser.setUserName(friend.getUserName());
									myUser.setPassword(friend.getPassword());
									myUser.setPersonType(friend.getPersonType());
									myUser.setName(friend.getName());
									myUser.setMobile(friend.getMobile());
									myUser.setConstellation(friend
											.getConstellation());
									myUser.setHeadPicUrl(friend.getHeadPicUrl());
									myUser.setSex(friend.getSex());
									myUser.setBithMonth(friend.getBithMonth());
									myUser.setBithDay(friend.getBithDay());
									myUser.setIdentityNumber(friend
											.getIdentityNumber());
									myUser.setPersonalSign(friend
											.getPersonalSign());
									myUser.setInterest(friend.getInterest());

									// The header letter comes from the nickname, falling back to
									// the real name; the nickname is passed only to check for the
									// notification row label.
									setUserHearder(friend.getNickName(), myUser);

									// Keyed by uid as a string, so duplicate uids in the response
									// keep only the last entry.
									userlist.put(friend.getUid() + "", myUser);
								}

							}
							// 添加"申请与通知"、"群聊"
							MyLogin.putListRows(userlist);

							// 存入内存
							DemoApplication.getInstance().setContactList1(
									userlist);

							// 存入db
							MyUserDao dao = new MyUserDao(context);
							List<MyEndUser> users = new ArrayList<MyEndUser>(
									userlist.values());
							// Saves the MyEndUser map after putListRows has added its rows, so the
							// database gets the same entries that were just placed in memory.
							dao.saveContactList(users);

							// From here on, all chat SDK work runs in one try. A failure in any
							// step, such as loading groups, stops the rest and leaves the SDK
							// contact list in memory and in UserDao unchanged, while the MyEndUser
							// data above is already saved.
							try {
								// 加载所有群聊
								EMGroupManager.getInstance().loadAllGroups();
								EMChatManager.getInstance()
										.loadAllConversations();

								// 获取easemob好友列表
								List<String> usernames = EMContactManager
										.getInstance().getContactUserNames();
								EMLog.d("roster",
										"contacts size: " + usernames.size());
								// A second contact list, built only from the usernames known to
								// the chat SDK. Its header letters come from the username, not
								// from the server profile.
								Map<String, User> userlist1 = new HashMap<String, User>();
								for (String username : usernames) {
									User user = new User();
									user.setUsername(username);
									setUserHearder(username, user);
									userlist1.put(username, user);
								}
								// 添加user"申请与通知"
								User newFriends1 = new User();
								// Two fixed entries with empty headers. They are keyed by the same
								// string as their username, so lookups by key match the stored
								// username.
								newFriends1.setUsername("item_new_friends");
								newFriends1.setNick("申请与通知");
								newFriends1.setHeader("");
								userlist1.put("item_new_friends",
										newFriends1);
								// 添加"群聊"
								User groupUser1 = new User();
								groupUser1.setUsername("item_groups");
								groupUser1.setNick("群聊");
								groupUser1.setHeader("");
								userlist1.put("item_groups",
										groupUser1);

								// 存入内存
								DemoApplication.getInstance().setContactList(
										userlist1);
								// 存入db
								UserDao dao1 = new UserDao(context);
								List<User> users1 = new ArrayList<User>(
										userlist1.values());
								dao1.saveContactList(users1);

							} catch (Exception e) {
								e.printStackTrace();
							}

						}

						if (mGetUserFriendsInfoAck.getStatus() == 0) {
							MyToast.showToast(context,
									mGetUserFriendsInfoAck.getMessage(),
									Toast.LENGTH_SHORT);
						}

						// Closes the dialog on every successful HTTP response, whatever the
						// status. An exception thrown before this line, such as from a null ack,
						// leaves it open.
						dialog.cancel();
					}

					@Override
					public void onFailure(int statusCode, Header[] headers,
							byte[] responseBody, Throwable error) {
						// On a network or HTTP error, nothing is stored and the earlier data in
						// memory and in the databases is kept.
						dialog.cancel();
						MyToast.showToast(context, R.string.request_failed_toast,
								Toast.LENGTH_SHORT);
					}
				});
	}

	/**
	 * Filled by both group syncs. Its contents are written into the BusinessGroupInfo table at the
	 * end of each group response.
	 */
	public List<BusinessGroupInfo> businessGroupInfos = new ArrayList<BusinessGroupInfo>();
	public List<UserBasicInfo> listUserInfo = new ArrayList<UserBasicInfo>();
	private int itemNum = 200;
	private int pageNo = 0;

	/**
	 * Silent group sync: it shows no dialog, so syncGroupUser must tolerate a null or stale
	 * dialog.
	 */
	public void syncAllGroup() {

		RequestParams params = new RequestParams();
		params.put("uid", loginInfo.getUid());
		HttpUtil.get("https://api.example/User/GetUserGroupInfo?", params,
				new AsyncHttpResponseHandler() {

					@Override
					public void onSuccess(int statusCode, Header[] headers,
							byte[] responseBody) {
						String content = new String(responseBody);
						GetUserGroupInfoAck mGetUserGroupInfoAck = JsonOperate
								.readValue(content, GetUserGroupInfoAck.class);
						if (mGetUserGroupInfoAck.getStatus() == 1) {
							// The list is cleared only on status 1. Otherwise it keeps the
							// previous groups, and those are written to the table further down.
							businessGroupInfos.clear();
							if (mGetUserGroupInfoAck.getGroupInfo() != null) {
								businessGroupInfos.addAll(mGetUserGroupInfoAck
										.getGroupInfo());
								if (businessGroupInfos != null
										&& businessGroupInfos.size() > 0) {
									BaseDaoImpl baseDaoImpl = new BaseDaoImpl(
											context, MyGroupUser.class);
									// All member rows are deleted before the per-group requests
									// start. The member callbacks only append, so this delete
									// keeps the member table from getting duplicate rows. It is
									// skipped when the server returns no groups, so old member
									// rows remain in that case.
									baseDaoImpl.deleteAll(MyGroupUser.class);
									for (int i = 0; i < businessGroupInfos
											.size(); i++) {

										// Each call is asynchronous. Members arrive in no fixed
										// order and are added to the table as each response comes
										// back.
										syncGroupUser(businessGroupInfos.get(i)
												.getGroupId());
									}
								}

							}

							try {
								// Refreshes the chat SDK's own group list. Its exception is caught
								// here so that the table write below still runs.
								EMGroupManager.getInstance().getGroupsFromServer();

							} catch (EaseMobException e) {
								e.printStackTrace();
							}
						}

						if (mGetUserGroupInfoAck.getStatus() == 0) {
							MyToast.showToast(context,
									mGetUserGroupInfoAck.getMessage(),
									Toast.LENGTH_SHORT);
						}

						// Runs for every successful HTTP response. The table is cleared and
						// refilled from businessGroupInfos, so on status 0 it receives the
						// previous in-memory list.
						BaseDaoImpl baseDaoImpl = new BaseDaoImpl(context,
								BusinessGroupInfo.class);
						baseDaoImpl.deleteAll(BusinessGroupInfo.class);
						baseDaoImpl.addEntitys(businessGroupInfos);

					}

					@Override
					public void onFailure(int statusCode, Header[] headers,
							byte[] responseBody, Throwable error) {
						MyToast.showToast(context, R.string.request_failed_toast,
								Toast.LENGTH_SHORT);

					}

				});
	}

	/**
	 * Same flow as syncAllGroup, but it also skips null group entries and shows a loading dialog.
	 * That dialog stays open until a member request finishes.
	 */
	public void syncAllGroupDialog() {
		dialog = new LoadingDialog(context);
		dialog.show();
		dialog.setContent("正在同步群组数据……");
		RequestParams params = new RequestParams();
		params.put("uid", loginInfo.getUid());
		HttpUtil.get("https://api.example/User/GetUserGroupInfo?", params,
				new AsyncHttpResponseHandler() {

					@Override
					public void onSuccess(int statusCode, Header[] headers,
							byte[] responseBody) {
						String content = new String(responseBody);
						GetUserGroupInfoAck mGetUserGroupInfoAck = JsonOperate
								.readValue(content, GetUserGroupInfoAck.class);
						if (mGetUserGroupInfoAck.getStatus() == 1) {
							businessGroupInfos.clear();
							if (mGetUserGroupInfoAck.getGroupInfo() != null) {
								businessGroupInfos.addAll(mGetUserGroupInfoAck
										.getGroupInfo());
								if (businessGroupInfos != null
										&& businessGroupInfos.size() > 0) {
									BaseDaoImpl baseDaoImpl = new BaseDaoImpl(
											context, MyGroupUser.class);
									baseDaoImpl.deleteAll(MyGroupUser.class);
									for (int i = 0; i < businessGroupInfos
											.size(); i++) {
										if (businessGroupInfos.get(i) != null) {
											syncGroupUser(businessGroupInfos
													.get(i).getGroupId());
										}
									}
								}

							}

							try {
								EMGroupManager.getInstance().getGroupsFromServer();

							} catch (EaseMobException e) {
								e.printStackTrace();
							}
						}
						if (mGetUserGroupInfoAck.getStatus() == 0) {
							MyToast.showToast(context,
									mGetUserGroupInfoAck.getMessage(),
									Toast.LENGTH_SHORT);
						}

						BaseDaoImpl baseDaoImpl = new BaseDaoImpl(context,
								BusinessGroupInfo.class);
						baseDaoImpl.deleteAll(BusinessGroupInfo.class);
						baseDaoImpl.addEntitys(businessGroupInfos);
						// 没有去取群成员时（失败或没有群），对话框在这里关掉
						if (mGetUserGroupInfoAck.getStatus() != 1 || businessGroupInfos.isEmpty()) {
							// When member requests were started, this callback does not close the
							// dialog. Instead, syncGroupUser closes it once one member response
							// succeeds or any member request fails. With several groups, the first
							// of these events closes it.
							dialog.cancel();
						}

					}

					@Override
					public void onFailure(int statusCode, Header[] headers,
							byte[] responseBody, Throwable error) {
						dialog.cancel();
						MyToast.showToast(context, R.string.request_failed_toast,
								Toast.LENGTH_SHORT);

					}

				});
	}

	/**
	 * Fetches one group's members and appends them as MyGroupUser rows. It does not delete
	 * anything, so callers must clear the member table first to avoid duplicates.
	 */
	public void syncGroupUser(String groupId) {

		RequestParams params = new RequestParams();
		params.put("groupId", groupId);
		HttpUtil.get("https://api.example/User/GetBusinessGroupMember?",
				params, new AsyncHttpResponseHandler() {

					@Override
					public void onSuccess(int statusCode, Header[] headers,
							byte[] responseBody) {
						String content = new String(responseBody);
						List<MyGroupUser> groupUsers = new ArrayList<MyGroupUser>();
						GetBusinessGroupMemberInfoAck mGetBusinessGroupMemberInfoAck = JsonOperate
								.readValue(content,
										GetBusinessGroupMemberInfoAck.class);
						// Only a non-null ack is handled. If parsing returns null, nothing is
						// stored and the dialog is left as it is.
						if (mGetBusinessGroupMemberInfoAck != null) {
							if (mGetBusinessGroupMemberInfoAck.getStatus() == 1) {
								// 获取群组内成员信息
								List<UserBasicInfo> basicInfos = mGetBusinessGroupMemberInfoAck
										.getUserInfo();
								// The group id stored on each row comes from the response, not
								// from the method argument that it shadows.
								String groupId = mGetBusinessGroupMemberInfoAck
										.getGroupId();
								// A null userInfo list on status 1 would throw here, before any
								// rows are saved.
								for (int i = 0; i < basicInfos.size(); i++) {
									MyGroupUser groupUser = new MyGroupUser();
									groupUser.setUid(basicInfos.get(i).getUid());
									groupUser.setUserName(basicInfos.get(i)
											.getUserName());
									groupUser.setPassword(basicInfos.get(i)
											.getPassword());
									groupUser.setPersonType(basicInfos.get(i)
											.getPersonType());
									groupUser.setName(basicInfos.get(i)
											.getName());
									groupUser.setMobile(basicInfos.get(i)
											.getMobile());
									groupUser.setConstellation(basicInfos.get(i)
											.getConstellation());
									groupUser.setHeadPicUrl(basicInfos.get(i)
											.getHeadPicUrl());
									groupUser.setSex(basicInfos.get(i).getSex());
									groupUser.setBithMonth(basicInfos.get(i)
											.getBithMonth());
									groupUser.setBithDay(basicInfos.get(i)
											.getBithDay());
									groupUser.setIdentityNumber(basicInfos
											.get(i).getIdentityNumber());
									groupUser.setAddress(basicInfos.get(i)
											.getAddress());
									groupUser.setNickName(basicInfos.get(i)
											.getNickName());
									groupUser.setPersonalSign(basicInfos.get(i)
											.getPersonalSign());
									groupUser.setInterest(basicInfos.get(i)
											.getInterest());
									groupUser.setGroupId(groupId);
									groupUsers.add(groupUser);
								}
								BaseDaoImpl baseDaoImpl = new BaseDaoImpl(
										context, MyGroupUser.class);
								// Appends this group's rows next to those already saved by other
								// groups' responses.
								baseDaoImpl.addEntitys(groupUsers);
								// syncAllGroup不开对话框，之前没有同步过时dialog还是null
								if (dialog != null) {
									dialog.cancel();
								}
							}

							// On status 0, the dialog is left open and the server message is
							// shown.
							if (mGetBusinessGroupMemberInfoAck.getStatus() == 0) {
								MyToast.showToast(context,
										mGetBusinessGroupMemberInfoAck
												.getMessage(),
										Toast.LENGTH_SHORT);
							}

						}

					}

					@Override
					public void onFailure(int statusCode, Header[] headers,
							byte[] responseBody, Throwable error) {
						// Null check: if syncAllGroup runs before any dialog has been created, the
						// static field is still null.
						if (dialog != null) {
							dialog.cancel();
						}
						MyToast.showToast(context, R.string.request_failed_toast,
								Toast.LENGTH_SHORT);

					}

				});
	}

	/**
	 * Same member fetch as syncGroupUser, but it never touches the dialog. Called alone, it
	 * appends to whatever member rows are already stored for this group.
	 */
	public void syncGroupUserDialog(String groupId) {

		RequestParams params = new RequestParams();
		params.put("groupId", groupId);
		HttpUtil.get("https://api.example/User/GetBusinessGroupMember?",
				params, new AsyncHttpResponseHandler() {

					@Override
					public void onSuccess(int statusCode, Header[] headers,
							byte[] responseBody) {
						String content = new String(responseBody);
						List<MyGroupUser> groupUsers = new ArrayList<MyGroupUser>();
						GetBusinessGroupMemberInfoAck mGetBusinessGroupMemberInfoAck = JsonOperate
								.readValue(content,
										GetBusinessGroupMemberInfoAck.class);
						if (mGetBusinessGroupMemberInfoAck != null) {
							if (mGetBusinessGroupMemberInfoAck.getStatus() == 1) {
								// 获取群组内成员信息
								List<UserBasicInfo> basicInfos = mGetBusinessGroupMemberInfoAck
										.getUserInfo();
								String groupId = mGetBusinessGroupMemberInfoAck
										.getGroupId();
								for (int i = 0; i < basicInfos.size(); i++) {
									MyGroupUser groupUser = new MyGroupUser();
									groupUser.setUid(basicInfos.get(i).getUid());
									groupUser.setUserName(basicInfos.get(i)
											.getUserName());
									groupUser.setPassword(basicInfos.get(i)
											.getPassword());
									groupUser.setPersonType(basicInfos.get(i)
											.getPersonType());
									groupUser.setName(basicInfos.get(i)
											.getName());
									groupUser.setMobile(basicInfos.get(i)
											.getMobile());
									groupUser.setConstellation(basicInfos.get(i)
											.getConstellation());
									groupUser.setHeadPicUrl(basicInfos.get(i)
											.getHeadPicUrl());
									groupUser.setSex(basicInfos.get(i).getSex());
									groupUser.setBithMonth(basicInfos.get(i)
											.getBithMonth());
									groupUser.setBithDay(basicInfos.get(i)
											.getBithDay());
									groupUser.setIdentityNumber(basicInfos
											.get(i).getIdentityNumber());
									groupUser.setAddress(basicInfos.get(i)
											.getAddress());
									groupUser.setNickName(basicInfos.get(i)
											.getNickName());
									groupUser.setPersonalSign(basicInfos.get(i)
											.getPersonalSign());
									groupUser.setInterest(basicInfos.get(i)
											.getInterest());
									groupUser.setGroupId(groupId);
									groupUsers.add(groupUser);
								}
								BaseDaoImpl baseDaoImpl = new BaseDaoImpl(
										context, MyGroupUser.class);
								// No earlier delete runs on this path, so rows from a previous
								// fetch of this group remain next to the new ones.
								baseDaoImpl.addEntitys(groupUsers);
							}

							if (mGetBusinessGroupMemberInfoAck.getStatus() == 0) {
								MyToast.showToast(context,
										mGetBusinessGroupMemberInfoAck
												.getMessage(),
										Toast.LENGTH_SHORT);
							}

						}

					}

					@Override
					public void onFailure(int statusCode, Header[] headers,
							byte[] responseBody, Throwable error) {
						MyToast.showToast(context, R.string.request_failed_toast,
								Toast.LENGTH_SHORT);

					}

				});
	}

	/**
	 * Sets the index letter for a MyEndUser from its nickname, or from its name when the nickname
	 * is empty. The username argument is only compared against the notification row label.
	 */
	protected void setUserHearder(String username, MyEndUser user) {
		String headerName = null;
		if (!TextUtils.isEmpty(user.getNickName())) {
			headerName = user.getNickName();
		} else {
			headerName = user.getName();
		}

		// The notification row gets an empty header. The test is on the label text, so it matches
		// only when exactly that text is passed in.
		if ("申请与通知".equals(username)) {
			user.setHeader("");
		} else if (TextUtils.isEmpty(headerName)) {// 没有填写昵称
			user.setHeader("#");
		} else if (Character.isDigit(headerName.charAt(0))) {
			user.setHeader("#");
		} else {
			// The leading-digit test runs before trimming, so " 9" is not caught there. After
			// trimming, "9" goes through the pinyin branch, and the a–z check below still turns it
			// into "#".
			headerName = headerName.trim();
			if ("".equals(headerName)) {
				user.setHeader("");
			} else {
				// Takes the first character, looks up its pinyin token, and keeps that token's
				// first letter in upper case. A name made only of spaces ends up in the earlier
				// branch with an empty header.
				user.setHeader(HanziToPinyin.getInstance()
						.get(headerName.substring(0, 1)).get(0).target
						.substring(0, 1).toUpperCase());
				char header = user.getHeader().toLowerCase().charAt(0);
				// Any letter outside a–z after lowercasing, such as a symbol or an accented
				// letter, is replaced with "#".
				if (header < 'a' || header > 'z') {
					user.setHeader("#");
				}
			}
		}
	}

	/**
	 * The overload for the chat SDK's User. Both branches read the username, so the header always
	 * comes from the username no matter which branch runs.
	 */
	protected void setUserHearder(String username, User user) {
		String headerName = null;
		if (!TextUtils.isEmpty(user.getUsername())) {
			headerName = user.getUsername();
		} else {
			headerName = user.getUsername();
		}

		// Unlike the MyEndUser version, this calls equals on username itself.
		if (username.equals("申请与通知")) {
			user.setHeader("");
		} else if ("".equals(headerName)) {
			user.setHeader("#");
		} else if (Character.isDigit(headerName.charAt(0))) {
			user.setHeader("#");
		} else {
			headerName = headerName.trim();
			if ("".equals(headerName)) {
				user.setHeader("");
			} else {
				// Same pinyin first-letter rule as the MyEndUser overload, with the same "#"
				// fallback for anything outside a–z.
				user.setHeader(HanziToPinyin.getInstance()
						.get(headerName.substring(0, 1)).get(0).target
						.substring(0, 1).toUpperCase());
				char header = user.getHeader().toLowerCase().charAt(0);
				if (header < 'a' || header > 'z') {
					user.setHeader("#");
				}
			}
		}
	}
}
