/*
 * Submits feedback text about a shop to User/Feedback. setParams fills the session, ShopID and
 * Feedback keys, and parse ignores the reply.
 */
package waco.citylife.android.fetch;

import android.os.Handler;

import com.nostra13.universalimageloader.utils.UrlParse;

import org.json.JSONObject;

import waco.citylife.android.data.UserSessionManager;
import waco.citylife.android.fetch.base.BaseUserFetch;
import waco.citylife.android.net.NetFetcherImp;

public class FeedBackFetch extends BaseUserFetch {

	@Override
	protected void parse(JSONObject object) throws Exception {
		
	}
	/**
	 * The feedback string goes in unchanged, while the shop ID is written as decimal text. Call
	 * this before request, because mParam is cleared here.
	 */
	public void setParams(int shopid ,String feedback){
		mParam.clear();
		mParam.put("SessionID", UserSessionManager.getSessionID());
		mParam.put("ShopID",String.valueOf(shopid) );
		mParam.put("Feedback",feedback) ;
	}
	@Override
	public void request(Handler handle) {
		NetFetcherImp transfer = new NetFetcherImp();
		UrlParse parse = new UrlParse("http://api.citylife.example/API/");
		parse.appendRegion("User").appendRegion(
				"Feedback");
		parse.putValue("ReqMsg", String.valueOf(getParams(mParam)));
		transfer.setUrlparse(parse);
		transfer.setCallBack(getDefaultCallback(handle));
		transfer.request();
	}

}
