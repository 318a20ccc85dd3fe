/*
 * Response message carrying one int, businessCommentId, alongside whatever it inherits from
 * ResponseMessage.
 */
package com.veltero.entity;

public class AddBusinessCommentAck extends ResponseMessage{
	private int businessCommentId;

	public int getBusinessCommentId() {
		return businessCommentId;
	}

	public void setBusinessCommentId(int businessCommentId) {
		this.businessCommentId = businessCommentId;
	}
	
	
}
