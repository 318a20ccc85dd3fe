/*
 * Keeps one process-wide holder for the chat SDK: the first getInstance call builds it and runs a
 * one-time setup that skips service processes, sets SDK options and registers a connection
 * listener and a contact listener. login then signs in through the SDK and, on success, stores the
 * flag, user name and password that the other methods read. The contact listener depends on that
 * stored user name: it parses it as an integer user id when syncing friends into UserInfoManager,
 * and it saves friend invitations and acceptances through InviteMessgeDao.
 */
package com.veltero.huanxin;

import android.app.ActivityManager;
import android.content.Context;
import android.content.pm.PackageManager;
import android.util.Log;

import com.easemob.EMCallBack;
import com.easemob.EMConnectionListener;
import com.easemob.chat.EMChat;
import com.easemob.chat.EMChatConfig;
import com.easemob.chat.EMChatManager;
import com.easemob.chat.EMChatOptions;
import com.easemob.chat.EMContactListener;
import com.easemob.chat.EMContactManager;
import com.easemob.chat.OnMessageNotifyListener;
import com.easemob.chat.OnNotificationClickListener;
import com.easemob.chatuidemo.db.InviteMessgeDao;
import com.easemob.chatuidemo.domain.InviteMessage;
import com.veltero.business.UserInfoManager;

import java.util.Iterator;
import java.util.List;

public class HuanxinManager {
	
	private final static String TAG = "HXSDKHelper";

	/**
	 * Single shared instance, assigned only inside the synchronized getInstance and never cleared.
	 */
	private static HuanxinManager huanxin_manager = null;
	private Context appContext = null;
	
	/**
	 * login's success callback sets this true; otherwise it changes only through the public
	 * setter.
	 */
	private boolean huanxinLoginSuccess = false;
	/**
	 * 记录服务器端登录的用户名和密码
	 */
	private String userName = null;
	private String password = null;
	protected EMConnectionListener connectionListener = null;
	
	public boolean isHuanxinLoginSuccess(){
		return huanxinLoginSuccess;
	}
	public void setHuanxinLoginSuccess(boolean success){
		huanxinLoginSuccess = success;
	}
	public String getUserName(){
		return userName;
	}
	public void setUserName(String user_name){
		userName = user_name;
	}
	public String getPassword(){
		return password;
	}
	public void setPassword(String pwd){
		password = pwd;
	}

	/**
	 * Only the first call uses cxt; later calls return the cached instance and ignore their
	 * argument. Because the instance is cached even when onInit returns early in a service
	 * process, setup is not retried on later calls.
	 */
	public static synchronized HuanxinManager getInstance(Context cxt)
	{
		if (huanxin_manager != null)
			return huanxin_manager;
		
		if (huanxin_manager == null)
		{
			huanxin_manager = new HuanxinManager(cxt);
			huanxin_manager.init();
		}
		return huanxin_manager;
	}

	protected String hxId = null;

	/**
	 * 是否初始化sdk
	 */
	private boolean sdkInited = false;

	private HuanxinManager(Context ctx)
	{
		appContext = ctx;
	}
	
	private void init()
	{
		onInit(appContext);
	}
	
	/**
	 * sdk初始化
	 *
	 * @return 如果进程为service进程，返回false，否则返回true
	 */
	private boolean onInit(Context context) {
		// sdkInited stops a second SDK init, and it stays false when the early return below is
		// taken.
		if (!sdkInited) {
			appContext = context;
			int pid = android.os.Process.myPid();
			// getAppName returns null when no running process with this pid has a name that
			// resolves to an installed application, which is how a secondary service process is
			// told apart from the main one.
			String process_name = getAppName(pid);
			if (process_name == null || process_name.equals("")) {
				Log.e("HXSDKHelper", "enter the service process!");
				return false; // 进入到service进程的时候要return，不然会多次初始化
			}

			// 初始化环信SDK
			EMChat.getInstance().init(context);
			// 设置为生产环境
			EMChat.getInstance().setEnv(EMChatConfig.EMEnvMode.EMProductMode);
			// 关闭debug模式
			EMChat.getInstance().setDebugMode(false);

			Log.d(TAG, "initialize EMChat SDK");
			// 设置sdk相关的选项
			initHXOptions();
			// 设置sdk相关的监听
			initListener();

			// Set only after the options and listeners are registered, so a throw in those steps
			// leaves it false.
			sdkInited = true;
		}

		return true;
	}
	
