// 替身：环信聊天SDK的 OnNotificationClickListener（点通知栏）；替身不发通知，应用也只传 null
package com.easemob.chat;

public interface OnNotificationClickListener {
}
