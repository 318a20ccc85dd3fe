// 替身：环信聊天SDK的 EMContactListener；替身的内存服务器在主线程上回调它
package com.easemob.chat;

import java.util.List;

public interface EMContactListener {

	/** 新增了好友（对方同意或自己同意之后，双方都收到） */
	void onContactAdded(List<String> usernameList);

	/** 被对方删除 */
	void onContactDeleted(List<String> usernameList);

	/** 收到好友邀请 */
	void onContactInvited(String username, String reason);

	/** 对方同意了我的邀请 */
	void onContactAgreed(String username);

	/** 对方拒绝了我的邀请 */
	void onContactRefused(String username);
}
