package com.sina.weibo.sdk.auth;

/**
 * Stand-in for the Weibo SDK's access token: the token and its expiry as the app stored them.
 */
public class Oauth2AccessToken {
	private final String mToken;
	private final String mExpiresIn;

	public Oauth2AccessToken(String token, String expiresIn) {
		mToken = token;
		mExpiresIn = expiresIn;
	}

	public String getToken() {
		return mToken;
	}

	public String getExpiresIn() {
		return mExpiresIn;
	}
}
