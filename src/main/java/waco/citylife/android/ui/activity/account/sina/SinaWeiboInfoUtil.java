/*
 * Requests a Sina user's profile by uid, taking the uid as a number or a string.
 */
package waco.citylife.android.ui.activity.account.sina;

import android.content.Context;

import waco.citylife.android.data.UserSessionManager;

public class SinaWeiboInfoUtil extends SinaBaseFetch {

	String action_path = "users/show.json?";

	public void getWeiboInfo(Context mContext, long weiboId) {
		mParam.clear();
		mParam.put("uid", String.valueOf(weiboId));
		if (UserSessionManager.hasBindSinaWeibo()) {
			mParam.put("access_token", UserSessionManager.WeiboBean.AccessToken);
		}
		
		requestUrl(action_path);
	}
	/**
	 * Builds the same query as the numeric overload. String.valueOf turns a null id into the text
	 * "null".
	 */
	public void getWeiboInfo(Context mContext, String weiboId) {
		mParam.clear();
		mParam.put("uid", String.valueOf(weiboId));
		if (UserSessionManager.hasBindSinaWeibo()) {
			mParam.put("access_token", UserSessionManager.WeiboBean.AccessToken);
		}

		requestUrl(action_path);
	}

}
