// 替身：环信聊天服务器的进程内内存实现（真服务器这里拿不到）。本进程是它唯一的客户端：
// 同一时刻只有一个登录用户；账号、好友、邀请、黑名单、群组、会话和没投递的通知在进程里一直保留，
// 所以同一JVM里后一次登录能看到前一次做过的事
package com.easemob.chat;

import android.os.Handler;
import android.os.Looper;

import com.easemob.EMConnectionListener;
import com.easemob.exceptions.EaseMobException;

import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.Hashtable;
import java.util.LinkedHashMap;
import java.util.LinkedHashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;

final class ChatServer {

	static final Object LOCK = new Object();

	/** 当前登录用户，未登录为 null */
	private static String currentUser;
	private static boolean appInited;
	private static EMContactListener contactListener;
	private static final List<EMConnectionListener> connectionListeners = new ArrayList<EMConnectionListener>();

	/** 用户 -> 好友 */
	private static final Map<String, Set<String>> contacts = new HashMap<String, Set<String>>();
	/** 用户 -> (被拉黑的人 -> 是否双向) */
	private static final Map<String, Map<String, Boolean>> blackLists = new HashMap<String, Map<String, Boolean>>();
	/** 被邀请人 -> (邀请人 -> 理由)，同意或拒绝前一直在 */
	private static final Map<String, Map<String, String>> invitations = new HashMap<String, Map<String, String>>();
	/** 用户 -> (对方 -> 会话) */
	private static final Map<String, Hashtable<String, EMConversation>> conversations = new HashMap<String, Hashtable<String, EMConversation>>();
	/** 群号 -> 群 */
	private static final Map<String, EMGroup> groups = new LinkedHashMap<String, EMGroup>();
	/** 用户 -> 还没交给他的好友通知 */
	private static final Map<String, List<ContactEvent>> pending = new HashMap<String, List<ContactEvent>>();

	/** 本次登录已载入内存的会话、群组（loadAllConversations/loadAllGroups） */
	static final Hashtable<String, EMConversation> loadedConversations = new Hashtable<String, EMConversation>();
	static final List<EMGroup> loadedGroups = new ArrayList<EMGroup>();

	private ChatServer() {
	}

	/** 在主线程上执行（真SDK在这里是异步回调） */
	static void post(Runnable r) {
		new Handler(Looper.getMainLooper()).post(r);
	}

	static String currentUser() {
		synchronized (LOCK) {
			return currentUser;
		}
	}

	static String requireUser() throws EaseMobException {
		synchronized (LOCK) {
			if (currentUser == null) {
				throw new EaseMobException("未登录");
			}
			return currentUser;
		}
	}

	// ---------- 账号 ----------

	static void login(String user) {
		List<EMConnectionListener> listeners;
		synchronized (LOCK) {
			if (!user.equals(currentUser)) {
				loadedConversations.clear();
				loadedGroups.clear();
			}
			currentUser = user;
			listeners = new ArrayList<EMConnectionListener>(connectionListeners);
		}
		for (EMConnectionListener l : listeners) {
			l.onConnected();
		}
	}

	static void logout() {
		synchronized (LOCK) {
			currentUser = null;
			loadedConversations.clear();
			loadedGroups.clear();
		}
	}

	static void addConnectionListener(EMConnectionListener listener) {
		synchronized (LOCK) {
			if (!connectionListeners.contains(listener)) {
				connectionListeners.add(listener);
			}
		}
	}

	static void setAppInited() {
		synchronized (LOCK) {
			appInited = true;
		}
		deliverPending();
	}

	static void setContactListener(EMContactListener listener) {
		synchronized (LOCK) {
			contactListener = listener;
		}
		deliverPending();
	}

	// ---------- 好友 ----------

	private static Set<String> contactsOf(String user) {
		Set<String> set = contacts.get(user);
		if (set == null) {
			set = new LinkedHashSet<String>();
			contacts.put(user, set);
		}
		return set;
	}

	static List<String> contactNames() {
		synchronized (LOCK) {
			if (currentUser == null) {
				return new ArrayList<String>();
			}
			return new ArrayList<String>(contactsOf(currentUser));
		}
	}

	static void invite(String invitee, String reason) throws EaseMobException {
		synchronized (LOCK) {
			String me = requireUser();
			if (invitee == null || invitee.length() == 0 || invitee.equals(me)) {
				throw new EaseMobException("不能添加自己");
			}
			// 被对方拉黑时邀请送不到
			if (isBlocked(invitee, me)) {
				return;
			}
			Map<String, String> received = invitations.get(invitee);
			if (received == null) {
				received = new LinkedHashMap<String, String>();
				invitations.put(invitee, received);
			}
			received.put(me, reason);
			queue(invitee, new ContactEvent(ContactEvent.INVITED, me, reason));
		}
		deliverPending();
	}

