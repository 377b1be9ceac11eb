/*
 * Sends an order's session, product, type, party size, expected time and amount to
 * User/AliSignRecepitExtend and keeps the Recepit string from the reply. setParams fills the
 * request, request sends it, and parse stores the reply field that getRecepit returns.
 */
package waco.citylife.android.fetch;

import android.os.Handler;

import com.nostra13.universalimageloader.utils.UrlParse;

import org.json.JSONObject;

import waco.citylife.android.fetch.base.BaseUserFetch;
import waco.citylife.android.net.NetFetcherImp;

/**
 * 获取订单的支付宝签名信息
 */
public class SetTableBuyFetch extends BaseUserFetch {
	
    /**
     * Starts as an empty string, so getRecepit returns an empty string rather than null before any
     * reply is parsed.
     */
    String mString="";
	public void setParams( String SessionID, String PID,int PType,String Peoplenum, String ExpectedTime, int Amount) {
		// Clearing first means each call fully replaces the earlier request. String.valueOf turns
		// a null String argument into the text "null" rather than throwing.
		mParam.clear();
		mParam.put("SessionID", String.valueOf(SessionID));
		mParam.put("PID", String.valueOf(PID));
		mParam.put("PType", String.valueOf(PType));
		mParam.put("Peoplenum", String.valueOf(Peoplenum));
		mParam.put("ExpectedTime", String.valueOf(ExpectedTime));
		mParam.put("Amount", String.valueOf(Amount));
	}

	@Override
	public void request(Handler handle) {
		NetFetcherImp transfer = new NetFetcherImp();
		UrlParse parse = new UrlParse("http://api.example/API/");
		parse.appendRegion("User").appendRegion("AliSignRecepitExtend");
		// The whole parameter map, turned into text by the base class's getParams, travels as the
		// single ReqMsg value.
		parse.putValue("ReqMsg", String.valueOf(getParams(mParam)));
		transfer.setUrlparse(parse);
		transfer.setCallBack(getDefaultCallback(handle));
		transfer.request();
	}
	
	public String getRecepit(){
		return mString;
	}
	
	@Override
	protected void parse(JSONObject object) throws Exception {
		// optString yields an empty string when Recepit is absent, so a reply without it leaves no
		// null behind.
		mString=object.optString("Recepit");
	}
}
