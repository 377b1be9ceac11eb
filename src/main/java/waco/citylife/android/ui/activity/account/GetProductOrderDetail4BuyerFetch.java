/*
 * Loads the detail of one product order for the buyer. parse hands the whole response object to
 * IndentDetailBean.getbBean instead of reading a nested array, and getDetailIndentInfo returns the
 * resulting bean. setParams must be called first to put the session and order id into mParam.
 */
package waco.citylife.android.ui.activity.account;

import android.os.Handler;

import com.nostra13.universalimageloader.utils.UrlParse;

import org.json.JSONObject;

import waco.citylife.android.bean.IndentDetailBean;
import waco.citylife.android.data.UserSessionManager;
import waco.citylife.android.fetch.base.BaseUserFetch;
import waco.citylife.android.net.NetFetcherImp;

/**
 * 商品订单详情
 * GetProductOrderDetail4Buyer
 */
public class GetProductOrderDetail4BuyerFetch extends BaseUserFetch {
	/**
	 * Null until the first parse, and replaced by each later parse.
	 */
	IndentDetailBean mBean;
	
	public void setParams(int productOrderID){
		mParam.clear();
		mParam.put("SessionID", UserSessionManager.getSessionID());
		// The int id is sent as its decimal string, e.g. 1024 becomes "1024".
		mParam.put("ProductOrderID", String.valueOf(productOrderID));
	}
	
	@Override
	protected void parse(JSONObject object) throws Exception {
		mBean = IndentDetailBean.getbBean(object);
	}
	
	public IndentDetailBean getDetailIndentInfo(){
		return mBean;
	}
	
	@Override
	public void request(Handler handle) {
		NetFetcherImp transfer = new NetFetcherImp();
		UrlParse parse = new UrlParse("http://api.example/API/");
		parse.appendRegion("Shop").appendRegion("GetProductOrderDetail4Buyer");
		parse.putValue("ReqMsg", String.valueOf(getParams(mParam)));
		transfer.setUrlparse(parse);
		transfer.setCallBack(getDefaultCallback(handle));
		transfer.request();
	}
}
