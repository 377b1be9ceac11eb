/*
 * Gets shop name suggestions for a keyword within the current zone. It builds on NewBaseFetch, and
 * this class only adds the Shop/GetAutoCompleteShopName path regions in setUrlParse. Each ShopInfo
 * item in the reply becomes a FuzzySearchShopBean, and getList returns them.
 */
package waco.citylife.android.fetch;

import com.nostra13.universalimageloader.utils.UrlParse;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONObject;

import waco.citylife.android.bean.FuzzySearchShopBean;
import waco.citylife.android.data.SystemConst;
import waco.citylife.android.fetch.base.NewBaseFetch;

public class GetAutoCompleteShopNameFetch extends NewBaseFetch{
	List<FuzzySearchShopBean> mList=new ArrayList<FuzzySearchShopBean>();
	public void setParams(String keyword){
		mParam.clear();
		// The zone is read from SystemConst when setParams runs, so a later zone change needs
		// another setParams call.
		mParam.put("ZoneID", String.valueOf(SystemConst.getCurrentZoneID()));
		mParam.put("Keyword", keyword) ;
	}
	@Override
	protected void setUrlParse(UrlParse urlParse) {
		urlParse.appendRegion("Shop").
		appendRegion("GetAutoCompleteShopName") ;
	}

	@Override
	protected void parse(JSONObject object) throws Exception {
		// Clearing first means getList holds only the latest keyword's suggestions.
		mList.clear();
		JSONArray array = object.getJSONArray("ShopInfo");
		int listLen = array.length();
		for (int i = 0; i < listLen; i++) {
			JSONObject jsonBean = array.getJSONObject(i);
			FuzzySearchShopBean tempBean = FuzzySearchShopBean.getBean(jsonBean);
			mList.add(tempBean);
		}
	}

	/**
	 * Left empty, so error codes passed to this hook get no extra handling in this class.
	 */
	@Override
	protected void solveErrorWithErorCode(int code) {

	}
	public List<FuzzySearchShopBean> getList(){
		return mList;
	}

}
