// 替身：环信聊天SDK的 EMGroup（群号与成员），保存在 stubs 的内存聊天服务器里
package com.easemob.chat;

import java.util.ArrayList;
import java.util.LinkedHashSet;
import java.util.List;
import java.util.Set;

/**
 * Only the id and the members are kept here, while Easemob's EMGroup also has a name, an owner and
 * a description.
 */
public class EMGroup {

	private final String groupId;
	private final Set<String> members = new LinkedHashSet<String>();

	EMGroup(String groupId) {
		this.groupId = groupId;
	}

	public String getGroupId() {
		return groupId;
	}

	public synchronized List<String> getMembers() {
		return new ArrayList<String>(members);
	}

	synchronized boolean hasMember(String user) {
		return members.contains(user);
	}

	synchronized void addMember(String user) {
		members.add(user);
	}

	synchronized void removeMember(String user) {
		members.remove(user);
	}
}
