// 替身：环信聊天SDK的 OnMessageNotifyListener（自定义通知栏文字）；替身不发通知，应用也只传 null
package com.easemob.chat;

public interface OnMessageNotifyListener {
}
