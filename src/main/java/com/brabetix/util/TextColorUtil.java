package com.brabetix.util;

import android.text.SpannableString;
import android.text.Spanned;
import android.text.style.ForegroundColorSpan;

/**
 * 文字颜色工具类
 */
public class TextColorUtil {

	/**
	 * 给 [start, end) 区间的文字设置前景色
	 */
	public static SpannableString addForeColorSpan(String text, int start, int end, int color) {
		SpannableString span = new SpannableString(text);
		// EXCLUSIVE_EXCLUSIVE: text inserted at either edge of the range is not coloured.
		span.setSpan(new ForegroundColorSpan(color), start, end, Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
		return span;
	}
}
