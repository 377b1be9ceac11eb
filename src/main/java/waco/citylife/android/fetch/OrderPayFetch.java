/*
 * Pays for a mall order by sending the session, validation code and order ID to user/MallPay.
 * parse reads nothing, so the caller learns the outcome only from the code passed to its Handler,
 * and getorderbean always returns null.
 */
package waco.citylife.android.fetch;

import android.os.Handler;

import com.nostra13.universalimageloader.utils.UrlParse;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONObject;

import waco.citylife.android.bean.OrderBean;
import waco.citylife.android.fetch.base.BaseUserFetch;
import waco.citylife.android.net.NetFetcherImp;

public class OrderPayFetch extends BaseUserFetch{

	private OrderBean bean;
	List<OrderBean> mList = new ArrayList<OrderBean>();

	public void setParamters(String SessionID,String ValiCode,String OrderId)
	{
		mParam.clear();
		// String.valueOf turns a null argument into the text "null".
		mParam.put("SessionID", String.valueOf(SessionID));
		mParam.put("ValiCode", String.valueOf(ValiCode));
		mParam.put("OrderId", String.valueOf(OrderId));
	}

	@Override
	protected void parse(JSONObject object) throws Exception {
	}

	@Override
	public void request(Handler handle) {
		NetFetcherImp transfer = new NetFetcherImp();
		UrlParse parse =  new UrlParse("http://api.example/API/");
		parse.appendRegion("user").appendRegion("MallPay");
		parse.putValue("ReqMsg", String.valueOf(getParams(mParam)));
		transfer.setUrlparse(parse);
		transfer.setCallBack(getDefaultCallback(handle));
		transfer.request();
	}
	public OrderBean getorderbean() {
		return bean;
	}

}
