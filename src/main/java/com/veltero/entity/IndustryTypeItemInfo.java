/*
 * Describes an industry type as a tree node: each node holds a title, its ids and a list of child
 * nodes of the same class, for the venue filter.
 */
package com.veltero.entity;

import java.util.List;

/**
 * 行业类型(场馆筛选用), 大类下有子类型列表
 *
 */
public class IndustryTypeItemInfo {
	private String title;		//类型名称
	private int pid;		//父类型id
	/**
	 * pid and cid read 0 when the source omits them.
	 */
	private int cid;		//子类型id
	/**
	 * Null or empty on a leaf; code walking the tree must check before iterating.
	 */
	private List<IndustryTypeItemInfo> typeInfo;		//子类型列表

	public String getTitle() {
		return title;
	}
	public void setTitle(String title) {
		this.title = title;
	}
	public int getPid() {
		return pid;
	}
	public void setPid(int pid) {
		this.pid = pid;
	}
	public int getCid() {
		return cid;
	}
	public void setCid(int cid) {
		this.cid = cid;
	}
	public List<IndustryTypeItemInfo> getTypeInfo() {
		return typeInfo;
	}
	public void setTypeInfo(List<IndustryTypeItemInfo> typeInfo) {
		this.typeInfo = typeInfo;
	}
}
