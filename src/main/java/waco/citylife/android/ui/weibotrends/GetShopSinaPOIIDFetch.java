/*
 * Looks up the Sina POI ID linked to a shop: setParams puts the shop ID in mParam, request sends
 * it as the ReqMsg value to Shop/GetShopSinaPOIID, and parse stores the size of ShopSinaPOIList in
 * counts and the first entry's SinaPOIID in poiID.
 */
package waco.citylife.android.ui.weibotrends;

import android.os.Handler;

import com.nostra13.universalimageloader.utils.UrlParse;

import org.json.JSONArray;
import org.json.JSONObject;

import waco.citylife.android.fetch.base.BaseFetch;
import waco.citylife.android.net.NetFetcherImp;

public class GetShopSinaPOIIDFetch extends BaseFetch {
	public int counts=0;
	public String poiID="";
	
	public void setParams(int ShopID){
		mParam.clear();
		mParam.put("ShopID", String.valueOf(ShopID));
	}
	@Override
	protected void parse(JSONObject jsonObject) throws Exception {
		JSONArray temp = jsonObject.getJSONArray("ShopSinaPOIList");
		counts=temp.length();
		// An empty list leaves poiID unchanged from any earlier response, so counts tells whether
		// it was refreshed.
		if(counts>0){
			poiID=temp.getJSONObject(0).getString("SinaPOIID");
		}
	}

	@Override
	public void request(Handler handle) {
		NetFetcherImp transfer = new NetFetcherImp();

		UrlParse parse = new UrlParse("http://api.example/API/");
		parse.appendRegion("Shop").appendRegion("GetShopSinaPOIID");
		parse.putValue("ReqMsg", String.valueOf(getParams(mParam)));
		transfer.setUrlparse(parse);
		transfer.setCallBack(getDefaultCallback(handle));
		transfer.request();

	}
}