	protected void initHXOptions() {
	    Log.d(TAG, "init HuanXin Options");
	        
	    // 获取到EMChatOptions对象
	    EMChatOptions options = EMChatManager.getInstance().getChatOptions();
	    // 自动接受好友邀请
	    options.setAcceptInvitationAlways(true);
	    // 默认环信是不维护好友关系列表的，如果app依赖环信的好友关系，把这个属性设置为true
	    options.setUseRoster(true);
	    // 设置收到消息是否有新消息通知，默认为true
	    options.setNotifyBySoundAndVibrate(true);
	    // 设置收到消息是否有声音提示，默认为true
	    options.setNoticeBySound(true);
	    // 设置收到消息是否震动 默认为true
	    options.setNoticedByVibrate(true);
	    // 设置语音消息播放是否设置为扬声器播放 默认为true
	    options.setUseSpeaker(true);
	    //设置支持自动发送已读回执
        options.setRequireAck(true);
        //设置支持自动发送送达回执
        options.setRequireDeliveryAck(true);
        
	    // 设置notification点击listener
	    options.setOnNotificationClickListener(getNotificationClickListener());
	    
        //设置通知栏样式为自定义样式
        options.setNotifyText(getMessageNotifyListener());

	}

	/**
	 * Both getters return null, so the options receive no custom notify text listener and no click
	 * listener; these two methods are where such listeners would be supplied.
	 */
	protected OnMessageNotifyListener getMessageNotifyListener(){
        return null;
	}

	protected OnNotificationClickListener getNotificationClickListener(){
	    return null;
	    
	}

    /**
     * Routes SDK connection events into the three empty hooks below, so by default connection
     * changes are received but trigger nothing.
     */
    protected void initListener(){
        Log.d(TAG, "init listener");
        connectionListener = new EMConnectionListener(){

            @Override
            public void onDisconnected(int error) {
                // -1014：账号在其他设备登录
                if (error == -1014) {
                    onConnectionConflict();
                } else {
                    onConnectionDisconnected(error);
                }
            }

            @Override
            public void onConnected() {
                onConnectionConnected();
            }
        };
        //注册一个监听连接状态的listener
        EMChatManager.getInstance().addConnectionListener(connectionListener);
        // 好友变化的listener：应用的登录(MyLogin)直接登录环信，所以在这里注册
        EMContactManager.getInstance().setContactListener(new MyContactListener());
        // Called here at startup and called again after each successful login.
        EMChat.getInstance().setAppInited();

	}

	protected void onConnectionConnected(){}
    protected void onConnectionDisconnected(int error){}
    protected void onConnectionConflict(){}
    
