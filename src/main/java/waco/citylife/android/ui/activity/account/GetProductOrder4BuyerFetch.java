/*
 * Fetches one page of the buyer's product orders, filtered by status and a day count, and parses
 * ProductOrderList into UserIndentBean items. setParams fills mParam, request sends it as ReqMsg
 * to Shop/GetProductOrder4Buyer, parse refills mList, and getList hands out that list.
 */
package waco.citylife.android.ui.activity.account;

import android.os.Handler;

import com.nostra13.universalimageloader.utils.UrlParse;

import java.util.LinkedList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONObject;

import waco.citylife.android.bean.UserIndentBean;
import waco.citylife.android.data.UserSessionManager;
import waco.citylife.android.fetch.base.BaseUserFetch;
import waco.citylife.android.net.NetFetcherImp;

/**
 * 获取用户商品订单信息
 * GetProductOrder4Buyer
 */
public class GetProductOrder4BuyerFetch extends BaseUserFetch {
	
	/**
	 * The same list instance is returned by getList and cleared at each parse, so a new page
	 * replaces the previous one rather than adding to it.
	 */
	List<UserIndentBean> mList = new LinkedList<UserIndentBean>();
	
	public void setParams(String status,int day,int index,int pagesize){
		mParam.clear();
		mParam.put("SessionID", UserSessionManager.getSessionID());
		// status is stored exactly as passed, while day, index and pagesize are converted with
		// String.valueOf.
		mParam.put("Status", status);
		mParam.put("Days", String.valueOf(day));
		mParam.put("PageIndex", String.valueOf(index));
		mParam.put("PageSize", String.valueOf(pagesize));
	}
	
	@Override
	protected void parse(JSONObject object) throws Exception {
		mList.clear();
		// The call throws when ProductOrderList is missing; the cleared list then stays empty.
		JSONArray array = object.getJSONArray("ProductOrderList");
		int count = array.length();
		for (int i = 0; i < count; i++) {
			JSONObject itemObj = array.getJSONObject(i);
			UserIndentBean bean = UserIndentBean.getbBean(itemObj);
			mList.add(bean);
		}
	}
	
	public List<UserIndentBean> getList(){
		return mList;
	}
	
	@Override
	public void request(Handler handle) {
		NetFetcherImp transfer = new NetFetcherImp();
		UrlParse parse = new UrlParse("http://api.example/API/");
		// This fetch goes to the Shop region, unlike the User-region fetches beside it.
		parse.appendRegion("Shop").appendRegion("GetProductOrder4Buyer");
		parse.putValue("ReqMsg", String.valueOf(getParams(mParam)));
		transfer.setUrlparse(parse);
		transfer.setCallBack(getDefaultCallback(handle));
		transfer.request();
	}
}
