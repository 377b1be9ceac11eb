/*
 * Registers a new user from an external account. setParams collects the account details, an
 * optional local account and password, sex and device ID. request sends them as one ReqMsg to
 * User/WeiboRegister. parse builds a UserBean through UserBean.parseWeiBoJSONObject, stores it and
 * the session ID in UserSessionManager, and then writes the detail, login type and UID to
 * SharePrefs.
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

public class WeiboRegisterFetch extends BaseFetch {

	/**
	 * Written to "key_login_type" by parse; it stays 0 if setParams never ran on this instance.
	 */
	int mAccountType = 0;

	public void setParams(String WeiboUID, String AccessToken,
			String ExpiresIn, String Nickname, int AccountType,
			String account, String pwd, int Sex, String mDeviceID) {
		mParam.clear();
		// WeiboUID, AccessToken and Nickname go in without String.valueOf, so nulls pass as is.
		mParam.put("WeiboUID", WeiboUID);
		mParam.put("AccessToken", AccessToken);
		mParam.put("ExpiresIn", String.valueOf(ExpiresIn));
		mParam.put("Nickname", Nickname);
		mParam.put("AccountType", String.valueOf(AccountType));
		// Account and Pwd are sent only when account is non-null; pwd itself is not checked, so a
		// non-null account with a null pwd still adds a "Pwd" entry holding null.
		if (account != null) {
			mParam.put("Account", account);
			mParam.put("Pwd", pwd);
		}
		mParam.put("Sex", String.valueOf(Sex));
		mParam.put("DeviceID", mDeviceID);
		mAccountType = AccountType;
	}

	@Override
	protected void parse(JSONObject obj) throws Exception {
		// "UserInfo", "UserHobbies" and "Ismenber" must be present or parse throws before any
		// session state is set.
		JSONObject object = obj.getJSONObject("UserInfo");
		JSONObject vipArray = object.optJSONObject("UserVipLevelPower");
		JSONArray hobArray = obj.getJSONArray("UserHobbies");
		UserBean bean = UserBean.parseWeiBoJSONObject(obj.getInt("Ismenber"),
				object, hobArray, vipArray);// 解析个人资料
		UserSessionManager.setUserInfo(bean);
		UserSessionManager.setSessionID(object.getString("SessionID"));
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
		parse.appendRegion("User").appendRegion("WeiboRegister");
		parse.putValue("ReqMsg", String.valueOf(getParams(mParam)));
		transfer.setUrlparse(parse);
		transfer.setCallBack(getDefaultCallback(handle));
		transfer.request();
	}
}
