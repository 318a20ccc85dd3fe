/*
 * Maps the integer card status codes to the labels shown to the user.
 */
package com.veltero.constant;

/**
 * 会员卡状态
 */
public class CardStatus {

	public static final int USABLE = 1;		//可用（后台发卡的状态）
	public static final int STOPPED = 0;		//已停用
	public static final int EXPIRED = 2;		//已过期
	public static final int TRANSFERRED = 3;		//已转让
	public static final int GIVEN = 4;		//已赠送

	/**
	 * 状态的文字，未知的状态为null
	 */
	public static String getStatusString(int status) {
		// Only codes 0 to 4 have a label; a value such as 5 or -1 falls to default and yields
		// null, so callers must check before calling setText or concatenating.
		switch (status) {
		case USABLE:
			return "可用";
		case STOPPED:
			return "已停用";
		case EXPIRED:
			return "已过期";
		case TRANSFERRED:
			return "已转让";
		case GIVEN:
			return "已赠送";
		default:
			return null;
		}
	}
}
