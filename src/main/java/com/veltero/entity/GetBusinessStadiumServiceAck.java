/*
 * Server reply wrapping one stadium service object for an organization.
 */
package com.veltero.entity;

/**
 * 场馆服务信息的应答
 *
 */
public class GetBusinessStadiumServiceAck extends ResponseMessage {
	/**
	 * A single object rather than a list; null if the reply had none.
	 */
	private BusinessStadiumServiceInfo businessStadiumServiceInfo;		//场馆服务信息

	public BusinessStadiumServiceInfo getBusinessStadiumServiceInfo() {
		return businessStadiumServiceInfo;
	}
	public void setBusinessStadiumServiceInfo(BusinessStadiumServiceInfo businessStadiumServiceInfo) {
		this.businessStadiumServiceInfo = businessStadiumServiceInfo;
	}
}
