/*
 * Fetches one shop's info and picture URLs for the shop ID given to the constructor. parse reads
 * ShopInfo into a ShopBean through parseBean and PicList into a list of strings. A JSON error is
 * printed and swallowed, so whatever was already assigned stays and the rest keeps its earlier
 * value, null on first use.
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
import waco.citylife.android.fetch.base.BaseFetch;
import waco.citylife.android.net.NetFetcherImp;

/**
 * 商家详情
 */
public class ShopDetailFetch extends BaseFetch {

	// 商家详情信息
	private ShopBean mShopInfo;
	// 商家图片List
	List<String> pics;

	/**
	 * The shop ID is fixed at construction; no setter changes it later.
	 */
	public ShopDetailFetch(int shopId) {
		mParam.clear();
		mParam.put("ShopID", String.valueOf(shopId));
	}

	@Override
	public void request(Handler handle) {
		NetFetcherImp transfer = new NetFetcherImp();
		UrlParse parse = new UrlParse("http://api.example/API/");
		// The path is appended as one region string, the same one ShopFetch uses.
		parse.appendRegion("shop/GetShopList");
		parse.putValue("ReqMsg", String.valueOf(getParams(mParam)));
		transfer.setUrlparse(parse);
		transfer.setCallBack(getDefaultCallback(handle));
		transfer.request();
	}

	@Override
	public void parse(JSONObject object) {

		try {
			// 解析Json
			JSONObject jsonShopInfo = object.getJSONObject("ShopInfo");
			mShopInfo = parseBean(jsonShopInfo);

			// A new list per reply, so a list returned earlier is not altered.
			pics = new ArrayList<String>();
			JSONArray array = object.getJSONArray("PicList");
			int count = array.length();
			for (int i = 0; i < count; i++) {
				String pic = array.getString(i);
				pics.add(pic);
			}

		} catch (JSONException e) {
			e.printStackTrace();
		}

	}

	// 转换Bean
	private ShopBean parseBean(JSONObject json) throws JSONException {

		ShopBean bean = new ShopBean();
		bean.ShopID = json.getInt("ShopID");
		bean.StarNum = json.getInt("StarNum");
		bean.HotNum = json.getInt("HotNum");
		bean.AvgPrice = json.getInt("AvgPrice");
		bean.ShopName = json.getString("ShopName");
		bean.Address = json.getString("Address");
		bean.SmallPicUrl = json.getString("SmallPicUrl");
		// Read as a JSON boolean here, while ShopFetch reads an int under the key ISRecommended.
		bean.IsRecommended = json.getBoolean("IsRecommended");
		return bean;

	}

	// 获取商家信息
	public ShopBean getShopInfo() {
		return mShopInfo;
	}

	// 获取商家图片list
	public List<String> getPictures() {
		return pics;
	}

}
