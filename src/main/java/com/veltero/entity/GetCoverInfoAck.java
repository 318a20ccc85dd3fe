/*
 * Response wrapping a single GetCoverInfo object on top of ResponseMessage.
 */
package com.veltero.entity;

public class GetCoverInfoAck extends ResponseMessage {
	private GetCoverInfo coverInfo;

	public GetCoverInfo getCoverInfo() {
		return coverInfo;
	}

	public void setCoverInfo(GetCoverInfo coverInfo) {
		this.coverInfo = coverInfo;
	}

}
