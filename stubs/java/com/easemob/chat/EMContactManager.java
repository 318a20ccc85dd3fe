// 替身：环信聊天SDK的 EMContactManager（好友、邀请、黑名单），由 stubs 里的进程内内存聊天服务器实现
package com.easemob.chat;

import com.easemob.exceptions.EaseMobException;

import java.util.List;

public class EMContactManager {

	private static final EMContactManager instance = new EMContactManager();

	private EMContactManager() {
	}

	public static EMContactManager getInstance() {
		return instance;
	}

	/** 当前用户的好友（可改的副本）；未登录时为空 */
	public List<String> getContactUserNames() throws EaseMobException {
		return ChatServer.contactNames();
	}

	/** 好友变化的监听器；回调在主线程上 */
	public void setContactListener(EMContactListener listener) {
		ChatServer.setContactListener(listener);
	}

	/** 邀请 username 加好友：他登录着就收到 onContactInvited，否则等他登录 */
	public void addContact(String username, String reason) throws EaseMobException {
		ChatServer.invite(username, reason);
	}

	/** 同意 username 的邀请：双方互为好友，双方收到 onContactAdded，邀请人还收到 onContactAgreed */
	public void acceptInvitation(String username) throws EaseMobException {
		ChatServer.answerInvitation(username, true);
	}

	/** 拒绝 username 的邀请：邀请人收到 onContactRefused */
	public void refuseInvitation(String username) throws EaseMobException {
		ChatServer.answerInvitation(username, false);
	}

	/** 双向删除好友，对方收到 onContactDeleted */
	public void deleteContact(String username) throws EaseMobException {
		ChatServer.deleteContact(username);
	}

	/**
	 * 拉黑：他的邀请和消息不再送到我这里；both 为 true 时我发给他的消息他也收不到
	 */
	public void addUserToBlackList(String username, boolean both) throws EaseMobException {
		ChatServer.addToBlackList(username, both);
	}

	public List<String> getBlackListUsernames() {
		return ChatServer.blackListNames();
	}
}
