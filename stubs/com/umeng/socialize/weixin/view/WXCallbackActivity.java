package com.umeng.socialize.weixin.view;

import android.app.Activity;

import com.tencent.mm.sdk.modelbase.BaseResp;
import com.tencent.mm.sdk.openapi.IWXAPIEventHandler;

/**
 * Stand-in for the Umeng social SDK's WeChat callback screen: it closes once WeChat's answer is
 * handled.
 */
public class WXCallbackActivity extends Activity implements IWXAPIEventHandler {
	@Override
	public void onResp(BaseResp resp) {
		finish();
	}
}
