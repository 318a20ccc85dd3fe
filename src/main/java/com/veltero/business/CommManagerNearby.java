/*
 * Wraps the app's venue-related HTTP endpoints in one shared singleton. Each public method fills
 * RequestParams, issues HttpUtil.get with an AsyncHttpResponseHandler, and later hands a typed
 * answer object to the caller through reflection. The call is callback.invoke(activity, answer),
 * so the callback must be a one-argument method on the passed context's class. Answers keep status
 * 1 only when the server's own status was 1; every other outcome becomes status 0 with a message
 * from the app's string resources. The nearby search and the Alipay sign request handle status
 * differently. The nearby search first needs a Baidu location fix: it starts the shared
 * LocationClient, caches the coordinates in the shared GetLocationBaidu object and in
 * SLoginActivity.sp, and only then requests the business list.
 */
package com.veltero.business;

import android.content.Context;

import com.baidu.location.BDLocation;
import com.baidu.location.BDLocationListener;
import com.baidu.location.LocationClient;
import com.example.veltero.R;
import com.loopj.android.http.AsyncHttpResponseHandler;
import com.loopj.android.http.RequestParams;
import com.veltero.entity.AddBusinessCommentAck;
import com.veltero.entity.GetAlipaySignInfoForSingleTimesCardAck;
import com.veltero.entity.GetBusinessByNameV2Ack;
import com.veltero.entity.GetBusinessCanSaleSingleTimesCardInfoAck;
import com.veltero.entity.GetBusinessCoachInfoV2Ack;
import com.veltero.entity.GetBusinessCommentAck;
import com.veltero.entity.GetBusinessServiceV2Ack;
import com.veltero.entity.GetBusinessStadiumServiceAck;
import com.veltero.entity.GetNearbyBusinessInfo;
import com.veltero.entity.ResponseMessage;
import com.veltero.login.SLoginActivity;
import com.veltero.person.GetBatchUserInfoAck;
import com.veltero.utils.GetLocationBaidu;
import com.veltero.utils.HttpUtil;
import com.veltero.utils.JsonOperate;

import java.lang.reflect.Method;

import org.apache.http.Header;

public class CommManagerNearby {
	/**
	 * Private, so getInstance is the only way to obtain an instance.
	 */
	private CommManagerNearby(){};
	
	/**
	 * The single shared instance, created on the first getInstance call and never reset in this
	 * class.
	 */
	private static CommManagerNearby comm_manager_nearby = null;
	
	/**
	 * Shared by all nearby searches. GetNearbyBusiness reads its status (0 means no fix cached
	 * yet, 1 means cached coordinates are usable) and the coordinates it holds as strings. It is
	 * filled from GetLocationBaidu.getInstance() on the first search, unless a caller has already
	 * supplied one through the setter.
	 */
	private GetLocationBaidu getLocationBaidu=null;
	public GetLocationBaidu getGetLocationBaidu() {
		return getLocationBaidu;
	}
	public void setGetLocationBaidu(GetLocationBaidu getLocationBaidu) {
		this.getLocationBaidu = getLocationBaidu;
	}
	/**
	 * Set by every nearby search and cleared once that search has sent its business request. The
	 * location listener sends a request only while this is true, so later fixes just refresh the
	 * cached position.
	 */
	private boolean bBackgroudGetLogation=false;
	/**
	 * Created with the context of the first nearby search that finds it null and reused by all
	 * later searches. Each search still reapplies the options and calls start again.
	 */
	private LocationClient mLocClient = null;
	public LocationClient getmLocClient() {
		return mLocClient;
	}
	public void setmLocClient(LocationClient mLocClient) {
		this.mLocClient = mLocClient;
	}
	
	/**
	 * Synchronized, so callers on different threads that arrive before the instance exists still
	 * get the same object. Every caller then shares the location client, the location helper and
	 * the pending-search flag.
	 */
	public static synchronized CommManagerNearby getInstance(){
		if(comm_manager_nearby != null){
			return comm_manager_nearby;
		}else{
			if(comm_manager_nearby == null){
				comm_manager_nearby = new CommManagerNearby();
			}
			return comm_manager_nearby;
		}
	}
	
	/**
	 * Sends the nearby-business query with coordinates that are already formatted as strings and
	 * reports the outcome to callback on the activity. Unlike the public methods, it ignores the
	 * status the server returned: any answer that parses into an object is marked status 1.
	 */
	private void GetNearbyBusinessData(String lngString,String latString,int DISTANCE,int pageNo,int itemNum,String type,String name,final Context activity,final Method callback)
	{ 		
		RequestParams params = new RequestParams(); 
		
		params.put("longitude", lngString); 
		params.put("latitude", latString);
		// Radius, pageNo and itemNum are passed on unchanged with no range check, so zero or
		// negative values reach the server as they are.
		params.put("radius", DISTANCE); 
		params.put("pageNo", pageNo);
		params.put("itemNum", itemNum); 
		params.put("type", type);
		params.put("name", name);
		HttpUtil.get("https://app.venues.example/User/GetNearbyBusinessInfo?", params, new AsyncHttpResponseHandler() {

			@Override
			public void onFailure(int statusCode, Header[] headers,
					byte[] responseBody, Throwable error) {
				// A transport failure yields status 0 with the request_failed_toast text. Unlike
				// the success path, the invoke here is not guarded by null checks; any exception
				// it throws is only printed.
				GetNearbyBusinessInfo nearbyBusinessInfo = new GetNearbyBusinessInfo();
				nearbyBusinessInfo.setStatus(0);
				nearbyBusinessInfo.setMessage(activity.getString(R.string.request_failed_toast));
				
				try
				{
					callback.invoke(activity, nearbyBusinessInfo);
				}catch(Exception e)
				{
					e.printStackTrace();
				}
				
			}

			@Override
			public void onSuccess(int statusCode, Header[] headers,
					byte[] responseBody) {
				// If responseBody is null, this freshly built object is delivered as it is,
				// without a status or message being set here.
				GetNearbyBusinessInfo nearbyBusinessInfo = new GetNearbyBusinessInfo();
				try{
					if(null != responseBody)
					{
						// new String(byte[]) decodes with the platform default charset, which is
						// UTF-8 on Android.
						String json = new String(responseBody);
						// If readValue returns null, the setStatus call on the next line throws a
						// NullPointerException. That case then ends in the catch block, the same
						// way malformed JSON does.
						nearbyBusinessInfo = JsonOperate.readValue(json,GetNearbyBusinessInfo.class);
						nearbyBusinessInfo.setStatus(1);
					}
				}catch(Exception e)
				{
					// 解析不出时nearbyBusinessInfo是null
					nearbyBusinessInfo = new GetNearbyBusinessInfo();
					nearbyBusinessInfo.setStatus(0);
					nearbyBusinessInfo.setMessage(activity.getString(R.string.data_exception));
					
				}finally{
					try{
						// When the context or the Method is null, the callback is skipped silently
						// and the caller never hears about this request.
						if(null != nearbyBusinessInfo && null != activity && null != callback)
						{
							callback.invoke(activity, nearbyBusinessInfo);
						}
					}catch(Exception e)
					{
						e.printStackTrace();
					}
				}
			}
			
		});
	}
	
