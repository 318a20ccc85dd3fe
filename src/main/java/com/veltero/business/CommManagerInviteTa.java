/*
 * Wraps the invite-activity requests: creating an invite, fetching or joining one, and listing
 * nearby invites and nearby users. Each public method builds RequestParams, issues a GET through
 * HttpUtil and returns 1 before any reply arrives. The handler then turns the reply or failure
 * into an entity carrying a status and message, and reflectively invokes callback on the Context
 * passed in. The two listing methods first start a one-shot location client and send their request
 * only once a position arrives. The same Context serves both as callback target and as the source
 * of error strings.
 */
package com.veltero.business;

import android.content.Context;

import com.baidu.location.BDLocation;
import com.baidu.location.BDLocationListener;
import com.baidu.location.LocationClient;
import com.example.veltero.R;
import com.loopj.android.http.AsyncHttpResponseHandler;
import com.loopj.android.http.RequestParams;
import com.veltero.entity.GetInviteActivityInfoAck;
import com.veltero.entity.GetNearInviteActivityAck;
import com.veltero.entity.GetNearbyUserInfo;
import com.veltero.entity.ResponseMessage;
import com.veltero.entity.UserLoginResponse;
import com.veltero.utils.GetLocationBaidu;
import com.veltero.utils.HttpUtil;
import com.veltero.utils.JsonOperate;

import java.lang.reflect.Method;

import org.apache.http.Header;

public class CommManagerInviteTa {
	private CommManagerInviteTa() {

	}

	private static CommManagerInviteTa comm_manager_inviteTa = null;

	/** 单例模式 用于创建本类的实例 */
	public static synchronized CommManagerInviteTa getInstance() {
		if (CommManagerInviteTa.comm_manager_inviteTa != null) {
			return CommManagerInviteTa.comm_manager_inviteTa;
		}
		if (CommManagerInviteTa.comm_manager_inviteTa == null) {
			CommManagerInviteTa.comm_manager_inviteTa = new CommManagerInviteTa();
		}
		return CommManagerInviteTa.comm_manager_inviteTa;
	}

