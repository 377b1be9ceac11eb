package com.umeng.socialize.weixin.controller;

import android.content.Context;

/**
 * Stand-in for the Umeng social SDK's WeChat platform handler. WeChat is not installed here, so
 * adding the handler gives the services no WeChat platform.
 */
public class UMWXHandler {
	public UMWXHandler(Context context, String appId, String appSecret) {
	}

	/** true: the handler posts to the timeline instead of to a friend. */
	public void setToCircle(boolean toCircle) {
	}

	public void addToSocialSDK() {
	}
}
