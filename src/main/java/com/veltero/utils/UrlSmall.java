/*
 * Turns an image address into its thumbnail address by appending a fixed suffix.
 */
package com.veltero.utils;

/**
 * 图片地址转成缩略图地址(图片服务器在原地址后加 "!small" 返回小图)
 *
 */
public class UrlSmall {

	private static final String SMALL = "!small";

	/**
	 * 用户上传的图片(头像、活动图片、评论图片)的缩略图
	 */
	public static String thumbnail(String url) {
		return small(url);
	}

	/**
	 * 场馆logo、场馆介绍图的缩略图
	 */
	public static String ALthumbnail(String url) {
		return small(url);
	}

	private static String small(String url) {
		// Null, empty or already suffixed input comes back unchanged, so repeated calls never
		// double the suffix.
		if (url == null || url.length() == 0 || url.endsWith(SMALL)) {
			return url;
		}
		return url + SMALL;
	}
}
