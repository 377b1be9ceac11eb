/*
 * Changes one privacy setting by ID and status. request builds the whole call itself: it
 * serialises mParam through getParams into a single "ReqMsg" value on
 * User/UserPrivacyChangeStatus. It then hands that URL and a default callback bound to the given
 * Handler to a new NetFetcherImp.
 */
package waco.citylife.android.fetch;

import android.os.Handler;

import com.nostra13.universalimageloader.utils.UrlParse;

import org.json.JSONObject;

import waco.citylife.android.data.UserSessionManager;
import waco.citylife.android.fetch.base.BaseUserFetch;
import waco.citylife.android.net.NetFetcherImp;

public class UserPrivacyChangeStatusFetch extends BaseUserFetch {

	@Override
    protected void parse(JSONObject jObject) throws Exception {
		
	}
	
	public void setParams(int privacyId,String status){
		mParam.clear();
        mParam.put("SessionID", UserSessionManager.getSessionID());
        mParam.put("PrivacyId", String.valueOf(privacyId));
        mParam.put("Status", String.valueOf(status));
	}
	

	@Override
	public void request(Handler handle) {
		// A new transfer is built on each call, so repeated requests share no network state here.
		NetFetcherImp transfer = new NetFetcherImp();
    	UrlParse parse = new UrlParse("http://api.example/API/");
    	parse.appendRegion("User").appendRegion("UserPrivacyChangeStatus");
    	// All fields travel inside this one value, so setParams must run first or an empty or
    	// stale mParam is sent.
    	parse.putValue("ReqMsg",String.valueOf( getParams(mParam)));
    	transfer.setUrlparse(parse);
    	transfer.setCallBack(getDefaultCallback(handle));
    	transfer.request();
	}
}
