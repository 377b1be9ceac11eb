package com.tencent.android.tpush;

import android.content.Intent;

/**
 * Stand-in for the XG push SDK's "notification shown" result.
 */
public class XGPushShowedResult extends XGPushContent {
	XGPushShowedResult(Intent intent) {
		super(intent);
	}
}
