/*
 * Wraps the app's account calls to one remote service: manual and automatic login, registration,
 * verification codes, mobile-number checks, position upload, and syncing friends, groups and group
 * members into local storage. Each public method builds RequestParams, starts an asynchronous
 * request through HttpUtil and returns at once, so its int result only says whether a request was
 * issued. The outcome arrives later in an AsyncHttpResponseHandler. Where a caller wants it, the
 * handler passes a response object by calling the supplied Method on the supplied Context through
 * reflection. Successful logins and registrations write into the LoginInfoManage singleton, and
 * autoLogin chains into the friends, groups and group-member requests, so those run only after a
 * confirmed automatic login.
 */
package com.veltero.business;

import android.content.Context;

import com.easemob.chatuidemo.DemoApplication;
import com.easemob.chatuidemo.activity.MainActivity;
import com.easemob.chatuidemo.db.MyUserDao;
import com.easemob.chatuidemo.utils.MyLogin;
import com.example.veltero.R;
import com.loopj.android.http.AsyncHttpResponseHandler;
import com.loopj.android.http.RequestParams;
import com.veltero.entity.BusinessGroupInfo;
import com.veltero.entity.GetBusinessGroupMemberInfoAck;
import com.veltero.entity.GetUserFriendsInfoAck;
import com.veltero.entity.GetUserGroupInfoAck;
import com.veltero.entity.MyEndUser;
import com.veltero.entity.MyGroupUser;
import com.veltero.entity.ResponseMessage;
import com.veltero.entity.UserBasicInfo;
import com.veltero.entity.UserLoginResponse;
import com.veltero.huanxin.HuanxinManager;
import com.veltero.utils.BaseDaoImpl;
import com.veltero.utils.HttpUtil;
import com.veltero.utils.JsonOperate;
import com.veltero.utils.UserHeader;

import java.lang.reflect.Method;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.apache.http.Header;

// 登录注册管理
public class CommManagerLoginRegister {

	/**
	 * Base address put before every endpoint path in this class, so changing it redirects all
	 * requests at once.
	 */
	public static final String httpUrl = "https://app.demo-service.example";

	/**
	 * Lazily created single instance, assigned only inside the synchronized getInstance.
	 */
	private static CommManagerLoginRegister comm_manager = null;

	/**
	 * Sent as the deviceType parameter of every position update; no other method reads it.
	 */
	private final int BAIDU_DEVICE_TYPE = 3;

	/**
	 * Synchronized on the class, so two threads calling at first use cannot create two instances;
	 * with the private constructor this is the only way to get one.
	 */
	public synchronized static CommManagerLoginRegister getInstance() {
		if (null != comm_manager) {
			return comm_manager;
		}
		if (null == comm_manager) {
			comm_manager = new CommManagerLoginRegister();
		}
		return comm_manager;
	}

	private CommManagerLoginRegister() {
	}

