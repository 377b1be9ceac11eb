/*
 * Sends a shop favourite request: addParams fills the shared mParam map with the shop ID, action
 * code and current session ID, and request() sends it as the ReqMsg value to the
 * User/FavoritesShop endpoint, reporting to the handler through the default callback.
 */
package waco.citylife.android.fetch;

import android.os.Handler;

import com.nostra13.universalimageloader.utils.UrlParse;

import org.json.JSONObject;

import waco.citylife.android.data.UserSessionManager;
import waco.citylife.android.fetch.base.BaseUserFetch;
import waco.citylife.android.net.NetFetcherImp;

/**
 * 商家收藏
 * 
 */
public class AddFavoriteFetch extends BaseUserFetch {
	public void addParams(int shopId, int action) {
		// Clearing first drops parameters from an earlier call when the same fetch object is
		// reused.
		mParam.clear();
		mParam.put("ShopID", String.valueOf(shopId));
		mParam.put("Action", String.valueOf(action));
		mParam.put("SessionID", UserSessionManager.getSessionID());
	}

	@Override
	protected void parse(JSONObject object) throws Exception {

	}

	@Override
	public void request(Handler handle) {
		NetFetcherImp transfer = new NetFetcherImp();
		UrlParse parse = new UrlParse("http://api.citylife.example/API/");
		parse.appendRegion("User").appendRegion("FavoritesShop");
		parse.putValue("ReqMsg", String.valueOf(getParams(mParam)));
		transfer.setUrlparse(parse);
		transfer.setCallBack(getDefaultCallback(handle));
		transfer.request();
	}
}