	static void answerInvitation(String inviter, boolean agree) throws EaseMobException {
		synchronized (LOCK) {
			String me = requireUser();
			Map<String, String> received = invitations.get(me);
			if (received == null || !received.containsKey(inviter)) {
				throw new EaseMobException("没有" + inviter + "的好友邀请");
			}
			received.remove(inviter);
			if (agree) {
				contactsOf(me).add(inviter);
				contactsOf(inviter).add(me);
				queue(inviter, new ContactEvent(ContactEvent.AGREED, me, null));
				queue(inviter, new ContactEvent(ContactEvent.ADDED, me, null));
				queue(me, new ContactEvent(ContactEvent.ADDED, inviter, null));
			} else {
				queue(inviter, new ContactEvent(ContactEvent.REFUSED, me, null));
			}
		}
		deliverPending();
	}

	static void deleteContact(String other) throws EaseMobException {
		synchronized (LOCK) {
			String me = requireUser();
			contactsOf(me).remove(other);
			if (contactsOf(other).remove(me)) {
				queue(other, new ContactEvent(ContactEvent.DELETED, me, null));
			}
		}
		deliverPending();
	}

	static void addToBlackList(String other, boolean both) throws EaseMobException {
		synchronized (LOCK) {
			String me = requireUser();
			Map<String, Boolean> list = blackLists.get(me);
			if (list == null) {
				list = new LinkedHashMap<String, Boolean>();
				blackLists.put(me, list);
			}
			list.put(other, both);
		}
	}

	static List<String> blackListNames() {
		synchronized (LOCK) {
			Map<String, Boolean> list = currentUser == null ? null : blackLists.get(currentUser);
			return list == null ? new ArrayList<String>() : new ArrayList<String>(list.keySet());
		}
	}

	/** owner 的黑名单挡住了 sender 发来的东西 */
	private static boolean isBlocked(String owner, String sender) {
		Map<String, Boolean> list = blackLists.get(owner);
		return list != null && list.containsKey(sender);
	}

	/** user 的好友（应用服务器查询） */
	static List<String> contactNamesOf(String user) {
		synchronized (LOCK) {
			return new ArrayList<String>(contactsOf(user));
		}
	}

	/** 换掉全部好友关系（应用服务器载入数据时）；没处理的邀请、好友通知和黑名单一并清掉 */
	static void resetContacts(Map<String, Set<String>> roster) {
		synchronized (LOCK) {
			contacts.clear();
			for (Map.Entry<String, Set<String>> e : roster.entrySet()) {
				contactsOf(e.getKey()).addAll(e.getValue());
			}
			invitations.clear();
			pending.clear();
			blackLists.clear();
		}
	}

	// ---------- 好友通知的投递 ----------

	private static void queue(String user, ContactEvent event) {
		List<ContactEvent> list = pending.get(user);
		if (list == null) {
			list = new ArrayList<ContactEvent>();
			pending.put(user, list);
		}
		list.add(event);
	}

	/**
	 * 登录用户的积压通知：已登录、应用已 setAppInited、设置了好友监听时，逐条在主线程上交给监听器
	 */
	static void deliverPending() {
		final String user;
		final List<ContactEvent> events;
		synchronized (LOCK) {
			if (currentUser == null || !appInited || contactListener == null) {
				return;
			}
			user = currentUser;
			events = pending.remove(user);
		}
		if (events == null) {
			return;
		}
		post(new Runnable() {
			public void run() {
				for (ContactEvent e : events) {
					dispatch(user, e);
				}
			}
		});
	}

	private static void dispatch(String user, ContactEvent e) {
		EMContactListener listener;
		synchronized (LOCK) {
			// 投递前用户换了或退出了：留到他下次登录
			if (!user.equals(currentUser) || contactListener == null) {
				queue(user, e);
				return;
			}
			listener = contactListener;
		}
		switch (e.kind) {
		case ContactEvent.INVITED:
			listener.onContactInvited(e.from, e.reason);
			break;
		case ContactEvent.AGREED:
			listener.onContactAgreed(e.from);
			break;
		case ContactEvent.REFUSED:
			listener.onContactRefused(e.from);
			break;
		case ContactEvent.ADDED:
			listener.onContactAdded(new ArrayList<String>(Collections.singletonList(e.from)));
			break;
		case ContactEvent.DELETED:
			listener.onContactDeleted(new ArrayList<String>(Collections.singletonList(e.from)));
			break;
		}
	}

