package com.brabetix.util;

/**
 * 字符串工具类
 */
public class StringUtil {

	/**
	 * null 或长度为0时返回 true（不去空格）
	 */
	public static boolean isEmpty(String str) {
		// A string of only spaces is not empty.
		return str == null || str.length() == 0;
	}

	/**
	 * 过滤空值：null 或文本 "null" 返回 ""，其余原样返回
	 */
	public static String getFilterString(String str) {
		// Only the exact lowercase "null" is filtered.
		if (str == null || "null".equals(str)) {
			return "";
		}
		return str;
	}
}
