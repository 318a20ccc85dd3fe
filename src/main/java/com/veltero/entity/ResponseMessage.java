/*
 * Carries the status code and message common to server replies; subclasses such as
 * UserLoginResponse add their own payload fields.
 */
package com.veltero.entity;

/**
 * 服务器应答的公共字段, 各个应答类都继承它
 *
 */
public class ResponseMessage {
	private int status;		//应答状态 0:失败 1:成功 2:其他情况
	private String message;		//提示信息

	public int getStatus() {
		return status;
	}
	public void setStatus(int status) {
		this.status = status;
	}
	public String getMessage() {
		return message;
	}
	public void setMessage(String message) {
		this.message = message;
	}
}
