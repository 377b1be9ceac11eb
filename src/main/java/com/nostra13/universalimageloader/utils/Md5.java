package com.nostra13.universalimageloader.utils;

import java.security.MessageDigest;

/**
 * MD5 摘要，返回32位小写十六进制字符串
 */
public class Md5 {

	public static String encode(String str) {
		try {
			MessageDigest md = MessageDigest.getInstance("MD5");
			byte[] bytes = md.digest(str.getBytes("UTF-8"));
			StringBuilder sb = new StringBuilder();
			for (byte b : bytes) {
				// %02x keeps leading zeros (0x05 gives "05"), so the result is always 32
				// characters.
				sb.append(String.format("%02x", b & 0xff));
			}
			return sb.toString();
		} catch (Exception e) {
			// Checked exceptions are rethrown unchecked.
			throw new RuntimeException(e);
		}
	}
}
