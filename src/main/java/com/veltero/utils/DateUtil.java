/*
 * Turns a minute count into a rough "time ago" text and computes an age in whole years from a
 * birth date.
 */
package com.veltero.utils;

import java.util.Calendar;

/**
 * 时间、年龄的显示
 */
public class DateUtil {

	/**
	 * 多久以前出现过
	 * @param minutes 距今的分钟数
	 */
	public static String getAboutTime(long minutes) {
		// Zero or negative minutes both read as just now.
		if (minutes < 1) {
			return "刚刚";
		}
		if (minutes < 60) {
			return minutes + "分钟前";
		}
		if (minutes < 24 * 60) {
			// Integer division rounds down: 150 minutes reads as 2 hours, and 1500 minutes as 1
			// day.
			return minutes / 60 + "小时前";
		}
		return minutes / (24 * 60) + "天前";
	}

	/**
	 * 按出生日期算今天的周岁
	 */
	public static String ggetAge(int birthYear, int birthMonth, int birthDay) {
		Calendar now = Calendar.getInstance();
		int month = now.get(Calendar.MONTH) + 1;
		int age = now.get(Calendar.YEAR) - birthYear;
		// 今年的生日还没到
		if (month < birthMonth || (month == birthMonth && now.get(Calendar.DAY_OF_MONTH) < birthDay)) {
			age--;
		}
		return String.valueOf(age);
	}
}
