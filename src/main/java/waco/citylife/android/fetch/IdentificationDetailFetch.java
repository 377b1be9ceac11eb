/*
 * Gets the details of a shop manager application for a session from Shop/GetManager. setParams
 * stores the session ID and request posts it. parse turns the "ManagerInfo" object into the
 * IdentificationBean that getBean returns.
 */
package waco.citylife.android.fetch;

import android.os.Handler;

import com.nostra13.universalimageloader.utils.UrlParse;

import org.json.JSONObject;

import waco.citylife.android.bean.IdentificationBean;
import waco.citylife.android.fetch.base.BaseUserFetch;
import waco.citylife.android.net.NetFetcherImp;

/**
 * 通过sessionid获取申请详情
 */
public class IdentificationDetailFetch extends BaseUserFetch {

	/**
	 * Null until a parse succeeds.
	 */
	private IdentificationBean bean;

	public void setParams(String SessionID) {
		mParam.clear();
		mParam.put("SessionID", String.valueOf(SessionID));
	}

	@Override
	public void request(Handler handle) {
		NetFetcherImp transfer = new NetFetcherImp();
		UrlParse parse = new UrlParse("http://api.service.example/API/");
		parse.appendRegion("Shop").appendRegion("GetManager");
		parse.putValue("ReqMsg", String.valueOf(getParams(mParam)));
		transfer.setUrlparse(parse);
		transfer.setCallBack(getDefaultCallback(handle));
		transfer.request();
	}

	@Override
	protected void parse(JSONObject object) throws Exception {

		// getJSONObject throws when "ManagerInfo" is absent, and bean is left unchanged.
		JSONObject array = object.getJSONObject("ManagerInfo");
		bean = IdentificationBean.get(array);

	}

	public IdentificationBean getBean() {
		return bean;
	}

}
