/*
 * Loads a page of nearby shops and caches the raw shop array. Which parameters are sent depends on
 * the setParams overload used: one takes a shop type, the other takes coordinates and a shop ID.
 * This class adds the Shop/GetNearbyShopListII path segments in setUrlParse, parses ShopList and
 * ignores error codes.
 */
package waco.citylife.android.fetch;

import com.nostra13.universalimageloader.utils.UrlParse;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONObject;

import waco.citylife.android.bean.ShopBean;
import waco.citylife.android.fetch.base.NewBaseFetch;
import waco.citylife.android.util.CacheConfigUtil;
import waco.citylife.android.util.CacheUtil;

public class GetNearbyShopListIIFetch extends NewBaseFetch{

	List<ShopBean> mShopList = new ArrayList<ShopBean>();
	@Override
	protected void solveErrorWithErorCode(int code) {
		
	}

	@Override
	protected void parse(JSONObject object) throws Exception {
		mShopList.clear();
		JSONArray array = object.getJSONArray("ShopList");
		// The raw ShopList JSON is written to the nearby cache before the beans are built, so the
		// cache is updated even if ShopBean parsing throws afterwards.
		CacheUtil.setUrlCache(array.toString(), CacheConfigUtil.NearbyCache);
		// Assigns a fresh list after clearing the old one. A list taken from getList before this
		// call therefore ends up empty, and the new beans are not added to it.
		mShopList = ShopBean.initDataFromJSONArray(array);
	}
	
	public  List<ShopBean> getList(){
		return mShopList;
	}
	public void setParams(int pageIndex, int pageSize,int shopType){
		mParam.clear();
		mParam.put("PageIndex",String.valueOf(pageIndex));
		mParam.put("PageSize",String.valueOf(pageSize));
		mParam.put("ShopTypeID",String.valueOf(shopType));
	}
	/**
	 * Sends no ShopTypeID. Each overload clears mParam first, so no key from the other overload
	 * carries over.
	 */
	public void setParams(int pageIndex, int pageSize,final double alat,final double alng,final int ShopID){
		mParam.clear();
		mParam.put("PageIndex",String.valueOf(pageIndex));
		mParam.put("PageSize",String.valueOf(pageSize));
		mParam.put("ALat",String.valueOf(alat));
		mParam.put("ALng",String.valueOf(alng));
		mParam.put("ShopID",String.valueOf(ShopID));
	}
	
	@Override
	protected void setUrlParse(UrlParse urlParse) {
		urlParse.appendRegion("Shop")
				.appendRegion("GetNearbyShopListII");
	}

}
