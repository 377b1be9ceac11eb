/*
 * Adds a user to the blacklist or removes one through the User/AddBlackFriend endpoint; setParams
 * must run before request(), which sends mParam as ReqMsg and reports through the default handler
 * callback.
 */
package waco.citylife.android.fetch;

import android.os.Handler;

import com.nostra13.universalimageloader.utils.UrlParse;

import org.json.JSONObject;

import waco.citylife.android.data.UserSessionManager;
import waco.citylife.android.fetch.base.BaseUserFetch;
import waco.citylife.android.net.NetFetcherImp;

public class AddFriToBlackList extends BaseUserFetch {

	@Override
	protected void parse(JSONObject object) throws Exception {

	}

	@Override
	public void request(Handler handle) {
		NetFetcherImp transfer = new NetFetcherImp();
		UrlParse parse = new UrlParse("http://api.citylife.example/API/");
		parse.appendRegion("User").appendRegion("AddBlackFriend");
		parse.putValue("ReqMsg", String.valueOf(getParams(mParam)));
		transfer.setUrlparse(parse);
		transfer.setCallBack(getDefaultCallback(handle));
		transfer.request();
	}
    /**
     * 
     * @param friendID  对方ID
     * @param action true添加，false移除
     */
	public void setParams(int friendID, boolean action) {
		mParam.clear();
		mParam.put("UID", String.valueOf(friendID));
		// The server receives the flag as a number: true becomes "1" (add) and false becomes "0"
		// (remove).
		int act = action ? 1 : 0;
		mParam.put("Action", String.valueOf(act));
		mParam.put("SessionID", UserSessionManager.getSessionID());
	}

}
