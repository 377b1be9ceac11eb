/*
 * Sends a switch change to User/UserNoFazeChangeStatus, made of a start time, an end time and a
 * status string. setParams fills mParam, setUrlParse appends the path to the UrlParse it is given,
 * and the reply and error-code handlers are empty.
 */
package waco.citylife.android.fetch;

import com.nostra13.universalimageloader.utils.UrlParse;

import org.json.JSONObject;

import waco.citylife.android.data.UserSessionManager;
import waco.citylife.android.fetch.base.NewBaseFetch;

/**
 * 
 *类用途：不见他的开关
 */
public class UserNoFazeChangeStatusFatch extends  NewBaseFetch{

	public void setParams(int StartTimeI,int EndTimeI,String Status)
	{
		mParam.clear();
		mParam.put("SessionID", UserSessionManager.getSessionID());
		mParam.put("StartTimeI",String.valueOf(StartTimeI));
		mParam.put("EndTimeI",String.valueOf(EndTimeI));
		// Status is stored without String.valueOf, so a null passes through as null.
		mParam.put("Status",Status);
	}
	@Override
	protected void setUrlParse(UrlParse urlParse) {
		urlParse.appendRegion("User").appendRegion("UserNoFazeChangeStatus");		
	}

	 @Override
    protected void parse(JSONObject jObject) throws Exception {
    }
	 
	 @Override
	protected void solveErrorWithErorCode(int error) {
		 
	}
}