	/**
	 * Obtains a location and then requests businesses around it; callback eventually receives a
	 * GetNearbyBusinessInfo. With a fix already cached, the request goes out at once using the
	 * cached coordinates. Otherwise it waits for the listener registered here, which sends the
	 * arguments it captured from this call. Returns 1 whichever branch ran, even when nothing was
	 * sent.
	 */
	public int GetNearbyBusiness(int DISTANCE,int pageNo,int itemNum,String type,String name,final Context activity,final Method callback)
	{
		HttpUtil.cancelAllRequests();
		bBackgroudGetLogation=true;
		
		if(null == mLocClient)
		{
			mLocClient = new LocationClient(activity);
		}
		
		if(null == getLocationBaidu)
		{
			getLocationBaidu = GetLocationBaidu.getInstance();
		}
		// Options are taken from the helper and applied before start on every call, so the client
		// always runs with whatever option object the helper currently returns.
		mLocClient.setLocOption(getLocationBaidu.GetLocationBaiduOption());
		mLocClient.start();
		// Only status values 0 and 1 are handled. With any other value, no listener is registered,
		// no request is sent and the callback is never called.
		if(0 == getLocationBaidu.getGetLocationStauts())
		{
		// A new listener is registered on every call made while no fix is cached. This class never
		// unregisters it, so after its request has gone out it keeps refreshing the cached
		// position and the stored preferences on each later fix.
		mLocClient.registerLocationListener( new BDLocationListener() {
			
			@Override
			public void onReceiveLocation(BDLocation location) {
						// Setting status 1 first means searches made after this fix take the
						// cached-coordinates branch instead of registering yet another listener.
						getLocationBaidu.setGetLocationStauts(1);
						double longitude=location.getLongitude();
						double latitude=location.getLatitude();
						
						// outside the supported area, fall back to the default position
						if(102.54000091552734 > longitude || 104.52999877929688 < longitude || 30.049999237060547 > latitude || 31.260000228881836 < latitude)
						{
							// Example: a fix at longitude 105.10, latitude 30.67 exceeds the upper
							// longitude bound of 104.53, so both values are replaced. A fix at
							// 104.00, 30.50 lies inside all four bounds and is kept unchanged.
							longitude=104.05999755859375;
							latitude=30.670000076293945;
						}
						
						// The doubles become strings via Double.toString, so the fallback
						// longitude is sent as 104.05999755859375 with every digit. These strings
						// are what later searches reuse.
						String longitudeString=longitude+"";
						String latitudeString=latitude+"";
						getLocationBaidu.setLngString(longitudeString);
						getLocationBaidu.setLatString(latitudeString);
						// The position is also saved under the keys latitude and longitude in the
						// preferences held by SLoginActivity.sp. commit writes synchronously on
						// the thread that delivers the fix.
						SLoginActivity.sp.edit().putString("latitude", latitudeString).putString("longitude", longitudeString).commit();
						// Only the first fix after a search sends the request. Clearing the flag
						// afterwards keeps later fixes from repeating it until GetNearbyBusiness
						// is called again.
						if(bBackgroudGetLogation == true)
						{
							GetNearbyBusinessData(longitudeString, latitudeString, DISTANCE, pageNo, itemNum, type, name,activity,callback);
							bBackgroudGetLogation=false;
						}
			}
		});
		}else if(1 == getLocationBaidu.getGetLocationStauts())
		{
			// With a fix cached, the request uses the strings the listener last stored, which may
			// come from a fix older than this call.
			GetNearbyBusinessData(getLocationBaidu.getLngString(), getLocationBaidu.getLatString(), DISTANCE, pageNo, itemNum, type, name,activity,callback);
			bBackgroudGetLogation=false;
		}
		return 1;
	}
	
