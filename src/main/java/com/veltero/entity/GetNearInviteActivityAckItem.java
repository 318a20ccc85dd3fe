/*
 * One entry in a list of nearby invite activities. It holds who posted it, when it begins, its
 * type, its address and its distance, stored as plain fields with getters and setters and no
 * logic.
 */
package com.veltero.entity;

public class GetNearInviteActivityAckItem{
	 /**
	  * InviteActivityId, InviteActivityBeginTime, InviteActivityType and InviteActivityAddress
	  * start with a capital letter, while their setter parameters start lower-case. The setters
	  * rely on that difference to assign the field without this, so renaming either side to match
	  * would turn the assignment into a self-assignment that leaves the field unchanged.
	  */
	 private int InviteActivityId;
	 private String createInviteActivityUserName;              //发布 活动的人的信息
	 private int createInviteActivityUserSex;                //发布 活动的人的信息
	 private int createInviteActivityUserAge;             //发布 活动的人的信息
	 /**
	  * Begin time is kept as a raw long number rather than a date object, and nothing here
	  * converts it.
	  */
	 private long InviteActivityBeginTime;
	 private int InviteActivityType;
	 
	 private String InviteActivityAddress; 
	 
	 /**
	  * Distance is an int here, while NearbyBusinessInfo, NearbyCoachInfo and NearbyUserInfo use
	  * long, so copying between them needs a cast.
	  */
	 private int distance;
	public int getInviteActivityId() {
		return InviteActivityId;
	}
	public void setInviteActivityId(int inviteActivityId) {
		// Writes the capitalised field; see the note on the fields for why no this is needed.
		InviteActivityId = inviteActivityId;
	}
	public String getCreateInviteActivityUserName() {
		return createInviteActivityUserName;
	}
	public void setCreateInviteActivityUserName(String createInviteActivityUserName) {
		this.createInviteActivityUserName = createInviteActivityUserName;
	}
	public int getCreateInviteActivityUserSex() {
		return createInviteActivityUserSex;
	}
	public void setCreateInviteActivityUserSex(int createInviteActivityUserSex) {
		this.createInviteActivityUserSex = createInviteActivityUserSex;
	}
	public int getCreateInviteActivityUserAge() {
		return createInviteActivityUserAge;
	}
	public void setCreateInviteActivityUserAge(int createInviteActivityUserAge) {
		this.createInviteActivityUserAge = createInviteActivityUserAge;
	}
	public long getInviteActivityBeginTime() {
		return InviteActivityBeginTime;
	}
	public void setInviteActivityBeginTime(long inviteActivityBeginTime) {
		InviteActivityBeginTime = inviteActivityBeginTime;
	}
	public int getInviteActivityType() {
		return InviteActivityType;
	}
	public void setInviteActivityType(int inviteActivityType) {
		InviteActivityType = inviteActivityType;
	}
	public String getInviteActivityAddress() {
		return InviteActivityAddress;
	}
	public void setInviteActivityAddress(String inviteActivityAddress) {
		InviteActivityAddress = inviteActivityAddress;
	}
	public int getDistance() {
		return distance;
	}
	public void setDistance(int distance) {
		this.distance = distance;
	}
}
