/*
 * Requests a page of products from Shop/GetProductList; which setParams overload was called last
 * decides the query: by zone and shop type with location, the same plus a recommendation type, by
 * shop ID, or by user ID. Each overload clears the map first, so only the last call's keys go out.
 * parse rebuilds the product list from ProductInfoList and also writes the raw array to shared
 * preferences under the current zone ID, whatever query produced it.
 */
package waco.citylife.android.fetch;

import android.os.Handler;

import com.nostra13.universalimageloader.utils.UrlParse;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONObject;

import waco.citylife.android.bean.SetTableBean;
import waco.citylife.android.data.SystemConst;
import waco.citylife.android.fetch.base.BaseFetch;
import waco.citylife.android.net.NetFetcherImp;
import waco.citylife.android.util.SharePrefs;

/**
 * mList is the single list getList hands out; every parse empties and refills it.
 */
public class SetTableListByItemFetch extends BaseFetch {
	List<SetTableBean> mList = new ArrayList<SetTableBean>();

	/**
	 * Location goes out as ALat and ALng; ShopTypeID and OrderBy are numeric codes passed through
	 * as given.
	 */
	public void setParams(int ZoneID, int pageIndex, int pageSize, int OrderBy, int ShopTypeID,double Lat,double Lng) {
		mParam.clear();
		mParam.put("ZoneID", String.valueOf(ZoneID));
		mParam.put("PageIndex", String.valueOf(pageIndex));
		mParam.put("PageSize", String.valueOf(pageSize));
		mParam.put("ShopTypeID", String.valueOf(ShopTypeID));
		mParam.put("OrderBy", String.valueOf(OrderBy));
		mParam.put("ALat", String.valueOf(Lat));
		mParam.put("ALng", String.valueOf(Lng));
	}
	//根据RecommendType编号读取相应的推荐商品
	public void setParams(int ZoneID, int pageIndex, int pageSize, int OrderBy, int ShopTypeID,double Lat,double Lng,int RecommendType) {
		// Same keys as the overload above, plus RecommendType.
		mParam.clear();
		mParam.put("ZoneID", String.valueOf(ZoneID));
		mParam.put("PageIndex", String.valueOf(pageIndex));
		mParam.put("PageSize", String.valueOf(pageSize));
		mParam.put("ShopTypeID", String.valueOf(ShopTypeID));
		mParam.put("OrderBy", String.valueOf(OrderBy));
		mParam.put("ALat", String.valueOf(Lat));
		mParam.put("ALng", String.valueOf(Lng));
		mParam.put("RecommendType", String.valueOf(RecommendType));
	}
	//获取指定商家的商品列表
	
	public void setParams(double shopid, int pageIndex, int pageSize, int OrderBy,double Lat,double Lng) {
		mParam.clear();
		// The shop ID is a double, so it is sent as decimal text; for example 12 becomes "12.0".
		mParam.put("ShopID", String.valueOf(shopid));
		mParam.put("PageIndex", String.valueOf(pageIndex));
		mParam.put("PageSize", String.valueOf(pageSize));
		mParam.put("OrderBy", String.valueOf(OrderBy));
		mParam.put("ALat", String.valueOf(Lat));
		mParam.put("ALng", String.valueOf(Lng));
	}
	
	//按用户获取商品列表
	public void setParams(String UserID, int pageIndex, int pageSize, int OrderBy) {
		// Only these four keys are sent; no location is added.
		mParam.clear();
		mParam.put("UserID", String.valueOf(UserID));
		mParam.put("PageIndex", String.valueOf(pageIndex));
		mParam.put("PageSize", String.valueOf(pageSize));
		mParam.put("OrderBy", String.valueOf(OrderBy));
	}
	
	@Override
	public void request(Handler handle) {
		NetFetcherImp transfer = new NetFetcherImp();
		UrlParse parse = new UrlParse("http://api.example/API/");
		parse.appendRegion("Shop").appendRegion("GetProductList");
		parse.putValue("ReqMsg", String.valueOf(getParams(mParam)));
		transfer.setUrlparse(parse);
		transfer.setCallBack(getDefaultCallback(handle));
		transfer.request();
	}

	@Override
	protected void parse(JSONObject object) throws Exception {
		mList.clear();
		// getJSONArray throws when ProductInfoList is absent, leaving mList empty because it was
		// cleared first, and nothing is cached.
		JSONArray array = object.getJSONArray("ProductInfoList");
		int count = array.length();
		for (int i = 0; i < count; i++) {
			JSONObject obj = array.getJSONObject(i);
			SetTableBean bean = SetTableBean.get(obj);
			mList.add(bean);
		}
		//按当前区域缓存列表数据
		SharePrefs.set(SystemConst.appContext,""+SystemConst.getCurrentZoneID(),array.toString());
	}

	/**
	 * Returns the same object every time, so its contents change with each parse.
	 */
	public List<SetTableBean> getList() {
		return mList;
	}
}
