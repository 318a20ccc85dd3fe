/*
 * Converts between JSON text and objects with one shared Jackson mapper that skips properties the
 * target class lacks. Both methods return null on any exception, so callers must treat null as
 * failure.
 */
package com.veltero.utils;

import com.fasterxml.jackson.databind.DeserializationFeature;
import com.fasterxml.jackson.databind.ObjectMapper;

/**
 * JSON与实体类互转
 *
 */
public class JsonOperate {

	private static ObjectMapper mapper = new ObjectMapper()
			.configure(DeserializationFeature.FAIL_ON_UNKNOWN_PROPERTIES, false);

	/** 解析失败返回null */
	public static <T> T readValue(String json, Class<T> type) {
		try {
			return mapper.readValue(json, type);
		} catch (Exception e) {
			return null;
		}
	}

	public static String toJSon(Object bean) {
		try {
			return mapper.writeValueAsString(bean);
		} catch (Exception e) {
			return null;
		}
	}
}
