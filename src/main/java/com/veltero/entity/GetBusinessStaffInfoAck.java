/*
 * Response carrying an institution's staff as BusinessStaff entries, together with the institution
 * name as a plain String.
 */
package com.veltero.entity;

import java.util.List;

/**
 * 获取机构下的服务人员信息
 *
 */
public class GetBusinessStaffInfoAck extends ResponseMessage {
	private List<BusinessStaff> staffInfo;
	private String businessName;	//机构名称

	public List<BusinessStaff> getStaffInfo() {
		return staffInfo;
	}

	public void setStaffInfo(List<BusinessStaff> staffInfo) {
		this.staffInfo = staffInfo;
	}

	public String getBusinessName() {
		return businessName;
	}

	public void setBusinessName(String businessName) {
		this.businessName = businessName;
	}
}
