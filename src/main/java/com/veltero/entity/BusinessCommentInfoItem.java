/*
 * Holds one comment on an organization as received, with plain getters and setters and no
 * conversion. Unlike the Serializable entities it cannot be passed as a Serializable extra.
 */
package com.veltero.entity;

/**
 * 机构的一条评论
 *
 */
public class BusinessCommentInfoItem {
	private String publishUserNikeName;		//评论人昵称
	private int publishUserSex;		//评论人性别 0:女 1:男
	/**
	 * Birth date is kept as three separate ints rather than a date object; each reads 0 when not
	 * provided.
	 */
	private int publishUserBithYear;		//评论人出生年
	private int publishUserBithMonth;		//评论人出生月
	private int publishUserBithDay;		//评论人出生日
	/**
	 * A string as received; it is not parsed into a time here.
	 */
	private String publishTime;		//评论时间
	/**
	 * Stored still encoded; decoding, for example with URLDecoder, is left to whoever displays it.
	 */
	private String context;		//评论内容(URL编码)
	/**
	 * Null until set, so check before splitting into separate URLs.
	 */
	private String pic;		//评论图片url, 逗号分隔

	public String getPublishUserNikeName() {
		return publishUserNikeName;
	}
	public void setPublishUserNikeName(String publishUserNikeName) {
		this.publishUserNikeName = publishUserNikeName;
	}
	public int getPublishUserSex() {
		return publishUserSex;
	}
	public void setPublishUserSex(int publishUserSex) {
		this.publishUserSex = publishUserSex;
	}
	public int getPublishUserBithYear() {
		return publishUserBithYear;
	}
	public void setPublishUserBithYear(int publishUserBithYear) {
		this.publishUserBithYear = publishUserBithYear;
	}
	public int getPublishUserBithMonth() {
		return publishUserBithMonth;
	}
	public void setPublishUserBithMonth(int publishUserBithMonth) {
		this.publishUserBithMonth = publishUserBithMonth;
	}
	public int getPublishUserBithDay() {
		return publishUserBithDay;
	}
	public void setPublishUserBithDay(int publishUserBithDay) {
		this.publishUserBithDay = publishUserBithDay;
	}
	public String getPublishTime() {
		return publishTime;
	}
	public void setPublishTime(String publishTime) {
		this.publishTime = publishTime;
	}
	public String getContext() {
		return context;
	}
	public void setContext(String context) {
		this.context = context;
	}
	public String getPic() {
		return pic;
	}
	public void setPic(String pic) {
		this.pic = pic;
	}
}
