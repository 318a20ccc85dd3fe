// 替身：环信聊天SDK的 EaseMobException（需要登录的操作在未登录时抛出等）
package com.easemob.exceptions;

public class EaseMobException extends Exception {

	private static final long serialVersionUID = 1L;

	public EaseMobException() {
		super();
	}

	public EaseMobException(String message) {
		super(message);
	}
}
