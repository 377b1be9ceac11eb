package com.umeng.socialize.bean;

import com.umeng.socialize.controller.listener.SocializeListeners;
import com.umeng.socialize.sso.UMSsoHandler;

/**
 * Stand-in for the Umeng social SDK's service settings. No platform client is installed here,
 * so the settings have nothing to act on and no single sign-on handler exists.
 */
public class SocializeConfig {
	public void addFollow(SHARE_MEDIA platform, String uid) {
	}

	public void setOauthDialogFollowListener(SocializeListeners.MulStatusListener listener) {
	}

	public void setPlatforms(SHARE_MEDIA... platforms) {
	}

	/** The handler waiting for this activity result, null when none. */
	public UMSsoHandler getSsoHandler(int requestCode) {
		return null;
	}
}