	// 用户登录
	public int userLogin(final String userName, final String password,
			final Context activity, final Method callback) {
		// Stays -1 only on the rejected-input path; once a request is sent the method returns the
		// literal 1 instead.
		int _result = -1;

		// A null or empty user name or password rejects the call, e.g. userName "" has length 0,
		// so a status-0 response with "参数有误!" goes to the callback synchronously and no request is
		// made.
		if (null == userName || 0 >= userName.length() || null == password
				|| 0 >= password.length()) {
			UserLoginResponse _response = new UserLoginResponse();
			_response.setStatus(0);
			_response.setMessage("参数有误!");

			// The callback is invoked on the activity with one response argument, so it must be a
			// one-parameter method that fits that object and a UserLoginResponse; reflection
			// errors are swallowed here.
			if (null != callback && null != activity) {
				try {
					callback.invoke(activity, _response);
				} catch (Exception e) {

				}
			}
			return _result;
		}

		RequestParams params = new RequestParams();
		params.put("UserName", userName);
		params.put("Password", password);

		// The handler methods run later and asynchronously, so callers learn the outcome only
		// through the callback, never through the returned 1.
		HttpUtil.post(httpUrl + "/User/UserLogin?", params,
				new AsyncHttpResponseHandler() {

					// 请求失败
					@Override
					public void onFailure(int statusCode, Header[] headers,
							byte[] responseBody, Throwable error) {
						System.out.println(responseBody);
						// A failure response is built so the callback fires on network or HTTP
						// errors just as on success; the status code and the error are not passed
						// on.
						UserLoginResponse _response = new UserLoginResponse();
						_response.setStatus(0);
						_response.setMessage("登录失败, 请重新进行操作!");
						if (null != _response) {
							try {
								// Unlike the validation branch, this path does not check the
								// callback for null: a null Method throws a NullPointerException
								// inside this try, which is caught and printed.
								callback.invoke(activity, _response);
							} catch (Exception e) {
								e.printStackTrace();
							}
						}
					}

					@Override
					public void onSuccess(int statusCode, Header[] headers,
							byte[] responseBody) {
						// The default object is kept if readValue throws, so the catch block below
						// always has an object to mark with status 0.
						UserLoginResponse _response = new UserLoginResponse();
						try {
							if (null != responseBody) {
								String json = new String(responseBody);
								_response = JsonOperate.readValue(json,
										UserLoginResponse.class);

								if (null != _response) {
									// Only status 1 counts as success; any other parsed status
									// reaches the callback unchanged, with the server's own
									// message and nothing cached.
									if (1 == _response.getStatus()) {
										// 将获取到的信息 缓存
										LoginInfoManage login_cache_manager = LoginInfoManage
												.getInstance();
										if (null != login_cache_manager) {
											// The cache is filled before the finally block runs
											// the callback, so the callback can already read uid,
											// user info and credentials from LoginInfoManage.
											login_cache_manager
													.setLoginSuccess(true);
											login_cache_manager
													.setUid(_response.getUid());
											login_cache_manager
													.setUserInfo(_response
															.getUserInfo());
											login_cache_manager
													.setUserName(userName);
											login_cache_manager
													.setPassword(password);
											login_cache_manager
													.setPasswordMD5(password);
										}

									}
								} else {
									// readValue returned null, so the message comes from the
									// activity's data_exception string resource.
									_response = new UserLoginResponse();
									_response.setStatus(0);
									_response
											.setMessage(activity
													.getString(R.string.data_exception));
								}
							} else {
								_response = new UserLoginResponse();
								_response.setStatus(0);
								_response.setMessage("登录失败, 请重新进行操作!");
							}
						} catch (Exception e) {
							// Sets status 0 on whichever response object is current, so a parsed
							// status-1 response can still be reported as a failure if caching
							// throws; cache fields set before the exception stay set.
							_response.setStatus(0);
							_response.setMessage("登录失败, 请重新进行操作!");
						} finally {
							try {
								// The finally block gives exactly one callback call per successful
								// HTTP response, whichever branch above ran.
								callback.invoke(activity, _response);
							} catch (Exception e) {
								e.printStackTrace();
							}
						}
					}
				});
		return 1;
	}

