/*
 * Fetches a shop's contribution ranking of users. setParamters takes the shop ID and a number,
 * both as strings, and request calls Shop/GetContributionList. parse replaces mlist with one
 * ShopContributionBean per UserList entry, in server order.
 */
package waco.citylife.android.fetch;

import android.os.Handler;

import com.nostra13.universalimageloader.utils.LogUtil;
import com.nostra13.universalimageloader.utils.UrlParse;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONObject;

import waco.citylife.android.bean.ShopContributionBean;
import waco.citylife.android.fetch.base.BaseFetch;
import waco.citylife.android.net.NetFetcherImp;

public class GetContributionFetch extends BaseFetch {

	private static final String TAG = "GetContributionFetch";
	
	List<ShopContributionBean> mlist = new ArrayList<ShopContributionBean>();
	
	public void setParamters(String shopid,String num){
		mParam.clear();
		mParam.put("ShopID", shopid);
		mParam.put("RNum", num);
	}
	
	@Override
	protected void parse(JSONObject object) throws Exception {
		// Cleared first so each response replaces the previous list instead of adding to it.
		mlist.clear();
		
		// getJSONArray throws when UserList is missing, which leaves mlist empty after the clear
		// above.
		JSONArray array = object.getJSONArray("UserList");
		int count = array.length();
		for(int i=0;i<count;i++ ){
			JSONObject obj = array.getJSONObject(i);
			ShopContributionBean mbean = ShopContributionBean.getData(obj);
			LogUtil.v(TAG, "mbean Icon: "+mbean.IconPicUrl);
			mlist.add(mbean);
		}

	}

	@Override
	public void request(Handler handle) {
		NetFetcherImp transfer = new NetFetcherImp();
		UrlParse parse = new UrlParse(
				"http://service.example/API/");
		parse.appendRegion("Shop").appendRegion("GetContributionList");
		parse.putValue("ReqMsg", String.valueOf(getParams(mParam)));

		transfer.setUrlparse(parse);
		transfer.setCallBack(getDefaultCallback(handle));
		transfer.request();
		
	}
	
	/**
	 * Returns the live list, which the next parse clears and refills.
	 */
	public List<ShopContributionBean> getlist(){
		return mlist;
	}

}
