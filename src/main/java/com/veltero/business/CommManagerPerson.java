/*
 * Fetches coach and member profiles from the fitness web service asynchronously and reports each
 * outcome by reflectively invoking a caller-supplied Method on the given Context, passing it an
 * ack object. Each request method returns 1 at once, and the real result arrives later in the
 * response handler. The handler reduces every outcome to status 1 or 0 with a localized message.
 * Coach results go to the login cache. Member results go to the stranger map, become a contact
 * with an index letter via setUserHead, and are added to the contact list and database.
 */
package com.veltero.business;

import android.content.Context;
import android.text.TextUtils;

import com.easemob.chatuidemo.DemoApplication;
import com.easemob.chatuidemo.db.MyUserDao;
import com.easemob.util.HanziToPinyin;
import com.example.veltero.R;
import com.loopj.android.http.AsyncHttpResponseHandler;
import com.loopj.android.http.RequestParams;
import com.veltero.entity.GetCoachInfoAck;
import com.veltero.entity.GetMemberInfoAck;
import com.veltero.entity.MyEndUser;
import com.veltero.entity.StrangerInfo;
import com.veltero.entity.UserBasicInfo;
import com.veltero.utils.HttpUtil;
import com.veltero.utils.JsonOperate;

import java.lang.reflect.Method;
import java.util.ArrayList;
import java.util.Map;

import org.apache.http.Header;

public class CommManagerPerson {

	/**
	 * Single shared instance, created on the first getInstance call and kept for the life of the
	 * process.
	 */
	private static CommManagerPerson comm_manager_person = null;
	
	private CommManagerPerson()
	{
		
	}
	
	/**
	 * Synchronized so that concurrent first calls cannot create two instances; later calls return
	 * the stored one.
	 */
	public static synchronized CommManagerPerson getInstance() {
		if (comm_manager_person != null) {
			return comm_manager_person;
		}
		if (comm_manager_person == null) {
			comm_manager_person = new CommManagerPerson();
		}
		return comm_manager_person;
	}
	
	/**
	 * Starts an asynchronous GET for the coach profile of uid and returns 1 before any response
	 * arrives. The callback must be a Method callable on activity with one GetCoachInfoAck
	 * argument, and it is invoked from the handler on both success and failure.
	 */
	public int GetCoachInfo(final int uid, final Context activity, final Method callback) {
		
		String url = "https://api.fitness-service.example/User/GetCoachInfo?";
		
        RequestParams params = new RequestParams();
        
        params.put("uid", uid);
        
        HttpUtil.get(url, params, new AsyncHttpResponseHandler() {       	
            
            @Override
			public void onSuccess(int statusCode, Header[] headers, byte[] responseBody) {
            	
            	// Pre-built so the finally block has an ack to report even when decoding throws
            	// before rsp is reassigned.
            	GetCoachInfoAck rsp = new GetCoachInfoAck();
            	
            	try {
            		if (responseBody != null) 
            		{
    					String tmp_info = new String(responseBody);
    					
    					rsp = JsonOperate.readValue(tmp_info, GetCoachInfoAck.class);
    					
    					// A null decode result is reported as a data exception rather than as a
    					// missing response.
    					if (rsp == null) {
    						rsp = new GetCoachInfoAck();   		
    						
    						rsp.setStatus(0);
    						
    						rsp.setMessage(activity.getString(R.string.data_exception));
    					} else {
    						// Only status 1 counts as success; any other server status is
    						// rewritten to 0, and the server's message is replaced by the
    						// not-found message.
    						if (rsp.getStatus() == 1) {
    							// A success without coach data is downgraded to status 0, but the
    							// server's message is kept and the login cache is still updated
    							// below.
    							if (rsp.getCoachInfo() == null) {
    								rsp.setStatus(0);
    							}
    							
    							LoginInfoManage login_cache_manager = LoginInfoManage.getInstance();
    							
    							if (login_cache_manager != null) {
    								login_cache_manager.setCoachInfo(rsp.getCoachInfo());
    							}
    						} else {
    							rsp.setStatus(0);
    							
    							rsp.setMessage(activity.getString(R.string.not_get_data));
    						}
    					}
    					
    				} 
            		else 
    				{        		    		
    					rsp.setStatus(0);
    					
    					rsp.setMessage(activity.getString(R.string.not_get_data));
    				}
            	} catch (Exception e) {
            		// Any exception while decoding or caching becomes status 0 with the data
            		// exception message.
            		rsp.setStatus(0);
					
            		rsp.setMessage(activity.getString(R.string.data_exception));
				} finally {
					try {
						// Runs whether or not an exception occurred, so each successful HTTP
						// response produces at most one callback. A missing activity or callback
						// drops it, and reflection errors are only printed.
						if (rsp != null && activity != null && callback != null) {
							callback.invoke(activity, rsp);
						}
					} catch (Exception e2) {
						e2.printStackTrace();
					}
				}
            }    
	        
            @Override
            public void onFailure(int statusCode, Header[] headers, byte[] responseBody, Throwable error) {
            	            	
            	// On a transport or HTTP error the body is ignored, and the caller receives status
            	// 0 with the request-failed message.
            	GetCoachInfoAck rsp = new GetCoachInfoAck();
            	
            	rsp.setStatus(0);								
				
            	rsp.setMessage(activity.getString(R.string.request_failed_toast));
            	
            	try {
					if (rsp != null) {
						callback.invoke(activity, rsp);
					}
				} catch (Exception e2) {
					e2.printStackTrace();
				}
            }    
        }); 
		
		return 1;
	}
	
