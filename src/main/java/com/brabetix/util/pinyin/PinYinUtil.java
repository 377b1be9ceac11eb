package com.brabetix.util.pinyin;

import java.util.Locale;

import net.sourceforge.pinyin4j.PinyinHelper;
import net.sourceforge.pinyin4j.format.HanyuPinyinCaseType;
import net.sourceforge.pinyin4j.format.HanyuPinyinOutputFormat;
import net.sourceforge.pinyin4j.format.HanyuPinyinToneType;
import net.sourceforge.pinyin4j.format.exception.BadHanyuPinyinOutputFormatCombination;

/**
 * 汉字转拼音工具类
 */
public class PinYinUtil {

	private static HanyuPinyinOutputFormat getFormat() {
		HanyuPinyinOutputFormat format = new HanyuPinyinOutputFormat();
		format.setCaseType(HanyuPinyinCaseType.LOWERCASE);
		// Tones are dropped, so "zhāng" comes out as "zhang".
		format.setToneType(HanyuPinyinToneType.WITHOUT_TONE);
		return format;
	}

	/**
	 * 全拼，如 "张三" 得到 "zhangsan"；非汉字原样保留
	 */
	public static String getPinYin(String str) throws BadHanyuPinyinOutputFormatCombination {
		HanyuPinyinOutputFormat format = getFormat();
		StringBuilder sb = new StringBuilder();
		for (char c : str.toCharArray()) {
			String[] py = PinyinHelper.toHanyuPinyinStringArray(c, format);
			// A character with several readings takes the first. A character with no reading
			// (null) is kept as it is.
			sb.append(py != null && py.length > 0 ? py[0] : String.valueOf(c));
		}
		return sb.toString();
	}

	/**
	 * 每个汉字取拼音首字母，如 "张三" 得到 "zs"；非汉字原样保留
	 */
	public static String getFirstSpell(String str) {
		HanyuPinyinOutputFormat format = getFormat();
		StringBuilder sb = new StringBuilder();
		for (char c : str.toCharArray()) {
			String[] py = null;
			try {
				py = PinyinHelper.toHanyuPinyinStringArray(c, format);
			} catch (BadHanyuPinyinOutputFormatCombination e) {
				e.printStackTrace();
			}
			// Takes the first letter of the first reading.
			sb.append(py != null && py.length > 0 ? py[0].charAt(0) : c);
		}
		return sb.toString();
	}

	/**
	 * 返回首字母(大写)作为索引；null、空白或首字符不是字母时返回 "$"
	 */
	public static String getAlpha(String str) {
		if (str == null || str.trim().length() == 0) {
			return "$";
		}
		char c = str.trim().charAt(0);
		// Only ASCII letters count, so a string starting with a Chinese character gives "$".
		// Convert it with getPinYin first.
		if ((c >= 'A' && c <= 'Z') || (c >= 'a' && c <= 'z')) {
			return String.valueOf(c).toUpperCase(Locale.getDefault());
		}
		return "$";
	}
}
