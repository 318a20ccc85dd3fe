/*
 * Response giving an institution's business code together with the names of its classes as a list
 * of strings.
 */
package com.veltero.entity;

import java.util.List;

public class GetBusinessClassRoomAck extends ResponseMessage {
	private int businessCode;		//机构系统编号
	private List<String> classRoomInfo;		//机构的所有班级信息

	public int getBusinessCode() {
		return businessCode;
	}

	public void setBusinessCode(int businessCode) {
		this.businessCode = businessCode;
	}

	public List<String> getClassRoomInfo() {
		return classRoomInfo;
	}

	public void setClassRoomInfo(List<String> classRoomInfo) {
		this.classRoomInfo = classRoomInfo;
	}
}
