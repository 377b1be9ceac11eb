/*
 * Sends a daily wealth action for the current user to User/GetEverydayWealth, carrying the session
 * ID and an action code. parse reads nothing from the response, so this class hands no data back
 * to its callers.
 */
package waco.citylife.android.fetch;

import android.os.Handler;

import com.nostra13.universalimageloader.utils.UrlParse;

import org.json.JSONObject;

import waco.citylife.android.data.UserSessionManager;
import waco.citylife.android.fetch.base.BaseUserFetch;
import waco.citylife.android.net.NetFetcherImp;

public class GetEverydayWealthFetch extends BaseUserFetch {

	public void setParams(int Action) {
		mParam.clear();
		// The session ID is captured when setParams runs, not when request is sent.
		mParam.put("SessionID", UserSessionManager.getSessionID());
		mParam.put("Action", String.valueOf(Action));
		
	}


	@Override
	public void request(Handler handle) {
		NetFetcherImp transfer = new NetFetcherImp();
		UrlParse parse = new UrlParse(
				"http://service.example/API/");
		parse.appendRegion("User").appendRegion("GetEverydayWealth");
		parse.putValue("ReqMsg", String.valueOf(getParams(mParam)));

		transfer.setUrlparse(parse);
		transfer.setCallBack(getDefaultCallback(handle));
		transfer.request();
		
	}

	@Override
	protected void parse(JSONObject object) throws Exception {
		
	}

}
