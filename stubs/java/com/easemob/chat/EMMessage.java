// 替身：环信聊天SDK的 EMMessage（只有文字消息），由 stubs 里的内存聊天服务器收发
package com.easemob.chat;

public class EMMessage {

	public enum Type {
		/**
		 * Easemob's Type also has image, voice, video, location, file and command messages.
		 */
		TXT
	}

	public enum Direct {
		SEND, RECEIVE
	}

	/** 发出的（存在发送方会话里）还是收到的（存在接收方会话里） */
	public Direct direct;

	private final Type type;
	private String from;
	private String to;
	private long msgTime;
	private MessageBody body;

	private EMMessage(Type type, Direct direct) {
		this.type = type;
		this.direct = direct;
	}

	/** 新建一条要发出的消息，发送方为当前登录用户 */
	public static EMMessage createSendMessage(Type type) {
		EMMessage message = new EMMessage(type, Direct.SEND);
		message.from = ChatServer.currentUser();
		message.msgTime = System.currentTimeMillis();
		return message;
	}

	public void addBody(MessageBody body) {
		this.body = body;
	}

	public MessageBody getBody() {
		return body;
	}

	/** 接收人（单聊为对方用户名） */
	public void setReceipt(String to) {
		this.to = to;
	}

	public String getTo() {
		return to;
	}

	public String getFrom() {
		return from;
	}

	public long getMsgTime() {
		return msgTime;
	}

	void sent(String from, long time) {
		this.from = from;
		this.msgTime = time;
	}

	/** 接收方会话里的那一份 */
	EMMessage receivedCopy() {
		EMMessage copy = new EMMessage(type, Direct.RECEIVE);
		copy.from = from;
		copy.to = to;
		copy.msgTime = msgTime;
		copy.body = body;
		return copy;
	}
}
