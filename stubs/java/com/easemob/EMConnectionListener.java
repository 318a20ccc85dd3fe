// 替身：环信聊天SDK（com.easemob）的 EMConnectionListener，由 stubs 里的内存实现代替
package com.easemob;

/**
 * 连接状态监听；替身在登录成功时回调 onConnected
 */
public interface EMConnectionListener {

	void onConnected();

	/** error -1014：账号在其他设备登录 */
	void onDisconnected(int error);
}
