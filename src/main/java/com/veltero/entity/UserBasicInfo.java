/*
 * Holds a user's full profile as a plain value object with getters and setters. It implements
 * Serializable and every field is an int, String or Timestamp, so an instance can go into an
 * Intent extra or a Java object stream. No serialVersionUID is declared, so the JVM derives one
 * from the class shape, and adding or removing a field makes earlier serialized copies unreadable.
 */
package com.veltero.entity;

import java.io.Serializable;
import java.sql.Timestamp;

/**
 * 用户基本信息
 *
 */
public class UserBasicInfo implements Serializable {
	/**
	 * Also present as UserLoginResponse.uid; the two are separate fields and nothing here keeps
	 * them equal.
	 */
	private int uid;		//用户系统编号
	private String userName;		//用户名
	private String password;		//密码
	private int personType;		//用户类型
	private String name;		//真实姓名
	private String mobile;		//手机号
	private String constellation;		//星座
	private String headPicUrl;		//头像url
	private int sex;		//性别 0:女 1:男
	/**
	 * Birth date is split into three ints, each 0 until set; no range check is made, so a month of
	 * 13 is stored as given.
	 */
	private int bithYear;		//出生年
	private int bithMonth;		//出生月
	private int bithDay;		//出生日
	private String identityNumber;		//身份证号
	private String address;		//地址
	private String nickName;		//昵称
	private String personalSign;		//个性签名
	private String interest;		//兴趣爱好, 逗号分隔
	/**
	 * Uses the same comma-joined form as interest, so a URL that itself contains a comma would
	 * split into two parts when read back.
	 */
	private String pictureWall;		//照片墙url, 逗号分隔
	/**
	 * Null until set, so code that formats it must check for null first.
	 */
	private Timestamp registerTime;		//注册时间

	public int getUid() {
		return uid;
	}
	public void setUid(int uid) {
		this.uid = uid;
	}
	public String getUserName() {
		return userName;
	}
	public void setUserName(String userName) {
		this.userName = userName;
	}
	public String getPassword() {
		return password;
	}
	public void setPassword(String password) {
		this.password = password;
	}
	public int getPersonType() {
		return personType;
	}
	public void setPersonType(int personType) {
		this.personType = personType;
	}
	public String getName() {
		return name;
	}
	public void setName(String name) {
		this.name = name;
	}
	public String getMobile() {
		return mobile;
	}
	public void setMobile(String mobile) {
		this.mobile = mobile;
	}
	public String getConstellation() {
		return constellation;
	}
	public void setConstellation(String constellation) {
		this.constellation = constellation;
	}
	public String getHeadPicUrl() {
		return headPicUrl;
	}
	public void setHeadPicUrl(String headPicUrl) {
		this.headPicUrl = headPicUrl;
	}
	public int getSex() {
		return sex;
	}
	public void setSex(int sex) {
		this.sex = sex;
	}
	public int getBithYear() {
		return bithYear;
	}
	public void setBithYear(int bithYear) {
		this.bithYear = bithYear;
	}
	public int getBithMonth() {
		return bithMonth;
	}
	public void setBithMonth(int bithMonth) {
		this.bithMonth = bithMonth;
	}
	public int getBithDay() {
		return bithDay;
	}
	public void setBithDay(int bithDay) {
		this.bithDay = bithDay;
	}
	public String getIdentityNumber() {
		return identityNumber;
	}
	public void setIdentityNumber(String identityNumber) {
		this.identityNumber = identityNumber;
	}
	public String getAddress() {
		return address;
	}
	public void setAddress(String address) {
		this.address = address;
	}
	public String getNickName() {
		return nickName;
	}
	public void setNickName(String nickName) {
		this.nickName = nickName;
	}
	public String getPersonalSign() {
		return personalSign;
	}
	public void setPersonalSign(String personalSign) {
		this.personalSign = personalSign;
	}
	public String getInterest() {
		return interest;
	}
	public void setInterest(String interest) {
		this.interest = interest;
	}
	public String getPictureWall() {
		return pictureWall;
	}
	public void setPictureWall(String pictureWall) {
		this.pictureWall = pictureWall;
	}
	public Timestamp getRegisterTime() {
		return registerTime;
	}
	public void setRegisterTime(Timestamp registerTime) {
		this.registerTime = registerTime;
	}
}
