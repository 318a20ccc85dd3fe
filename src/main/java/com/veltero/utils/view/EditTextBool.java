/*
 * Scans a string one code point at a time and reports whether any falls in the emoji-like ranges
 * it checks.
 */
package com.veltero.utils.view;

import android.content.Context;

/**
 * 输入内容的检查
 */
public class EditTextBool {

	/**
	 * 文字里是否有表情符号
	 */
	public static boolean isContainEmoji(Context context, String source) {
		int i = 0;
		while (i < source.length()) {
			int codePoint = source.codePointAt(i);
			// 辅助平面的字符（多数表情）、杂项符号和装饰符号、变体选择符
			if (codePoint >= 0x10000 || (codePoint >= 0x2600 && codePoint <= 0x27BF)
					|| codePoint == 0xFE0F) {
				return true;
			}
			// Stepping by charCount moves past both halves of a surrogate pair, e.g. 2 chars for
			// U+1F600.
			i += Character.charCount(codePoint);
		}
		return false;
	}
}
