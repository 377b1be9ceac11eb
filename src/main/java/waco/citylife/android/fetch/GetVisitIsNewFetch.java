/*
 * Checks whether the user has had new visitors since the last check, carrying a timestamp between
 * calls through shared preferences. setParams sends the stored time as UpdateTime. parse stores
 * the reply's EndTime under the same key, so each request asks about visits after the previous
 * reply.
 */
package waco.citylife.android.fetch;

import android.os.Handler;

import com.nostra13.universalimageloader.utils.LogUtil;
import com.nostra13.universalimageloader.utils.UrlParse;

import org.json.JSONObject;

import waco.citylife.android.data.SystemConst;
import waco.citylife.android.fetch.base.BaseUserFetch;
import waco.citylife.android.net.NetFetcherImp;
import waco.citylife.android.util.SharePrefs;

/**
 *
 * 获取是否有新的访客
 * 
 * */
public class GetVisitIsNewFetch extends BaseUserFetch {

	private final String TAG="GetVisitIsNewFetch";
	/**
	 * 参数: SessionID, UpdateTime
	 */
	public int isVisitNew;
	
	public void setParams(String sessionID) {
		mParam.clear();
		mParam.put("SessionID", sessionID);
		// Before any reply has been stored, the default empty string is sent.
		mParam.put("UpdateTime", SharePrefs.get(SystemConst.appContext, "WACO.CITYLIFE.HI.VISITDATETIME", ""));
	}

	JSONObject json;
	@Override
	protected void parse(JSONObject object) throws Exception {
		// getInt throws if IsNew is missing, and in that case the stored time is not updated.
		isVisitNew = object.getInt("IsNew");
		// optString returns an empty string when EndTime is absent; that empty value is then
		// stored and sent on the next request.
		String endtime=object.optString("EndTime");
		SharePrefs.set(SystemConst.appContext, "WACO.CITYLIFE.HI.VISITDATETIME", endtime);
		LogUtil.v(TAG, "isNew ="+isVisitNew+"  endtime="+endtime);
	}



	@Override
	public void request(Handler handle) {
		NetFetcherImp transfer = new NetFetcherImp();
		UrlParse parse = new UrlParse("http://api.service.example/API/");
		parse.appendRegion("User").appendRegion("GetvisitlogIsNew");
		parse.putValue("ReqMsg", String.valueOf(getParams(mParam)));
		transfer.setUrlparse(parse);
		transfer.setCallBack(getDefaultCallback(handle));
		transfer.request();
	}
}
