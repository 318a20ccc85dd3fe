/*
 * Sends one signed request that adds a card to a member's card bag and hands the parsed result
 * back through a reflective callback. GetCardByVerifyCode signs uid, code and a timestamp, issues
 * the GET through HttpUtil and returns 1 straight away. The response handler later turns every
 * outcome into a ResponseMessage and invokes callback on the given Context.
 */
package com.veltero.business;

import android.content.Context;

import com.example.veltero.R;
import com.loopj.android.http.AsyncHttpResponseHandler;
import com.loopj.android.http.RequestParams;
import com.veltero.entity.ResponseMessage;
import com.veltero.utils.EncryptJsonStr;
import com.veltero.utils.HttpUtil;
import com.veltero.utils.JsonOperate;

import java.lang.reflect.Method;
import java.text.SimpleDateFormat;
import java.util.Date;

import org.apache.http.Header;

public class CommManagerCardBag {
	private CommManagerCardBag() {

	}

	private static CommManagerCardBag comm_manager_cardbag = null;

	/** 单例模式 用于创建本类的实例 */
	public static synchronized CommManagerCardBag getInstance() {
		if (CommManagerCardBag.comm_manager_cardbag != null) {
			return CommManagerCardBag.comm_manager_cardbag;
		}
		if (CommManagerCardBag.comm_manager_cardbag == null) {
			CommManagerCardBag.comm_manager_cardbag = new CommManagerCardBag();
		}
		return CommManagerCardBag.comm_manager_cardbag;
	}

	/**
	 * 添加体育卡到会员卡包
	 * 
	 * @param uid
	 *            用户编号
	 * @param verifyCode
	 *            卡券编号
	 */
	public int GetCardByVerifyCode(final int uid, final String verifyCode, final Context activity,
			final Method callback) {
		// signInfo：对 uid+verifyCode+createTime 拼接后的值签名
		SimpleDateFormat f = new SimpleDateFormat("yyyyMMddHHmmss");
		Date nowDate=new Date();
		String strTime=f.format(nowDate);
		// The same timestamp goes into the signed content and into the createTime parameter, so
		// the receiver can rebuild the string. For example, uid 42 and code "AB" give "42AB"
		// followed by the 14 digits of strTime.
		String content=String.valueOf(uid)+verifyCode+strTime;
		String signInfo=EncryptJsonStr.encryptJson(content);//签名
	    RequestParams params = new RequestParams();  
	    params.put("uid", uid);  
	    params.put("verifyCode", verifyCode);  
	    params.put("status", 1);
	    params.put("createTime", strTime);
	    params.put("signInfo", signInfo);
	    HttpUtil.get("https://app.demo-service.example/User/UserConfirmPresentCardV2?", params, new AsyncHttpResponseHandler(){  
	        @Override  
	        public void onSuccess(int arg0, Header[] arg1, byte[] arg2) {  
				ResponseMessage _response = new ResponseMessage();
				try {
				    if (arg2 != null) {
						try {
						    String str = new String(arg2);
						    _response = JsonOperate.readValue(str, ResponseMessage.class);
						    if (_response != null) {
								// Any status other than 1 is passed on as 0 with the generic
								// not_get_data text, so the server's own message is replaced. A
								// reply with status 2 reaches the callback as status 0.
								if (_response.getStatus() != 1) {
								    _response.setStatus(0);
								    _response.setMessage(activity.getString(R.string.not_get_data));
								}
						    } else {
								_response = new ResponseMessage();
								_response.setStatus(0);
								_response.setMessage(activity.getString(R.string.data_exception));
						    }
						} catch (Exception e) {
						    _response.setStatus(0);
						    _response.setMessage(activity.getString(R.string.data_exception));
						}
				    } else {
						_response.setStatus(0);
						_response.setMessage(activity.getString(R.string.not_get_data));
				    }
				} finally {
				    try {
						if (_response != null && activity != null && callback != null) {
						    // callback is a Method invoked on activity with the response as its
						    // single argument. It must therefore be an instance method of the
						    // Context's class that accepts a ResponseMessage. Reflection errors
						    // are printed, not thrown.
						    callback.invoke(activity, _response);
						}
				    } catch (Exception e) {
						e.printStackTrace();
				    }
				}
		    }
	        @Override  
	        public void onFailure(int arg0, Header[] arg1, byte[] arg2, Throwable arg3) {  
			ResponseMessage _response = new ResponseMessage();
			_response.setStatus(0);
			_response.setMessage(activity.getString(R.string.request_failed_toast));
			if (_response != null) {
			    try {
					callback.invoke(activity, _response);
			    } catch (Exception e) {
					e.printStackTrace();
			    }
			}
	        }  
	    });  
	// 1 only means the request was issued; the real result arrives later through callback.
	return 1;

	}

}
