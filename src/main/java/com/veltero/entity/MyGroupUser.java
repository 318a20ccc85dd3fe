/*
 * Stores one chat-group member as a row of a local ORMLite table: the group id sits beside a copy
 * of that user's profile values, one column per annotated field. Apart from the ORMLite
 * annotations the class only holds data, read and written through its getters and setters.
 */
package com.veltero.entity;

import com.j256.ormlite.field.DatabaseField;
import com.j256.ormlite.table.DatabaseTable;
import com.veltero.utils.Entity;

/**
 * 本地保存的群成员信息, 保存在mygroupuser表中
 *
 */
@DatabaseTable
public class MyGroupUser extends Entity {
	@DatabaseField
	private String groupId;		//群组ID(环信)
	/**
	 * No unique or id option is set on any column shown here, so saving the same uid for the same
	 * groupId twice stores two rows.
	 */
	@DatabaseField
	private int uid;		//用户系统编号
	@DatabaseField
	private String userName;		//用户名
	@DatabaseField
	private String password;		//密码
	@DatabaseField
	private int personType;		//用户类型
	@DatabaseField
	private String name;		//真实姓名
	@DatabaseField
	private String mobile;		//手机号
	@DatabaseField
	private String constellation;		//星座
	@DatabaseField
	private String headPicUrl;		//头像url
	/**
	 * The setter accepts any int; values other than 0 and 1 are stored as given.
	 */
	@DatabaseField
	private int sex;		//性别 0:女 1:男
	/**
	 * Only month and day of birth are kept; unlike UserBasicInfo there is no birth-year column,
	 * and an unset value is 0.
	 */
	@DatabaseField
	private int bithMonth;		//出生月
	@DatabaseField
	private int bithDay;		//出生日
	@DatabaseField
	private String identityNumber;		//身份证号
	@DatabaseField
	private String address;		//地址
	@DatabaseField
	private String nickName;		//昵称
	@DatabaseField
	private String personalSign;		//个性签名
	/**
	 * Kept as a single text column, so several interests are joined with commas before setInterest
	 * and split again after getInterest.
	 */
	@DatabaseField
	private String interest;		//兴趣爱好, 逗号分隔

	public String getGroupId() {
		return groupId;
	}
	public void setGroupId(String groupId) {
		this.groupId = groupId;
	}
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
}
