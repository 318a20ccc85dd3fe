// 替身：环信聊天SDK的 EMChatConfig（只留环境枚举）
package com.easemob.chat;

public class EMChatConfig {

	public enum EMEnvMode {
		EMSandboxMode, EMProductMode
	}
}
