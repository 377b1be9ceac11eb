/*
 * Requests a paged, filtered list of shops from Shop/GetShopListByTypeIII and parses it into
 * ShopBean objects. It also stores the raw ShopList JSON in the cache slot
 * CacheConfigUtil.YEDSShopListCache. Callers run setParams to refill the shared mParam map, then
 * request, which sends that map as ReqMsg and routes the reply through the default callback for
 * the supplied Handler. parse then fills the list that getList returns.
 */
package waco.citylife.android.fetch;

import android.os.Handler;

import com.nostra13.universalimageloader.utils.UrlParse;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONObject;

import waco.citylife.android.bean.LocationTempBean;
import waco.citylife.android.bean.ShopBean;
import waco.citylife.android.data.SystemConst;
import waco.citylife.android.fetch.base.BaseUserFetch;
import waco.citylife.android.net.NetFetcherImp;
import waco.citylife.android.util.CacheConfigUtil;
import waco.citylife.android.util.CacheUtil;

public class GetShopListByTypeIIIFetch extends BaseUserFetch {
	List<ShopBean> mShopList = new ArrayList<>();
	String ShopIDStr = "";

	@Override
	protected void parse(JSONObject object) throws Exception {
		mShopList.clear();
		ShopIDStr = "";
		StringBuffer buffer = new StringBuffer();
		JSONArray array = object.getJSONArray("ShopList");
		// The cache is written before the array is turned into beans, so it holds the server's
		// array even if bean parsing throws afterwards.
		CacheUtil.setUrlCache(array.toString(), CacheConfigUtil.YEDSShopListCache);
		mShopList = ShopBean.initDataFromJSONArray(array);

	}

	public String getShopIDString() {
		return ShopIDStr;

	}

	public List<ShopBean> getList() {
		return mShopList;
	}

	/**
	 * Rebuilds mParam from scratch on each call; PageIndex and PageSize are sent exactly as given,
	 * with no range check here.
	 */
	public void setParams(int zoneID, int ShopTypeID, int PageIndex, int PageSize,
						  int ShopTagID, int GroupID, String Order, String KeyWord) {
		mParam.clear();
		mParam.put("ZoneID", String.valueOf(zoneID));
		mParam.put("ShopTypeID", String.valueOf(ShopTypeID));
		mParam.put("PageIndex", String.valueOf(PageIndex));
		mParam.put("PageSize", String.valueOf(PageSize));
		mParam.put("ShopTagID", String.valueOf(ShopTagID));
		mParam.put("GroupID", String.valueOf(GroupID));
		// An Order equal to "Distance" becomes OrderBy=1; any other non-null value is sent as
		// Content instead.
		if (Order.equals("Distance")) {
			mParam.put("OrderBy", String.valueOf(1));
		} else {
			mParam.put("Content", Order);
		}
		mParam.put("KeyWord", KeyWord);
		// Coordinates come from the location saved in shared preferences; when none is saved, "0"
		// is sent for both.
		LocationTempBean mBean = LocationTempBean.getSharePrefsLocation(SystemConst.appContext);
		if (mBean != null) {
			if (mBean.lat != 0 && mBean.lng != 0) {
				mParam.put("ALat", String.valueOf(mBean.lat));
				mParam.put("ALng", String.valueOf(mBean.lng));
			} else {
				mParam.put("ALat", String.valueOf(mBean.lat));
				mParam.put("ALng", String.valueOf(mBean.lng));
			}
		} else {
			mParam.put("ALat", "0");
			mParam.put("ALng", "0");
		}
	}

	@Override
	public void request(Handler handle) {
		NetFetcherImp transfer = new NetFetcherImp();
		UrlParse parse = new UrlParse("http://api.host.example/API/");
		parse.appendRegion("Shop").appendRegion("GetShopListByTypeIII");
		// request reads mParam as it stands, so setParams has to be called first.
		parse.putValue("ReqMsg", String.valueOf(getParams(mParam)));
		transfer.setUrlparse(parse);
		transfer.setCallBack(getDefaultCallback(handle));
		transfer.request();
	}
}
