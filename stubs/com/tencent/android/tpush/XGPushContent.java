package com.tencent.android.tpush;

import android.content.Intent;

/**
 * Part of the XG push SDK stand-in: title, content and custom content (JSON) of a pushed
 * message, read from the broadcast's extras.
 */
abstract class XGPushContent {
	final String title;
	final String content;
	final String customContent;

	XGPushContent(Intent intent) {
		title = intent.getStringExtra("title");
		content = intent.getStringExtra("content");
		customContent = intent.getStringExtra("customContent");
	}

	public String getCustomContent() {
		return customContent;
	}

	@Override
	public String toString() {
		return getClass().getSimpleName() + "[title=" + title + ", content=" + content
				+ ", customContent=" + customContent + "]";
	}
}
