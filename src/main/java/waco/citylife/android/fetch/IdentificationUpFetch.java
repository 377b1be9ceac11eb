/*
 * Submits an edit of a shop manager's details to Shop/ModManager: real name, stage name, shop ID
 * and manager ID, plus the session ID. setParams must fill mParam before request posts it. parse
 * reads nothing, so no part of the reply is kept on this object.
 */
package waco.citylife.android.fetch;

import android.os.Handler;

import com.nostra13.universalimageloader.utils.UrlParse;

import org.json.JSONObject;

import waco.citylife.android.data.UserSessionManager;
import waco.citylife.android.fetch.base.BaseUserFetch;
import waco.citylife.android.net.NetFetcherImp;

/**
 * 编辑门店管理员
 * 热点ID			ShopID
　　				真实姓名			TrueName
　　				艺名				StageName
　　				管理员帐号 					ManagerID
 */
public class IdentificationUpFetch extends BaseUserFetch {

	public void setParams(String TrueName, String StageName, int ShopID,
			int ManagerID) {
		mParam.clear();
		mParam.put("SessionID", String.valueOf(UserSessionManager.getSessionID()));
		// String.valueOf turns a null name into the text "null", and that text is sent as the
		// name.
		mParam.put("TrueName", String.valueOf(TrueName));
		mParam.put("StageName", String.valueOf(StageName));
		mParam.put("ShopID", String.valueOf(ShopID));
		mParam.put("ManagerID", String.valueOf(ManagerID));

	}

	@Override
	public void request(Handler handle) {
		NetFetcherImp transfer = new NetFetcherImp();
		UrlParse parse = new UrlParse("http://api.service.example/API/");
		parse.appendRegion("Shop").appendRegion("ModManager");
		parse.putValue("ReqMsg", String.valueOf(getParams(mParam)));
		transfer.setUrlparse(parse);
		transfer.setCallBack(getDefaultCallback(handle));
		transfer.request();
	}

	@Override
	protected void parse(JSONObject object) throws Exception {

	}

}
