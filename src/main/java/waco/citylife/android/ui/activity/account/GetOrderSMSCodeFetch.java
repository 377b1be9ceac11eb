/*
 * Asks the server to send a verification code for one order. The response body is not read.
 * setParams must run before request so that the session id and order id are in mParam.
 */
package waco.citylife.android.ui.activity.account;

import android.os.Handler;

import com.nostra13.universalimageloader.utils.UrlParse;

import org.json.JSONObject;

import waco.citylife.android.data.UserSessionManager;
import waco.citylife.android.fetch.base.BaseUserFetch;
import waco.citylife.android.net.NetFetcherImp;

/**
 * 获取订单的验证码
 */
public class GetOrderSMSCodeFetch extends BaseUserFetch {

	public void setParams(String OrderId){
		mParam.clear();
		mParam.put("SessionID", UserSessionManager.getSessionID());
		// String.valueOf turns a null OrderId into the text "null" rather than leaving the value
		// null.
		mParam.put("OrderId", String.valueOf(OrderId));
	}
	
	/**
	 * Nothing is read from the response, so this fetch offers no result getter.
	 */
	@Override
	protected void parse(JSONObject object) throws Exception {
	}

	@Override
	public void request(Handler handle) {
		NetFetcherImp transfer = new NetFetcherImp();
		UrlParse parse = new UrlParse("http://api.example/API/");
		parse.appendRegion("User").appendRegion("SendOrderCodeID");
		parse.putValue("ReqMsg", String.valueOf(getParams(mParam)));
		transfer.setUrlparse(parse);
		transfer.setCallBack(getDefaultCallback(handle));
		transfer.request();
	}

}
