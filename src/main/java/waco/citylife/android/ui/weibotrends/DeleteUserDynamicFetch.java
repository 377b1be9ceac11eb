package waco.citylife.android.ui.weibotrends;

import android.os.Handler;

import com.nostra13.universalimageloader.utils.UrlParse;

import org.json.JSONObject;

import waco.citylife.android.data.UserSessionManager;
import waco.citylife.android.fetch.base.BaseUserFetch;
import waco.citylife.android.net.NetFetcherImp;

/**
 * 删除用户动态或其评论，Action 区分
 */
public class DeleteUserDynamicFetch extends BaseUserFetch {

	public void setParams(int ID, int Action) {
		// Cleared first so no parameter from an earlier call leaks into this request.
		mParam.clear();
		mParam.put("ID", String.valueOf(ID));
		mParam.put("Action", String.valueOf(Action));
		mParam.put("SessionID", UserSessionManager.getSessionID());
	}

	/**
	 * Nothing is read from the reply body.
	 */
	@Override
	protected void parse(JSONObject object) throws Exception {

	}

	@Override
	public void request(Handler handle) {
		NetFetcherImp transfer = new NetFetcherImp();
		UrlParse parse = new UrlParse("http://api.example/API/");
		parse.appendRegion("User").appendRegion("DeleteUserDynamic");
		// All parameters travel as the single ReqMsg value built by getParams.
		parse.putValue("ReqMsg", String.valueOf(getParams(mParam)));
		transfer.setUrlparse(parse);
		transfer.setCallBack(getDefaultCallback(handle));
		transfer.request();
	}
}
