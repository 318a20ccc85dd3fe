/*
 * Process-wide cache of other users' basic info, keyed by uid. getUserInfo sends an asynchronous
 * GET for one uid and returns at once. When the reply parses and its status is 1, the callback
 * stores the user under that uid in mapStranger, replacing any earlier entry. Callers must read
 * the map afterwards.
 */
package com.veltero.entity;

import com.loopj.android.http.AsyncHttpResponseHandler;
import com.loopj.android.http.RequestParams;
import com.veltero.utils.HttpUtil;
import com.veltero.utils.JsonOperate;

import java.util.HashMap;

import org.apache.http.Header;

public class StrangerInfo {
	private static StrangerInfo instance = null;
	
	public HashMap<Integer, UserBasicInfo> mapStranger = new HashMap<Integer, UserBasicInfo>();
	
	/**
	 * The first call creates the single instance; later calls return that same object.
	 */
	public static StrangerInfo getInstance(){
		if(instance == null){
			instance = new StrangerInfo();
		}
		return instance;
	}
	
	public HashMap<Integer, UserBasicInfo> getMapStranger() {
		return mapStranger;
	}

	/**
	 * Replacing the map also changes where replies land, because the callback reaches the map
	 * through getInstance() when the reply arrives.
	 */
	public void setMapStranger(HashMap<Integer, UserBasicInfo> mapStranger) {
		this.mapStranger = mapStranger;
	}

	public void getUserInfo(final int uid){
		RequestParams params = new RequestParams();
		params.put("uid", uid);
		// Returns before the reply arrives; the handler methods run later.
		HttpUtil.get("https://api.example/User/GetUserInfo?", params, new AsyncHttpResponseHandler() {
			// On failure nothing is stored, so the map simply has no entry for this uid.
			@Override
			public void onFailure(int arg0, Header[] arg1, byte[] arg2,
					Throwable arg3) {
				
			}
			@Override
			public void onSuccess(int arg0, Header[] arg1, byte[] arg2) {
				// Decodes the body with the platform default charset.
				String str = new String(arg2);
				GetMemberInfoAck getMemberInfoAck = JsonOperate.readValue(str, GetMemberInfoAck.class);
				if (getMemberInfoAck != null) {
					if(getMemberInfoAck.getStatus() == 1){
						// Only status 1 stores the user; a later reply for the same uid overwrites
						// this entry.
						StrangerInfo.getInstance().mapStranger.put(uid, getMemberInfoAck.getUserInfo());
					}
					getMemberInfoAck.getStatus();
				}
			}
		});
	}
}
