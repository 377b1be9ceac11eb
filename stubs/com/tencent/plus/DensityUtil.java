package com.tencent.plus;

import android.content.Context;

/**
 * Stand-in for the QQ SDK's density helper: converts dp to pixels.
 */
public class DensityUtil {
	public static int dip2px(Context context, float dp) {
		return (int) (dp * context.getResources().getDisplayMetrics().density + 0.5f);
	}
}
