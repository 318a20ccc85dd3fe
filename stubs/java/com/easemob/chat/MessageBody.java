// 替身：环信聊天SDK的 MessageBody（消息内容的基类；替身只有文字消息）
package com.easemob.chat;

public abstract class MessageBody {
}
