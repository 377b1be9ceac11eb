package com.umeng.fb;

import android.content.Context;

/**
 * Stand-in for the Umeng feedback SDK. There is no feedback service here, so no feedback screen
 * opens.
 */
public class FeedbackAgent {
	public FeedbackAgent(Context context) {
	}

	public void startFeedbackActivity() {
	}
}
