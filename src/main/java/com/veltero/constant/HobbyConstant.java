/*
 * Turns a numeric hobby code into its name by offsetting into a fixed array.
 */
package com.veltero.constant;

/**
 * 兴趣爱好：编号00101~00126（按数字101~126）对应的名称
 */
public class HobbyConstant {

	private static final int FIRST_CODE = 101;
	private static final String[] HOBBYS = { "羽毛球", "棒球", "篮球", "台球", "保龄球", "棋牌",
			"攀岩", "真人CS", "骑行", "舞蹈", "钓鱼", "健身", "足球", "高尔夫", "武术", "晨跑",
			"夜跑", "漂流", "骑马", "射击", "滑冰", "游泳", "乒乓球", "跆拳道", "网球", "瑜伽" };

	/**
	 * 爱好的名称，未知的编号为""
	 */
	public static String getHobbyName(Integer code) {
		// Code 101 gives index 0, the first name, and 126 gives index 25, the last; a null code
		// throws NullPointerException while unboxing.
		int index = code - FIRST_CODE;
		if (index < 0 || index >= HOBBYS.length) {
			return "";
		}
		return HOBBYS[index];
	}
}
