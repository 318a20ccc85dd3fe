// 替身：环信服务器的REST接口里应用服务器用到的部分（用户的好友关系）。真服务器上好友关系存在环信，
// 应用服务器的好友列表从这里查；这里与客户端SDK替身共用进程内的内存聊天服务器
package com.easemob.chat;

import java.util.Collection;
import java.util.HashMap;
import java.util.LinkedHashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;

public final class ChatRestApi {

	private ChatRestApi() {
	}

	/** 用户名(uid)的好友 */
	public static List<String> getContacts(String username) {
		// Easemob's REST API is called over HTTP with an app token, while this call reads the
		// in-process server directly.
		return ChatServer.contactNamesOf(username);
	}

	/** 以 uid -> 好友uid 换掉全部好友关系，清掉没处理的邀请、好友通知和黑名单 */
	public static void resetContacts(Map<Integer, ? extends Collection<Integer>> friends) {
		Map<String, Set<String>> roster = new HashMap<String, Set<String>>();
		for (Map.Entry<Integer, ? extends Collection<Integer>> e : friends.entrySet()) {
			Set<String> names = new LinkedHashSet<String>();
			for (Integer friend : e.getValue()) {
				names.add(String.valueOf(friend));
			}
			roster.put(String.valueOf(e.getKey()), names);
		}
		ChatServer.resetContacts(roster);
	}
}
