/*
 * One search hit holding just an organization's code and name.
 */
package com.veltero.entity;

/**
 * 按名字搜索到的机构
 *
 */
public class GetBusinessByNameItem {
	/**
	 * Reads 0 when the source omits it.
	 */
	private int businessCode;		//机构系统编号
	private String name;		//机构名称

	public int getBusinessCode() {
		return businessCode;
	}
	public void setBusinessCode(int businessCode) {
		this.businessCode = businessCode;
	}
	public String getName() {
		return name;
	}
	public void setName(String name) {
		this.name = name;
	}
}
