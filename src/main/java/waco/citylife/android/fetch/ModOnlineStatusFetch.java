/*
 * Sends the current session ID and a numeric hide flag to the User/ModOnlineStatus path, ignoring
 * the response body and error codes.
 */
package waco.citylife.android.fetch;

import com.nostra13.universalimageloader.utils.UrlParse;

import org.json.JSONObject;

import waco.citylife.android.data.UserSessionManager;
import waco.citylife.android.fetch.base.NewBaseFetch;

public class ModOnlineStatusFetch extends NewBaseFetch {
	@Override
	protected void setUrlParse(UrlParse urlParse) {
		urlParse.appendRegion("User").appendRegion("ModOnlineStatus");
	}
	
	public void setParams(int isHide){
		// Clearing first drops entries from any earlier call.
		mParam.clear();
		mParam.put("SessionID", UserSessionManager.getSessionID());
		// The flag goes out as decimal text, e.g. 1 becomes "1".
		mParam.put("Action", String.valueOf(isHide));
	}
	
	@Override
	protected void parse(JSONObject object) throws Exception {
	}
	@Override
	protected void solveErrorWithErorCode(int errorCode) {
	}
}
