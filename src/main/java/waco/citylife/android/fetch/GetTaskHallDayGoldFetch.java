/*
 * Calls User/RequestTodayTask with only the given session ID and keeps the whole reply object,
 * unparsed, for getTaskHallJson; request builds ReqMsg from mParam, so setParams must run first.
 */
package waco.citylife.android.fetch;

import android.os.Handler;

import com.nostra13.universalimageloader.utils.UrlParse;

import org.json.JSONObject;

import waco.citylife.android.fetch.base.BaseUserFetch;
import waco.citylife.android.net.NetFetcherImp;

public class GetTaskHallDayGoldFetch extends BaseUserFetch {
	
	
	JSONObject json;
	private final String TAG = "GetTaskHallDayGoldFetch";
	public GetTaskHallDayGoldFetch()
	{
		
	}
	
	public void setParams(String session){
		mParam.clear();
		mParam.put("SessionID", session);
	}
	
	
	@Override
	protected void parse(JSONObject object) throws Exception {
		// The reply is stored as is; getTaskHallJson returns null until a reply has been parsed.
		json = object;
		}
	
	public JSONObject getTaskHallJson()
	{
		return json;
	}

	@Override
	public void request(Handler handle) {
		NetFetcherImp transfer = new NetFetcherImp();
		UrlParse parse = new UrlParse("http://citylife-api.example/API/");
		parse.appendRegion("User").appendRegion("RequestTodayTask");
		parse.putValue("ReqMsg", String.valueOf(getParams(mParam)));
		transfer.setUrlparse(parse);
		transfer.setCallBack(getDefaultCallback(handle));
		transfer.request();
		
	}
	

	

}
