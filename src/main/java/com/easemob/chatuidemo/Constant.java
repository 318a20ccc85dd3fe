/*
 * Shares three string keys as static constants: two reserved usernames for list entries and one
 * message attribute name.
 */
package com.easemob.chatuidemo;

public class Constant {
	/**
	 * 新朋友ID
	 */
	public static final String NEW_FRIENDS_USERNAME = "item_new_friends";
	/**
	 * 群聊id
	 */
	public static final String GROUP_USERNAME = "item_groups";
	/**
	 * 语音电话
	 */
	public static final String MESSAGE_ATTR_IS_VOICE_CALL = "is_voice_call";
}
