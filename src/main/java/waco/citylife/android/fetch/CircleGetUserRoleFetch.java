/*
 * Fetches the current user's role and status in one circle from Quan/GetUserRole. addParams sets
 * the circle ID before request. parse copies RoleType, UserStatus and ActionStatus into public
 * fields for callers to read once the callback fires.
 */
package waco.citylife.android.fetch;

import android.os.Handler;

import com.nostra13.universalimageloader.utils.UrlParse;

import org.json.JSONObject;

import waco.citylife.android.data.UserSessionManager;
import waco.citylife.android.fetch.base.BaseUserFetch;
import waco.citylife.android.net.NetFetcherImp;

/**
 * 获取当前用户圈权限类型
 * 
 * 
 */
public class CircleGetUserRoleFetch extends BaseUserFetch {
	public int RoleType;
	public int userStatus;
	public int ActionStatus;
	@Override
	protected void parse(JSONObject object) throws Exception {
		// optInt yields 0 for a missing key, so 0 cannot be told apart from an absent value.
		// Fields keep their last values until the next parse.
		RoleType=object.optInt("RoleType");
		userStatus=object.optInt("UserStatus");
		ActionStatus=object.optInt("ActionStatus");
	}

	public void request(Handler handle) {
		NetFetcherImp transfer = new NetFetcherImp();
		UrlParse parse = new UrlParse("http://api.example/API/");
		parse.appendRegion("Quan").appendRegion(
				"GetUserRole");
		parse.putValue("ReqMsg", getParams(mParam) + "");
		transfer.setUrlparse(parse);
		transfer.setCallBack(getDefaultCallback(handle));
		transfer.request();
	}
	
	/**
	 * Only the session and circle are sent; earlier parameters are cleared.
	 */
	public void addParams(int QuanID) {
		mParam.clear();
		mParam.put("SessionID", UserSessionManager.getSessionID());
		mParam.put("QuanID", String.valueOf(QuanID));
	}

}
