package com.zennovex.school.common;

import android.content.Context;

public class DensityUtils {
	/** dip to pixels (as UiTool.dip2px). */
	public static int dipTopx(Context context, float dip) {
		return UiTool.dip2px(context, dip);
	}
}
