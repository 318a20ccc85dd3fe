// 替身：环信聊天SDK（com.easemob）的 EMCallBack，这里拿不到该SDK，由 stubs 里的内存实现代替
package com.easemob;

/**
 * 异步操作（登录等）的回调
 */
public interface EMCallBack {

	void onSuccess();

	void onError(int code, String message);

	void onProgress(int progress, String status);
}