	// 用户自动登录
	public int autoLogin(final String userName, final String password,
			final Context activity) {
		// No input checks and no callback: the result is visible only through the cache,
		// MainActivity.isLogin and the follow-up requests.
		RequestParams params = new RequestParams();
		params.put("UserName", userName);
		params.put("Password", password);

		HttpUtil.post(httpUrl + "/User/UserLogin?", params,
				new AsyncHttpResponseHandler() {

					// 请求失败
					@Override
					public void onFailure(int statusCode, Header[] headers,
							byte[] responseBody, Throwable error) {
						// Only the body is printed on failure; cached login state is left as it
						// was.
						System.out.println(responseBody);
					}

					@Override
					public void onSuccess(int statusCode, Header[] headers,
							byte[] responseBody) {
						UserLoginResponse _response = new UserLoginResponse();
						try {
							if (null != responseBody) {
								String json = new String(responseBody);
								_response = JsonOperate.readValue(json,
										UserLoginResponse.class);
								if (null != _response) {
									if (1 == _response.getStatus()) {
										// 将获取到的信息 缓存
										LoginInfoManage login_cache_manager = LoginInfoManage
												.getInstance();
										if (null != login_cache_manager) {
											login_cache_manager
													.setLoginSuccess(true);
											login_cache_manager
													.setUid(_response.getUid());
											login_cache_manager
													.setUserInfo(_response
															.getUserInfo());
											login_cache_manager
													.setUserName(userName);
											login_cache_manager
													.setPassword(password);
											login_cache_manager
													.setPasswordMD5(password);
										}
										// 与登录界面登录后一样：教练认证信息、好友和群、环信登录
										MainActivity.isLogin = true;
										// The follow-ups get the application context; each of the
										// requests below is independent and asynchronous, so their
										// replies may arrive in any order.
										Context app = activity.getApplicationContext();
										CommManagerPerson.getInstance().GetCoachInfo(_response.getUid(), app, null);
										// Asks for up to 200 friends from page 0 in a single call.
										getUserFriendsInfo(_response.getUid(), 200, 0, app);
										getUserGroupInfo(_response.getUid(), app);
										// The chat login uses the numeric uid as text, e.g. uid
										// 1024 becomes "1024", with the same password as the
										// service login.
										HuanxinManager.getInstance(app).login(String.valueOf(_response.getUid()), password);
									}
								} else {
									_response = new UserLoginResponse();
									_response.setStatus(0);
									_response
											.setMessage(
													activity.getString(R.string.data_exception));
								}
							} else {
								_response = new UserLoginResponse();
								_response.setStatus(0);
								_response.setMessage("登录失败, 请重新进行操作!");
							}
						} catch (Exception e) {
							// Failures here only mark the local response and nothing is reported,
							// so a parse error leaves the automatic login without effect.
							_response.setStatus(0);
							_response.setMessage("登录失败, 请重新进行操作!");
						}
					}
				});
		return 1;
	}

	// 用户注册
	public int userRegister(final String userName, final String verifyCode,
			final String password, final String Name, final int sex,
			final Context activity, final Method callback) {
		int _result = -1;

		// Only userName and password are checked; verifyCode and Name go to the server as given.
		if (null == userName || 0 >= userName.length() || null == password
				|| 0 >= password.length()) {
			ResponseMessage _response = new ResponseMessage();
			_response.setStatus(0);
			_response.setMessage("参数有误!");

			if (null != callback && null != activity) {
				try {
					callback.invoke(activity, _response);
				} catch (Exception e) {

				}
			}
			return _result;
		}

		RequestParams params = new RequestParams();
		// Field names differ from login: the user name goes as "mobile" and the password as
		// lowercase "password".
		params.put("mobile", userName);
		params.put("verifyCode", verifyCode);
		params.put("password", password);
		params.put("name", Name);
		params.put("sex", sex);

		HttpUtil.post(httpUrl + "/User/UserRegister?", params,
				new AsyncHttpResponseHandler() {

					// 请求失败
					@Override
					public void onFailure(int statusCode, Header[] headers,
							byte[] responseBody, Throwable error) {
						System.out.println(responseBody);
						// Failure passes a UserLoginResponse while success passes a
						// ResponseMessage, so the callback's parameter type has to accept both, or
						// invoke throws and the stack trace is printed.
						UserLoginResponse _response = new UserLoginResponse();
						_response.setStatus(0);
						_response.setMessage("注册失败, 请重新进行操作!");
						if (null != _response) {
							try {
								callback.invoke(activity, _response);
							} catch (Exception e) {
								e.printStackTrace();
							}
						}
					}

					@Override
					public void onSuccess(int statusCode, Header[] headers,
							byte[] responseBody) {
						ResponseMessage _response = new ResponseMessage();
						try {
							if (null != responseBody) {
								String json = new String(responseBody);
								_response = JsonOperate.readValue(json,
										ResponseMessage.class);

								if (null != _response) {
									if (1 == _response.getStatus()) {
										// 将获取到的信息 缓存
										LoginInfoManage login_cache_manager = LoginInfoManage
												.getInstance();
										if (null != login_cache_manager
												&& null != _response
														.getMessage()) {
											// On success the server's message field carries the
											// new uid as text: message "1024" becomes uid 1024. A
											// non-numeric message throws NumberFormatException
											// before setUid, so the cache is untouched and the
											// catch turns the response into a status-0 failure.
											int uid = Integer
													.parseInt(_response
															.getMessage());
											// Only uid, user name and password are cached here;
											// unlike userLogin, setLoginSuccess and setUserInfo
											// are not called.
											login_cache_manager.setUid(uid);
											login_cache_manager
													.setUserName(userName);
											login_cache_manager
													.setPassword(password);
										}

									}
								} else {
									_response = new ResponseMessage();
									_response.setStatus(0);
									_response
											.setMessage(activity
													.getString(R.string.data_exception));
								}
							} else {
								_response = new ResponseMessage();
								_response.setStatus(0);
								_response.setMessage("注册失败, 请重新进行操作!");
							}
						} catch (Exception e) {
							_response.setStatus(0);
							_response.setMessage("注册失败, 请重新进行操作!");
						} finally {
							try {
								// Same single-callback guarantee as in userLogin.
								callback.invoke(activity, _response);
							} catch (Exception e) {
								e.printStackTrace();
							}
						}
					}
				});
		return 1;
	}

