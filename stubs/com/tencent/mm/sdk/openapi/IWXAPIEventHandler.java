package com.tencent.mm.sdk.openapi;

import com.tencent.mm.sdk.modelbase.BaseResp;

/**
 * Stand-in for the WeChat SDK's callback: receives WeChat's answer to a request.
 */
public interface IWXAPIEventHandler {
	void onResp(BaseResp resp);
}