	/**
	 * Same asynchronous pattern as GetCoachInfo, but for a member profile, with a GetMemberInfoAck
	 * passed to the callback; on success it also caches the user and registers them as a local
	 * contact.
	 */
	public int GetUserInfo(final int uid, final Context activity, final Method callback) {
		
		String url = "https://api.fitness-service.example/User/GetUserInfo?";
		
        RequestParams params = new RequestParams();
        
        params.put("uid", uid);
        
        HttpUtil.get(url, params, new AsyncHttpResponseHandler() {       	
           
            @Override
            public void onFailure(int statusCode, Header[] headers, byte[] responseBody, Throwable error) {
            	            	
            	GetMemberInfoAck rsp = new GetMemberInfoAck();
            	
            	rsp.setStatus(0);								
				
            	rsp.setMessage(activity.getString(R.string.request_failed_toast));
            	
            	try {
					if (rsp != null) {
						callback.invoke(activity, rsp);
					}
				} catch (Exception e2) {
					e2.printStackTrace();
				}
            }    
            
            @Override
			public void onSuccess(int statusCode, Header[] headers, byte[] responseBody) {
            	
            	GetMemberInfoAck rsp = new GetMemberInfoAck();
            	
            	try {
            		if (responseBody != null) 
            		{
    					String tmp_info = new String(responseBody);
    					
    					rsp = JsonOperate.readValue(tmp_info, GetMemberInfoAck.class);
    					
    					if (rsp == null) {
    						rsp = new GetMemberInfoAck(); 
    						
    						rsp.setStatus(0);
    						
    						rsp.setMessage(activity.getString(R.string.data_exception));
    					} else {
    						if (rsp.getStatus() == 1) {
    							
    							UserBasicInfo user_info = rsp.getUserInfo();
    							
    							if (user_info != null) {
    								
    								// Caches the profile in the shared stranger map under the
    								// numeric uid, then reads it back, so the contact below is
    								// built from the cached entry.
    								StrangerInfo.getInstance().mapStranger.put(uid, user_info);
    								
    								user_info = StrangerInfo.getInstance().mapStranger.get(uid);
    								
    								// Copies each profile field into the contact record type used
    								// by the chat contact list.
    								MyEndUser myUser = new MyEndUser();
    								
    								myUser.setNickName(user_info.getNickName());
    								myUser.setAddress(user_info.getAddress());
    								myUser.setUid(user_info.getUid());
    								myUser.setUserName(user_info.getUserName());
    								myUser.setPersonType(user_info.getPersonType());
    								myUser.setName(user_info.getName());
    								myUser.setMobile(user_info.getMobile());
    								myUser.setConstellation(user_info.getConstellation());
    								myUser.setHeadPicUrl(user_info.getHeadPicUrl());
    								myUser.setSex(user_info.getSex());
    								myUser.setBithMonth(user_info.getBithMonth());
    								myUser.setBithDay(user_info.getBithDay());
    								myUser.setIdentityNumber(user_info.getIdentityNumber());
    								myUser.setPersonalSign(user_info.getPersonalSign());
    								myUser.setInterest(user_info.getInterest());
    	   							
    								// Sets the nickname again and fills in the index letter used
    								// to group the contact list.
    								myUser = setUserHead(myUser, myUser.getNickName());
    								    								
    								Map<String, MyEndUser> contactList = DemoApplication.getInstance().getContactList1();
    								
    								// With no contact list loaded, nothing is saved or added, but
    								// the ack still reaches the caller.
    								if (contactList != null) {
										// The database save runs only when containsKey reports the
										// uid absent. The in-memory entry is then stored or
										// replaced under the uid as a string, so uid 42 is stored
										// under "42".
										if (!contactList.containsKey(uid)) {
											MyUserDao dao = new MyUserDao(activity);
										
											dao.saveContact(myUser);
										}
										
										contactList.put(""+uid, myUser);
									}
    							}    								    							
    						} else {
    							rsp.setStatus(0);
    							
    							rsp.setMessage(activity.getString(R.string.not_get_data));
    						}
    					}
    					
    				} 
            		else 
    				{        		    		
            			rsp.setStatus(0);
    					
    					rsp.setMessage(activity.getString(R.string.not_get_data));
    				}
            	} catch (Exception e) {
            		rsp.setStatus(0);
					
            		rsp.setMessage(activity.getString(R.string.data_exception));
				} finally {
					try {
						if (rsp != null && activity != null && callback != null) {
							callback.invoke(activity, rsp);
						}
					} catch (Exception e2) {
						e2.printStackTrace();
					}
				}
            }            
        }); 
		
		return 1;
	}

