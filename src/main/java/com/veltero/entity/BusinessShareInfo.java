/*
 * Holds one post an institution shares: its text, optional picture, video and audio URLs, the
 * sharing user and the time it was created. All fields are plain data with getters and setters and
 * no checks. GetBusinessShareAck carries a list of these for one institution.
 */
package com.veltero.entity;

import java.sql.Timestamp;

/**
 * 机构的动态分享
 *
 */
public class BusinessShareInfo {
	/**
	 * As an int, the identifier reads 0 until it is set, so 0 cannot be told apart from an
	 * unassigned share.
	 */
	private int shareId;	//分享ID
	private int businessCode;	//机构号
	private String shareContent;	//分享的内容
	private String sharePicUrl;		//分享图片url
	private String shareshareVideoUrl;	//分享视频url
	private String shareshareAudioUrl;	//分享音频url
	private int shareUid;		//分享人
	/**
	 * A java.sql.Timestamp, so it keeps nanosecond precision and stays null when no time was set.
	 */
	private Timestamp createTime;	//创建分享的时间
	
	public int getShareId() {
		return shareId;
	}
	public void setShareId(int shareId) {
		this.shareId = shareId;
	}
	public int getBusinessCode() {
		return businessCode;
	}
	public void setBusinessCode(int businessCode) {
		this.businessCode = businessCode;
	}
	public String getShareContent() {
		return shareContent;
	}
	public void setShareContent(String shareContent) {
		this.shareContent = shareContent;
	}
	public String getSharePicUrl() {
		return sharePicUrl;
	}
	public void setSharePicUrl(String sharePicUrl) {
		this.sharePicUrl = sharePicUrl;
	}
	public String getShareshareVideoUrl() {
		return shareshareVideoUrl;
	}
	public void setShareshareVideoUrl(String shareshareVideoUrl) {
		this.shareshareVideoUrl = shareshareVideoUrl;
	}
	public String getShareshareAudioUrl() {
		return shareshareAudioUrl;
	}
	public void setShareshareAudioUrl(String shareshareAudioUrl) {
		this.shareshareAudioUrl = shareshareAudioUrl;
	}
	public int getShareUid() {
		return shareUid;
	}
	public void setShareUid(int shareUid) {
		this.shareUid = shareUid;
	}
	public Timestamp getCreateTime() {
		return createTime;
	}
	public void setCreateTime(Timestamp createTime) {
		this.createTime = createTime;
	}
	
}
