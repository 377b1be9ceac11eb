package com.tencent.android.tpush;

import android.content.Intent;

/**
 * Stand-in for the XG push SDK's pass-through message.
 */
public class XGPushTextMessage extends XGPushContent {
	XGPushTextMessage(Intent intent) {
		super(intent);
	}
}
