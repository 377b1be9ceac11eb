package com.tencent.mm.sdk.openapi;

import com.tencent.mm.sdk.modelbase.BaseReq;

/**
 * Stand-in for the WeChat SDK's API handle. WeChat is not installed here: registering fails,
 * the supported API level is 0 and no request is sent.
 */
public class IWXAPI {
	IWXAPI() {
	}

	public boolean registerApp(String appId) {
		return false;
	}

	/** 0 when no WeChat able to take requests is installed. */
	public int getWXAppSupportAPI() {
		return 0;
	}

	public boolean isWXAppInstalled() {
		return false;
	}

	/** Returns whether the request reached WeChat. */
	public boolean sendReq(BaseReq req) {
		return false;
	}
}
