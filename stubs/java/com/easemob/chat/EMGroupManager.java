// 替身：环信聊天SDK的 EMGroupManager（入群、退群、解散、踢人），由 stubs 里的进程内内存聊天服务器实现。
// 群由应用的后台建立，内存服务器第一次听到群号时才记下它，所以不核对群主。
// 有人入群时像环信的服务器回调那样通知应用后台（/Easemob/GroupMemberJoined），两边的群成员一致
package com.easemob.chat;

import com.easemob.exceptions.EaseMobException;
import com.veltero.network.SyncHttpClient;

import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

public class EMGroupManager {

	private static final EMGroupManager instance = new EMGroupManager();

	private EMGroupManager() {
	}

	public static EMGroupManager getInstance() {
		return instance;
	}

	/** 把当前用户所在的群载入内存（getAllGroups） */
	public void loadAllGroups() {
		ChatServer.loadGroups();
	}

	/** 当前用户所在的群（同时更新内存）；未登录时为空 */
	public List<EMGroup> getGroupsFromServer() throws EaseMobException {
		ChatServer.loadGroups();
		return ChatServer.loadedGroups();
	}

	public List<EMGroup> getAllGroups() {
		return ChatServer.loadedGroups();
	}

	/** 申请入群：替身的群都对申请开放，当前用户直接成为成员（理由没有群主可看） */
	public void applyJoinToGroup(String groupId, String reason) throws EaseMobException {
		ChatServer.joinGroup(groupId);
		notifyJoined(groupId, ChatServer.requireUser());
	}

	/** 入群回调：告诉应用后台 username 进了群（后台没收到不影响入群） */
	private static void notifyJoined(String groupId, String username) {
		Map<String, Object> params = new LinkedHashMap<String, Object>();
		params.put("groupId", groupId);
		params.put("username", username);
		new SyncHttpClient().doGet("http://im.service.example/Easemob/GroupMemberJoined", params);
	}

	/** 当前用户退群 */
	public void exitFromGroup(String groupId) throws EaseMobException {
		ChatServer.removeFromGroup(groupId, ChatServer.requireUser());
	}

	/** 解散群：所有成员都不在群里了 */
	public void exitAndDeleteGroup(String groupId) throws EaseMobException {
		// Any logged-in user may dissolve a group here, while Easemob lets only the group owner do
		// so.
		ChatServer.deleteGroup(groupId);
	}

	/** 把 username 移出群 */
	public void removeUserFromGroup(String groupId, String username) throws EaseMobException {
		ChatServer.removeFromGroup(groupId, username);
	}
}
