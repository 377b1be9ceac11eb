/*
 * Sends a report about a user and an object to User/ReportSMSUser. The session ID is read from
 * UserSessionManager when setParams runs, and setParams must come before request.
 */
package waco.citylife.hi.fetch;

import android.os.Handler;

import com.nostra13.universalimageloader.utils.UrlParse;

import org.json.JSONObject;

import waco.citylife.android.data.UserSessionManager;
import waco.citylife.android.fetch.base.BaseUserFetch;
import waco.citylife.android.net.NetFetcherImp;

public class ReportPicFetch2 extends BaseUserFetch {

	/**
	 * Numbers are sent as decimal strings; ObjectID and Remark are passed as given.
	 */
	public void setParams(int ToUID, String ObjectID, int ReportType, int Type,
			String Remark) {
		mParam.clear();
		mParam.put("SessionID", UserSessionManager.getSessionID());
		mParam.put("ToUID", String.valueOf(ToUID));
		mParam.put("ObjectID", ObjectID);
		mParam.put("ReportType", String.valueOf(ReportType));
		mParam.put("Type", String.valueOf(Type));
		mParam.put("Remark", Remark);
	}

	/**
	 * Empty, so nothing from the reply is stored; callers learn the outcome only through the
	 * Handler passed to request.
	 */
	@Override
	protected void parse(JSONObject result) throws Exception {

	}

	@Override
	public void request(Handler handle) {
		NetFetcherImp transfer = new NetFetcherImp();
		UrlParse parse = new UrlParse("https://api.example/API/");

		parse.appendRegion("User").appendRegion("ReportSMSUser");
		parse.putValue("ReqMsg", String.valueOf(getParams(mParam)));

		transfer.setUrlparse(parse);
		transfer.setCallBack(getDefaultCallback(handle));
		transfer.request();

	}

}
