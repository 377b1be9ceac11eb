package com.brabetix.util.pinyin;

import java.io.UnsupportedEncodingException;

/**
 * 按 GB2312 一级汉字(按拼音排序)的编码区间取汉字拼音首字母
 */
public class UnicodeGBK2Alpha {

	/** 各字母在 GB2312 一级汉字中的起始编码，最后一项为区间终点 */
	private static final int[] TABLE = { 0xB0A1, 0xB0C5, 0xB2C1, 0xB4EE, 0xB6EA, 0xB7A2, 0xB8C1,
			0xB9FE, 0xBBF7, 0xBFA6, 0xC0AC, 0xC2E8, 0xC4C3, 0xC5B6, 0xC5BE, 0xC6DA, 0xC8BB,
			0xC8F6, 0xCBFA, 0xCDDA, 0xCEF4, 0xD1B9, 0xD4D1, 0xD7FA };
	/**
	 * The loop reads TABLE[i + 1], so TABLE must hold exactly one more entry than ALPHA (24
	 * against 23).
	 */
	private static final char[] ALPHA = { 'a', 'b', 'c', 'd', 'e', 'f', 'g', 'h', 'j', 'k', 'l',
			'm', 'n', 'o', 'p', 'q', 'r', 's', 't', 'w', 'x', 'y', 'z' };

	/**
	 * 取字符串中每个字符的首字母：字母、数字原样保留，一级汉字取拼音首字母，其余字符忽略
	 */
	public static String getSimpleCharsOfString(String str) {
		StringBuilder sb = new StringBuilder();
		for (char c : str.toCharArray()) {
			// ASCII letters and digits are appended without changing case.
			if ((c >= 'a' && c <= 'z') || (c >= 'A' && c <= 'Z') || (c >= '0' && c <= '9')) {
				sb.append(c);
				continue;
			}
			// A code that falls in no range matches no letter and adds nothing to the result.
			int code = gbCode(c);
			for (int i = 0; i < ALPHA.length; i++) {
				if (code >= TABLE[i] && code < TABLE[i + 1]) {
					sb.append(ALPHA[i]);
					break;
				}
			}
		}
		return sb.toString();
	}

	private static int gbCode(char c) {
		try {
			byte[] bytes = String.valueOf(c).getBytes("GBK");
			// Characters that encode to a single byte return 0, which is below every range.
			if (bytes.length < 2) {
				return 0;
			}
			// The two bytes are combined high byte first: bytes B0 A1 give 0xB0A1.
			return ((bytes[0] & 0xff) << 8) | (bytes[1] & 0xff);
		} catch (UnsupportedEncodingException e) {
			return 0;
		}
	}
}
