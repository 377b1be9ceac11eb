/*
 * Removes members from a circle through the Quan/DelQuanUser endpoint. addParams sets the circle
 * and the UID list, and request then sends mParam as ReqMsg with the base default callback
 * reporting to the Handler.
 */
package waco.citylife.android.fetch;

import android.os.Handler;

import com.nostra13.universalimageloader.utils.UrlParse;

import org.json.JSONObject;

import waco.citylife.android.data.UserSessionManager;
import waco.citylife.android.fetch.base.BaseUserFetch;
import waco.citylife.android.net.NetFetcherImp;

/**
 * 从圈中移除成员（参数名 说明 QuanID 圈ID UIDList 操作UID列表）
 */
public class CircleDelQuanUserFetch extends BaseUserFetch {
	@Override
	protected void parse(JSONObject object) throws Exception {

	}

	@Override
	public void request(Handler handle) {
		NetFetcherImp transfer = new NetFetcherImp();
		UrlParse parse = new UrlParse("http://api.example/API/");
		parse.appendRegion("Quan").appendRegion("DelQuanUser");
		parse.putValue("ReqMsg", getParams(mParam) + "");
		transfer.setUrlparse(parse);
		transfer.setCallBack(getDefaultCallback(handle));
		transfer.request();
	}

	/**
	 * UIDList is sent exactly as the caller formats it. Because String.valueOf(Object) is used, a
	 * null list is sent as the text "null".
	 */
	public void addParams(int QuanID, String UIDList) {
		mParam.clear();
		mParam.put("SessionID", UserSessionManager.getSessionID());
		mParam.put("QuanID", String.valueOf(QuanID));
		mParam.put("UIDList", String.valueOf(UIDList));
	}

}
