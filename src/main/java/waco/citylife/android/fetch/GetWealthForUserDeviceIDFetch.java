/*
 * Sends the device ID, client version and two action codes, along with the session ID, to
 * User/GetWealthForUserDeviceID. setParams fills mParam and request posts it with the handler's
 * callback.
 */
package waco.citylife.android.fetch;

import android.os.Handler;

import com.nostra13.universalimageloader.utils.UrlParse;

import org.json.JSONObject;

import waco.citylife.android.data.UserSessionManager;
import waco.citylife.android.fetch.base.BaseUserFetch;
import waco.citylife.android.net.NetFetcherImp;

/**
 * 获取手机账号的积分数据
 * 
DeviceID		客户端机器码
CurrentVersion	当前客户端版本
Action		Int
ActionType	Int
 * 
 * */
public class GetWealthForUserDeviceIDFetch extends BaseUserFetch {

	public void setParams(String Deviceid, int Currentversion,
			 int ActionType,int Action) {
	
		mParam.clear();
		mParam.put("SessionID", UserSessionManager.getSessionID());
		// String.valueOf turns a null device ID into the text "null", which is then sent.
		mParam.put("DeviceID", String.valueOf(Deviceid));
		mParam.put("CurrentVersion", String.valueOf(Currentversion));
		mParam.put("ActionType", String.valueOf(ActionType));
		mParam.put("Action", String.valueOf(Action));
	}


	@Override
	public void request(Handler handle) {
		NetFetcherImp transfer = new NetFetcherImp();
		UrlParse parse = new UrlParse("http://api.service.example/API/");
		parse.appendRegion("User").appendRegion("GetWealthForUserDeviceID");
		parse.putValue("ReqMsg", String.valueOf(getParams(mParam)));
		transfer.setUrlparse(parse);
		transfer.setCallBack(getDefaultCallback(handle));
		transfer.request();
	}


	/**
	 * Nothing is read from the reply, so no result fields are kept on this object.
	 */
	@Override
	protected void parse(JSONObject object) throws Exception {
		
	}
}