	// 获取用户好友信息
	public int getUserFriendsInfo(int uid, int itemNum, int pageNo,
			final Context activity) {

		DemoApplication.getInstance().getContactList();
		RequestParams params = new RequestParams();
		// itemNum and pageNo are paging values passed through unchanged; autoLogin uses 200 and 0.
		params.put("uid", uid);
		params.put("itemNum", itemNum);
		params.put("pageNo", pageNo);

		HttpUtil.get(httpUrl + "/User/GetUserFriendsInfo?", params,
				new AsyncHttpResponseHandler() {

					@Override
					public void onSuccess(int statusCode, Header[] headers,
							byte[] responseBody) {
						GetUserFriendsInfoAck _response = new GetUserFriendsInfoAck();

						try {
							if (null != responseBody) {
								String json = new String(responseBody);
								_response = JsonOperate.readValue(json,
										GetUserFriendsInfoAck.class);
								if (null != _response) {
									// Any status other than 1 leaves the contact stores and the
									// database as they were.
									if (1 == _response.getStatus()) {
										List<UserBasicInfo> userInfoList = _response
												.getFriendsInfo();
										if (null != userInfoList
												&& 0 < userInfoList.size()) {
											// Keyed by uid as a string; if the server lists the
											// same uid twice, the later row replaces the earlier,
											// e.g. two rows with uid 7 leave one "7" entry.
											Map<String, MyEndUser> userlist = new HashMap<String, MyEndUser>();
											for (UserBasicInfo friend : userInfoList) {
												MyEndUser myUser = new MyEndUser();
												myUser.setNickName(friend
														.getNickName());
												myUser.setAddress(friend
														.getAddress());
												myUser.setUid(friend.getUid());
												myUser.setUserName(friend
														.getUserName());
												myUser.setPassword(friend
														.getPassword());
												myUser.setPersonType(friend
														.getPersonType());
												myUser.setName(friend.getName());
												myUser.setMobile(friend
														.getMobile());
												myUser.setConstellation(friend
														.getConstellation());
												myUser.setHeadPicUrl(friend
														.getHeadPicUrl());
												myUser.setSex(friend.getSex());
												myUser.setYear(friend
														.getBithYear());
												myUser.setBithMonth(friend
														.getBithMonth());
												myUser.setBithDay(friend
														.getBithDay());
												myUser.setIdentityNumber(friend
														.getIdentityNumber());
												myUser.setPersonalSign(friend
														.getPersonalSign());
												myUser.setInterest(friend
														.getInterest());
												UserHeader
														.setUserHearder(
																friend.getNickName(),
																myUser);
												userlist.put(String
														.valueOf(friend
																.getUid()),
														myUser);
											}
											// The same map feeds three stores: MyLogin, the
											// application's contact list and, as a list of its
											// values, the database through
											// MyUserDao.saveContactList.
											MyLogin.putListRows(userlist);
											DemoApplication.getInstance().setContactList1(userlist);
											MyUserDao dao = new MyUserDao(
													activity);
											List<MyEndUser> users = new ArrayList<MyEndUser>(
													userlist.values());
											dao.saveContactList(users);
										} else {
											// An empty friends list still overwrites all three
											// stores with an empty map, so friends removed on the
											// server also disappear locally.
											Map<String, MyEndUser> userlist = new HashMap<String, MyEndUser>();
											MyLogin.putListRows(userlist);
											DemoApplication.getInstance().setContactList1(userlist);
											MyUserDao dao = new MyUserDao(
													activity);
											List<MyEndUser> users = new ArrayList<MyEndUser>(
													userlist.values());
											dao.saveContactList(users);
										}
									}
								} else {
									_response = new GetUserFriendsInfoAck();
									_response.setStatus(0);
									_response
											.setMessage(activity
													.getString(R.string.data_exception));
								}
							} else {
								// A null body clears the application list and the database but
								// does not call MyLogin.putListRows, so that store keeps its
								// previous rows.
								_response = new GetUserFriendsInfoAck();
								_response.setStatus(0);
								_response.setMessage("获取用户好友信息失败!");

								Map<String, MyEndUser> userlist = new HashMap<String, MyEndUser>();
								DemoApplication.getInstance().setContactList1(userlist);
								MyUserDao dao = new MyUserDao(activity);
								List<MyEndUser> users = new ArrayList<MyEndUser>(
										userlist.values());
								dao.saveContactList(users);
							}
						} catch (Exception e) {
							// Any exception, even one thrown partway through the loop, discards
							// the partly filled map and clears the application list and the
							// database.
							_response = new GetUserFriendsInfoAck();
							_response.setStatus(0);
							_response.setMessage("获取用户好友信息失败!");

							Map<String, MyEndUser> userlist = new HashMap<String, MyEndUser>();
							DemoApplication.getInstance().setContactList1(userlist);
							MyUserDao dao = new MyUserDao(activity);
							List<MyEndUser> users = new ArrayList<MyEndUser>(
									userlist.values());
							dao.saveContactList(users);
						}
					}

					// 请求失败
					@Override
					public void onFailure(int statusCode, Header[] headers,
							byte[] responseBody, Throwable error) {
						// 请求失败时保留已缓存的好友
						UserLoginResponse _response = new UserLoginResponse();
						_response.setStatus(0);
						_response.setMessage("获取用户好友信息失败!");
					}
				});
		return 1;
	}

