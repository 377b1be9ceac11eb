/*
 * Requests the current buyer's order summary from Shop/GetMyOrderBaseInfo4Buyer, identified only
 * by the session ID. request puts the parameters into ReqMsg on a fixed base URL. parse then
 * replaces the stored bean with one built from the whole reply.
 */
package waco.citylife.android.ui.activity.a;

import android.os.Handler;

import com.nostra13.universalimageloader.utils.UrlParse;

import org.json.JSONObject;

import waco.citylife.android.bean.OrderBaseInfoBean;
import waco.citylife.android.data.UserSessionManager;
import waco.citylife.android.fetch.base.BaseUserFetch;
import waco.citylife.android.net.NetFetcherImp;

public class GetMyOrderBaseInfo4BuyerFetch extends BaseUserFetch {

	/**
	 * Until parse runs, getBean returns this empty bean rather than null.
	 */
	OrderBaseInfoBean bean = new OrderBaseInfoBean();

	public void setParams() {

		mParam.clear();

		// The session ID is read when setParams is called, so call it again after the session
		// changes and before request.
		mParam.put("SessionID", UserSessionManager.getSessionID());
	}

	@Override
	protected void parse(JSONObject object) throws Exception {
		bean = OrderBaseInfoBean.getBean(object);
	}

	public OrderBaseInfoBean getBean() {
		return bean;
	}

	@Override
	public void request(Handler handle) {
		NetFetcherImp transfer = new NetFetcherImp();
		UrlParse parse = new UrlParse("http://hiand.portal-net.example/API/");
		parse.appendRegion("Shop").appendRegion("GetMyOrderBaseInfo4Buyer");
		parse.putValue("ReqMsg", String.valueOf(getParams(mParam)));

		transfer.setUrlparse(parse);
		transfer.setCallBack(getDefaultCallback(handle));
		transfer.request();
	}
}
