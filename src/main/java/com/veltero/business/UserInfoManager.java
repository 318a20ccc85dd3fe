/*
 * Keeps the user's friend list in a local database, filling it from the chat server's contact
 * names and the web service's batch profile lookup. getUserContactList reads the database and
 * fetches and stores profiles only when the stored list is empty, while refreshUserContactList
 * fetches and stores without checking. Lookups use a client whose returned string is compared to
 * the sentinel "doGetError" before JSON decoding, and any status other than 1 yields null. The
 * singleton keeps the Context from its first creation and builds a new UserFriendsDao from it on
 * each call.
 */
package com.veltero.business;

import android.content.Context;

import com.easemob.chat.EMContactManager;
import com.easemob.exceptions.EaseMobException;
import com.veltero.database.UserFriendsDao;
import com.veltero.entity.GetMemberInfoAck;
import com.veltero.entity.UserBasicInfo;
import com.veltero.network.SyncHttpClient;
import com.veltero.person.GetBatchUserInfoAck;
import com.veltero.utils.JsonOperate;

import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class UserInfoManager {

	private static UserInfoManager user_info_manager = null;
	
	/**
	 * Captured on first creation; contexts passed to later getInstance calls are ignored.
	 */
	private Context context = null;
	
	private UserInfoManager(Context cont)
	{
		context = cont;
	}
	
	public static synchronized UserInfoManager getInstance(Context context) {
		if (user_info_manager != null) {
			return user_info_manager;
		}
		if (user_info_manager == null) {
			user_info_manager = new UserInfoManager(context);
		}
		return user_info_manager;
	}
	
	public void saveUserContactList(int uid, List<UserBasicInfo> menberList) {
		UserFriendsDao user_info_dao = new UserFriendsDao(context);
		
		if (user_info_dao != null) {
			user_info_dao.saveUserContactList(uid, menberList);
		}
	}
	
	public List<UserBasicInfo> getUserContactList(int uid) {
		List<UserBasicInfo> user_friends_list = null;
		
		UserFriendsDao user_info_dao = new UserFriendsDao(context);
		
		if (user_info_dao != null) {
			user_friends_list = user_info_dao.getUserContactList(uid);
		}
		
		// When the local list is null or empty, the chat server's contact names are used as uids
		// for a batch profile fetch, and a non-empty result is saved before being returned.
		if (user_friends_list == null || user_friends_list.size() <= 0) {
			try {
				List<String> huanxin_user_names_list = EMContactManager.getInstance().getContactUserNames();
				
				if (huanxin_user_names_list != null && huanxin_user_names_list.size() > 0) {
					
					user_friends_list = this.batchGetUserInfo(huanxin_user_names_list);
					
					if (user_friends_list != null && user_friends_list.size() > 0) {
						this.saveUserContactList(uid, user_friends_list);
					}
				}
			} catch (EaseMobException e) {
				// A failed contact lookup is only printed, and the method returns what the
				// database gave, possibly null or empty.
				e.printStackTrace();
			}
		}
		
		return user_friends_list;
	}
	
	/**
	 * Fetches from the chat contacts without reading the local list; an empty contact list, an
	 * empty fetch result or a lookup failure leaves the stored data untouched.
	 */
	public void refreshUserContactList(int uid) {
		try {
			List<String> huanxin_user_names_list = EMContactManager.getInstance().getContactUserNames();
			
			if (huanxin_user_names_list != null && huanxin_user_names_list.size() > 0) {
				
				List<UserBasicInfo> user_friends_list = this.batchGetUserInfo(huanxin_user_names_list);
				
				if (user_friends_list != null && user_friends_list.size() > 0) {
					this.saveUserContactList(uid, user_friends_list);
				}
			}
		} catch (EaseMobException e) {
			e.printStackTrace();
		}
	}
	
	public int addUserFriend(int uid, int friend_uid) {
		int result = 0;
		
		// Non-positive ids skip all work; otherwise the friend's profile is fetched and saved as
		// one contact row when found.
		if (uid > 0 && friend_uid > 0) {
			
			UserBasicInfo user_info = this.getUserInfo(friend_uid);
			
			if (user_info != null) {
				UserFriendsDao user_info_dao = new UserFriendsDao(context);
				
				if (user_info_dao != null) {
					user_info_dao.saveContact(uid, user_info);
				}
			}
		}
		
		return result;
	}
	
	public int batchAddUserFriend(int uid, List<String> friend_uid_list) {
		int result = 0;
		
		// result becomes 1 once any non-null fetched list, even an empty one, has been passed to
		// the DAO.
		if (uid > 0 && friend_uid_list != null && friend_uid_list.size() > 0) {
			
			List<UserBasicInfo> user_info_list = this.batchGetUserInfo(friend_uid_list);
			
			if (user_info_list != null) {
				UserFriendsDao user_info_dao = new UserFriendsDao(context);
				
				if (user_info_dao != null) {
					user_info_dao.saveUserContactList(uid, user_info_list);
					
					result = 1;
				}
			}
		}
		
		return result;
	}
	
	public int delUserFriend(int uid, int friend_uid) {
		int result = 0;
		
		return result;
	}
	
	public int batchDelUserFriend(int uid, List<String> friend_uid_list) {
		int result = 0;
		
		if (uid > 0 && friend_uid_list != null && friend_uid_list.size() > 0) {
			UserFriendsDao user_info_dao = new UserFriendsDao(context);
			
			if (user_info_dao != null) {
				for (String friend_uid : friend_uid_list) {
					// Each entry is parsed with Integer.parseInt, so a non-numeric id throws
					// NumberFormatException out of the method after the earlier entries are
					// already deleted.
					user_info_dao.deleteContact(uid, Integer.parseInt(friend_uid));
				}
				result = 1;
			}
		}
		
		return result;
	}
	
	public List<UserBasicInfo> batchGetUserInfo(List<String> uids) {
		
		List<UserBasicInfo> user_friends_list = null;
		
		if (uids != null && uids.size() > 0) {
			// Joins the ids with commas and no trailing separator, so ["12","34","56"] becomes
			// "12,34,56" and ["7"] becomes "7".
			String uids_str = "";
			
			for (int i = 0; i < uids.size(); i++) 
			{
				if (i < (uids.size() - 1))
				{
					uids_str += uids.get(i) + ",";
				}	
				else
				{
					uids_str += uids.get(i);
				}	
			}
			
			Map<String, Object> params = new HashMap<String, Object>();		
			
			params.put("uidList", uids_str);
			
			SyncHttpClient mine_client = new SyncHttpClient();
			
			String result = mine_client.doGet("https://api.fitness-service.example/User/GetBatchUserInfo",params);
			
			// The client reports failure as the string "doGetError" rather than throwing, so that
			// value is checked case-insensitively before decoding.
			if (!result.equalsIgnoreCase("doGetError")) {
				GetBatchUserInfoAck rsp = JsonOperate.readValue(result, GetBatchUserInfoAck.class);
				
				if (rsp != null) {
					
					if (rsp.getStatus() == 1) {
						user_friends_list = rsp.getUserInfo();
					}
				}
			}
		}
		
		return user_friends_list;
	}
	
	public UserBasicInfo getUserInfo(int uid) {
		UserBasicInfo user_info = null;
		
		// A uid of zero or below returns null without a request, as does a request error, an
		// undecodable body or any status other than 1.
		if (uid > 0) {
			Map<String, Object> params = new HashMap<String, Object>();		
			
			params.put("uid", uid);
			
			SyncHttpClient mine_client = new SyncHttpClient();
			
			String result = mine_client.doGet("https://api.fitness-service.example/User/GetUserInfo",params);
			
			if (!result.equalsIgnoreCase("doGetError")) {
				GetMemberInfoAck rsp = JsonOperate.readValue(result, GetMemberInfoAck.class);
				
				if (rsp != null) {
					
					if (rsp.getStatus() == 1) {
						user_info = rsp.getUserInfo();
					}
				}
			}
		}
		
		return user_info;
	}
}