	/**
	 * Requests one page of the business's single-times-card list; callback receives a
	 * GetBusinessCanSaleSingleTimesCardInfoAck. Parameter order is pageNo then itemNum. Returns 1
	 * as soon as the request is handed to HttpUtil.
	 */
	@SuppressWarnings("null")
	public int GetBSSingleCard(int businessCode,int pageNo,int itemNum,final Context activity,final Method callback){ 
		
		RequestParams params = new RequestParams(); 
		
		params.put("businessCode", businessCode); 
		params.put("pageNo", pageNo); 
		params.put("itemNum", itemNum);
		// queryType is always sent as 3; callers cannot change it.
		params.put("queryType", 3);
		
		HttpUtil.get("https://app.venues.example/User/GetBusinessSingleTimesCarList?", params, new AsyncHttpResponseHandler() {
			@Override
			public void onFailure(int statusCode, Header[] headers,
					byte[] responseBody, Throwable error) {
				// Failure path repeated in every request method below: a new answer with status 0
				// and the request_failed_toast text, handed to the callback without the null
				// checks that the success path makes.
				GetBusinessCanSaleSingleTimesCardInfoAck singleTimesCardInfoAck=new GetBusinessCanSaleSingleTimesCardInfoAck();
				singleTimesCardInfoAck.setStatus(0);
				singleTimesCardInfoAck.setMessage(activity.getString(R.string.request_failed_toast));
				if(null != singleTimesCardInfoAck)
				{
					try{
						callback.invoke(activity,singleTimesCardInfoAck);
					}catch(Exception e)
					{
						e.printStackTrace();
					}
				}
				
			}
			
			@Override
			public void onSuccess(int statusCode, Header[] headers,
					byte[] responseBody) {
				// Starts as a fresh object so the empty-body and exception branches have something
				// to mark. It is replaced when the JSON is parsed.
				GetBusinessCanSaleSingleTimesCardInfoAck singleTimesCardInfoAck=new GetBusinessCanSaleSingleTimesCardInfoAck();
				try{
					if(null != responseBody)
					{
						String json=new String(responseBody);
						singleTimesCardInfoAck=JsonOperate.readValue(json, GetBusinessCanSaleSingleTimesCardInfoAck.class);
						if(null != singleTimesCardInfoAck)
						{
							// Status 1 leaves the server's answer untouched. Any other value, for
							// example 2 with the server's own message, becomes status 0, and the
							// message is replaced by the not_get_data text, so the server's
							// wording never reaches the callback.
							if(singleTimesCardInfoAck.getStatus() == 1)
							{
							}else
							{
								singleTimesCardInfoAck.setStatus(0);
								singleTimesCardInfoAck.setMessage(activity.getString(R.string.not_get_data));
							}
						}else
						{
							// A null parse result gets a new object marked data_exception. An
							// empty body is instead reported as not_get_data, so the callback can
							// tell the two cases apart by message.
							singleTimesCardInfoAck=new GetBusinessCanSaleSingleTimesCardInfoAck();
							singleTimesCardInfoAck.setStatus(0);
							singleTimesCardInfoAck.setMessage(activity.getString(R.string.data_exception));
						}
					}else
					{
						singleTimesCardInfoAck.setStatus(0);
						singleTimesCardInfoAck.setMessage(activity.getString(R.string.not_get_data));
					}
					
				}catch(Exception e)
				{
					// Reached when parsing or a later step throws. If readValue itself threw, the
					// assignment never happened, and the fresh object from the start of the
					// handler is what gets marked.
					singleTimesCardInfoAck.setStatus(0);
					singleTimesCardInfoAck.setMessage(activity.getString(R.string.data_exception));
					
				}finally {
					try{
						// Delivered from finally, so every success outcome (parsed, empty or
						// broken) reaches the callback exactly once. The exception is when the
						// answer, the context or the Method is null; then nothing is delivered.
						if(null != singleTimesCardInfoAck && null != activity && null != callback)
						{
							callback.invoke(activity,singleTimesCardInfoAck);
						}
					}catch(Exception ex)
					{
						ex.printStackTrace();
					}
				}
			}
		});
		return 1;
	}
	
	/**
	 * Sends one businessCode to the GetBusinessSetStadiumServiceServlet endpoint; callback
	 * receives a GetBusinessStadiumServiceAck. Status normalisation and message choice are the
	 * same as in GetBSSingleCard.
	 */
	public int GetBSService(int business_code,final Context activity,final Method callback)
	{ 
		RequestParams params = new RequestParams(); 
		
		params.put("businessCode", business_code); 

		HttpUtil.get("https://app.venues.example/User/GetBusinessSetStadiumServiceServlet?", params, new AsyncHttpResponseHandler() {
			@Override
			public void onFailure(int statusCode, Header[] headers,
					byte[] responseBody, Throwable error) {
				GetBusinessStadiumServiceAck getBusinessStadiumServiceAck=new GetBusinessStadiumServiceAck();
				getBusinessStadiumServiceAck.setStatus(0);
				getBusinessStadiumServiceAck.setMessage(activity.getString(R.string.request_failed_toast));
				if(null != getBusinessStadiumServiceAck)
				{
					try{
						callback.invoke(activity,getBusinessStadiumServiceAck);
					}catch(Exception ex)
					{
						ex.printStackTrace();
					}
				}
				
			}
			
			@Override
			public void onSuccess(int statusCode, Header[] headers,
					byte[] responseBody) {
				GetBusinessStadiumServiceAck getBusinessStadiumServiceAck=new GetBusinessStadiumServiceAck();
				try{
					if(null != responseBody)
					{
						String json=new String(responseBody);
						getBusinessStadiumServiceAck=JsonOperate.readValue(json, GetBusinessStadiumServiceAck.class);
						if(null != getBusinessStadiumServiceAck)
						{
							// An answer whose status is 1 is passed through with the server's own
							// message and data intact.
							if(getBusinessStadiumServiceAck.getStatus() == 1)
							{
							}else
							{
								getBusinessStadiumServiceAck.setStatus(0);
								getBusinessStadiumServiceAck.setMessage(activity.getString(R.string.not_get_data));
							}
						}else
						{
							getBusinessStadiumServiceAck=new GetBusinessStadiumServiceAck();
							getBusinessStadiumServiceAck.setStatus(0);
							getBusinessStadiumServiceAck.setMessage(activity.getString(R.string.data_exception));
						}
					}else
					{
						// An empty body keeps the fresh object and marks it not_get_data.
						getBusinessStadiumServiceAck.setStatus(0);
						getBusinessStadiumServiceAck.setMessage(activity.getString(R.string.not_get_data));
					}
					
				}catch(Exception e)
				{
					getBusinessStadiumServiceAck.setStatus(0);
					getBusinessStadiumServiceAck.setMessage(activity.getString(R.string.data_exception));
					
				}finally {
					try{
						if(null != getBusinessStadiumServiceAck && null != activity && null != callback)
						{
							callback.invoke(activity,getBusinessStadiumServiceAck);
						}
					}catch(Exception ex)
					{
						ex.printStackTrace();
					}
				}
			}
		});
		return 1;
	}
	
