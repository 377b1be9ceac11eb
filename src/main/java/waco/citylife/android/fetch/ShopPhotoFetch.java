/*
 * Fetches one shop's photo album from the remote API and parses the reply into ShopPicBean
 * objects. Call addParams with the shop id first, then request with a Handler. The id is both sent
 * as the ShopID parameter and stamped onto every parsed bean. parse reads the shop photos first
 * and then the user photos. getShopPicList returns both in that order.
 */
package waco.citylife.android.fetch;

import android.os.Handler;

import com.nostra13.universalimageloader.utils.UrlParse;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import waco.citylife.android.bean.ShopPicBean;
import waco.citylife.android.fetch.base.BaseFetch;
import waco.citylife.android.net.NetFetcherImp;

/**
 * 获取商家相册
 */
public class ShopPhotoFetch extends BaseFetch {

	/**
	 * Holds the shop id from the last addParams call and stays 0 if addParams was never called.
	 */
	private int mId;
	private List<ShopPicBean> mList = new ArrayList<ShopPicBean>();
	private List<ShopPicBean> mUserList = new ArrayList<ShopPicBean>();

	@Override
	protected void parse(JSONObject object) throws Exception {
		// getJSONArray throws when the key is missing, so a reply without PicList or UserPicList
		// fails the whole parse.
		JSONArray picArray = object.getJSONArray("PicList");
		int count = picArray.length();
		for (int i = 0; i < count; i++) {
			ShopPicBean bean = parseShopPic(picArray.getJSONObject(i));
			mList.add(bean);
			
		}
		JSONArray userPicArray = object.getJSONArray("UserPicList");
		int count2 = userPicArray.length();
		for (int i = 0; i < count2; i++) {
			ShopPicBean bean = parseShopPic(userPicArray.getJSONObject(i));
			mUserList.add(bean);
			
		}
		// User photos are appended after shop photos, so with 4 shop and 2 user photos mList ends
		// with 6 entries.
		mList.addAll(mUserList);
	}

	private ShopPicBean parseShopPic(JSONObject jsonObject)
			throws JSONException {
		ShopPicBean bean = new ShopPicBean();
		bean.ShopID = mId;
		bean.SmallPicUrl = jsonObject.getString("SmallPicUrl");
		bean.BigPicUrl = jsonObject.getString("BigPicUrl");
		
		return bean;
	}

	public void addParams(int shopid) {
		mId = shopid;
		mParam.clear();
		mParam.put("ShopID", String.valueOf(shopid));
	}

	@Override
	public void request(Handler handle) {
		// Both lists are cleared before each call, so repeating a request does not duplicate
		// entries.
		mList.clear();
		mUserList.clear();
		NetFetcherImp transfer = new NetFetcherImp();
		UrlParse parse = new UrlParse("http://api.host.example/API/");
		parse.appendRegion("Shop").appendRegion("GetShopPicList");
		parse.putValue("ReqMsg", String.valueOf(getParams(mParam)));
		transfer.setUrlparse(parse);
		transfer.setCallBack(getDefaultCallback(handle));
		transfer.request();
	}
	public List<ShopPicBean> getShopPicList() {
		return mList;
	}
}
