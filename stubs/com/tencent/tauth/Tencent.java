package com.tencent.tauth;

import android.content.Context;
import android.os.Bundle;

import java.io.IOException;

/**
 * Stand-in for the QQ open SDK's client. It keeps the token and openid the app hands it; the QQ
 * open API is not available here, so every request ends in onIOException.
 */
public class Tencent {
	private String mAccessToken;
	private String mOpenId;

	public static Tencent createInstance(String appId, Context context) {
		return new Tencent();
	}

	/**
	 * Drops expiresIn; the QQ SDK expires sessions by it.
	 */
	public void setAccessToken(String accessToken, String expiresIn) {
		mAccessToken = accessToken;
	}

	public void setOpenId(String openId) {
		mOpenId = openId;
	}

	public String getOpenId() {
		return mOpenId;
	}

	public boolean isSessionValid() {
		return mAccessToken != null && mAccessToken.length() > 0;
	}

	public void requestAsync(String graphPath, Bundle params, String httpMethod,
			IRequestListener listener, Object state) {
		listener.onIOException(new IOException("QQ open API not available: " + graphPath), state);
	}
}