	/**
	 * Same flow as GetBSService, but it calls the GetBusinessServiceV2 endpoint and decodes into
	 * GetBusinessServiceV2Ack. The callback therefore must accept that type instead of
	 * GetBusinessStadiumServiceAck.
	 */
	public int GetBSServiceNew(int business_code,final Context activity,final Method callback)
	{ 
		RequestParams params = new RequestParams(); 
		
		params.put("businessCode", business_code); 

		HttpUtil.get("https://app.venues.example/User/GetBusinessServiceV2", params, new AsyncHttpResponseHandler() {
			@Override
			public void onFailure(int statusCode, Header[] headers,
					byte[] responseBody, Throwable error) {
				GetBusinessServiceV2Ack getBusinessServiceAck=new GetBusinessServiceV2Ack();
				getBusinessServiceAck.setStatus(0);
				getBusinessServiceAck.setMessage(activity.getString(R.string.request_failed_toast));
				if(null != getBusinessServiceAck)
				{
					try{
						callback.invoke(activity,getBusinessServiceAck);
					}catch(Exception ex)
					{
						ex.printStackTrace();
					}
				}
				
			}
			
			@Override
			public void onSuccess(int statusCode, Header[] headers,
					byte[] responseBody) {
				GetBusinessServiceV2Ack getBusinessServiceAck=new GetBusinessServiceV2Ack();
				try{
					if(null != responseBody)
					{
						String json=new String(responseBody);
						getBusinessServiceAck=JsonOperate.readValue(json, GetBusinessServiceV2Ack.class);
						if(null != getBusinessServiceAck)
						{
							// Any server status other than 1 is reported as 0 with the
							// not_get_data text.
							if(getBusinessServiceAck.getStatus() == 1)
							{
							}else
							{
								getBusinessServiceAck.setStatus(0);
								getBusinessServiceAck.setMessage(activity.getString(R.string.not_get_data));
							}
						}else
						{
							getBusinessServiceAck=new GetBusinessServiceV2Ack();
							getBusinessServiceAck.setStatus(0);
							getBusinessServiceAck.setMessage(activity.getString(R.string.data_exception));
						}
					}else
					{
						getBusinessServiceAck.setStatus(0);
						getBusinessServiceAck.setMessage(activity.getString(R.string.not_get_data));
					}
					
				}catch(Exception e)
				{
					getBusinessServiceAck.setStatus(0);
					getBusinessServiceAck.setMessage(activity.getString(R.string.data_exception));
					
				}finally {
					try{
						if(null != getBusinessServiceAck && null != activity && null != callback)
						{
							callback.invoke(activity,getBusinessServiceAck);
						}
					}catch(Exception ex)
					{
						ex.printStackTrace();
					}
				}
			}
		});
		return 1;
	}
	
	/**
	 * Requests one page of a business's comments; callback receives a GetBusinessCommentAck. The
	 * parameters come as itemNum then pageNo, the reverse of GetBSSingleCard, so swapped arguments
	 * still compile but ask for the wrong page.
	 */
	public int GetBSComment(int business_code,int itemNum,int pageNo,final Context activity,final Method callback)
	{ 
		RequestParams params = new RequestParams(); 
		
		params.put("businessCode", business_code); 
		params.put("itemNum", itemNum);
		params.put("pageNo", pageNo);
		HttpUtil.get("https://app.venues.example/User/GetBusinessCommentInfoListServlet?", params, new AsyncHttpResponseHandler() {
			
			@Override
			public void onFailure(int statusCode, Header[] headers,
					byte[] responseBody, Throwable error) {
				GetBusinessCommentAck getBusinessCommentAck = new GetBusinessCommentAck();
				getBusinessCommentAck.setStatus(0);
				getBusinessCommentAck.setMessage(activity.getString(R.string.request_failed_toast));
				if(null != getBusinessCommentAck)
				{
					try{
						callback.invoke(activity, getBusinessCommentAck);
					}catch(Exception ex)
					{
						ex.printStackTrace();
					}
				}
			}
			@Override
			public void onSuccess(int statusCode, Header[] headers,
					byte[] responseBody) {
				GetBusinessCommentAck getBusinessCommentAck = new GetBusinessCommentAck();
				try{
					if(null != responseBody)
					{
						String json=new String(responseBody);
						getBusinessCommentAck=JsonOperate.readValue(json, GetBusinessCommentAck.class);
						if(null != getBusinessCommentAck)
						{
							// Only a server status of 1 keeps the returned comment data and
							// message; anything else is rewritten to status 0 with the
							// not_get_data text.
							if(getBusinessCommentAck.getStatus() == 1)
							{
								
							}else{
								getBusinessCommentAck.setStatus(0);
								getBusinessCommentAck.setMessage(activity.getString(R.string.not_get_data));
							}
						}else
						{
							getBusinessCommentAck = new GetBusinessCommentAck();
							getBusinessCommentAck.setStatus(0);
							getBusinessCommentAck.setMessage(activity.getString(R.string.data_exception));
						}
					}else
					{
						getBusinessCommentAck.setStatus(0);
						getBusinessCommentAck.setMessage(activity.getString(R.string.not_get_data));
					}
				}catch(Exception ex)
				{
					// Parsing errors reach the callback as status 0 with the data_exception text
					// instead of propagating.
					getBusinessCommentAck.setStatus(0);
					getBusinessCommentAck.setMessage(activity.getString(R.string.data_exception));
				}finally {
					try{
						if(null != getBusinessCommentAck && null != activity && null != callback)
						{
							callback.invoke(activity, getBusinessCommentAck);
						}
					}catch(Exception ex)
					{
						ex.printStackTrace();
					}
				}
			}
		});
		return 1;
	}
	
