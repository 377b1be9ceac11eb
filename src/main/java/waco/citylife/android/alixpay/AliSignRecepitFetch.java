/*
 * Fetches a signed receipt string for a product from the user API and keeps it for later reading.
 * Call setParams first, because request serializes mParam. When the response arrives, parse stores
 * the Recepit field, which getRecepit returns.
 */
package waco.citylife.android.alixpay;

import android.os.Handler;

import com.nostra13.universalimageloader.utils.UrlParse;

import org.json.JSONObject;

import waco.citylife.android.data.UserSessionManager;
import waco.citylife.android.fetch.base.BaseUserFetch;
import waco.citylife.android.net.NetFetcherImp;

public class AliSignRecepitFetch extends BaseUserFetch{
	String mString = "";

	public void setParams(String PID, int PType){
		// Clearing first keeps values from an earlier call on a reused fetch out of this request.
		mParam.clear();
		mParam.put("SessionID", UserSessionManager.getSessionID());
		mParam.put("PID", PID);
		// PID	Int	产品ID
		mParam.put("PType", String.valueOf(PType));
	}
	@Override
	protected void parse(JSONObject object) throws Exception {
		// optString yields "" when the field is missing, so getRecepit also returns "" before any
		// response.
		mString = object.optString("Recepit");
	}
	
	public String getRecepit(){
		return mString;
	}

	@Override
	public void request(Handler handle) {
		NetFetcherImp transfer = new NetFetcherImp();
		UrlParse parse = new UrlParse("http://api.example/API/");
		parse.appendRegion("User").appendRegion("AliSignRecepit");
		parse.putValue("ReqMsg", String.valueOf(getParams(mParam)));
		transfer.setUrlparse(parse);
		transfer.setCallBack(getDefaultCallback(handle));
		transfer.request();
	}
	
	

}
