/*
 * Dissolves a circle through the Quan/ReleaseQuan endpoint. addParams fills the session, the
 * circle ID and an action type. request must follow it, since it serializes mParam into ReqMsg and
 * reports through the base default callback.
 */
package waco.citylife.android.fetch;

import android.os.Handler;

import com.nostra13.universalimageloader.utils.UrlParse;

import org.json.JSONObject;

import waco.citylife.android.data.UserSessionManager;
import waco.citylife.android.fetch.base.BaseUserFetch;
import waco.citylife.android.net.NetFetcherImp;

/**
 * 解散圈子
 */
public class CircleDissolveFetch extends BaseUserFetch {
	@Override
	protected void parse(JSONObject object) throws Exception {

	}

	@Override
	public void request(Handler handle) {
		NetFetcherImp transfer = new NetFetcherImp();
		UrlParse parse = new UrlParse("http://api.example/API/");
		parse.appendRegion("Quan").appendRegion("ReleaseQuan");
		parse.putValue("ReqMsg", getParams(mParam) + "");
		transfer.setUrlparse(parse);
		transfer.setCallBack(getDefaultCallback(handle));
		transfer.request();
	}

	/**
	 * The Action argument is sent under the key ActionType, not Action.
	 */
	public void addParams(int QuanID, int Action) {
		mParam.clear();
		mParam.put("SessionID", UserSessionManager.getSessionID());
		mParam.put("QuanID", String.valueOf(QuanID));
		mParam.put("ActionType", String.valueOf(Action));
	}

}