	/**
	 * Requests one page of coaches for a business from the GetBusinessCoachV2 endpoint; callback
	 * receives a GetBusinessCoachInfoV2Ack. As in GetBSComment, itemNum comes before pageNo.
	 */
	public int GetBSCoach(int business_code,int itemNum,int pageNo,final Context activity,final Method callback)
	{ 
		RequestParams params = new RequestParams(); 
		
		params.put("businessCode", business_code); 
		params.put("itemNum", itemNum);
		params.put("pageNo", pageNo);
		HttpUtil.get("https://app.venues.example/User/GetBusinessCoachV2?", params, new AsyncHttpResponseHandler() {
			
			@Override
			public void onFailure(int statusCode, Header[] headers,
					byte[] responseBody, Throwable error) {
				GetBusinessCoachInfoV2Ack getBusinessCoachAck = new GetBusinessCoachInfoV2Ack();
				getBusinessCoachAck.setStatus(0);
				getBusinessCoachAck.setMessage(activity.getString(R.string.request_failed_toast));
				if(null != getBusinessCoachAck)
				{
					try{
						callback.invoke(activity, getBusinessCoachAck);
					}catch(Exception ex)
					{
						ex.printStackTrace();
					}
				}
			}
			
			@Override
			public void onSuccess(int statusCode, Header[] headers,
					byte[] responseBody) {
				GetBusinessCoachInfoV2Ack getBusinessCoachAck = new GetBusinessCoachInfoV2Ack();
				try{
					if(null != responseBody)
					{
						String json=new String(responseBody);
						getBusinessCoachAck=JsonOperate.readValue(json, GetBusinessCoachInfoV2Ack.class);
						if(null != getBusinessCoachAck)
						{
							// Same normalisation as the other list requests: status 1 is kept,
							// anything else becomes 0 with not_get_data.
							if(getBusinessCoachAck.getStatus() == 1)
							{
								
							}else{
								getBusinessCoachAck.setStatus(0);
								getBusinessCoachAck.setMessage(activity.getString(R.string.not_get_data));
							}
						}else
						{
							getBusinessCoachAck = new GetBusinessCoachInfoV2Ack();
							getBusinessCoachAck.setStatus(0);
							getBusinessCoachAck.setMessage(activity.getString(R.string.data_exception));
						}
					}else
					{
						getBusinessCoachAck.setStatus(0);
						getBusinessCoachAck.setMessage(activity.getString(R.string.not_get_data));
					}
				}catch(Exception ex)
				{
					getBusinessCoachAck.setStatus(0);
					getBusinessCoachAck.setMessage(activity.getString(R.string.data_exception));
				}finally {
					try{
						if(null != getBusinessCoachAck && null != activity && null != callback)
						{
							callback.invoke(activity, getBusinessCoachAck);
						}
					}catch(Exception ex)
					{
						ex.printStackTrace();
					}
				}
			}
		});
		return 1;
	}

	/**
	 * Asks the server for Alipay sign info; content and signInfo are sent exactly as supplied, and
	 * version is always 1.0. callback receives a GetAlipaySignInfoForSingleTimesCardAck.
	 */
	public int GetAlipaySign(int uid,String content,String signInfo,final Context activity,final Method callback)
	{ 
		RequestParams params = new RequestParams(); 
		params.put("uid", uid); 
		params.put("version", 1.0); 
		params.put("content", content);
		params.put("signInfo", signInfo);
		HttpUtil.get("https://app.venues.example/User/GetAlipaySignInfoForSingleTimesCard?", params, new AsyncHttpResponseHandler() {
			
			@Override
			public void onFailure(int statusCode, Header[] headers,
					byte[] responseBody, Throwable error) {
				GetAlipaySignInfoForSingleTimesCardAck getAlipaySignAck = new GetAlipaySignInfoForSingleTimesCardAck();
				getAlipaySignAck.setStatus(0);
				getAlipaySignAck.setMessage(activity.getString(R.string.request_failed_toast));
				if(null != getAlipaySignAck)
				{
					try{
						callback.invoke(activity, getAlipaySignAck);
					}catch(Exception ex)
					{
						ex.printStackTrace();
					}
				}
			}
			
			@Override
			public void onSuccess(int statusCode, Header[] headers,
					byte[] responseBody) {
				GetAlipaySignInfoForSingleTimesCardAck getAlipaySignAck = new GetAlipaySignInfoForSingleTimesCardAck();
				try{
					if(null != responseBody)
					{
						String json=new String(responseBody);
						getAlipaySignAck=JsonOperate.readValue(json, GetAlipaySignInfoForSingleTimesCardAck.class);
					}
					// the parsed answer is passed on without checking its status
					if(null == responseBody || null == getAlipaySignAck)
					{
						getAlipaySignAck = new GetAlipaySignInfoForSingleTimesCardAck();
						getAlipaySignAck.setStatus(0);
						getAlipaySignAck.setMessage(activity.getString(R.string.not_get_data));
					}
				}catch(Exception ex)
				{
					// If readValue threw, the fresh object from the start of the handler is the
					// one marked data_exception.
					getAlipaySignAck.setStatus(0);
					getAlipaySignAck.setMessage(activity.getString(R.string.data_exception));
				}finally {
					try{
						if(null != getAlipaySignAck && null != activity && null != callback)
						{
							callback.invoke(activity, getAlipaySignAck);
						}
					}catch(Exception ex)
					{
						ex.printStackTrace();
					}
				}
			}
		});
		return 1;
	}

