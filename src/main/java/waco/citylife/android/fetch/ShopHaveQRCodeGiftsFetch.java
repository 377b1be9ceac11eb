/*
 * Asks Shop/ShopTitleTag about the shops named in an ID string and records, for each shop, whether
 * it has QR code gifts and its product flag. parse maps IsHaveQRCodeGifts to 1 or 0, stored in
 * mMap by shop ID and in mList in reply order, and keeps the IsHaveProduct text in morderListmap
 * by shop ID.
 */
package waco.citylife.android.fetch;

import android.os.Handler;

import com.nostra13.universalimageloader.utils.UrlParse;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONObject;

import waco.citylife.android.fetch.base.BaseFetch;
import waco.citylife.android.net.NetFetcherImp;

/***
 * 查看指定店家是否有礼品券
 */

public class ShopHaveQRCodeGiftsFetch extends BaseFetch {

	/**
	 * Only mMap is cleared per parse; mList keeps growing across replies, and morderListmap
	 * entries change only when an ID repeats.
	 */
	List<Integer> mList = new ArrayList<Integer>();
	HashMap<Integer, String> morderListmap = new HashMap<Integer, String>();
	HashMap<Integer, Integer> mMap = new HashMap<Integer, Integer>();

	public void setParams(String ShopIDStr) {
		mParam.clear();
		// The ID string is sent unchanged as ObjectID.
		mParam.put("ObjectID", ShopIDStr);
	}

	@Override
	protected void parse(JSONObject object) throws Exception {
		mMap.clear();
		JSONArray array = object.getJSONArray("ObjectList");
		int count = array.length();
		for (int i = 0; i < count; i++) {
			JSONObject temp = array.getJSONObject(i);
			String flag = temp.optString("IsHaveQRCodeGifts");
			String orderflag=temp.optString("IsHaveProduct");
			int start = 0;
			// optInt gives 0 when ShopID is missing, so such entries share key 0 and the last one
			// wins.
			int ShopID=temp.optInt("ShopID");
			// Example: "Y" gives 1; "N", "y" or a missing field, which optString turns into an
			// empty string, gives 0.
			if (flag.equals("Y")) {
				start = 1;
			}
			morderListmap.put(ShopID, orderflag);
			mMap.put(ShopID, start);
			mList.add(start);
		}

	}

	public List<Integer> getList() {
		return mList;
	}
	
	public HashMap<Integer, String> getorderList() {
		return morderListmap;
	}

	/**
	 * The same map object on each call, cleared and refilled by every parse.
	 */
	public HashMap<Integer, Integer> getMap() {
		return mMap;
	}

	@Override
	public void request(Handler handle) {
		NetFetcherImp transfer = new NetFetcherImp();
		UrlParse parse = new UrlParse("http://api.example/API/");
		parse.appendRegion("Shop").appendRegion("ShopTitleTag");
		parse.putValue("ReqMsg", String.valueOf(getParams(mParam)));
		transfer.setUrlparse(parse);
		transfer.setCallBack(getDefaultCallback(handle));
		transfer.request();
	}
}
