/*
 * Sends a favourite action for one product to Shop/FavoritesProduct. parse is empty, so nothing
 * from the response body is kept, and the Handler learns the outcome only through the default
 * callback.
 */
package waco.citylife.android.fetch;

import android.os.Handler;

import com.nostra13.universalimageloader.utils.UrlParse;

import org.json.JSONObject;

import waco.citylife.android.data.UserSessionManager;
import waco.citylife.android.fetch.base.BaseUserFetch;
import waco.citylife.android.net.NetFetcherImp;

public class CollectionsFetch extends BaseUserFetch {

	public int productDetailID;
	public String isFavorite;
	/**
	 * Both IDs are sent as decimal text, and the session comes from UserSessionManager.
	 */
	public void setParams(int ProductID ,int Action){
		mParam.clear();
		mParam.put("SessionID", String.valueOf(UserSessionManager.getSessionID())) ;
		mParam.put("ProductID", String.valueOf(ProductID)) ;
		mParam.put("Action", String.valueOf(Action)) ;
	}
	/**
	 * Lets the caller supply its own session ID in place of the one from UserSessionManager.
	 * ProductID is already a String here, so String.valueOf only changes a null into "null".
	 */
	public void setParams(String sessionid ,String ProductID ,int Action){
		mParam.clear();
		mParam.put("SessionID", sessionid) ;
		mParam.put("ProductID", String.valueOf(ProductID)) ;
		mParam.put("Action", String.valueOf(Action)) ;
	}
	@Override
	protected void parse(JSONObject object) throws Exception {
	}

	@Override
	public void request(Handler handle) {

		NetFetcherImp transfer = new NetFetcherImp();
		UrlParse parse = new UrlParse("http://api.citylife.example/API/");
		parse.appendRegion("Shop").appendRegion(
				"FavoritesProduct");
		parse.putValue("ReqMsg", String.valueOf(getParams(mParam)));
		transfer.setUrlparse(parse);
		transfer.setCallBack(getDefaultCallback(handle));
		transfer.request();
	}

}