	// 更新用户定位信息
	public int updateUserPosition(final int uid, double longitude,
			double latitude) {
		int _result = -1;
		// Zero or negative coordinates are rejected: longitude -0.5 gives Double.compare(-0.5, 0)
		// = -1, and so does -0.0, so the method returns -1 without caching or sending anything.
		if (0 >= uid || Double.compare(longitude, 0) <= 0
				|| Double.compare(latitude, 0) <= 0) {
			return _result;
		}

		// 将定位信息存储
		LoginInfoManage login_cache_manager = LoginInfoManage.getInstance();
		// Coordinates are cached before the request, so LoginInfoManage holds them even if the
		// upload fails.
		login_cache_manager.setLongitude(longitude);
		login_cache_manager.setLatitude(latitude);

		RequestParams params = new RequestParams();
		params.put("uid", uid);
		params.put("deviceType", BAIDU_DEVICE_TYPE);
		params.put("longitude", longitude);
		params.put("latitude", latitude);

		HttpUtil.get(httpUrl + "/User/UpdateUserPosition?", params,
				new AsyncHttpResponseHandler() {

					// The server's reply is ignored; only a failure prints anything.
					@Override
					public void onSuccess(int statusCode, Header[] headers,
							byte[] responseBody) {
					}

					// 请求失败
					@Override
					public void onFailure(int statusCode, Header[] headers,
							byte[] responseBody, Throwable error) {
						System.out.println(responseBody);
					}
				});

		// A result of 1 means the request was sent, not that the server accepted the position.
		_result = 1;
		return _result;
	}