	/**
	 * Searches businesses by inputName, which is sent unchanged; callback receives a
	 * GetBusinessByNameV2Ack. The same status normalisation as GetBSSingleCard applies.
	 */
	public int GetBSByName(String inputName,final Context activity,final Method callback)
	{ 
		RequestParams params = new RequestParams(); 
		params.put("inputName", inputName); 

		HttpUtil.get("https://app.venues.example/User/SearchBusinessInfoOnNameV2?", params, new AsyncHttpResponseHandler() {
			
			@Override
			public void onFailure(int statusCode, Header[] headers,
					byte[] responseBody, Throwable error) {
				GetBusinessByNameV2Ack   getBusinessByNameAck = new GetBusinessByNameV2Ack  ();
				getBusinessByNameAck.setStatus(0);
				getBusinessByNameAck.setMessage(activity.getString(R.string.request_failed_toast));
				if(null != getBusinessByNameAck)
				{
					try{
						callback.invoke(activity, getBusinessByNameAck);
					}catch(Exception ex)
					{
						ex.printStackTrace();
					}
				}
				
			}
			
			@Override
			public void onSuccess(int statusCode, Header[] headers,
					byte[] responseBody) {
				GetBusinessByNameV2Ack   getBusinessByNameAck = new GetBusinessByNameV2Ack();
				try{
					if(null != responseBody)
					{
						String json=new String(responseBody);
						getBusinessByNameAck=JsonOperate.readValue(json, GetBusinessByNameV2Ack.class);
						if(null != getBusinessByNameAck)
						{
							// A search answer with status 1 is passed through with the server's
							// own message and data intact.
							if(getBusinessByNameAck.getStatus() == 1)
							{
								
							}else{
								getBusinessByNameAck.setStatus(0);
								getBusinessByNameAck.setMessage(activity.getString(R.string.not_get_data));
							}
						}else
						{
							getBusinessByNameAck = new GetBusinessByNameV2Ack();
							getBusinessByNameAck.setStatus(0);
							getBusinessByNameAck.setMessage(activity.getString(R.string.data_exception));
						}
					}else
					{
						getBusinessByNameAck.setStatus(0);
						getBusinessByNameAck.setMessage(activity.getString(R.string.not_get_data));
					}
				}catch(Exception ex)
				{
					getBusinessByNameAck.setStatus(0);
					getBusinessByNameAck.setMessage(activity.getString(R.string.data_exception));
				}finally {
					try{
						if(null != getBusinessByNameAck && null != activity && null != callback)
						{
							callback.invoke(activity, getBusinessByNameAck);
						}
					}catch(Exception ex)
					{
						ex.printStackTrace();
					}
				}
			}
		});
		return 1;
	}
	
	
	
