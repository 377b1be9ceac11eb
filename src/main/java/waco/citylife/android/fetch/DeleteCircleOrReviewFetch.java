/*
 * Removes one dynamic entry through Quan/DeleteUserDynamic, sending an ID, an Action number and
 * the session. No response data is kept, because parse is empty.
 */
package waco.citylife.android.fetch;

import android.os.Handler;

import com.nostra13.universalimageloader.utils.UrlParse;

import org.json.JSONObject;

import waco.citylife.android.data.UserSessionManager;
import waco.citylife.android.fetch.base.BaseUserFetch;
import waco.citylife.android.net.NetFetcherImp;

public class DeleteCircleOrReviewFetch extends BaseUserFetch {

	/**
	 * Call this before request. mParam is cleared, so a reused instance sends only these three
	 * keys.
	 */
	public void setParams(int ID ,int Action){
		mParam.clear();
		mParam.put("ID", String.valueOf(ID));
		mParam.put("Action", String.valueOf(Action)) ;
		mParam.put("SessionID", UserSessionManager.getSessionID()) ;
	}

	@Override
	protected void parse(JSONObject object) throws Exception {

	}

	@Override
	public void request(Handler handle) {
		NetFetcherImp transfer = new NetFetcherImp();
		UrlParse parse = new UrlParse("http://api.citylife.example/API/");
		parse.appendRegion("Quan").appendRegion(
				"DeleteUserDynamic");
		parse.putValue("ReqMsg", String.valueOf(getParams(mParam)));
		transfer.setUrlparse(parse);
		transfer.setCallBack(getDefaultCallback(handle));
		transfer.request();
	}

}