    /**
     * A null or empty user name or password returns silently without calling the SDK. The contact
     * listener later parses the stored user name as an integer, so friend syncing needs a numeric
     * id such as "1024".
     */
    public void login(final String userName, final String password)
    {
    	if (userName == null || userName.length() <= 0)
    		return;
    	if (password == null || password.length() <= 0)
    		return;
    	
		EMChatManager.getInstance().login(userName, password, new EMCallBack() {
	        @Override
	        public void onSuccess() {
	        	// The flag and credentials are written only here. onError leaves them unchanged,
	        	// so a failed attempt after an earlier success keeps the old values.
	        	setHuanxinLoginSuccess(true);
	        	setUserName(userName);
	        	setPassword(password);
	            // The contact listener, set when the manager starts, is set again on every
	            // successful login.
	            EMContactManager.getInstance().setContactListener(new MyContactListener());
	            
	            // 通知sdk应用已初始化完毕
	            EMChat.getInstance().setAppInited();
	        }

	        @Override
	        public void onProgress(int progress, String status) {
	        }

	        @Override
	        public void onError(int code, final String message) {
	        }
     });

        
    }
	/**
	 * Walks the running processes for the one whose pid matches. getApplicationInfo treats that
	 * process name as a package name; if it throws, the exception is swallowed and the loop
	 * continues, leaving the result null.
	 */
	private String getAppName(int pID) {
		String processName = null;
		ActivityManager am = (ActivityManager) appContext
				.getSystemService(Context.ACTIVITY_SERVICE);
		List<ActivityManager.RunningAppProcessInfo> l = am.getRunningAppProcesses();
		Iterator<ActivityManager.RunningAppProcessInfo> i = l.iterator();
		PackageManager pm = appContext.getPackageManager();
		while (i.hasNext()) {
			ActivityManager.RunningAppProcessInfo info = i.next();
			try {
				if (info.pid == pID) {
					pm.getApplicationLabel(pm
							.getApplicationInfo(info.processName,
									PackageManager.GET_META_DATA));
					processName = info.processName;
					return processName;
				}
			} catch (Exception e) {
			}
		}
		return processName;
	}

	/**
	 * Mirrors SDK contact events into app storage. Additions and deletions update the friend list
	 * under the id parsed from the stored user name, while invitations and acceptances are saved
	 * as InviteMessage records.
	 */
	private class MyContactListener implements EMContactListener {
		@Override
		public void onContactAdded(List<String> userNameList) {
		    if ((userNameList != null) && (userNameList.size() > 0))
		    {
		        try
		        {
		        	UserInfoManager user_info_manager = UserInfoManager.getInstance(appContext);
	                if (user_info_manager != null)
	                {
	                    // parseInt throws if no login has stored a user name or if it is not
	                    // numeric; the catch swallows that, so the batch is dropped without
	                    // notice. With the user name "1024", the friends are added under id 1024.
	                    user_info_manager.batchAddUserFriend(Integer.parseInt(getUserName()), userNameList);
	                }
		        } catch (Exception e) {
		        }
		    }
		}

		@Override
		public void onContactDeleted(List<String> userNameList) {
		    if ((userNameList != null) && (userNameList.size() > 0))
		    {
		        try
		        {
		        	UserInfoManager user_info_manager = UserInfoManager.getInstance(appContext);
		        	if (user_info_manager != null)
		        	{
		        	    // The same parse rule as for additions applies, so deletions are silently
		        	    // skipped before a numeric login.
		        	    user_info_manager.batchDelUserFriend(Integer.parseInt(getUserName()), userNameList);
		        	}
		        } catch (Exception e) {
		        }
		    }
		}
			@Override
			public void onContactInvited(String userName, String reason) {
		    // 保存邀请消息
		    InviteMessage msg = new InviteMessage();
		    msg.setFrom(userName);
		    msg.setTime(System.currentTimeMillis());
		    msg.setReason(reason);
		    Log.d(TAG, userName + "请求加你为好友,reason: " + reason);
		    // 设置相应status
		    msg.setStatus(InviteMessage.InviteMesageStatus.BEINVITEED);
		    // Each event opens a new InviteMessgeDao on the application context and saves one
		    // record with status BEINVITEED and the current time.
		    new InviteMessgeDao(appContext).saveMessage(msg);
		}

		@Override
		public void onContactAgreed(String userName) {
		    // 保存同意消息
		    InviteMessage msg = new InviteMessage();
					// Unlike an invitation, an acceptance is saved with no reason.
					msg.setFrom(userName);
			
		    msg.setTime(System.currentTimeMillis());
		    Log.d(TAG, userName + "同意了你的好友请求");
		    // 设置相应status
		    msg.setStatus(InviteMessage.InviteMesageStatus.BEAGREED);
		    new InviteMessgeDao(appContext).saveMessage(msg);
		}

		/**
		 * Refusals are neither logged nor stored.
		 */
		@Override
		public void onContactRefused(String username) {
		}

		}
    
}
