/*
 * Accepts or rejects a user's request to join a circle through the User/CheckJoinQuan endpoint.
 * addParams must run before request, which serializes mParam into ReqMsg. The reply reaches the
 * Handler through the base default callback.
 */
package waco.citylife.android.fetch;

import android.os.Handler;

import com.nostra13.universalimageloader.utils.UrlParse;

import org.json.JSONObject;

import waco.citylife.android.data.UserSessionManager;
import waco.citylife.android.fetch.base.BaseUserFetch;
import waco.citylife.android.net.NetFetcherImp;

/**
 * 同意拒绝加入圈
 * 
 * 
 */
public class CheckJoinQuanFetch extends BaseUserFetch {
	@Override
	protected void parse(JSONObject object) throws Exception {

	}

	/**
	 * No body parsing happens here; parse is empty, so callers learn the result only from the
	 * callback.
	 */
	public void request(Handler handle) {
		NetFetcherImp transfer = new NetFetcherImp();
		UrlParse parse = new UrlParse("http://api.example/API/");
		parse.appendRegion("User").appendRegion(
				"CheckJoinQuan");
		parse.putValue("ReqMsg", getParams(mParam) + "");
		transfer.setUrlparse(parse);
		transfer.setCallBack(getDefaultCallback(handle));
		transfer.request();
	}
	
	/**
	 * Action is passed through unchanged and carries the accept or reject decision; the previous
	 * parameters are cleared first.
	 */
	public void addParams(int QuanID,int userId,int Action){
		mParam.clear();
		mParam.put("SessionID", UserSessionManager.getSessionID());
		mParam.put("QuanID", String.valueOf(QuanID));
		mParam.put("UID", String.valueOf(userId));
		mParam.put("Action", String.valueOf(Action));
	}

}
