/*
 * Fetches the delay-time entries of one product order as IndentLatetimeBean items. setParams sends
 * only ProductOrderID, with no SessionID. parse clears and refills list from
 * ProductOrderDelayTimeList, and getList returns that list.
 */
package waco.citylife.android.ui.activity.account;

import android.os.Handler;

import com.nostra13.universalimageloader.utils.UrlParse;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONObject;

import waco.citylife.android.bean.IndentLatetimeBean;
import waco.citylife.android.fetch.base.BaseUserFetch;
import waco.citylife.android.net.NetFetcherImp;

/**
 * 获取商品订单延期时间明细
 * GetProductOrderDelayTime
 */
public class GetProductOrderDetaillatertimeFetch extends BaseUserFetch {

	List<IndentLatetimeBean> list = new ArrayList<IndentLatetimeBean>();
	/**
	 * After parse, this holds the last bean added to list, or its earlier value if the array was
	 * empty.
	 */
	private IndentLatetimeBean beansetpic;
	
	public void setParams(int ProductOrderID){
		mParam.clear();
		// Only the order id is placed in mParam here; the session id is not added.
		mParam.put("ProductOrderID", String.valueOf(ProductOrderID));
	}
	
	@Override
	protected void parse(JSONObject object) throws Exception {
		list.clear();
		// getJSONArray throws when the key is absent; list has already been cleared, so it is left
		// empty.
		JSONArray ProductPicList = object.getJSONArray("ProductOrderDelayTimeList");
		int count = ProductPicList.length();
		for (int i = 0; i < count; i++) {
			JSONObject temp = ProductPicList.getJSONObject(i);
			beansetpic = IndentLatetimeBean.getbBean(temp);
			list.add(beansetpic);
		}
	}
	
	public List<IndentLatetimeBean> getList(){
		return list;
	}
	
	@Override
	public void request(Handler handle) {
		NetFetcherImp transfer = new NetFetcherImp();
		UrlParse parse = new UrlParse("http://api.example/API/");
		parse.appendRegion("Shop").appendRegion("GetProductOrderDelayTime");
		parse.putValue("ReqMsg", String.valueOf(getParams(mParam)));
		transfer.setUrlparse(parse);
		transfer.setCallBack(getDefaultCallback(handle));
		transfer.request();
	}
}
