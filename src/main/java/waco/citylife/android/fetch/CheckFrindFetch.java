/*
 * Sends a friend-request review result to the User/CheckFriend endpoint. Call addParams to fill
 * mParam with the reviewed user, the session and the result before request. request serializes
 * that map into ReqMsg and reports through the base default callback on the Handler.
 */
package waco.citylife.android.fetch;

import android.os.Handler;

import com.nostra13.universalimageloader.utils.UrlParse;

import org.json.JSONObject;

import waco.citylife.android.data.UserSessionManager;
import waco.citylife.android.fetch.base.BaseUserFetch;
import waco.citylife.android.net.NetFetcherImp;

public class CheckFrindFetch extends BaseUserFetch {
	/**
	 * The response body is not read; outcome reaches the caller only through the default callback.
	 */
	@Override
	protected void parse(JSONObject object) throws Exception {
		
	}
	
	
	public void request(Handler handle) {
		NetFetcherImp transfer = new NetFetcherImp();
		UrlParse parse = new UrlParse("http://api.example/API/");
		parse.appendRegion("User").appendRegion(
				"CheckFriend");
		parse.putValue("ReqMsg", getParams(mParam) + "");
		transfer.setUrlparse(parse);
		transfer.setCallBack(getDefaultCallback(handle));
		transfer.request();
	}
	
	/**
	 *  交友审核
	 * @param FriendID   被审核用户ID
	 * @param Status    审核的结果
	 */
	public void addParams(int FriendID,int Status){
		// Clearing first means a second review reuses this object without carrying over old keys.
		mParam.clear();
		mParam.put("UID", String.valueOf(FriendID));// 被审核的用户UID
		mParam.put("SessionID", UserSessionManager.getSessionID());
		mParam.put("IsCheckOK", String.valueOf(Status));
	}

}
