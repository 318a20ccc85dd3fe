/*
 * Response that adds one AndroidVersionInfo to the inherited ResponseMessage fields; the version
 * stays null until set.
 */
package com.veltero.entity;

public class GetAndroidVersionInfoResponse extends ResponseMessage {
	private AndroidVersionInfo versionInfo;	//Android用户对应的版本信息

	public AndroidVersionInfo getVersionInfo() {
		return versionInfo;
	}

	public void setVersionInfo(AndroidVersionInfo versionInfo) {
		this.versionInfo = versionInfo;
	}
}
