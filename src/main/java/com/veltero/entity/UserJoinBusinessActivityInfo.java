/*
 * Adds an int isJoinActivity value to BusinessActivityInfo, recording whether the user joined the
 * activity.
 */
package com.veltero.entity;

public class UserJoinBusinessActivityInfo extends BusinessActivityInfo{
	    private int isJoinActivity;
	       public int getIsJoinActivity() {
			return isJoinActivity;
		}
		public void setIsJoinActivity(int isJoinActivity) {
			this.isJoinActivity = isJoinActivity;
		}
}