	// Sets the nickname and derives the contact list index letter from its first character
	MyEndUser setUserHead(MyEndUser user, String username) {
		// The nickname branches assign the same value, so headerName is always the nickname just
		// set.
		String headerName = null;
		user.setNickName(username);
		if (!TextUtils.isEmpty(user.getNickName())) {
			headerName = user.getNickName();
		} else {
			headerName = user.getNickName();
		}
		// The literal name compared here gets an empty header rather than a letter or "#".
		if (username.equals("申请与通知")) {
			user.setHeader("");
		} else if ("".equals(headerName)) {
			// An empty nickname and one starting with a digit both go under "#", so "9lives" gives
			// "#".
			user.setHeader("#");
		} else if (Character.isDigit(headerName.charAt(0))) {
			user.setHeader("#");
		} else {
			// Trimming happens only after the digit check, so a name of only spaces such as "  "
			// reaches this point and ends with an empty header.
			headerName = headerName.trim();
			if ("".equals(headerName)) {
				user.setHeader("");
			} else {
				// Converts the first character to its pinyin token and takes the first letter of
				// the token's target, upper-cased.
				ArrayList<HanziToPinyin.Token> tokens = HanziToPinyin
						.getInstance().get(
								headerName.substring(0, 1));
				user.setHeader(tokens.get(0).target.substring(0, 1)
						.toUpperCase());
				// Any result outside a to z after lower-casing, such as a symbol, falls back to
				// "#".
				char header = user.getHeader().toLowerCase().charAt(0);
				if (header < 'a' || header > 'z') {
					user.setHeader("#");
				}
			}
		}
		return user;
	}
	
}
