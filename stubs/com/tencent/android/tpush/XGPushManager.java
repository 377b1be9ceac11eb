package com.tencent.android.tpush;

import android.content.Context;

/**
 * Stand-in for the XG push SDK's manager. There is no push service here: registering an account
 * and unregistering reach no server, and no push arrives; results come only by a broadcast to
 * XGPushBaseReceiver.ACTION.
 */
public class XGPushManager {
	public static void registerPush(Context context, String account) {
	}

	public static void unregisterPush(Context context) {
	}

	/**
	 * The builder is dropped; the XG SDK styles its notifications with it.
	 */
	public static void setPushNotificationBuilder(Context context, int id, XGBasicPushNotificationBuilder builder) {
	}
}
