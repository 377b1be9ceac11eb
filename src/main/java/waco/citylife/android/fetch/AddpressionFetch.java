/*
 * Posts a text impression for a shop to the Shop/AddImpression endpoint: setParams stores the
 * session ID, shop ID and content in mParam, and request() sends them as ReqMsg, reporting through
 * the default handler callback.
 */
package waco.citylife.android.fetch;

import android.os.Handler;

import com.nostra13.universalimageloader.utils.UrlParse;

import org.json.JSONObject;

import waco.citylife.android.data.UserSessionManager;
import waco.citylife.android.fetch.base.BaseUserFetch;
import waco.citylife.android.net.NetFetcherImp;

public class AddpressionFetch extends BaseUserFetch {

	public AddpressionFetch() {
		super();

	}

	@Override
	protected void parse(JSONObject obj) throws Exception {

	}

	public void setParams(int shopId, String Content) {
		mParam.clear();
		// String.valueOf turns a null session ID or null content into the text "null" instead of
		// leaving the value absent.
		mParam.put("SessionID",
				String.valueOf(UserSessionManager.getSessionID()));
		mParam.put("ShopID", String.valueOf(shopId));
		mParam.put("Content", String.valueOf(Content));

	}

	@Override
	public void request(Handler handle) {
		NetFetcherImp transfer = new NetFetcherImp();
		UrlParse parse = new UrlParse("http://api.citylife.example/API/");
		parse.appendRegion("Shop").appendRegion("AddImpression");
		parse.putValue("ReqMsg", String.valueOf(getParams(mParam)));
		transfer.setUrlparse(parse);
		transfer.setCallBack(getDefaultCallback(handle));
		transfer.request();

	}

}
