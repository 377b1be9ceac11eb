/*
 * Asks the User/IsFavoritesShop endpoint about one shop for the current session user. setParams
 * fills mParam, and request sends it as the ReqMsg value. The answer is read through getCode,
 * which returns the base class's error code; parse reads nothing from the response.
 */
package waco.citylife.android.fetch;

import android.os.Handler;

import com.nostra13.universalimageloader.utils.UrlParse;

import org.json.JSONObject;

import waco.citylife.android.data.UserSessionManager;
import waco.citylife.android.fetch.base.BaseUserFetch;
import waco.citylife.android.net.NetFetcherImp;

public class IsFavoritesShop extends BaseUserFetch {

	int code;

	public IsFavoritesShop() {
		super();
	}

	public void setParams(int shopid) {
		mParam.clear();
		// SessionID goes in as returned by the session manager, without String.valueOf.
		mParam.put("SessionID", UserSessionManager.getSessionID());
		mParam.put("ShopID", String.valueOf(shopid));
	}

	@Override
	protected void parse(JSONObject object) throws Exception {
	}

	@Override
	public void request(Handler handle) {
		NetFetcherImp mNetFetcherImp = new NetFetcherImp();
		UrlParse urlParse = new UrlParse("http://api.app.example/API/");
		urlParse.appendRegion("User").appendRegion("IsFavoritesShop");
		urlParse.putValue("ReqMsg", String.valueOf(getParams(mParam)));
		mNetFetcherImp.setUrlparse(urlParse);
		mNetFetcherImp.setCallBack(getDefaultCallback(handle));
		mNetFetcherImp.request();
	}

	/**
	 * Returns the inherited error code for the last response, not the code field.
	 */
	public int getCode() {
		return getErrorCode();
	}

}
