/*
 * Plain holder for one invitation message, written and read by InviteMessgeDao and shown in the
 * new-friends list.
 */
package com.easemob.chatuidemo.domain;

/**
 * 好友邀请的消息
 *
 */
public class InviteMessage {
	private String from;		//发送者用户名
	private long time;		//时间
	private String reason;		//邀请理由
	private InviteMesageStatus status;		//消息状态

	public String getFrom() {
		return from;
	}
	public void setFrom(String from) {
		this.from = from;
	}
	public long getTime() {
		return time;
	}
	public void setTime(long time) {
		this.time = time;
	}
	public String getReason() {
		return reason;
	}
	public void setReason(String reason) {
		this.reason = reason;
	}
	public InviteMesageStatus getStatus() {
		return status;
	}
	public void setStatus(InviteMesageStatus status) {
		this.status = status;
	}

	/**
	 * Order matters: the DAO stores ordinal(), and the list shows the accept and refuse buttons
	 * only for BEINVITEED.
	 */
	public enum InviteMesageStatus {
		/** 被邀请 */
		BEINVITEED,
		/** 对方同意了邀请 */
		BEAGREED
	}
}
