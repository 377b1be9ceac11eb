/*
 * Fetches the user's favourite shops from User/GetFavoritesShopList and maps each ShopList entry
 * to a ShopBean holding its ID, picture URL and name. request builds its own parameters from the
 * current session, so no setup call is needed first. Results are read through getList once parse
 * has run.
 */
package waco.citylife.android.fetch;

import android.os.Handler;

import com.nostra13.universalimageloader.utils.UrlParse;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import waco.citylife.android.bean.ShopBean;
import waco.citylife.android.data.UserSessionManager;
import waco.citylife.android.fetch.base.BaseUserFetch;
import waco.citylife.android.net.NetFetcherImp;

public class FavoriteListFetch extends BaseUserFetch{
	List<ShopBean> mList=new ArrayList<ShopBean>();

	@Override
	protected void parse(JSONObject object) throws Exception {
		JSONArray array = object.getJSONArray("ShopList") ;
		int size = array.length() ;
		for (int i = 0; i < size ; i++) {
			ShopBean bean = parseBean(array.getJSONObject(i)) ;
			if (bean != null) {
				mList.add(bean);
			}
		}
	}

	/**
	 * Uses the opt getters, so a missing ShopID becomes 0 and a missing PicUrl or ShopName becomes
	 * an empty string. The server's PicUrl is stored in SmallPicUrl.
	 */
	private ShopBean parseBean(JSONObject json) throws JSONException{
		ShopBean bean = new ShopBean() ;
		bean.ShopID  = json.optInt("ShopID") ;
		bean.SmallPicUrl  = json.optString("PicUrl") ;
		bean.ShopName  = json.optString("ShopName") ;
		return bean ;
	}

	@Override
	public void request(Handler handle) {
		// Parameters are rebuilt on every request, so the session ID sent is the one current at
		// call time.
		mParam.clear();
		mParam.put("SessionID", UserSessionManager.getSessionID());
		NetFetcherImp transfer = new NetFetcherImp();
		UrlParse parse = new UrlParse("http://api.citylife.example/API/");
		parse.appendRegion("User").appendRegion(
				"GetFavoritesShopList");
		parse.putValue("ReqMsg", String.valueOf(getParams(mParam)));
		transfer.setUrlparse(parse);
		transfer.setCallBack(getDefaultCallback(handle));
		transfer.request();
	}
	public List<ShopBean> getList(){
		return mList;
	}
}
