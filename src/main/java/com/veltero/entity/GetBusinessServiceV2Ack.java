/*
 * Server reply listing the names of services an organization offers.
 */
package com.veltero.entity;

import java.util.List;

/**
 * 机构支持的服务的应答
 *
 */
public class GetBusinessServiceV2Ack extends ResponseMessage {
	/**
	 * Plain names only, with no ids; null if absent.
	 */
	private List<String> serviceNameList;		//服务名称列表

	public List<String> getServiceNameList() {
		return serviceNameList;
	}
	public void setServiceNameList(List<String> serviceNameList) {
		this.serviceNameList = serviceNameList;
	}
}
