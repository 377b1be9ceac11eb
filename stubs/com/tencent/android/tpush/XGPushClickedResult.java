package com.tencent.android.tpush;

import android.content.Intent;

/**
 * Stand-in for the XG push SDK's "notification opened or cleared" result.
 */
public class XGPushClickedResult extends XGPushContent {
	private final long actionType;

	XGPushClickedResult(Intent intent) {
		super(intent);
		actionType = intent.getLongExtra("actionType", 0L);
	}

	/** 0: the notification was opened, 2: it was cleared. */
	public long getActionType() {
		return actionType;
	}

	@Override
	public String toString() {
		return super.toString() + "[actionType=" + actionType + "]";
	}
}
