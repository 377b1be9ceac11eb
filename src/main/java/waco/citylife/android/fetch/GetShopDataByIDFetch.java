/*
 * Loads full shop records for a list of shop IDs from Shop/GetShopListII. setParams passes the ID
 * list through as ShopIDList. parse unwraps the ShopInfo object of each ShopList entry into a
 * ShopBean for getList, and error codes are ignored.
 */
package waco.citylife.android.fetch;

import com.nostra13.universalimageloader.utils.UrlParse;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONObject;

import waco.citylife.android.bean.ShopBean;
import waco.citylife.android.fetch.base.NewBaseFetch;

public class GetShopDataByIDFetch extends NewBaseFetch{
	List<ShopBean> list = new ArrayList<ShopBean>();
	

	@Override
	protected void solveErrorWithErorCode(int code) {

	}

	@Override
	protected void setUrlParse(UrlParse urlParse) {
		urlParse.appendRegion("Shop")
		   .appendRegion("GetShopListII");

	}

	@Override
	protected void parse(JSONObject object) throws Exception {
		list.clear();
		JSONArray array = object.getJSONArray("ShopList");
		int count = array.length();
		for(int i = 0 ;i<count;i++){
			JSONObject objects = array.getJSONObject(i);
			// Only the inner ShopInfo object reaches ShopBean.get, so any other keys of the entry
			// are dropped.
			JSONObject obj = objects.getJSONObject("ShopInfo");
			ShopBean mBean = ShopBean.get(obj);
			list.add(mBean);
		}
	}
	public List<ShopBean>getList(){
		return list;
	}

	/**
	 * The caller builds the string, and it is stored exactly as given.
	 */
	public void setParams(String shopIdList){
		mParam.clear();
		mParam.put("ShopIDList",shopIdList);
	}


}
