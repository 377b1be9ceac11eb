/*
 * Prepares a User/GetUserPlugin request: setUrlParse resets mParam to the current session ID and
 * appends the path, while parse and the error-code hook do nothing, so the reply is discarded.
 */
package waco.citylife.android.fetch;

import com.nostra13.universalimageloader.utils.UrlParse;

import org.json.JSONObject;

import waco.citylife.android.data.UserSessionManager;
import waco.citylife.android.fetch.base.NewBaseFetch;

public class GetUserAttachmentFetch extends NewBaseFetch {

	@Override
	protected void setUrlParse(UrlParse urlParse) {
		mParam.clear();
		mParam.put("SessionID", UserSessionManager.getSessionID());		
		urlParse.appendRegion("User").appendRegion("GetUserPlugin");
	}

	@Override
	protected void parse(JSONObject object) throws Exception {
	}

	@Override
	protected void solveErrorWithErorCode(int code) {
	}
}
