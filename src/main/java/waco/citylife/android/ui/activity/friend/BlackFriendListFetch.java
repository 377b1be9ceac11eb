/*
 * Requests the current user's blacklist from User/GetMyBlackList with the session ID as the only
 * parameter; parse and error handling are empty, so the caller handles the raw reply.
 */
package waco.citylife.android.ui.activity.friend;

import com.nostra13.universalimageloader.utils.UrlParse;

import org.json.JSONObject;

import waco.citylife.android.data.UserSessionManager;
import waco.citylife.android.fetch.base.NewBaseFetch;

/**
 * 获取黑名单列表
 * 
 */
public class BlackFriendListFetch extends NewBaseFetch {

	@Override
	protected void parse(JSONObject json) throws Exception {
	}

	@Override
	protected void solveErrorWithErorCode(int code) {
	}

	@Override
	protected void setUrlParse(UrlParse urlParse) {
		mParam.clear();
		mParam.put("SessionID", UserSessionManager.getSessionID());
		urlParse.appendRegion("User").appendRegion("GetMyBlackList");
	}

}
