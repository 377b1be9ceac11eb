/*
 * Sends a customer's request to extend a product order's time, with a message, to the Shop
 * AddProductOrderDelayTime API call. setParams must run before request: it refills mParam with the
 * session ID and the order fields. request then sends these as the ReqMsg value and reports to the
 * given handler through the default callback.
 */
package waco.citylife.android.ui.activity.account;

import android.os.Handler;

import com.nostra13.universalimageloader.utils.UrlParse;

import org.json.JSONObject;

import waco.citylife.android.data.UserSessionManager;
import waco.citylife.android.fetch.base.BaseUserFetch;
import waco.citylife.android.net.NetFetcherImp;

/**
 * 包场单 顾客延长时间
 */
public class AddProductOrderDelayTimeFetch extends BaseUserFetch {

	/**
	 * @param orderID
	 *            商品订单ID
	 * @param dalayTime
	 *            延长时间
	 * @param msg
	 *            留言内容
	 */
	public void setParams(int orderID, String dalayTime, String msg) {
		mParam.clear();
		mParam.put("SessionID", UserSessionManager.getSessionID());
		mParam.put("ProductOrderID", String.valueOf(orderID));
		mParam.put("DelayTime", dalayTime);
		mParam.put("Content", msg);
	}

	/**
	 * Nothing from the response is kept; only the outcome reaches the handler.
	 */
	@Override
	protected void parse(JSONObject jobj) throws Exception {

	}

	@Override
	public void request(Handler handler) {
		final NetFetcherImp transfer = new NetFetcherImp();
		UrlParse urlParse = new UrlParse("https://api.example/API/");
		urlParse.appendRegion("Shop").appendRegion(
				"AddProductOrderDelayTime");
		urlParse.putValue("ReqMsg",
				String.valueOf(getParams(mParam)));
		transfer.setUrlparse(urlParse);
		transfer.setCallBack(getDefaultCallback(handler));
		transfer.request();
	}
}
