/*
 * Asks Shop/IsFavoritesProduct whether a product is among the user's favourites and stores the
 * reply's IsFavorite text. setParams must run before request, which sends the map as ReqMsg and
 * routes the reply to the default callback for the handler.
 */
package waco.citylife.android.fetch;

import android.os.Handler;

import com.nostra13.universalimageloader.utils.UrlParse;

import org.json.JSONObject;

import waco.citylife.android.data.UserSessionManager;
import waco.citylife.android.fetch.base.BaseUserFetch;
import waco.citylife.android.net.NetFetcherImp;

public class CollectionFetch extends BaseUserFetch {

	public int productDetailID;
	public String isFavorite;

	/**
	 * Clears the map first, so only the session and the product ID go out; productID 42 is sent as
	 * "42".
	 */
	public void setParams(int productID) {
		mParam.clear();
		mParam.put("SessionID", String.valueOf(UserSessionManager.getSessionID()));
		mParam.put("ProductID", String.valueOf(productID));
	}

	@Override
	public void request(Handler handle) {

		NetFetcherImp transfer = new NetFetcherImp();
		UrlParse parse = new UrlParse("http://api.service.example/API/");
		parse.appendRegion("Shop").appendRegion(
				"IsFavoritesProduct");
		parse.putValue("ReqMsg", String.valueOf(getParams(mParam)));
		transfer.setUrlparse(parse);
		transfer.setCallBack(getDefaultCallback(handle));
		transfer.request();

	}

	@Override
	protected void parse(JSONObject object) throws Exception {
		// getString throws JSONException when IsFavorite is missing, unlike the optInt calls
		// elsewhere, so isFavorite keeps its earlier value.
		isFavorite= object.getString("IsFavorite");
	}

}
