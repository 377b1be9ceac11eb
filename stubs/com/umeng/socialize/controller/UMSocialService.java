package com.umeng.socialize.controller;

import android.content.Context;

import com.umeng.socialize.bean.SHARE_MEDIA;
import com.umeng.socialize.bean.SocializeConfig;
import com.umeng.socialize.bean.SocializeEntity;
import com.umeng.socialize.bean.UMToken;
import com.umeng.socialize.controller.listener.SocializeListeners;
import com.umeng.socialize.media.BaseShareContent;

/**
 * Stand-in for the Umeng social SDK's service. No platform is signed in here: sign-in is
 * cancelled, and every other request ends with status NOT_AUTHORIZED.
 */
public class UMSocialService {
	/** Status of a request made without an authorized platform (200 is success). */
	public static final int NOT_AUTHORIZED = -101;

	private final SocializeEntity mEntity;
	private final SocializeConfig mConfig = new SocializeConfig();
	private BaseShareContent mShareMedia;

	UMSocialService(String descriptor) {
		mEntity = new SocializeEntity(descriptor);
	}

	public SocializeConfig getConfig() {
		return mConfig;
	}

	public void doOauthVerify(Context context, SHARE_MEDIA platform, SocializeListeners.UMAuthListener listener) {
		listener.onStart(platform);
		listener.onCancel(platform);
	}

	public void getPlatformKeys(Context context, SocializeListeners.UMDataListener listener) {
		listener.onStart();
		listener.onComplete(NOT_AUTHORIZED, null);
	}

	public void getPlatformInfo(Context context, SHARE_MEDIA platform, SocializeListeners.UMDataListener listener) {
		listener.onStart();
		listener.onComplete(NOT_AUTHORIZED, null);
	}

	public void uploadToken(Context context, UMToken token, SocializeListeners.SocializeClientListener listener) {
		listener.onStart();
		listener.onComplete(NOT_AUTHORIZED, mEntity);
	}

	public void deleteOauth(Context context, SHARE_MEDIA platform, SocializeListeners.SocializeClientListener listener) {
		listener.onStart();
		listener.onComplete(NOT_AUTHORIZED, mEntity);
	}

	/** The content the next postShare sends. */
	public void setShareMedia(BaseShareContent content) {
		mShareMedia = content;
	}

	public void postShare(Context context, SHARE_MEDIA platform, SocializeListeners.SnsPostListener listener) {
		listener.onStart();
		listener.onComplete(platform, NOT_AUTHORIZED, mEntity);
	}
}
