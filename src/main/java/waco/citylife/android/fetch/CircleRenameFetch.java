/*
 * Builds and sends a Quan/UpdateQuanInfo request and keeps the reply's "status" value. A caller
 * fills the shared mParam map with one addParams overload and then calls request. request turns
 * getParams(mParam) into text as the ReqMsg value and hands the URL, plus the default callback for
 * the Handler, to a NetFetcherImp.
 */
package waco.citylife.android.fetch;

import android.os.Handler;

import com.nostra13.universalimageloader.utils.UrlParse;

import org.json.JSONObject;

import waco.citylife.android.data.UserSessionManager;
import waco.citylife.android.fetch.base.BaseUserFetch;
import waco.citylife.android.net.NetFetcherImp;

/**
 * 重命名
 */
public class CircleRenameFetch extends BaseUserFetch {

	/**
	 * Starts at -1, and parse overwrites it with optInt, which gives 0 when the reply has no
	 * "status"; so -1 means no reply has been parsed yet.
	 */
	private int status = -1;

	@Override
	protected void parse(JSONObject object) throws Exception {
		status = object.optInt("status");

	}

	public int getStatus() {
		return status;
	}

	@Override
	public void request(Handler handle) {

		NetFetcherImp transfer = new NetFetcherImp();
		UrlParse parse = new UrlParse("http://api.service.example/API/");
		parse.appendRegion("Quan").appendRegion(
				"UpdateQuanInfo");
		parse.putValue("ReqMsg", String.valueOf(getParams(mParam)));
		transfer.setUrlparse(parse);
		transfer.setCallBack(getDefaultCallback(handle));
		transfer.request();
	}
	
	/**
	 * Each overload clears the map first, so only the keys from the last call are sent; a null
	 * QName or Remark is sent as the text "null".
	 */
	public void addParams(int QuanID,String QName,String Remark){
		mParam.clear();
		mParam.put("SessionID", UserSessionManager.getSessionID());
		mParam.put("QuanID", String.valueOf(QuanID));
		mParam.put("QName", String.valueOf(QName));
		mParam.put("Remark", String.valueOf(Remark));
	}
	
	public void addParams(int QuanID){
		mParam.clear();
		mParam.put("SessionID", UserSessionManager.getSessionID());
		mParam.put("QuanID", String.valueOf(QuanID));
	}
	
	public void addParams(int QuanID ,int status){
		mParam.clear();
		mParam.put("SessionID", UserSessionManager.getSessionID());
		mParam.put("QuanID", String.valueOf(QuanID));
		mParam.put("Status", String.valueOf(status));
	}
}
