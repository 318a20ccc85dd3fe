// 替身：环信聊天SDK的 EMChatManager（登录、登出、会话、发消息），由 stubs 里的进程内内存聊天服务器实现
package com.easemob.chat;

import com.easemob.EMCallBack;
import com.easemob.EMConnectionListener;
import com.easemob.exceptions.EaseMobException;

import java.util.Hashtable;

public class EMChatManager {

	/** 用户名为空时登录失败的错误码 */
	private static final int ERROR_INVALID_USERNAME = -1005;

	private static final EMChatManager instance = new EMChatManager();

	private final EMChatOptions chatOptions = new EMChatOptions();

	private EMChatManager() {
	}

	public static EMChatManager getInstance() {
		return instance;
	}

	public EMChatOptions getChatOptions() {
		return chatOptions;
	}

	public void addConnectionListener(EMConnectionListener listener) {
		ChatServer.addConnectionListener(listener);
	}

	/**
	 * 异步登录，回调在主线程上。聊天服务器验不了应用的密码：用户名不为空就登录成功，
	 * 记为当前用户，然后把他不在时积压的好友通知交给监听器
	 */
	public void login(final String username, String password, final EMCallBack callback) {
		// Easemob's SDK runs these callbacks on a worker thread, while here they already run on
		// the main thread.
		ChatServer.post(new Runnable() {
			public void run() {
				if (username == null || username.length() == 0) {
					callback.onError(ERROR_INVALID_USERNAME, "用户名为空");
					return;
				}
				ChatServer.login(username);
				callback.onSuccess();
				ChatServer.deliverPending();
			}
		});
	}

	/** 登出：不再有当前用户，本次载入的会话与群组从内存清掉（服务器上的数据都还在） */
	public void logout() {
		ChatServer.logout();
	}

	/** 当前登录的用户名，未登录为 null */
	public String getCurrentUser() {
		return ChatServer.currentUser();
	}

	/** 把当前用户的全部会话载入内存（getAllConversations） */
	public void loadAllConversations() {
		ChatServer.loadConversations();
	}

	/** 已载入的会话，对方用户名 -> 会话 */
	public Hashtable<String, EMConversation> getAllConversations() {
		return ChatServer.loadedConversations;
	}

	/** 与 username 的会话，没有就新建一个空的 */
	public EMConversation getConversation(String username) {
		return ChatServer.conversation(username);
	}

	/** 发消息：存进双方的会话 */
	public void sendMessage(EMMessage message) throws EaseMobException {
		ChatServer.send(message);
	}

	/** 清空与 username 的聊天记录 */
	public boolean clearConversation(String username) {
		return ChatServer.clearConversation(username);
	}

	/** 删除当前用户的全部会话 */
	public boolean deleteAllConversation() {
		return ChatServer.deleteAllConversations();
	}
}
