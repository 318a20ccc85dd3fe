/*
 * Holds the API base URL and the path suffixes that callers append to it to build request
 * addresses.
 */
package com.veltero.network;

public class ServiceUrlDefine 
{
	/**
	 * 接口地址
	 */
	public final static String httpUrl = "https://api.service.example";
	
	
	/**
	 * 根据用户id，获取用户基本信息
	 */
	public final static String GET_USER_BY_ID = "/User/GetUserInfo";
	
	/**
	 * 根据用用户id数组，获取用户信息列表
	 */
	public final static String GET_BATCH_USER_INFO = "/User/GetBatchUserInfo";
}