	// 获取用户群信息
	public int getUserGroupInfo(final int uid, final Context activity) {
		RequestParams params = new RequestParams();
		params.put("uid", uid);

		HttpUtil.get(httpUrl + "/User/GetUserGroupInfo?", params,
				new AsyncHttpResponseHandler() {

					@Override
					public void onSuccess(int statusCode, Header[] headers,
							byte[] responseBody) {
						GetUserGroupInfoAck _response = new GetUserGroupInfoAck();
						try {
							if (null != responseBody) {
								String json = new String(responseBody);
								_response = JsonOperate.readValue(json,
										GetUserGroupInfoAck.class);

								if (null != _response) {
									// A status other than 1, or a null group list, leaves stored
									// groups and members untouched.
									if (1 == _response.getStatus()) {
										List<BusinessGroupInfo> user_group_infos = _response
												.getGroupInfo();

										if (null != user_group_infos) {
											if (0 < user_group_infos.size()) {
												// Each group starts its own asynchronous member
												// request, so member rows are rewritten per group in
												// whatever order the replies arrive, after this loop
												// and the table rewrite below have finished.
												for (int i = 0; i < user_group_infos
														.size(); i++) {
													CommManagerLoginRegister
															.getInstance()
															.getGroupMemberInfo(
																	user_group_infos
																			.get(i)
																			.getGroupId(),
																	activity);
												}
											}

											// deleteAll before addEntitys replaces the whole group
											// table with the server's list, so a non-null empty
											// list clears it.
											BaseDaoImpl baseDaoImpl = new BaseDaoImpl(
													activity,
													BusinessGroupInfo.class);
											baseDaoImpl
													.deleteAll(BusinessGroupInfo.class);
											baseDaoImpl
													.addEntitys(user_group_infos);
										}
									}
								} else {

									_response = new GetUserGroupInfoAck();
									_response.setStatus(0);
									_response
											.setMessage(
													activity.getString(R.string.data_exception));
								}
							} else {
								// A null body only marks the response; stored groups do not
								// change.
								_response = new GetUserGroupInfoAck();
								_response.setStatus(0);
								_response.setMessage("获取用户群信息失败!");
							}
						} catch (Exception e) {
							_response = new GetUserGroupInfoAck();
							_response.setStatus(0);
							_response.setMessage("获取用户群信息失败!");
						}
					}

					// 请求失败
					@Override
					public void onFailure(int statusCode, Header[] headers,
							byte[] responseBody, Throwable error) {
						System.out.println(responseBody);

						UserLoginResponse _response = new UserLoginResponse();
						_response.setStatus(0);
						_response.setMessage("获取用户群信息失败!");
					}
				});
		return 1;
	}

