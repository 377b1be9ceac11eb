package com.umeng.update;

import android.content.Context;

/**
 * Stand-in for the Umeng update SDK. There is no update service here: every check answers
 * "no update".
 */
public class UmengUpdateAgent {
	/** updateStatus of a check that found no new version. */
	public static final int NO_UPDATE = 1;

	private static UmengUpdateListener sListener;

	public static void setUpdateOnlyWifi(boolean onlyWifi) {
	}

	public static void setUpdateAutoPopup(boolean autoPopup) {
	}

	public static void setUpdateListener(UmengUpdateListener listener) {
		sListener = listener;
	}

	/**
	 * Answers at once; Umeng checks asynchronously.
	 */
	public static void update(Context context) {
		if (sListener != null) {
			sListener.onUpdateReturned(NO_UPDATE, null);
		}
	}

	/** Offers the found version; never reached, as no version is found. */
	public static void showUpdateDialog(Context context, UpdateResponse updateInfo) {
	}
}
