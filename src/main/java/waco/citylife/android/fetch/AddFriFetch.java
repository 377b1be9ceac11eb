/*
 * Sends a friend request to the User/AddFriend endpoint with the target UID, a message and the
 * current session ID; addParams must run before request(), which serializes mParam into ReqMsg and
 * reports through the default handler callback.
 */
package waco.citylife.android.fetch;

import android.os.Handler;

import com.nostra13.universalimageloader.utils.UrlParse;

import org.json.JSONObject;

import waco.citylife.android.data.UserSessionManager;
import waco.citylife.android.fetch.base.BaseUserFetch;
import waco.citylife.android.net.NetFetcherImp;

/**
 * 添加好友
 * 
 */
public class AddFriFetch extends BaseUserFetch {

	@Override
	protected void parse(JSONObject object) throws Exception {

	}

	@Override
	public void request(Handler handle) {
		NetFetcherImp transfer = new NetFetcherImp();
		UrlParse parse = new UrlParse("http://api.citylife.example/API/");
		parse.appendRegion("User").appendRegion("AddFriend");
		parse.putValue("ReqMsg", String.valueOf(getParams(mParam)));
		transfer.setUrlparse(parse);
		transfer.setCallBack(getDefaultCallback(handle));
		transfer.request();
	}

	public void addParams(int friendId, String msg) {
		mParam.clear();
		mParam.put("UID", String.valueOf(friendId));
		// The session ID is read when addParams runs, so it is null if nobody is logged in at that
		// moment.
		mParam.put("SessionID", UserSessionManager.getSessionID());
		mParam.put("Msg", msg);
	}

}
