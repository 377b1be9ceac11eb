/*
 * Sends a join request for a Quan through Quan/RequestJoinQuan and keeps nothing from the reply,
 * since parse is empty. One addParams overload must run before request, because request sends
 * whatever the shared map holds at that moment.
 */
package waco.citylife.android.fetch;

import android.os.Handler;

import com.nostra13.universalimageloader.utils.UrlParse;

import org.json.JSONObject;

import waco.citylife.android.data.UserSessionManager;
import waco.citylife.android.fetch.base.BaseUserFetch;
import waco.citylife.android.net.NetFetcherImp;

/**
 * 申请加入圈子
 *
 */
public class CircleRequestJoinQuanFetch extends BaseUserFetch {

	@Override
	protected void parse(JSONObject object) throws Exception {
		
	}

	@Override
	public void request(Handler handle) {

		NetFetcherImp transfer = new NetFetcherImp();
		UrlParse parse = new UrlParse("http://api.service.example/API/");
		parse.appendRegion("Quan").appendRegion(
				"RequestJoinQuan");
		parse.putValue("ReqMsg", String.valueOf(getParams(mParam)));
		transfer.setUrlparse(parse);
		transfer.setCallBack(getDefaultCallback(handle));
		transfer.request();
	}
	
	/**
	 * Targets one Quan by its ID, and String.valueOf turns each value into text, so even a null
	 * Msg is sent as "null".
	 */
	public void addParams(int QuanID,String Msg,int Action){
		mParam.clear();
		mParam.put("SessionID", UserSessionManager.getSessionID());
		mParam.put("QuanID", String.valueOf(QuanID));
		mParam.put("Msg", String.valueOf(Msg));
		mParam.put("Action", String.valueOf(Action));
	}
	/**
	 * Names no Quan and passes UIDList as given, without String.valueOf, so a null list is stored
	 * as null rather than as "null".
	 */
	public void addParams(String Msg,int Action,String UIDList){
		mParam.clear();
		mParam.put("SessionID", UserSessionManager.getSessionID());
		mParam.put("Msg", String.valueOf(Msg));
		mParam.put("UIDList", UIDList);
		mParam.put("Action", String.valueOf(Action));
	}

}
