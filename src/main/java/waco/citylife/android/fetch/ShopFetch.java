/*
 * Searches shops by keyword, type and sort order with paging through shop/GetShopList, turning the
 * ShopInfo array into ShopBean objects and the Page object into a PageBean. setParamters fills the
 * request before request is called; getShopList and getPageInfo read what parse stored. mList is
 * never cleared in this class, so each parsed reply appends to the shops already held.
 */
package waco.citylife.android.fetch;

import android.os.Handler;

import com.nostra13.universalimageloader.utils.UrlParse;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import waco.citylife.android.bean.PageBean;
import waco.citylife.android.bean.ShopBean;
import waco.citylife.android.fetch.base.BaseFetch;
import waco.citylife.android.net.NetFetcherImp;

public class ShopFetch extends BaseFetch {

	/**
	 * Null until a parse reaches the Page object.
	 */
	PageBean pageInfo;
	List<ShopBean> mList = new ArrayList<ShopBean>();

	public void setParamters(String keyword, int showtype, int orderType, int page, int pageSize) {
		mParam.clear();
		// A null keyword is sent as an empty string rather than the text "null".
		mParam.put("SearchKeyword", keyword == null ? "" : keyword);
		mParam.put("ShopType", String.valueOf(showtype));
		mParam.put("OrderType", String.valueOf(orderType));
		mParam.put("Page", String.valueOf(page));
		mParam.put("PSize", String.valueOf(pageSize));
	}

	@Override
	public void request(Handler handle) {
		NetFetcherImp transfer = new NetFetcherImp();
		UrlParse parse = new UrlParse("http://api.example/API/");
		parse.appendRegion("shop/GetShopList");
		parse.putValue("ReqMsg", String.valueOf(getParams(mParam)));
		transfer.setUrlparse(parse);
		transfer.setCallBack(getDefaultCallback(handle));
		transfer.request();

	}

	public List<ShopBean> getShopList() {
		return mList;
	}

	public PageBean getPageInfo() {
		return pageInfo;
	}

	private ShopBean parseBean(JSONObject json) throws JSONException {

		ShopBean bean = new ShopBean();
		bean.ShopID = json.getInt("ShopID");
		bean.StarNum = json.getInt("StarNum");
		bean.HotNum = json.getInt("HotNum");
		bean.AvgPrice = json.getInt("AvgPrice");
		bean.ShopName = json.getString("ShopName");
		bean.Address = json.getString("Address");
		bean.SmallPicUrl = json.getString("SmallPicUrl");
		int commended = json.getInt("ISRecommended");
		// Only 1 counts as recommended; 0, 2 or any other number gives false.
		bean.IsRecommended = commended == 1 ? true : false;
		return bean;

	}

	// 解析商家列表及分页信息
	@Override
	protected void parse(JSONObject object) throws Exception {

		// A missing ShopInfo throws before anything is appended.
		JSONArray array = object.getJSONArray("ShopInfo");
		int count = array.length();
		for (int i = 0; i < count; i++) {
			JSONObject temp = array.getJSONObject(i);

			ShopBean bean = parseBean(temp);
			mList.add(bean);

		}

		// 获取分页信息
		JSONObject po = object.getJSONObject("Page");
		// pageInfo is replaced before its fields are read, so a missing PSize, Page or RTotal
		// throws and leaves a partly filled bean after the shops were already appended.
		pageInfo = new PageBean();
		pageInfo.PageSize = po.getInt("PSize");
		pageInfo.CurrentPage = po.getInt("Page");
		pageInfo.Total = po.getInt("RTotal");

	}

}
