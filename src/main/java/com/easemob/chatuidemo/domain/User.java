/*
 * Plain holder for a chat contact: username, nickname, grouping letter and unread count; UserDao
 * persists the first three.
 */
package com.easemob.chatuidemo.domain;

/**
 * 环信联系人
 *
 */
public class User {
	private String username;		//环信用户名
	private String nick;		//昵称
	private String header;		//通讯录分组首字母
	/**
	 * Held only in memory; UserDao has no column for it.
	 */
	private int unreadMsgCount;		//未读消息数

	public String getUsername() {
		return username;
	}
	public void setUsername(String username) {
		this.username = username;
	}
	public String getNick() {
		return nick;
	}
	public void setNick(String nick) {
		this.nick = nick;
	}
	public String getHeader() {
		return header;
	}
	public void setHeader(String header) {
		this.header = header;
	}
	public int getUnreadMsgCount() {
		return unreadMsgCount;
	}
	public void setUnreadMsgCount(int unreadMsgCount) {
		this.unreadMsgCount = unreadMsgCount;
	}
}
