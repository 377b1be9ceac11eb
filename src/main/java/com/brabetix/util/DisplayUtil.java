package com.brabetix.util;

import android.app.Activity;
import android.content.Context;
import android.util.DisplayMetrics;

/**
 * 屏幕尺寸与单位换算
 */
public class DisplayUtil {

	/** dip 转 px */
	public static int dip2px(Context context, float dipValue) {
		float scale = context.getResources().getDisplayMetrics().density;
		// Adding 0.5 rounds positive results to the nearest integer: 3dip at density 1.5 gives 4.5
		// + 0.5 = 5. Negative results are truncated toward zero.
		return (int) (dipValue * scale + 0.5f);
	}

	/** sp 转 px */
	public static int sp2px(Context context, float spValue) {
		float scale = context.getResources().getDisplayMetrics().scaledDensity;
		// Uses scaledDensity, so the result follows the user's font size setting.
		return (int) (spValue * scale + 0.5f);
	}

	/** 屏幕宽度(px) */
	public static int getwidth(Activity activity) {
		DisplayMetrics dm = new DisplayMetrics();
		activity.getWindowManager().getDefaultDisplay().getMetrics(dm);
		return dm.widthPixels;
	}

	/** 屏幕高度(px) */
	public static int gethight(Activity activity) {
		DisplayMetrics dm = new DisplayMetrics();
		activity.getWindowManager().getDefaultDisplay().getMetrics(dm);
		return dm.heightPixels;
	}
}
