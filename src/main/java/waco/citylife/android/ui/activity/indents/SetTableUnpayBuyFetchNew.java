/*
 * Requests the Alipay signing receipt for an order that is still unpaid. Callers call setParams to
 * fill the shared parameter map, then request, which sends the map as ReqMsg to the
 * User/AliSignRecepitUnpayExtendNew endpoint and routes the reply through the base class's default
 * callback into the given handler. parse stores the reply's "Recepit" field, and getRecepit
 * returns it once the response has been handled.
 */
package waco.citylife.android.ui.activity.indents;

import android.os.Handler;

import com.nostra13.universalimageloader.utils.UrlParse;

import org.json.JSONObject;

import waco.citylife.android.fetch.base.BaseUserFetch;
import waco.citylife.android.net.NetFetcherImp;

public class SetTableUnpayBuyFetchNew extends BaseUserFetch {

	// 未支付订单的支付签名，返回Recepit(签名信息)
	String mString = "";

	public void setParams(String SessionID, String productOrderID,int CouponUsageID,int AccountPayAmount,
			int AliPayAmount,int PType) {
		// Clearing the map first keeps earlier calls from leaving stale keys behind; every value,
		// numbers included, is sent as a string.
		mParam.clear();
		mParam.put("SessionID", String.valueOf(SessionID));
		mParam.put("ProductOrderID", String.valueOf(productOrderID));
		mParam.put("CouponUsageID", String.valueOf(CouponUsageID));
		mParam.put("AccountPayAmount", String.valueOf(AccountPayAmount));
		mParam.put("AliPayAmount", String.valueOf(AliPayAmount));
		mParam.put("PType", String.valueOf(PType));
	}
	
	@Override
	public void request(Handler handle) {
		NetFetcherImp transfer = new NetFetcherImp();
		UrlParse parse = new UrlParse("https://api.app.example/API/");
		parse.appendRegion("User").appendRegion("AliSignRecepitUnpayExtendNew");

		parse.putValue("ReqMsg", String.valueOf(this.getParams(mParam)));

		transfer.setUrlparse(parse);
		transfer.setCallBack(getDefaultCallback(handle));
		transfer.request();
	}

	public String getRecepit() {
		return mString;
	}

	@Override
	protected void parse(JSONObject object) throws Exception {
		// optString returns an empty string when the reply has no "Recepit" key, so getRecepit
		// never returns null after parsing.
		mString = object.optString("Recepit"); 
	}

}
