/*
 * Posts a comment on a user post through NetFetcherImp. setParams fills mParam, and request
 * serializes that map into the ReqMsg value of the SendUserDynamicReview endpoint and wires the
 * default callback for the given handler.
 */
package waco.citylife.android.ui.weibotrends;

import android.os.Handler;

import com.nostra13.universalimageloader.utils.UrlParse;
import com.brabetix.util.StringUtil;

import org.json.JSONObject;

import waco.citylife.android.data.UserSessionManager;
import waco.citylife.android.fetch.base.BaseUserFetch;
import waco.citylife.android.net.NetFetcherImp;

public class SendUserDynamicReviewFetch extends BaseUserFetch{

	@Override
	protected void parse(JSONObject data) throws Exception {
		
	}

	@Override
	public void request(Handler handle) {
		NetFetcherImp transfer = new NetFetcherImp();
		UrlParse parse = new UrlParse("http://service.example/API/");
		parse.appendRegion("User").appendRegion("SendUserDynamicReview");
		// The map is serialized here at request time, so setParams must run first.
		parse.putValue("ReqMsg", String.valueOf(getParams(mParam)));
		transfer.setUrlparse(parse);
		transfer.setCallBack(getDefaultCallback(handle));
		transfer.request();

	}
	
	/**
	 * 对象被复用的时候需要做个保护
	 */
	public void setParams(String ToReviewID,String DynamicID,String Msg){
		mParam.clear();
		mParam.put("SessionID", UserSessionManager.getSessionID());
		// ToReviewID is left out when empty; a null DynamicID becomes the text "null" through
		// String.valueOf.
		if(!StringUtil.isEmpty(ToReviewID))
		   mParam.put("ToReviewID", String.valueOf(ToReviewID));
		mParam.put("DynamicID", String.valueOf(DynamicID));
		mParam.put("Msg", Msg);
	}
	

}
