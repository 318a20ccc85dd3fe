/*
 * Extracts the resultStatus value from a raw payment result by finding the "resultStatus={" marker
 * and reading up to the next closing brace.
 */
package com.alipay.android;

/**
 * 支付宝返回结果，如 resultStatus={9000};memo={...};result={...}
 */
public class Result {

	private String rawResult;

	public Result(String rawResult) {
		this.rawResult = rawResult;
	}

	/**
	 * 结果码resultStatus，9000为支付成功；没有时为""
	 */
	public String getResult() {
		String key = "resultStatus={";
		int start = rawResult == null ? -1 : rawResult.indexOf(key);
		if (start < 0) {
			return "";
		}
		start += key.length();
		int end = rawResult.indexOf('}', start);
		// If no closing brace follows, the rest of the string is returned;
		// "resultStatus={9000};memo={}" yields "9000".
		return end < 0 ? rawResult.substring(start) : rawResult.substring(start, end);
	}
}