	// 获取群成员信息
	public int getGroupMemberInfo(final String groupId, final Context activity) {
		RequestParams params = new RequestParams();
		params.put("groupId", groupId);

		// One request per group id; the reply is stored under that same id.
		HttpUtil.get(httpUrl + "/User/GetBusinessGroupMember?", params,
				new AsyncHttpResponseHandler() {

					@Override
					public void onSuccess(int statusCode, Header[] headers,
							byte[] responseBody) {
						GetBusinessGroupMemberInfoAck _response = new GetBusinessGroupMemberInfoAck();
						try {
							if (null != responseBody) {
								String json = new String(responseBody);
								_response = JsonOperate
										.readValue(
												json,
												GetBusinessGroupMemberInfoAck.class);
								if (null != _response) {
									if (1 == _response.getStatus()) {
										List<UserBasicInfo> group_user_info = _response
												.getUserInfo();
										// An empty or missing member list leaves this group's
										// stored members as they were; only a non-empty list
										// triggers the replace below.
										if (null != group_user_info
												&& 0 < group_user_info.size()) {

											List<MyGroupUser> groupUsers = new ArrayList<MyGroupUser>();
											for (UserBasicInfo basicInfos : group_user_info) {

												MyGroupUser groupUser = new MyGroupUser();
												groupUser.setUid(basicInfos
														.getUid());
												groupUser.setUserName(basicInfos
														.getUserName());
												groupUser.setPassword(basicInfos
														.getPassword());
												groupUser
														.setPersonType(basicInfos
																.getPersonType());
												groupUser.setName(basicInfos
														.getName());
												groupUser.setMobile(basicInfos
														.getMobile());
												groupUser
														.setConstellation(basicInfos
																.getConstellation());
												groupUser
														.setHeadPicUrl(basicInfos
																.getHeadPicUrl());
												groupUser.setSex(basicInfos
														.getSex());
												groupUser
														.setBithMonth(basicInfos
																.getBithMonth());
												groupUser.setBithDay(basicInfos
														.getBithDay());
												groupUser
														.setIdentityNumber(basicInfos
																.getIdentityNumber());
												groupUser.setAddress(basicInfos
														.getAddress());
												groupUser
														.setNickName(basicInfos
																.getNickName());
												groupUser
														.setPersonalSign(basicInfos
																.getPersonalSign());
												groupUser
														.setInterest(basicInfos
																.getInterest());
												// groupId comes from the request argument, not from
												// the server data, so the delete below finds these
												// rows again on the next sync.
												groupUser.setGroupId(groupId);
												groupUsers.add(groupUser);
											}
											BaseDaoImpl baseDaoImpl = new BaseDaoImpl(
													activity, MyGroupUser.class);
											// Only this group's rows are deleted before the
											// insert, so syncs of other groups running at the same
											// time don't remove each other's members.
											baseDaoImpl
													.deleteEntityByBusinessId(MyGroupUser.class, "groupId", groupId);
											baseDaoImpl.addEntitys(groupUsers);
										}
									}
								} else {
									_response = new GetBusinessGroupMemberInfoAck();
									_response.setStatus(0);
									_response
											.setMessage(
													activity.getString(R.string.data_exception));
								}
							} else {
								_response = new GetBusinessGroupMemberInfoAck();
								_response.setStatus(0);
								_response.setMessage("获取群成员信息失败!");
							}
						} catch (Exception e) {
							_response = new GetBusinessGroupMemberInfoAck();
							_response.setStatus(0);
							_response.setMessage("获取群成员信息失败!");
						}
					}

					// 请求失败
					@Override
					public void onFailure(int statusCode, Header[] headers,
							byte[] responseBody, Throwable error) {
						System.out.println(responseBody);

						UserLoginResponse _response = new UserLoginResponse();
						_response.setStatus(0);
						_response.setMessage("获取群成员信息失败!");
					}
				});
		return 1;
	}

	// 检测手机是否注册过
	public int isMobileRegisterd(String mobile, final Context activity,
			final Method callback) {
		// The number is sent as given, without checks.
		RequestParams params = new RequestParams();
		params.put("mobile", mobile);

		HttpUtil.get(httpUrl + "/User/IsMobileRegister?", params,
				new AsyncHttpResponseHandler() {
					// 请求成功
					@Override
					public void onSuccess(int statusCode, Header[] headers,
							byte[] responseBody) {
						ResponseMessage _response = new ResponseMessage();
						try {
							if (null != responseBody) {
								String json = new String(responseBody);
								// The parsed response goes to the callback as it is, so reading
								// its status and message is left to the caller.
								_response = JsonOperate.readValue(json,
										ResponseMessage.class);
							} else {
								_response.setStatus(0);
								_response.setMessage("没有获取到相关的信息!");
							}
						} catch (Exception e) {
							_response.setStatus(0);
							// A parse error gets a different message from the null-body case
							// above.
							_response.setMessage("解析数据出现异常!");
						} finally {
							try {
								// All three must be non-null for the callback to run; with a null
								// callback or activity the result is dropped without error.
								if (null != _response && null != callback
										&& null != activity) {
									callback.invoke(activity, _response);
								}
							} catch (Exception e) {
								e.printStackTrace();
							}
						}
					}

					// 请求失败
					@Override
					public void onFailure(int statusCode, Header[] headers,
							byte[] responseBody, Throwable error) {
						System.out.println(responseBody);

						// As in userRegister, failure passes a UserLoginResponse while success
						// passes a ResponseMessage.
						UserLoginResponse _response = new UserLoginResponse();
						_response.setStatus(0);
						_response.setMessage("没有获取到相关的信息!");
						if (null != _response) {
							try {
								if (null != callback && null != activity) {
									callback.invoke(activity, _response);
								}
							} catch (Exception e) {
								e.printStackTrace();
							}
						}
					}
				});
		return 1;
	}

