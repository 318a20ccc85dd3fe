/*
 * Converts a size in sp to pixels using the display's scaled density, which includes the user's
 * font scale.
 */
package com.veltero.utils;

import android.content.Context;

/**
 * 尺寸换算 (dp转px见VenuesCourseActivity.Dip_To_Pixel)
 *
 */
public class Dip_Pixel {

	/**
	 * 根据手机的分辨率从 sp 转成为 px
	 */
	public static int Sp_To_Pixel(Context context, int sp_num) {
		final float scale = context.getResources().getDisplayMetrics().scaledDensity;
		// Adding 0.5 before truncating rounds to the nearest pixel: 15 sp at scale 1.5 gives 22.5
		// plus 0.5, so 23.
		return (int) (sp_num * scale + 0.5f);
	}
}
