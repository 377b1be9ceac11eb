package com.brabetix.util;

import android.content.Context;
import android.content.SharedPreferences;
import android.preference.PreferenceManager;

/**
 * SharedPreferences 读写基类
 */
public class Prefs {

	private static SharedPreferences getPrefs(Context context) {
		// All keys share the package's default preferences file.
		return PreferenceManager.getDefaultSharedPreferences(context);
	}

	public static String get(Context context, String key, String defValue) {
		return getPrefs(context).getString(key, defValue);
	}

	public static int get(Context context, String key, int defValue) {
		return getPrefs(context).getInt(key, defValue);
	}

	/**
	 * Overloads are chosen by the default's type, so a key stored as long must be read with a long
	 * default such as 0L.
	 */
	public static long get(Context context, String key, long defValue) {
		return getPrefs(context).getLong(key, defValue);
	}

	public static boolean get(Context context, String key, boolean defValue) {
		return getPrefs(context).getBoolean(key, defValue);
	}

	public static void set(Context context, String key, String value) {
		// commit writes synchronously on the calling thread, once per call.
		getPrefs(context).edit().putString(key, value).commit();
	}

	public static void set(Context context, String key, int value) {
		getPrefs(context).edit().putInt(key, value).commit();
	}

	public static void set(Context context, String key, long value) {
		getPrefs(context).edit().putLong(key, value).commit();
	}

	public static void set(Context context, String key, boolean value) {
		getPrefs(context).edit().putBoolean(key, value).commit();
	}
}
