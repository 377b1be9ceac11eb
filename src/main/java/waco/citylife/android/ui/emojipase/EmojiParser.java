package waco.citylife.android.ui.emojipase;

import android.content.Context;

import java.lang.reflect.Field;
import java.util.HashSet;

import waco.citylife.hi.R;

/**
 * emoji 字符与 [e]编码[/e] 标记的转换。编码是小写十六进制码点（至少4位），两个码点组成的 emoji
 * 用"_"连接，与图片 emoji_编码 的名字一致；只转换有对应图片的 emoji。
 */
public class EmojiParser {

	private static EmojiParser mParser;
	/** 有图片的 emoji 编码，如 "1f604"、"0023_20e3" */
	private HashSet<String> mCodes = new HashSet<String>();

	private EmojiParser() {
		// The code is the field name after "emoji_" (6 characters). For example, emoji_1f604 gives
		// "1f604".
		for (Field field : R.drawable.class.getFields()) {
			if (field.getName().startsWith("emoji_")) {
				mCodes.add(field.getName().substring(6));
			}
		}
	}

	/**
	 * 第一次调用时建立表情列表
	 */
	public static synchronized EmojiParser getInstance(Context context) {
		if (mParser == null) {
			mParser = new EmojiParser();
		}
		return mParser;
	}

	/**
	 * 把 emoji 字符替换为 [e]编码[/e]
	 */
	public String parseEmoji(String content) {
		return replace(content, true);
	}

	/**
	 * 把 emoji 字符替换为“[表情]”，用于通知栏等不能显示图片的地方
	 */
	public String convertEmoji(String content) {
		return replace(content, false);
	}

	private String replace(String content, boolean toTag) {
		// null gives an empty string.
		if (content == null) {
			return "";
		}
		StringBuilder sb = new StringBuilder();
		int i = 0;
		int len = content.length();
		while (i < len) {
			int cp = content.codePointAt(i);
			int next = i + Character.charCount(cp);
			// Padded to at least 4 lowercase hex digits: '#' (0x23) gives "0023", while 0x1f604
			// stays "1f604".
			String code = String.format("%04x", cp);
			// A two-code-point pair is tried first, so "0023_20e3" wins over "0023" followed by
			// the plain character.
			if (next < len) {
				int cp2 = content.codePointAt(next);
				String pair = code + "_" + String.format("%04x", cp2);
				if (mCodes.contains(pair)) {
					sb.append(toTag ? "[e]" + pair + "[/e]" : "[表情]");
					i = next + Character.charCount(cp2);
					continue;
				}
			}
			if (mCodes.contains(code)) {
				sb.append(toTag ? "[e]" + code + "[/e]" : "[表情]");
			} else {
				sb.appendCodePoint(cp);
			}
			i = next;
		}
		return sb.toString();
	}
}
