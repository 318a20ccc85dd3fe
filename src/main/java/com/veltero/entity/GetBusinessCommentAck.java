/*
 * Paged response for an institution's comments: the business code, items per page, current page
 * number, one page of BusinessCommentInfoItem entries, and the total count across all pages.
 */
package com.veltero.entity;

import java.util.List;

public class GetBusinessCommentAck extends ResponseMessage {
	private int businessCode;	//机构系统编号
	private int itemNum;	//每页数据条数
	private int pageNo;		//当前请求的是第几页
	private List<BusinessCommentInfoItem> commentInfoList;
	/**
	 * Lets a client compute the page count. For example, 23 comments at 10 per page gives (23 + 10
	 * - 1) / 10 = 3 pages in integer math.
	 */
	private int commentTotalCount;	//所有评论条数
	public int getBusinessCode() {
		return businessCode;
	}
	public void setBusinessCode(int businessCode) {
		this.businessCode = businessCode;
	}
	public int getItemNum() {
		return itemNum;
	}
	public void setItemNum(int itemNum) {
		this.itemNum = itemNum;
	}
	public int getPageNo() {
		return pageNo;
	}
	public void setPageNo(int pageNo) {
		this.pageNo = pageNo;
	}
	public List<BusinessCommentInfoItem> getCommentInfoList() {
		return commentInfoList;
	}
	public void setCommentInfoList(List<BusinessCommentInfoItem> commentInfoList) {
		this.commentInfoList = commentInfoList;
	}
	public int getCommentTotalCount() {
		return commentTotalCount;
	}
	public void setCommentTotalCount(int commentTotalCount) {
		this.commentTotalCount = commentTotalCount;
	}
	
}
