/*
 * Commits a payment order through Mi/CommitMiOrder, sending the session, the device ID, the amount
 * and the PID. It then keeps the response's ErrorDesc text for getRecepit.
 */
package waco.citylife.android.fetch;

import android.os.Handler;

import com.nostra13.universalimageloader.utils.LogUtil;
import com.nostra13.universalimageloader.utils.UrlParse;

import org.json.JSONObject;

import waco.citylife.android.data.UserSessionManager;
import waco.citylife.android.fetch.base.BaseUserFetch;
import waco.citylife.android.net.NetFetcherImp;

public class GetBuyInfoMiPayFetch extends BaseUserFetch{
	public final String TAG = "GetBuyInfoMiPayFetch";
    
    /**
     * The int amount is sent as decimal text under AliPayAmount. All three values are also written
     * to the verbose log under TAG.
     */
    public void setParams(String uuid,int payAmount,String PID)
    {
    	mParam.clear();
    	mParam.put("SessionID",UserSessionManager.getSessionID());    	
    	mParam.put("UDID", uuid);
    	mParam.put("AliPayAmount",String.valueOf(payAmount));
    	mParam.put("PID", PID);
    	
    	LogUtil.v(TAG, "---udid="+uuid+"---aliPayAmount ="+payAmount+"--Pid ="+PID);
    }
	
	/**
	 * Starts empty and stays empty until a parse runs.
	 */
	String mString="";
	@Override
	protected void parse(JSONObject object) throws Exception {

		// optString gives an empty string when ErrorDesc is absent, so after a parse getRecepit
		// returns text, not null.
		mString = object.optString("ErrorDesc") ;
	
	
	}
	
	// returns the ErrorDesc text of the last response
	public String getRecepit() 
	{
		return mString;
	}


	@Override
	public void request(Handler handle) {
		
		NetFetcherImp transfer = new NetFetcherImp();
		UrlParse parse = new UrlParse("http://api.citylife.example/API/");
		parse.appendRegion("Mi").appendRegion(
				"CommitMiOrder");
		parse.putValue("ReqMsg", String.valueOf(getParams(mParam)));
		transfer.setUrlparse(parse);
		transfer.setCallBack(getDefaultCallback(handle));
		transfer.request();
	}
}