	/**
	 * Collect_Cancel is a Boolean object that the if below unboxes, so passing null throws
	 * NullPointerException before any request is made. Both endpoints report through a
	 * ResponseMessage.
	 */
	public int CollectVenues(int uid,int businessCode,Boolean Collect_Cancel,final Context activity,final Method callback){
		RequestParams params = new RequestParams(); 
		params.put("uid", uid); 
		params.put("businessCode", businessCode); 
		String url="";
		// true follows the business, false cancels following it
		if(Collect_Cancel){
			url="https://app.venues.example/User/UserAttentionBusiness?";
		}else{
			url="https://app.venues.example/User/UserCancelBusinessAttention?";
		}
		// One handler serves both endpoints, so the callback gets the same ResponseMessage type
		// whichever direction was requested and has to remember which one it asked for.
		HttpUtil.get(url, params, new AsyncHttpResponseHandler() {

			@Override
			public void onSuccess(int statusCode, Header[] headers,
					byte[] responseBody) {
				ResponseMessage responseMessage = new ResponseMessage();
				try{
					if(null != responseBody)
					{
						String json = new String(responseBody);
						responseMessage = JsonOperate.readValue(json,ResponseMessage.class);
						if(null != responseMessage)
						{
							// A server status of 1 is passed on unchanged; any other value arrives
							// as status 0 with not_get_data.
							if(responseMessage.getStatus() == 1)
							{
								
							}else
							{
								responseMessage.setStatus(0);
								responseMessage.setMessage(activity.getString(R.string.not_get_data));
							}
						}else
						{
							responseMessage = new ResponseMessage();
							responseMessage.setStatus(0);
							responseMessage.setMessage(activity.getString(R.string.data_exception));
						}
						
					}else
					{
						responseMessage.setStatus(0);
						responseMessage.setMessage(activity.getString(R.string.not_get_data));
					}
					
				}catch(Exception e)
				{
					responseMessage.setStatus(0);
					responseMessage.setMessage(activity.getString(R.string.data_exception));
					
				}finally{
					try{
						if(null != responseMessage && null != activity && null != callback)
						{
							callback.invoke(activity, responseMessage);
						}
					}catch(Exception e)
					{
						e.printStackTrace();
					}
				}
			}

			@Override
			public void onFailure(int statusCode, Header[] headers,
					byte[] responseBody, Throwable error) {
				ResponseMessage responseMessage = new ResponseMessage();
				responseMessage.setStatus(0);
				responseMessage.setMessage(activity.getString(R.string.request_failed_toast));
				if(null != responseMessage)
				{
					try
					{
						callback.invoke(activity, responseMessage);
					}catch(Exception e)
					{
						e.printStackTrace();
					}
				}
			}
		});
		return 1;
	}

	
	/**
	 * Asks the IsUserAttentionBusiness endpoint about uid and businessCode; callback receives a
	 * ResponseMessage.
	 */
	public int isCollect(int uid,int businessCode,final Context activity,final Method callback){
		RequestParams params = new RequestParams(); 
		params.put("uid", uid); 
		params.put("businessCode", businessCode); 
		HttpUtil.get("https://app.venues.example/User/IsUserAttentionBusiness?", params, new AsyncHttpResponseHandler() {

			@Override
			public void onSuccess(int statusCode, Header[] headers,
					byte[] responseBody) {
				ResponseMessage responseMessage = new ResponseMessage();
				try{
					if(null != responseBody)
					{
						String json = new String(responseBody);
						responseMessage = JsonOperate.readValue(json,ResponseMessage.class);
						if(null != responseMessage)
						{
							// A server status 0 and an empty body both reach the callback as
							// status 0 with the not_get_data text. Only a failed request carries
							// request_failed_toast instead.
							if(responseMessage.getStatus() == 1)
							{
								
							}else
							{
								responseMessage.setStatus(0);
								responseMessage.setMessage(activity.getString(R.string.not_get_data));
							}
						}else
						{
							responseMessage = new ResponseMessage();
							responseMessage.setStatus(0);
							responseMessage.setMessage(activity.getString(R.string.data_exception));
						}
						
					}else
					{
						responseMessage.setStatus(0);
						responseMessage.setMessage(activity.getString(R.string.not_get_data));
					}
					
				}catch(Exception e)
				{
					responseMessage.setStatus(0);
					responseMessage.setMessage(activity.getString(R.string.data_exception));
					
				}finally{
					try{
						if(null != responseMessage && null != activity && null != callback)
						{
							callback.invoke(activity, responseMessage);
						}
					}catch(Exception e)
					{
						e.printStackTrace();
					}
				}
			}

			@Override
			public void onFailure(int statusCode, Header[] headers,
					byte[] responseBody, Throwable error) {
				ResponseMessage responseMessage = new ResponseMessage();
				responseMessage.setStatus(0);
				responseMessage.setMessage(activity.getString(R.string.request_failed_toast));
				if(null != responseMessage)
				{
					try
					{
						callback.invoke(activity, responseMessage);
					}catch(Exception e)
					{
						e.printStackTrace();
					}
				}
			}
		});
		return 1;
	}
	
	
	/**
	 * Posts the user's comment on the store
	 */
	public int addComment(int uid,int businessCode,int branch_code,String comment_content,String comment_pic_url,final Context activity,final Method callback){
		// uid, businessCode, branch_code, the comment text and the picture URL are all sent as
		// request parameters. Nothing here checks their length or emptiness. callback receives an
		// AddBusinessCommentAck.
		RequestParams params = new RequestParams(); 
		params.put("uid", uid); 
		params.put("businessCode", businessCode); 
		params.put("branch_code", branch_code);
		System.out.println("=========================comment_content::"+comment_content);
		params.put("comment_content", comment_content); 
		
		params.put("comment_pic_url", comment_pic_url); 
		HttpUtil.get("https://app.venues.example/User/AddBusinessCommentServlet?", params, new AsyncHttpResponseHandler() {

			@Override
			public void onSuccess(int statusCode, Header[] headers,
					byte[] responseBody) {
				AddBusinessCommentAck addBusinessCommentAck = new AddBusinessCommentAck();
				try{
					if(null != responseBody)
					{
						String json = new String(responseBody);
						addBusinessCommentAck = JsonOperate.readValue(json,AddBusinessCommentAck.class);
						if(null != addBusinessCommentAck)
						{
							// Only a server status of 1 keeps the server's message; any other
							// value becomes status 0 with the not_get_data text.
							if(addBusinessCommentAck.getStatus() == 1)
							{
								
							}else
							{
								addBusinessCommentAck.setStatus(0);
								addBusinessCommentAck.setMessage(activity.getString(R.string.not_get_data));
							}
						}else
						{
							addBusinessCommentAck = new AddBusinessCommentAck();
							addBusinessCommentAck.setStatus(0);
							addBusinessCommentAck.setMessage(activity.getString(R.string.data_exception));
						}
						
					}else
					{
						addBusinessCommentAck.setStatus(0);
						addBusinessCommentAck.setMessage(activity.getString(R.string.not_get_data));
					}
					
				}catch(Exception e)
				{
					// Parsing errors reach the callback as status 0 with the data_exception text.
					addBusinessCommentAck.setStatus(0);
					addBusinessCommentAck.setMessage(activity.getString(R.string.data_exception));
					
				}finally{
					try{
						if(null != addBusinessCommentAck && null != activity && null != callback)
						{
							callback.invoke(activity, addBusinessCommentAck);
						}
					}catch(Exception e)
					{
						e.printStackTrace();
					}
				}
			}

			@Override
			public void onFailure(int statusCode, Header[] headers,
					byte[] responseBody, Throwable error) {
				AddBusinessCommentAck addBusinessCommentAck = new AddBusinessCommentAck();
				addBusinessCommentAck.setStatus(0);
				addBusinessCommentAck.setMessage(activity.getString(R.string.request_failed_toast));
				if(null != addBusinessCommentAck)
				{
					try
					{
						callback.invoke(activity, addBusinessCommentAck);
					}catch(Exception e)
					{
						e.printStackTrace();
					}
				}
			}
		});
		return 1;
	}

	/**
	 * Asks the UserCancelOrder endpoint to act on the order named by outTradeNo and createTime.
	 * signInfo is passed through unchanged, so the caller must supply it already computed;
	 * callback receives a ResponseMessage.
	 */
	public int cancelOrder(int uid,String outTradeNo,String createTime,String signInfo,final Context activity,final Method callback){
		RequestParams params = new RequestParams(); 
		params.put("uid", uid); 
		params.put("outTradeNo", outTradeNo); 
		params.put("createTime", createTime); 
		params.put("signInfo", signInfo); 
		HttpUtil.get("https://app.venues.example/User/UserCancelOrder?", params, new AsyncHttpResponseHandler() {

			@Override
			public void onSuccess(int statusCode, Header[] headers,
					byte[] responseBody) {
				ResponseMessage responseMessage = new ResponseMessage();
				try{
					if(null != responseBody)
					{
						String json = new String(responseBody);
						responseMessage = JsonOperate.readValue(json,ResponseMessage.class);
						if(null != responseMessage)
						{
							// Status 1 is kept as sent; any other server status becomes 0 with the
							// not_get_data text.
							if(responseMessage.getStatus() == 1)
							{
								
							}else
							{
								responseMessage.setStatus(0);
								responseMessage.setMessage(activity.getString(R.string.not_get_data));
							}
						}else
						{
							responseMessage = new ResponseMessage();
							responseMessage.setStatus(0);
							responseMessage.setMessage(activity.getString(R.string.data_exception));
						}
						
					}else
					{
						responseMessage.setStatus(0);
						responseMessage.setMessage(activity.getString(R.string.not_get_data));
					}
					
				}catch(Exception e)
				{
					responseMessage.setStatus(0);
					responseMessage.setMessage(activity.getString(R.string.data_exception));
					
				}finally{
					try{
						if(null != responseMessage && null != activity && null != callback)
						{
							callback.invoke(activity, responseMessage);
						}
					}catch(Exception e)
					{
						e.printStackTrace();
					}
				}
			}

			@Override
			public void onFailure(int statusCode, Header[] headers,
					byte[] responseBody, Throwable error) {
				ResponseMessage responseMessage = new ResponseMessage();
				responseMessage.setStatus(0);
				responseMessage.setMessage(activity.getString(R.string.request_failed_toast));
				if(null != responseMessage)
				{
					try
					{
						callback.invoke(activity, responseMessage);
					}catch(Exception e)
					{
						e.printStackTrace();
					}
				}
			}
		});
		return 1;
	}
	
