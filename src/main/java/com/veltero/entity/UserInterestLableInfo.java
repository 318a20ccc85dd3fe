/*
 * An interest label: its numeric id and its name, the item type of GetUserInterestLableInfoAck's
 * list.
 */
package com.veltero.entity;

public class UserInterestLableInfo {
    private int interestLabelId;
    private String interestLabelName;         //兴趣标签名称
	public int getInterestLabelId() {
		return interestLabelId;
	}
	public void setInterestLabelId(int interestLabelId) {
		this.interestLabelId = interestLabelId;
	}
	public String getInterestLabelName() {
		return interestLabelName;
	}
	public void setInterestLabelName(String interestLabelName) {
		this.interestLabelName = interestLabelName;
	}
	
}
