/*
 * Builds the request for the User/SubmitTask endpoint from the session id, a device id, a task id
 * and optionally a day count. Its parse and error-code hooks are empty, so no response data or
 * error codes are handled here.
 */
package waco.citylife.android.ui.activity.more;

import com.nostra13.universalimageloader.utils.UrlParse;

import org.json.JSONObject;

import waco.citylife.android.data.UserSessionManager;
import waco.citylife.android.fetch.base.NewBaseFetch;

public class SubmitTaskFetch extends NewBaseFetch {

	@Override
	protected void setUrlParse(UrlParse urlParse) {
		urlParse.appendRegion("User").appendRegion("SubmitTask");
	}
	
	/**
	 * Each overload clears mParam first, so only the most recent call's values are sent. Integers
	 * go out as decimal strings, e.g. taskID 5 becomes "5".
	 */
	public void setParams(String deviceID,int taskID){
		mParam.clear();
		mParam.put("SessionID", UserSessionManager.getSessionID());
		mParam.put("DeviceID", deviceID);
		mParam.put("TaskID", String.valueOf(taskID));
	}
	
	public void setParams(String deviceID,int taskID,int days){
		mParam.clear();
		mParam.put("SessionID", UserSessionManager.getSessionID());
		mParam.put("DeviceID", deviceID);
		mParam.put("TaskID", String.valueOf(taskID));
		mParam.put("Days", String.valueOf(days));
	}

	@Override
	protected void parse(JSONObject response) throws Exception {

	}

	@Override
	protected void solveErrorWithErorCode(int errorCode) {

	}

}
