/*
 * Loads one page of impressions for a shop from Shop/GetImpression4User. setParams fills ShopID
 * and the paging values, and request posts them. parse rebuilds list from the "ImpressionList"
 * array, and getList returns it.
 */
package waco.citylife.android.fetch;

import android.os.Handler;

import com.nostra13.universalimageloader.utils.UrlParse;

import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONObject;

import waco.citylife.android.bean.ShopPressionBean;
import waco.citylife.android.fetch.base.BaseFetch;
import waco.citylife.android.net.NetFetcherImp;

/**
 * 获取店铺印象
				ShopID		门店编号
　　				PageIndex	第几页
　　				PageSize	每页多少条
 */
public class GetshoppressionFetch extends BaseFetch{
	
	/**
	 * After parse this points at the last converted entry; an empty array leaves it unchanged from
	 * before.
	 */
	public ShopPressionBean bean;
	
	ArrayList<ShopPressionBean> list = new ArrayList<ShopPressionBean>();
	
	public void setParams(int ShopID, int PageIndex, int PageSize) {
		mParam.clear();
		mParam.put("ShopID", String.valueOf(ShopID));
		mParam.put("PageIndex", String.valueOf(PageIndex));
		mParam.put("PageSize", String.valueOf(PageSize));
	}

	@Override
	public void request(Handler handle) {
		NetFetcherImp transfer = new NetFetcherImp();
		UrlParse parse = new UrlParse("http://api.service.example/API/");
		parse.appendRegion("Shop").appendRegion("GetImpression4User");
		parse.putValue("ReqMsg", String.valueOf(getParams(mParam)));
		transfer.setUrlparse(parse);
		transfer.setCallBack(getDefaultCallback(handle));
		transfer.request();
	}

	@Override
	protected void parse(JSONObject object) throws Exception {
		// The list is cleared first, so only the latest reply's impressions remain. If the array
		// is missing, getJSONArray throws and the list stays empty.
		list.clear();
		JSONArray  array = object.getJSONArray("ImpressionList");
		for (int i = 0; i < array.length(); i++) {
			
			JSONObject object2 = array.getJSONObject(i);
			bean = ShopPressionBean.get(object2);
			list.add(bean);
		}
		
	}
	
	public ArrayList<ShopPressionBean> getList(){
		return list;
	}

}