	private static final class ContactEvent {
		static final int INVITED = 1;
		static final int AGREED = 2;
		static final int REFUSED = 3;
		static final int ADDED = 4;
		static final int DELETED = 5;

		final int kind;
		final String from;
		final String reason;

		ContactEvent(int kind, String from, String reason) {
			this.kind = kind;
			this.from = from;
			this.reason = reason;
		}
	}

	// ---------- 会话 ----------

	private static Hashtable<String, EMConversation> conversationsOf(String user) {
		Hashtable<String, EMConversation> table = conversations.get(user);
		if (table == null) {
			table = new Hashtable<String, EMConversation>();
			conversations.put(user, table);
		}
		return table;
	}

	private static EMConversation conversationOf(String user, String other) {
		Hashtable<String, EMConversation> table = conversationsOf(user);
		EMConversation conversation = table.get(other);
		if (conversation == null) {
			conversation = new EMConversation(other);
			table.put(other, conversation);
		}
		if (user.equals(currentUser)) {
			loadedConversations.put(other, conversation);
		}
		return conversation;
	}

	static void loadConversations() {
		synchronized (LOCK) {
			if (currentUser != null) {
				loadedConversations.putAll(conversationsOf(currentUser));
			}
		}
	}

	static EMConversation conversation(String other) {
		synchronized (LOCK) {
			if (currentUser == null) {
				return new EMConversation(other);
			}
			return conversationOf(currentUser, other);
		}
	}

	/** 存进发送方与接收方双方的会话；被接收方拉黑、或被发送方双向拉黑时接收方收不到 */
	static void send(EMMessage message) throws EaseMobException {
		synchronized (LOCK) {
			String me = requireUser();
			String to = message.getTo();
			if (to == null || to.length() == 0) {
				throw new EaseMobException("没有接收人");
			}
			message.sent(me, System.currentTimeMillis());
			conversationOf(me, to).addMessage(message);
			Map<String, Boolean> mine = blackLists.get(me);
			boolean blockedByMe = mine != null && Boolean.TRUE.equals(mine.get(to));
			if (!isBlocked(to, me) && !blockedByMe) {
				conversationOf(to, me).addMessage(message.receivedCopy());
			}
		}
	}

	static boolean clearConversation(String other) {
		synchronized (LOCK) {
			if (currentUser == null) {
				return false;
			}
			EMConversation conversation = conversationsOf(currentUser).get(other);
			if (conversation == null) {
				return false;
			}
			conversation.clear();
			return true;
		}
	}

	static boolean deleteAllConversations() {
		synchronized (LOCK) {
			if (currentUser == null) {
				return false;
			}
			conversationsOf(currentUser).clear();
			loadedConversations.clear();
			return true;
		}
	}

	// ---------- 群组 ----------

	/** 登录用户所在的群装进 loadedGroups */
	static void loadGroups() {
		synchronized (LOCK) {
			loadedGroups.clear();
			if (currentUser == null) {
				return;
			}
			for (EMGroup group : groups.values()) {
				if (group.hasMember(currentUser)) {
					loadedGroups.add(group);
				}
			}
		}
	}

	static List<EMGroup> loadedGroups() {
		synchronized (LOCK) {
			return new ArrayList<EMGroup>(loadedGroups);
		}
	}

	/**
	 * 群是应用后台建的，内存服务器第一次听到群号时才记下它
	 */
	static void joinGroup(String groupId) throws EaseMobException {
		synchronized (LOCK) {
			String me = requireUser();
			EMGroup group = groups.get(groupId);
			if (group == null) {
				group = new EMGroup(groupId);
				groups.put(groupId, group);
			}
			group.addMember(me);
			if (!loadedGroups.contains(group)) {
				loadedGroups.add(group);
			}
		}
	}

	static void removeFromGroup(String groupId, String user) throws EaseMobException {
		synchronized (LOCK) {
			String me = requireUser();
			EMGroup group = groups.get(groupId);
			if (group != null) {
				group.removeMember(user);
				if (user.equals(me)) {
					loadedGroups.remove(group);
				}
			}
		}
	}

	static void deleteGroup(String groupId) throws EaseMobException {
		synchronized (LOCK) {
			requireUser();
			EMGroup group = groups.remove(groupId);
			if (group != null) {
				loadedGroups.remove(group);
			}
		}
	}
}
