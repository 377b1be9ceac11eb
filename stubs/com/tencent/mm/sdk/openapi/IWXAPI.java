package com.tencent.mm.sdk.openapi;

import com.tencent.mm.sdk.modelbase.BaseReq;

/**
 * Stand-in for the WeChat SDK's API handle (made by WXAPIFactory).
 */
public interface IWXAPI {
	boolean registerApp(String appId);

	/** The API level of the installed WeChat, 0 when none can take requests. */
	int getWXAppSupportAPI();

	/** Returns whether the request reached WeChat. */
	boolean sendReq(BaseReq req);
}
