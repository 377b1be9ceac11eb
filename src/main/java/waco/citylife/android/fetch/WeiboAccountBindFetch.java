/*
 * Binds an account for the signed-in user by posting its UID, token, account type, action and
 * expiry inside one ReqMsg value to User/WeiboAccountBind. setParams also computes an absolute
 * expiry, which getExpiresIn returns afterwards, so setParams must run first. request builds a
 * fresh NetFetcherImp each time.
 */
package waco.citylife.android.fetch;

import android.os.Handler;

import com.nostra13.universalimageloader.utils.UrlParse;
import com.brabetix.util.TimeUtil;

import org.json.JSONObject;

import waco.citylife.android.data.UserSessionManager;
import waco.citylife.android.fetch.base.BaseUserFetch;
import waco.citylife.android.net.NetFetcherImp;

public class WeiboAccountBindFetch extends BaseUserFetch {
	/**
	 * Holds "" only until the first setParams call; after that it holds a number, or "0" if
	 * parsing failed.
	 */
	String mExpiresIn = "";

	@Override
	protected void parse(JSONObject jObject) throws Exception {
	}

	public void setParams(String weiboUID, String accessToken,
			String ExpiresIn, int accountType, int action) {
		mExpiresIn = "";
		mParam.clear();
		mParam.put("SessionID", UserSessionManager.getSessionID());
		mParam.put("WeiboUID", String.valueOf(weiboUID));
		mParam.put("AccessToken", String.valueOf(accessToken));
		mParam.put("AccountType", String.valueOf(accountType));
		mParam.put("Action", String.valueOf(action));
		long currentT = 0;
		try {
			// ExpiresIn is read as a count added to the current time; for example, a time of 1000
			// and "3600" give 4600. If ExpiresIn is null or not a number, the exception is printed
			// and currentT stays 0, so mExpiresIn becomes "0".
			currentT = TimeUtil.getCurrentTime() + Long.parseLong(ExpiresIn);
		} catch (Exception e) {
			e.printStackTrace();
		}
		mExpiresIn = String.valueOf(currentT);
		// action 1 sends the absolute expiry time, otherwise the raw value
		if (action == 1)
			mParam.put("ExpiresIn", mExpiresIn);
		else
			mParam.put("ExpiresIn", ExpiresIn);
	}

	public String getExpiresIn() {
		return mExpiresIn;
	}

	@Override
	public void request(Handler handle) {
		NetFetcherImp transfer = new NetFetcherImp();
		UrlParse parse = new UrlParse("http://api.example/API/");
		parse.appendRegion("User").appendRegion("WeiboAccountBind");
		parse.putValue("ReqMsg", String.valueOf(getParams(mParam)));
		transfer.setUrlparse(parse);
		transfer.setCallBack(getDefaultCallback(handle));
		transfer.request();
	}
}
