package com.umeng.socialize.sso;

import android.content.Intent;

/**
 * Stand-in for the Umeng social SDK's single sign-on handler, fed the activity result.
 */
public interface UMSsoHandler {
	void authorizeCallBack(int requestCode, int resultCode, Intent data);
}
