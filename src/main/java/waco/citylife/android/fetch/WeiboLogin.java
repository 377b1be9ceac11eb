/*
 * Logs in with an external account. setParams fills the login fields and records the account type,
 * and request sends them as one ReqMsg to User/WeiboLogin. On success, parse builds a UserBean and
 * stores it, the session ID and the perfect degree in UserSessionManager, then writes the detail,
 * login type and UID to SharePrefs. The stored login type is whatever setParams last received, so
 * both must run on the same instance in that order.
 */
package waco.citylife.android.fetch;

import android.os.Handler;

import com.nostra13.universalimageloader.utils.UrlParse;

import org.json.JSONArray;
import org.json.JSONObject;

import waco.citylife.android.bean.UserBean;
import waco.citylife.android.data.SystemConst;
import waco.citylife.android.data.UserSessionManager;
import waco.citylife.android.fetch.base.BaseFetch;
import waco.citylife.android.net.NetFetcherImp;
import waco.citylife.android.util.SharePrefs;

public class WeiboLogin extends BaseFetch {

	/**
	 * Kept only to be written to "key_login_type" when the reply arrives; it stays 0 if setParams
	 * never ran.
	 */
	int mAccountType = 0;

	public void setParams(String weiboUID, String accessToken,
			String expiresIn, int AccountType, int Action, String mDeviceID) {
		mParam.clear();
		mParam.put("WeiboUID", String.valueOf(weiboUID));
		mParam.put("AccessToken", String.valueOf(accessToken));
		mParam.put("ExpiresIn", String.valueOf(expiresIn));
		mParam.put("AccountType", String.valueOf(AccountType));
		mParam.put("Action", String.valueOf(Action));
		mParam.put("DeviceID", mDeviceID);
		mAccountType = AccountType;
	}

	@Override
	protected void parse(JSONObject TemObject) throws Exception {
		// "UserInfo", "UserHobbies" and "Ismenber" are required and throw if missing, while
		// "UserVipLevelPower" is optional and gives null when absent.
		JSONObject object = TemObject.getJSONObject("UserInfo");
		JSONArray hobArray = TemObject.getJSONArray("UserHobbies");
		JSONObject vipArray = object.optJSONObject("UserVipLevelPower");
		UserBean bean = UserBean.parseJSONObject(TemObject.getInt("Ismenber"),
				object, hobArray, vipArray);// 解析个人资料
		// The UID saved at the end is read from UserSessionManager after setUserInfo and
		// setSessionID have run.
		UserSessionManager.setUserInfo(bean);
		UserSessionManager.setSessionID(object.getString("SessionID"));
		// optDouble gives NaN when "PerfectDegree" is absent or not numeric.
		UserSessionManager.setPerfectDegree(object.optDouble("PerfectDegree"));
		SharePrefs.set(SystemConst.appContext, "key_user_detailinfo",
				bean.toString());
		SharePrefs.set(SystemConst.appContext, "key_login_type",
				mAccountType);
		// 保存UID。
		SharePrefs.set(SystemConst.appContext, "key_user_uid",
				UserSessionManager.getUserID(SystemConst.appContext));
	}

	@Override
	public void request(Handler handle) {
		NetFetcherImp transfer = new NetFetcherImp();
		UrlParse parse = new UrlParse("http://api.example/API/");
		parse.appendRegion("User").appendRegion("WeiboLogin");
		parse.putValue("ReqMsg", String.valueOf(getParams(mParam)));
		transfer.setUrlparse(parse);
		transfer.setCallBack(getDefaultCallback(handle));
		transfer.request();
	}
}
