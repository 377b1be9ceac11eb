package com.umeng.analytics;

import android.content.Context;

/**
 * Stand-in for the Umeng analytics agent. There is no analytics service here: events and errors
 * are not sent, and no online parameter is set.
 */
public class MobclickAgent {
	public static void onResume(Context context) {
	}

	public static void onPause(Context context) {
	}

	public static void onError(Context context) {
	}

	public static void onEvent(Context context, String eventId) {
	}

	public static void reportError(Context context, String error) {
	}

	/** The online parameter named key, "" when it is not set. */
	public static String getConfigParams(Context context, String key) {
		return "";
	}
}
