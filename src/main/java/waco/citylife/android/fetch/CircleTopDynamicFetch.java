/*
 * Sends a Quan/TopDynamic request for one dynamic, identified by DynamicID rather than a Quan ID,
 * with an action type and an action. parse is empty, so the reply adds no state.
 */
package waco.citylife.android.fetch;

import android.os.Handler;

import com.nostra13.universalimageloader.utils.UrlParse;

import org.json.JSONObject;

import waco.citylife.android.data.UserSessionManager;
import waco.citylife.android.fetch.base.BaseUserFetch;
import waco.citylife.android.net.NetFetcherImp;

/**
 * 动态置顶
 */
public class CircleTopDynamicFetch extends BaseUserFetch {

	@Override
	protected void parse(JSONObject object) throws Exception {
		
	}

	/**
	 * Reads mParam as it is at call time, so addParams must come first; otherwise an empty or
	 * earlier map is turned into ReqMsg.
	 */
	@Override
	public void request(Handler handle) {

		NetFetcherImp transfer = new NetFetcherImp();
		UrlParse parse = new UrlParse("http://api.service.example/API/");
		parse.appendRegion("Quan").appendRegion(
				"TopDynamic");
		parse.putValue("ReqMsg", String.valueOf(getParams(mParam)));
		transfer.setUrlparse(parse);
		transfer.setCallBack(getDefaultCallback(handle));
		transfer.request();
	}
	
	public void addParams(int DynamicID,int ActionType,int Action){
		mParam.clear();
		mParam.put("SessionID", UserSessionManager.getSessionID());
		mParam.put("DynamicID", String.valueOf(DynamicID));
		mParam.put("ActionType", String.valueOf(ActionType));
		mParam.put("Action", String.valueOf(Action));
	}

}
