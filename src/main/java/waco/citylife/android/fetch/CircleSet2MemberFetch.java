/*
 * Sends a Quan/SetQuanUserHush request built from a Quan ID, an action type and an action.
 * addParams must run before request, since request turns whatever the shared map then holds into
 * ReqMsg.
 */
package waco.citylife.android.fetch;

import android.os.Handler;

import com.nostra13.universalimageloader.utils.UrlParse;

import org.json.JSONObject;

import waco.citylife.android.data.UserSessionManager;
import waco.citylife.android.fetch.base.BaseUserFetch;
import waco.citylife.android.net.NetFetcherImp;

/**
 * 设置用户状态(禁言 踢出)
 */
public class CircleSet2MemberFetch extends BaseUserFetch {


	private int status = -1;

	@Override
	protected void parse(JSONObject object) throws Exception {
	}

	public int getStatus(){
		return status;
	}

	/**
	 * The reply goes to the default callback for the handler, and parse reads nothing from it.
	 */
	@Override
	public void request(Handler handle) {
		NetFetcherImp transfer = new NetFetcherImp();
		UrlParse parse = new UrlParse("http://api.service.example/API/");
		parse.appendRegion("Quan").appendRegion(
				"SetQuanUserHush");
		parse.putValue("ReqMsg", String.valueOf(getParams(mParam)));
		transfer.setUrlparse(parse);
		transfer.setCallBack(getDefaultCallback(handle));
		transfer.request();

	}

	/**
	 * Clears the map first, so earlier parameters never leak into this request. All three numbers
	 * are sent as decimal text, so QuanID 12 becomes "12".
	 */
	public void addParams(int QuanID,int actionType,int action) {
		mParam.clear();
		mParam.put("SessionID", UserSessionManager.getSessionID());
		mParam.put("QuanID", String.valueOf(QuanID));
		mParam.put("ActionType", String.valueOf(actionType));
		mParam.put("Action", String.valueOf(action));
	}
}
