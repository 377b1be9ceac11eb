/*
 * Sets a friend's remark name through User/RemarkName, sending the session, the friend's ID and
 * the new name. Call setParams before request, which serializes mParam into ReqMsg. parse is
 * empty, so results come only through the callback built from the Handler.
 */
package waco.citylife.android.fetch;

import android.os.Handler;

import com.nostra13.universalimageloader.utils.UrlParse;

import org.json.JSONObject;

import waco.citylife.android.data.UserSessionManager;
import waco.citylife.android.fetch.base.BaseUserFetch;
import waco.citylife.android.net.NetFetcherImp;

/**
 * @说明：修改备注名
 * @API 用户 设置好友备注名
 */
public class RemarkNameFetch extends BaseUserFetch {

	public void setParams(int friendId, String remarkName) {
		mParam.clear();
		mParam.put("SessionID", UserSessionManager.getSessionID());
		// The friend's ID goes under the key UID; the current user is identified by SessionID.
		mParam.put("UID", String.valueOf(friendId));
		mParam.put("RemarkName", remarkName);
	}

	@Override
	protected void parse(JSONObject jsonObject) throws Exception {

	}


	@Override
	public void request(Handler handle) {
		NetFetcherImp transfer = new NetFetcherImp();
		UrlParse parse = new UrlParse("http://api.example/API/");
		parse.appendRegion("User").appendRegion("RemarkName");
		parse.putValue("ReqMsg", String.valueOf(getParams(mParam)));
		transfer.setUrlparse(parse);
		transfer.setCallBack(getDefaultCallback(handle));
		transfer.request();
	}
}
