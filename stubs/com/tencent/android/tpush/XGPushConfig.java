package com.tencent.android.tpush;

import android.content.Context;

/**
 * Stand-in for the XG push SDK's settings. There is no push service here to log anything.
 */
public class XGPushConfig {
	public static void enableDebug(Context context, boolean debug) {
	}
}