	/**
	 * 创建邀约
	 * 
	 * @param founderUid
	 *            发起者的uid
	 * @param activityFounderType
	 *            发起者身份
	 * @param commandCode
	 *            教练邀约码
	 * @param activityType
	 *            运动类型
	 * @param activityName
	 *            邀约主题
	 * @param activityContent
	 *            邀约内容
	 * @param limitJoinPersonNum
	 *            限定参与人数
	 * @param limitJoinPersonSex
	 *            限定参与人性别
	 * @param activityStartTime
	 *            邀约时间
	 * @param activityAddress
	 *            邀约地点
	 * @param longitude
	 *            经度
	 * @param latitude
	 *            纬度
	 * @param businessCode
	 *            场馆编码
	 * @param payType
	 *            支付方
	 * @param inviteActivityClass
	 *            活动性质
	 */
	public int CreateInviteActivity(final int founderUid, final int activityFounderType, final String commandCode,
			final int activityType, final String activityName, final String activityContent,
			final int limitJoinPersonNum, final int limitJoinPersonSex, final String activityStartTime,
			final String activityAddress, final Double longitude, final Double latitude, final int businessCode,
			final int payType, final int inviteActivityClass, final Context activity, final Method callback) {
		RequestParams params = new RequestParams();
		params.put("founderUid", founderUid);
		params.put("activityFounderType", activityFounderType);
		params.put("commandCode", commandCode);
		params.put("activityName", activityName);
		params.put("activityContent", activityContent);
		params.put("activityType", activityType);
		params.put("limitJoinPersonNum", limitJoinPersonNum);
		params.put("limitJoinPersonSex", limitJoinPersonSex);
		params.put("activityStartTime", activityStartTime);
		params.put("activityAddress", activityAddress);
		
		// longitude and latitude are boxed Doubles supplied by the caller and are not read from a
		// location fix.
		params.put("longitude", longitude);
		params.put("latitude", latitude);
		
		params.put("businessCode", businessCode);
		params.put("payType", payType);
		params.put("inviteActivityClass", inviteActivityClass);
		// CreateInviteActivity, GetSingleInviteInfo and JoinInvite all use this same endpoint and
		// differ only in the parameters they send.
		HttpUtil.get("https://app.demo-service.example/User/InviteActivity?", params, new AsyncHttpResponseHandler() {

			@Override
			public void onFailure(int arg0, Header[] arg1, byte[] arg2, Throwable arg3) {
				// The failure path delivers a UserLoginResponse, while the success path delivers a
				// ResponseMessage. Method.invoke rejects an argument of the wrong type, so the
				// callback's parameter must accept both types.
				UserLoginResponse _response = new UserLoginResponse();
				_response.setStatus(0);
				_response.setMessage(activity.getString(R.string.not_get_data));
				if (_response != null) {
					try {
						// The callback runs only when both callback and activity are non-null;
						// otherwise the result is dropped silently.
						if (callback != null && activity != null) {
							callback.invoke(activity, _response);
						}
					} catch (Exception e) {
						e.printStackTrace();
					}
				}
			}

			@Override
			public void onSuccess(int arg0, Header[] arg1, byte[] arg2) {
				ResponseMessage _response = new ResponseMessage();
				try {
					if (arg2 != null) {
						String str = new String(arg2);
						// If readValue returns null, the null check in the finally block means no
						// callback runs for this reply.
						_response = JsonOperate.readValue(str, ResponseMessage.class);
					} else {
						_response.setStatus(0);
						_response.setMessage(activity.getString(R.string.not_get_data));
					}
				} catch (Exception e) {
					_response.setStatus(0);
					_response.setMessage(activity.getString(R.string.data_exception));
				} finally {
					try {
						if (_response != null && callback != null && activity != null) {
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

	/**
	 * 获取单个邀约信息
	 * 
	 * @param commandCode
	 *            教练邀约码
	 * @param activityId
	 *            活动id
	 */
	public int GetSingleInviteInfo(final String commandCode, final int activityId, final Context activity,
			final Method callback) {
		// Only the invite code and the activity id are sent, and the reply is parsed as a
		// GetInviteActivityInfoAck.
		RequestParams params = new RequestParams();
		params.put("commandCode", commandCode);
		params.put("activityId", activityId);
		HttpUtil.get("https://app.demo-service.example/User/InviteActivity?", params, new AsyncHttpResponseHandler() {

			@Override
			public void onFailure(int arg0, Header[] arg1, byte[] arg2, Throwable arg3) {
				GetInviteActivityInfoAck getInviteActivityInfoAck = new GetInviteActivityInfoAck();
				getInviteActivityInfoAck.setStatus(0);
				getInviteActivityInfoAck.setMessage(activity.getString(R.string.not_get_data));
				if (getInviteActivityInfoAck != null) {
					// Here exceptions from invoke are dropped without being printed.
					try {
						if (activity != null && callback != null) {
							callback.invoke(activity, getInviteActivityInfoAck);
						}
					} catch (Exception e) {
					}
				}
			}

			@Override
			public void onSuccess(int arg0, Header[] arg1, byte[] arg2) {
				GetInviteActivityInfoAck getInviteActivityInfoAck = new GetInviteActivityInfoAck();
				// The parse and the callback both sit inside this null check, so a null body ends
				// the handler without a callback.
				if (arg2 != null) {
					try {
						String str = new String(arg2);
						getInviteActivityInfoAck = JsonOperate.readValue(str, GetInviteActivityInfoAck.class);
					} catch (Exception e) {
						getInviteActivityInfoAck.setStatus(0);
						getInviteActivityInfoAck.setMessage(activity.getString(R.string.data_exception));
					} finally {
						try {
							if (getInviteActivityInfoAck != null && activity != null && callback != null) {
								callback.invoke(activity, getInviteActivityInfoAck);
							}
						} catch (Exception e) {

						}
					}
				}
			}
		});

		return 1;
	}

	/**
	 * 参加邀约
	 * 
	 * @param commandCode
	 *            教练邀约码
	 * @param activityId
	 *            活动ID
	 * @param uid
	 *            参加人ID
	 * @param sex
	 *            参与者性别
	 * @param singleTimesCardTypeCode
	 *            消费券Code
	 */
	public int JoinInvite(final String commandCode, final int activityId, final int uid, final int sex,
			final String singleTimesCardTypeCode, final Context activity, final Method callback) {
		RequestParams params = new RequestParams();
		params.put("commandCode", commandCode);
		params.put("activityId", activityId);
		params.put("uid", uid);
		params.put("sex", sex);
		params.put("singleTimesCardTypeCode", singleTimesCardTypeCode);
		HttpUtil.get("https://app.demo-service.example/User/InviteActivity?", params, new AsyncHttpResponseHandler() {

			// The response types match CreateInviteActivity: a UserLoginResponse on failure and a
			// ResponseMessage on success.
			@Override
			public void onFailure(int arg0, Header[] arg1, byte[] arg2, Throwable arg3) {
				UserLoginResponse _response = new UserLoginResponse();
				_response.setStatus(0);
				_response.setMessage(activity.getString(R.string.not_get_data));
				if (_response != null) {
					try {
						if (callback != null && activity != null) {
							callback.invoke(activity, _response);
						}
					} catch (Exception e) {
						e.printStackTrace();
					}
				}
			}

			@Override
			public void onSuccess(int arg0, Header[] arg1, byte[] arg2) {
				ResponseMessage _response = new ResponseMessage();
				try {
					if (arg2 != null) {
						String str = new String(arg2);
						_response = JsonOperate.readValue(str, ResponseMessage.class);
					} else {
						_response.setStatus(0);
						_response.setMessage(activity.getString(R.string.not_get_data));
					}
				} catch (Exception e) {
					_response.setStatus(0);
					_response.setMessage(activity.getString(R.string.data_exception));
				} finally {
					try {
						if (_response != null && callback != null && activity != null) {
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

	/**
	 * 获取邀约列表
	 * 
	 * @param radius
	 *            半径
	 * @param pageNo
	 *            页号
	 * @param itemNum
	 *            条数
	 * @param inviteActivityType
	 *            邀约类型
	 */
	public int GetInviteListInfo(final int radius, final int pageNo, final int itemNum, final int inviteActivityType,
			final Context activity, final Method callback) {
		// A new location client is created on each call and stopped on its first fix, so each call
		// leads to one lookup and at most one request.
		final LocationClient mLocClient = new LocationClient(activity);
		GetLocationBaidu.getInstance();
		mLocClient.registerLocationListener(new BDLocationListener() {

			@Override
			public void onReceiveLocation(BDLocation location) {
				// Location updates are stopped before the request is built, so later fixes do not
				// send the request again.
				mLocClient.stop();
				// Coordinates become strings by concatenation, so a longitude of 116.4 is sent as
				// "116.4".
				String lng = "" + location.getLongitude();
				String lat = "" + location.getLatitude();
				if (lng != null && !"".equals(lng) && lat != null && !"".equals(lat)) {
					RequestParams params = new RequestParams();
					params.put("lng", lng);
					params.put("lat", lat);
					params.put("radius", radius);
					params.put("pageNo", pageNo);
					params.put("itemNum", itemNum);
					params.put("inviteActivityType", inviteActivityType);
					HttpUtil.get("https://app.demo-service.example/User/GetNearInviteActivityServlet?", params,
							new AsyncHttpResponseHandler() {

								@Override
								public void onFailure(int arg0, Header[] arg1, byte[] arg2, Throwable arg3) {
									GetNearInviteActivityAck ack = new GetNearInviteActivityAck();
									ack.setStatus(0);
									ack.setMessage(activity.getString(R.string.not_get_data));
									answer(ack);
								}

								@Override
								public void onSuccess(int arg0, Header[] arg1, byte[] arg2) {
									GetNearInviteActivityAck ack = JsonOperate.readValue(new String(arg2), GetNearInviteActivityAck.class);
									// A null result from readValue is replaced by a status-0 ack
									// carrying the data_exception text.
									if (ack == null) {
										ack = new GetNearInviteActivityAck();
										ack.setStatus(0);
										ack.setMessage(activity.getString(R.string.data_exception));
									}
									answer(ack);
								}

								// Both outcomes share this method, so the null checks and the
								// exception logging are kept in one place.
								private void answer(GetNearInviteActivityAck ack) {
									try {
										if (callback != null && activity != null) {
											callback.invoke(activity, ack);
										}
									} catch (Exception e) {
										e.printStackTrace();
									}
								}
							});

				} else {
					// When this branch is taken, the reply is a GetNearbyUserInfo carrying a fixed
					// location-failure message instead of a GetNearInviteActivityAck. The callback
					// must therefore accept that type as well.
					GetNearbyUserInfo nearbyUserInfo = new GetNearbyUserInfo();
					nearbyUserInfo.setStatus(0);
					nearbyUserInfo.setMessage("百度地图获取位置失败！");
					try {
						if (callback != null && activity != null) {
							callback.invoke(activity, nearbyUserInfo);
						}
					} catch (Exception e) {
						e.printStackTrace();
					}
				}
			}
		});
		// start begins the lookup. The method then returns 1 at once, and every result comes later
		// through onReceiveLocation.
		mLocClient.start();

		return 1;
	}

	/**
	 * 获取附近约请人的信息
	 * 
	 * @param DISTANCE
	 *            范围
	 * @param pageNo
	 *            页码
	 * @param itemNum
	 *            每页显示条目数
	 * @param Sex
	 *            性别
	 * @param strHobby
	 *            爱好
	 */
	public int GetNearbyPeople(final int DISTANCE, final int pageNo, final int itemNum, final int Sex,
			final String strHobby, final Context activity, final Method callback) {
		// Follows the same location-then-request flow as GetInviteListInfo. Here the coordinates
		// are sent as longitude and latitude, DISTANCE as radius and strHobby as interest.
		final LocationClient mLocClient = new LocationClient(activity);
		GetLocationBaidu.getInstance();
		mLocClient.registerLocationListener(new BDLocationListener() {

			@Override
			public void onReceiveLocation(BDLocation location) {
				mLocClient.stop();
				String lng = "" + location.getLongitude();
				String lat = "" + location.getLatitude();
				if (lng != null && !"".equals(lng) && lat != null && !"".equals(lat)) {
					RequestParams params = new RequestParams();  
				    params.put("longitude", lng);  
				    params.put("latitude", lat); 
				    params.put("radius", DISTANCE);  
				    params.put("pageNo", pageNo);
				    params.put("itemNum", itemNum);
				    params.put("sex", Sex);
				    params.put("interest", strHobby);
				    HttpUtil.get("https://app.demo-service.example/User/GetNearbyUserInfo?", params, new AsyncHttpResponseHandler(){  
				        @Override  
				        public void onSuccess(int arg0, Header[] arg1, byte[] arg2) {  
							GetNearbyUserInfo nearbyUserInfo = new GetNearbyUserInfo();
							try {
							    if (arg2 != null) {
									String str = new String(arg2);
									// A null from readValue makes the finally block skip the
									// callback. A null body or a parse exception gives status 0
									// with not_get_data or data_exception.
									nearbyUserInfo = JsonOperate.readValue(str, GetNearbyUserInfo.class);
							    } else {
									nearbyUserInfo.setStatus(0);
									nearbyUserInfo.setMessage(activity.getString(R.string.not_get_data));
							    }
							} catch (Exception e) {
							    nearbyUserInfo.setStatus(0);
							    nearbyUserInfo.setMessage(activity.getString(R.string.data_exception));
							} finally {
							    try {
									if (nearbyUserInfo != null && callback != null && activity != null) {
									    callback.invoke(activity, nearbyUserInfo);
									}
							    } catch (Exception e) {
									e.printStackTrace();
							    }

							}

				        }  
				        @Override  
				        public void onFailure(int arg0, Header[] arg1, byte[] arg2, Throwable arg3) {  
							GetNearbyUserInfo nearbyUserInfo = new GetNearbyUserInfo();
							nearbyUserInfo.setStatus(0);
							nearbyUserInfo.setMessage(activity.getString(R.string.not_get_data));
							if (nearbyUserInfo != null) {
							    try {
									if (callback != null && activity != null) {
									    callback.invoke(activity, nearbyUserInfo);
									}
							    } catch (Exception e) {
									e.printStackTrace();
							    }
							}

				        }  
				    });  
				} else {
					// Location failure here uses the same GetNearbyUserInfo type as both HTTP
					// paths, so the callback receives one type for every outcome.
					GetNearbyUserInfo nearbyUserInfo = new GetNearbyUserInfo();
					nearbyUserInfo.setStatus(0);
					nearbyUserInfo.setMessage("百度地图获取位置失败！");
					try {
						if (callback != null && activity != null) {
							callback.invoke(activity, nearbyUserInfo);
						}
					} catch (Exception e) {
						e.printStackTrace();
					}
				}
				
			}
		});
		mLocClient.start();

		return 1;
	}
}
