/*
 * Asks the server to send a verification code for binding a phone number. setParams must run
 * before request, since it fills the SessionID, Tel and ActionType parameters that request packs
 * into a single ReqMsg value for User/BindTelSendCodeID.
 */
package waco.citylife.android.ui.activity.account;

import android.os.Handler;

import com.nostra13.universalimageloader.utils.UrlParse;

import org.json.JSONObject;

import waco.citylife.android.data.UserSessionManager;
import waco.citylife.android.fetch.base.BaseUserFetch;
import waco.citylife.android.net.NetFetcherImp;

/*
 * 绑定手机发送验证码
 */
public class GetBindTelCodeFetch extends BaseUserFetch {

	public void setParams(String tel,int ActionType) {
		mParam.clear();
		mParam.put("SessionID", UserSessionManager.getSessionID());
		mParam.put("Tel", tel);
		mParam.put("ActionType", String.valueOf(ActionType));
	}

	@Override
	protected void parse(JSONObject object) throws Exception {

	}

	@Override
	public void request(Handler handle) {
		NetFetcherImp transfer = new NetFetcherImp();
		UrlParse parse = new UrlParse("https://api.example/API/");
		parse.appendRegion("User").appendRegion("BindTelSendCodeID");
		parse.putValue("ReqMsg", "" + getParams(mParam));
		transfer.setUrlparse(parse);
		transfer.setCallBack(getDefaultCallback(handle));
		transfer.request();
	}
}
