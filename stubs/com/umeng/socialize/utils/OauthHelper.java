package com.umeng.socialize.utils;

import android.content.Context;

import com.umeng.socialize.bean.SHARE_MEDIA;

/**
 * Stand-in for the Umeng social SDK's store of platform tokens. No platform is signed in here,
 * so nothing reads the tokens and they are not kept.
 */
public class OauthHelper {
	public static void saveAccessToken(Context context, SHARE_MEDIA platform, String token, String secret) {
	}

	public static void setUsid(Context context, SHARE_MEDIA platform, String usid) {
	}
}
