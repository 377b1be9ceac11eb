/*
 * Fetches a page of suggested shops for a zone from Shop/MaybeLikeShopList. It keeps the parsed
 * ShopBean list and a comma-joined string of their ShopIDs. setParams must come before request.
 * Each parse replaces both results, which getList and getShopIDString return afterwards.
 */
package waco.citylife.android.fetch;

import android.os.Handler;

import com.nostra13.universalimageloader.utils.UrlParse;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONObject;

import waco.citylife.android.bean.ShopBean;
import waco.citylife.android.data.UserSessionManager;
import waco.citylife.android.fetch.base.BaseUserFetch;
import waco.citylife.android.net.NetFetcherImp;

public class MaybeLikeShopListFetch  extends BaseUserFetch{
	List<ShopBean> mList = new ArrayList<ShopBean>();
	/**
	 * Stays empty until a non-empty ShopList has been parsed.
	 */
	String ShopIDStr = "";
	public void setParams(int zoneId, int index, int pageSize, String mDeviceId)
	{
		mParam.clear();
		mParam.put("ZoneID", String.valueOf(zoneId));
		mParam.put("SessionID", UserSessionManager.sessionID);
		mParam.put("PageIndex", String.valueOf(index));
		mParam.put("PageSize",String.valueOf( pageSize));
		mParam.put("DeviceID", mDeviceId);
	}
	@Override
	protected void parse(JSONObject object) throws Exception {
		// Both results are reset so that an empty page leaves no earlier shops behind.
		mList.clear();
		ShopIDStr = "";
		StringBuffer buffer = new StringBuffer();
		JSONArray array = object.getJSONArray("ShopList");
		int count = array.length();
		for(int i=0; i<count; i++){
			ShopBean bean = ShopBean.get(array.getJSONObject(i));
			mList.add(bean);
			buffer.append(String.valueOf(bean.ShopID));
			buffer.append(",");
		}
		String mStr = buffer.toString();
		// Drops the trailing comma, so shops 12 and 7 give "12,7," and then "12,7". An empty list
		// leaves "".
		if(mStr.length()>0){
			ShopIDStr = mStr.substring(0, mStr.length() -1);
		}
	}
	@Override
	public void request(Handler handle) {
		NetFetcherImp transfer = new NetFetcherImp();
		UrlParse parse =  new UrlParse("http://api.example/API/");
		parse.appendRegion("Shop").appendRegion("MaybeLikeShopList");
		parse.putValue("ReqMsg", String.valueOf(getParams(mParam)));
		transfer.setUrlparse(parse);
		transfer.setCallBack(getDefaultCallback(handle));
		transfer.request();
	}
	/**
	 * Returns the live list, which the next parse clears.
	 */
	public List<ShopBean> getList(){
		return mList;
	}
	public String getShopIDString(){
		return ShopIDStr;
	}
}
