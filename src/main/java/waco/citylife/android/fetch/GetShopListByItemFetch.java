/*
 * Requests a page of shops for a zone and action from the Shop/GetShopListByItem endpoint, then
 * turns each "ShopList" entry's nested "ShopInfo" object into a ShopBean. Call setParams before a
 * request, since it replaces the whole parameter map. parse then refills the list and a
 * comma-joined string of the shop IDs, which the getters expose.
 */
package waco.citylife.android.fetch;

import com.nostra13.universalimageloader.utils.UrlParse;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import waco.citylife.android.bean.ShopBean;
import waco.citylife.android.fetch.base.NewBaseFetch;

public class GetShopListByItemFetch extends NewBaseFetch {
	List<ShopBean> mList = new ArrayList<ShopBean>();
	String ShopIDStr = "";

	public void setParams(int zoneID, int action, int PageIndex, int PageSize, String DeviceID) {
		mParam.clear();
		mParam.put("ZoneID", String.valueOf(zoneID));
		mParam.put("Action", String.valueOf(action));
		mParam.put("PageIndex", String.valueOf(PageIndex));
		mParam.put("PageSize", String.valueOf(PageSize));
		mParam.put("DeviceID", DeviceID);
	}

	@Override
	protected void setUrlParse(UrlParse urlParse) {
		urlParse.appendRegion("Shop").appendRegion("GetShopListByItem");
	}

	@Override
	protected void parse(JSONObject object) throws Exception {
		// Both results are reset first, so a reply with an empty "ShopList" leaves an empty list
		// and an empty ID string rather than data from the previous page.
		mList.clear();
		ShopIDStr = "";
		StringBuffer buffer = new StringBuffer();
		JSONArray array = object.getJSONArray("ShopList");
		int count = array.length();
		for (int i = 0; i < count; i++) {
			ShopBean bean = parseBean(array.getJSONObject(i));
			mList.add(bean);
			buffer.append(String.valueOf(bean.ShopID));
			buffer.append(",");
		}
		String mStr = buffer.toString();
		// Drops the trailing comma: IDs 12 and 7 build "12,7," which becomes "12,7"; with no shops
		// the buffer is empty and the string stays "".
		if (mStr.length() > 0) {
			ShopIDStr = mStr.substring(0, mStr.length() - 1);
		}
	}

	private ShopBean parseBean(JSONObject obj) throws JSONException {
		JSONObject json = obj.optJSONObject("ShopInfo");
		ShopBean bean = new ShopBean();
		// Through the opt getters, missing numeric fields default to 0 and missing strings to "".
		bean.ShopID = json.optInt("ShopID");
		bean.SmallPicUrl = json.optString("SmallPicUrl");
		bean.Keyword = json.optString("Keyword");
		bean.ShopName = json.optString("ShopName");
		bean.Address = json.optString("Address");
		bean.AvgPrice = json.optInt("AvgPrice");
		bean.ALat = json.optDouble("ALat", 0);
		bean.ALng = json.optDouble("ALng", 0);
		bean.StarNum = json.optInt("StarNum");
		bean.RecommendedLevel = json.optInt("RecommendedLevel");

		return bean;
	}

	@Override
	protected void solveErrorWithErorCode(int error) {

	}

	/**
	 * 返回的商家列表
	 * 
	 * @return
	 */
	public List<ShopBean> getList() {
		return mList;
	}

	/**
	 * 请求所得商家的商家id拼串
	 * 
	 * @return
	 */
	public String getShopIDString() {
		return ShopIDStr;

	}

}