	/**
	 * Sends only uid to the UserFirstBuySingleTimesCard endpoint; callback receives a
	 * ResponseMessage. The status handling is the same as in isCollect.
	 */
	public int isFirstPay(int uid,final Context activity,final Method callback)
	{ 
		RequestParams params = new RequestParams(); 
		params.put("uid", uid); 
		HttpUtil.get("https://app.venues.example/User/UserFirstBuySingleTimesCard", params, new AsyncHttpResponseHandler() {

			@Override
			public void onSuccess(int statusCode, Header[] headers,
					byte[] responseBody) {
				ResponseMessage responseMessage = new ResponseMessage();
				try{
					if(null != responseBody)
					{
						String json = new String(responseBody);
						responseMessage = JsonOperate.readValue(json,ResponseMessage.class);
						if(null != responseMessage)
						{
							// A status other than 1 from the server cannot be told apart from an
							// empty body, because both arrive as 0 with not_get_data.
							if(responseMessage.getStatus() == 1)
							{
								
							}else
							{
								responseMessage.setStatus(0);
								responseMessage.setMessage(activity.getString(R.string.not_get_data));
							}
						}else
						{
							responseMessage = new ResponseMessage();
							responseMessage.setStatus(0);
							responseMessage.setMessage(activity.getString(R.string.data_exception));
						}
					}else
					{
						responseMessage.setStatus(0);
						responseMessage.setMessage(activity.getString(R.string.not_get_data));
					}
					
				}catch(Exception e)
				{
					responseMessage.setStatus(0);
					responseMessage.setMessage(activity.getString(R.string.data_exception));
				}finally{
					try{
						if(null != responseMessage && null != activity && null != callback)
						{
							callback.invoke(activity, responseMessage);
						}
					}catch(Exception e)
					{
						e.printStackTrace();
					}
				}
			}

			@Override
			public void onFailure(int statusCode, Header[] headers,
					byte[] responseBody, Throwable error) {
				ResponseMessage responseMessage = new ResponseMessage();
				responseMessage.setStatus(0);
				responseMessage.setMessage(activity.getString(R.string.request_failed_toast));
				if(null != responseMessage)
				{
					try
					{
						callback.invoke(activity, responseMessage);
					}catch(Exception e)
					{
						e.printStackTrace();
					}
				}
			}
		});
		return 1;
	}
	
	/**
	 * uidList goes out as one string in whatever form the caller built; this method neither splits
	 * nor checks it.
	 */
	public int getUsersInfos(String uidList, final Context activity,
			final Method callback) {
		RequestParams params = new RequestParams();
		params.put("uidList", uidList);
		HttpUtil.get("https://app.venues.example/User/GetBatchUserInfo?", params,
				new AsyncHttpResponseHandler() {

					@Override
					public void onSuccess(int statusCode, Header[] headers,
							byte[] responseBody) {
						// Every success-path outcome delivers a GetBatchUserInfoAck, including the
						// empty-body and parse-error cases.
						GetBatchUserInfoAck responseMessage = new GetBatchUserInfoAck();
						try {
							if (null != responseBody) {
								String json = new String(responseBody);
								responseMessage = JsonOperate.readValue(json,
										GetBatchUserInfoAck.class);
								if (null != responseMessage) {
									if (responseMessage.getStatus() == 1) {

									} else {
										responseMessage
												.setStatus(0);
										responseMessage
												.setMessage(activity
														.getString(R.string.not_get_data));
									}
								} else {
									responseMessage = new GetBatchUserInfoAck();
									responseMessage
											.setStatus(0);
									responseMessage
											.setMessage(activity
													.getString(R.string.data_exception));
								}
							} else {
								responseMessage
										.setStatus(0);
								responseMessage
										.setMessage(activity
												.getString(R.string.not_get_data));
							}

						} catch (Exception e) {
							responseMessage
									.setStatus(0);
							responseMessage.setMessage(activity
									.getString(R.string.data_exception));

						} finally {
							try {
								if (null != responseMessage
										&& null != activity
										&& null != callback) {
									callback.invoke(activity, responseMessage);
								}
							} catch (Exception e) {
								e.printStackTrace();
							}
						}
					}

					@Override
					public void onFailure(int statusCode, Header[] headers,
							byte[] responseBody, Throwable error) {
						// The failure path delivers a ResponseMessage rather than a
						// GetBatchUserInfoAck. The callback's parameter type must accept both for
						// this answer to reach it; otherwise invoke throws and the exception is
						// only printed.
						ResponseMessage responseMessage = new ResponseMessage();
						responseMessage
								.setStatus(0);
						responseMessage.setMessage(activity
								.getString(R.string.request_failed_toast));
						if (null != responseMessage) {
							try {
								callback.invoke(activity, responseMessage);
							} catch (Exception e) {
								e.printStackTrace();
							}
						}
					}
				});
		return 1;
	}
	
	
}
