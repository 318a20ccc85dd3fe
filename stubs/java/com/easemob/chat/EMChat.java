// 替身：环信聊天SDK的 EMChat（SDK初始化入口），配合 stubs 里的内存聊天服务器
package com.easemob.chat;

import android.content.Context;

public class EMChat {

	private static final EMChat instance = new EMChat();

	private Context appContext;
	private EMChatConfig.EMEnvMode envMode = EMChatConfig.EMEnvMode.EMProductMode;
	private boolean debugMode;

	private EMChat() {
	}

	public static EMChat getInstance() {
		return instance;
	}

	public void init(Context context) {
		appContext = context;
	}

	public void setEnv(EMChatConfig.EMEnvMode mode) {
		envMode = mode;
	}

	public void setDebugMode(boolean debug) {
		// The flag is only stored here, while Easemob's SDK uses it to turn on its debug logging.
		debugMode = debug;
	}

	/**
	 * 应用已准备好接收回调：此后（已登录且设置了好友监听时）把积压的好友通知交给监听器
	 */
	public void setAppInited() {
		ChatServer.setAppInited();
	}
}