	// 获取注册验证码
	public int GetVerfyCode(String mobile, final Context activity,
			final Method callback) {
		RequestParams params = new RequestParams();
		params.put("mobile", mobile);

		// Same pattern as isMobileRegisterd: parse the reply, then hand it to the callback
		// unchanged.
		HttpUtil.get(httpUrl + "/User/GetVerifyCode?", params,
				new AsyncHttpResponseHandler() {

					@Override
					public void onSuccess(int statusCode, Header[] headers,
							byte[] responseBody) {
						ResponseMessage response = new ResponseMessage();
						try {
							if (null != responseBody) {
								String json = new String(responseBody);
								response = JsonOperate.readValue(json,
										ResponseMessage.class);
							} else {
								response.setStatus(0);
								response.setMessage("获取验证码请求失败，请重试……");
							}
						} catch (Exception e) {
							response.setStatus(0);
							response.setMessage(activity
									.getString(R.string.data_exception));
						} finally {

							// Exceptions from the callback are dropped here without printing,
							// unlike the failure path below.
							try {
								if (null != response && null != activity
										&& null != callback) {
									callback.invoke(activity, response);
								}
							} catch (Exception e) {

							}
						}
					}

					@Override
					public void onFailure(int statusCode, Header[] headers,
							byte[] responseBody, Throwable error) {
						// A network or HTTP failure reaches the callback as a ResponseMessage with
						// status 0, the same type as on success.
						ResponseMessage response = new ResponseMessage();
						response.setStatus(0);
						response.setMessage("没有获取到相关的信息!");
						if (null != response) {
							try {
								if (null != callback && null != activity) {
									callback.invoke(activity, response);
								}
							} catch (Exception e) {
								e.printStackTrace();
							}
						}
					}
				});
		return 1;
	}

	// 注册会员
	public int RegisterMember(String strMobile, String strVerify,
			String strKey, String strName, int Sex, final Context activity,
			final Method callback) {
		// Sends the same fields to the same endpoint as userRegister, but skips the input checks
		// and leaves LoginInfoManage alone; the parsed response goes straight to the callback.
		RequestParams params = new RequestParams();
		params.put("mobile", strMobile);
		params.put("verifyCode", strVerify);
		params.put("password", strKey);
		params.put("name", strName);
		params.put("sex", Sex);

		HttpUtil.post(httpUrl + "/User/UserRegister?", params,
				new AsyncHttpResponseHandler() {

					@Override
					public void onSuccess(int statusCode, Header[] headers,
							byte[] responseBody) {
						ResponseMessage response = new ResponseMessage();
						try {
							if (null != responseBody) {
								String json = new String(responseBody);
								response = JsonOperate.readValue(json,
										ResponseMessage.class);
							} else {
								response.setStatus(0);
								response.setMessage("提交注册信息失败，请重试……");
							}
						} catch (Exception e) {
							// Parse errors are reported with the data_exception resource text
							// instead of a fixed message.
							response.setStatus(0);
							response.setMessage(activity
									.getString(R.string.data_exception));
						} finally {
							try {
								if (null != response && null != activity
										&& null != callback) {
									callback.invoke(activity, response);
								}
							} catch (Exception e) {

							}
						}
					}

					@Override
					public void onFailure(int statusCode, Header[] headers,
							byte[] responseBody, Throwable error) {
						// Failures are reported with status 0 and a fixed message; the HTTP status
						// code is not passed on.
						ResponseMessage response = new ResponseMessage();
						response.setStatus(0);
						response.setMessage("没有获取到相关的信息!");
						if (null != response) {
							try {
								if (null != callback && null != activity) {
									callback.invoke(activity, response);
								}
							} catch (Exception e) {
								e.printStackTrace();
							}
						}
					}
				});
		return 1;
	}
}
