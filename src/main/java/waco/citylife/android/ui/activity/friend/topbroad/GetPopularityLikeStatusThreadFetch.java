/*
 * Prepares a request to the User/GetPopularityLikeStatus endpoint, with the parameter map filled
 * by either setParams overload and the base fetch appending these two path segments. The response
 * body is not read here, and error codes get no handling.
 */
package waco.citylife.android.ui.activity.friend.topbroad;

import com.nostra13.universalimageloader.utils.UrlParse;

import org.json.JSONObject;

import waco.citylife.android.data.UserSessionManager;
import waco.citylife.android.fetch.base.NewBaseFetch;
import waco.citylife.android.net.FetcherParams;

public class GetPopularityLikeStatusThreadFetch extends NewBaseFetch{
	/**
	 * Clears earlier parameters, then sends the current session ID, the like type as a decimal
	 * string, and the object ID as given.
	 */
	public void setParams(int LikeType, String ObjectID) {
		mParam.clear();
		mParam.put("SessionID",UserSessionManager.getSessionID());
		mParam.put("LikeType", String.valueOf(LikeType));
		mParam.put("ObjectID", ObjectID);
		
	}
	
	public void setParams(FetcherParams params) {
		mParam.clear();
		mParam.putAll(params.GetParams());	
	}
	
	@Override
	protected void setUrlParse(UrlParse parse) {
		parse
		.appendRegion("User")
		.appendRegion("GetPopularityLikeStatus");
	}
	@Override
	protected void parse(JSONObject json) throws Exception {

	}
	
	@Override
	protected void solveErrorWithErorCode(int code) {

	}

}
