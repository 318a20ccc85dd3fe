/*
 * Response pairing an institution's business code with its BusinessShareInfo posts, each of which
 * also carries its own businessCode.
 */
package com.veltero.entity;

import java.util.List;

/**
 * 查询机构的所有分享
 *
 */
public class GetBusinessShareAck extends ResponseMessage {
	private int businessCode;		//机构系统编号
	private List<BusinessShareInfo> shareInfo;
	public int getBusinessCode() {
		return businessCode;
	}
	public void setBusinessCode(int businessCode) {
		this.businessCode = businessCode;
	}
	public List<BusinessShareInfo> getShareInfo() {
		return shareInfo;
	}
	public void setShareInfo(List<BusinessShareInfo> shareInfo) {
		this.shareInfo = shareInfo;
	}
	
}
