/*
 * Requests the user's account information and stores the parsed bean in UserSessionManager rather
 * than in this fetch. Callers therefore read the result from the session manager once the request
 * has completed. setParams adds only the session id.
 */
package waco.citylife.android.ui.activity.account;

import android.os.Handler;

import com.nostra13.universalimageloader.utils.UrlParse;

import org.json.JSONObject;

import waco.citylife.android.bean.UserFinacialInfoBean;
import waco.citylife.android.data.UserSessionManager;
import waco.citylife.android.fetch.base.BaseUserFetch;
import waco.citylife.android.net.NetFetcherImp;

/**
 * 获取用户账户信息
 */
public class GetUserFinacialInfoFetch extends BaseUserFetch {

	public void setParams(){
		mParam.clear();
		mParam.put("SessionID", UserSessionManager.getSessionID());
	}
	
	@Override
	protected void parse(JSONObject object) throws Exception {
		UserFinacialInfoBean finacialInfo = new UserFinacialInfoBean();
		// optJSONObject returns null instead of throwing when UserInfo is missing or not an
		// object, so this line does not fail in that case.
		JSONObject obj = object.optJSONObject("UserInfo");
		// The parsed bean goes straight into the shared session state, replacing whatever was
		// stored there before.
		UserSessionManager.SetFinacialInfoBean(UserFinacialInfoBean.getBean(obj));
	}
	
	@Override
	public void request(Handler handle) {
		NetFetcherImp transfer = new NetFetcherImp();
		UrlParse parse = new UrlParse("http://api.example/API/");
		parse.appendRegion("Shop").appendRegion("GetUserAccount");
		parse.putValue("ReqMsg", String.valueOf(getParams(mParam)));
		transfer.setUrlparse(parse);
		transfer.setCallBack(getDefaultCallback(handle));
		transfer.request();
	}

}
