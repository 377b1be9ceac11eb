/*
 * Registers a new account through User/Register and, on success, stores the returned profile and
 * session ID as the current user. Call setParams before request, which serializes mParam into the
 * ReqMsg query value and uses the default callback. parse fills a UserBean from the reply's
 * UserInfo object and records a login type of 0.
 */
package waco.citylife.android.fetch;

import android.os.Handler;

import com.nostra13.universalimageloader.utils.UrlParse;

import org.json.JSONObject;

import waco.citylife.android.bean.UserBean;
import waco.citylife.android.data.SystemConst;
import waco.citylife.android.data.UserSessionManager;
import waco.citylife.android.fetch.base.BaseFetch;
import waco.citylife.android.net.NetFetcherImp;
import waco.citylife.android.util.SharePrefs;

public class RegisterFetch extends BaseFetch
{

	public void setParams(String account, String pwd, String nickName, int sex, String mDeviceID, int Action, String tel, String valiCode)
	{
		mParam.clear();
		mParam.put("Pwd", pwd);
		mParam.put("Sex", String.valueOf(sex));
		mParam.put("Nickname", nickName);
		mParam.put("DeviceID", mDeviceID);
		
		// Action 1 sends Tel and ValiCode; any other value sends Account instead. For example,
		// Action 0 ignores tel and valiCode, and Action 1 ignores account.
		if(Action == 1){
			mParam.put("Tel", tel);
			mParam.put("ValiCode", valiCode);
		}
		else
		{
			mParam.put("Account", account);
		}
	}

	@Override
	protected void parse(JSONObject jsonObject) throws Exception
	{
		// Every getX call throws if its key is missing or has the wrong type. Because the session
		// setters run only after all fields are read, a malformed reply leaves the stored user and
		// session unchanged.
		JSONObject jsonObjectTemp = jsonObject.getJSONObject("UserInfo");
		UserBean bean = new UserBean();
		
		bean.UID = jsonObjectTemp.getInt("UID");
		bean.Account = jsonObjectTemp.getString("Account");
		bean.Nickname = jsonObjectTemp.getString("Nickname");
		bean.IconPicUrl = jsonObjectTemp.getString("IconPicUrl");
		bean.Constellation = jsonObjectTemp.getInt("Constellation");
		bean.Age = jsonObjectTemp.getInt("Age");
		bean.Mood = jsonObjectTemp.getInt("Mood");
		bean.Sex = jsonObjectTemp.getInt("Sex");
		
		UserSessionManager.setUserInfo(bean);
		// The session ID is read from the same UserInfo object as the profile, not from the top
		// level of the reply.
		UserSessionManager.setSessionID(jsonObjectTemp.getString("SessionID"));

		SharePrefs.set(SystemConst.appContext, "key_login_type", 0);
	}

	@Override
	public void request(Handler handle)
	{
		NetFetcherImp transfer = new NetFetcherImp();
		UrlParse parse = new UrlParse("http://api.example/API/");
		parse.appendRegion("User").appendRegion("Register");
		parse.putValue("ReqMsg", String.valueOf(getParams(mParam)));
		transfer.setUrlparse(parse);
		transfer.setCallBack(getDefaultCallback(handle));
		transfer.request();
	}

}
