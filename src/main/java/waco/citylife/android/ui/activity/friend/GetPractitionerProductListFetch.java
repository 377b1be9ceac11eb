/*
 * Server fetch for one page of a user's product list. `setParams` fills the request parameters,
 * `request` sends them to the "Shop/GetPractitionerProductList" endpoint and reports through the
 * given handler, and `parse` turns the reply's "ProductInfoList" array into beans that
 * `getBeanList` returns.
 */
package waco.citylife.android.ui.activity.friend;

import android.os.Handler;

import com.nostra13.universalimageloader.utils.UrlParse;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONObject;

import waco.citylife.android.bean.PractitionerProductBean;
import waco.citylife.android.fetch.base.BaseUserFetch;
import waco.citylife.android.net.NetFetcherImp;

public class GetPractitionerProductListFetch extends BaseUserFetch {
	/**
	 * One list instance is reused across requests and returned directly, so callers see its
	 * contents change after each parse.
	 */
	List<PractitionerProductBean> list = new ArrayList<PractitionerProductBean>();

	public void setParams(int myUID, int PageIndex, int PageSize) {
		// Clearing first drops parameters left over from an earlier page request.
		this.mParam.clear();
		this.mParam.put("UID", String.valueOf(myUID));
		this.mParam.put("PageIndex", String.valueOf(PageIndex));
		this.mParam.put("PageSize", String.valueOf(PageSize));

	}

	@Override
	protected void parse(JSONObject object) throws Exception {
		// Emptied before filling, so each reply replaces the previous page instead of adding to
		// it.
		list.clear();
		// `getJSONArray` throws when the key is absent, and that exception leaves `parse`.
		JSONArray array = object.getJSONArray("ProductInfoList");
		if (array != null) {
			int len = array.length();
			for (int i = 0; i < len; i++) {
				JSONObject obj = array.getJSONObject(i);
				PractitionerProductBean bean = PractitionerProductBean.getBean(obj);
				list.add(bean);
			}
		}
	}

	public List<PractitionerProductBean> getBeanList() {
		return list;
	}

	public void request(Handler handle) {
		NetFetcherImp transfer = new NetFetcherImp();

		UrlParse parse = new UrlParse("http://api.app.example/API/");
		parse.appendRegion("Shop").appendRegion("GetPractitionerProductList");
		// All parameters travel as one serialized "ReqMsg" value.
		parse.putValue("ReqMsg", String.valueOf(getParams(mParam)));
		transfer.setUrlparse(parse);
		transfer.setCallBack(getDefaultCallback(handle));
		transfer.request();
	}
}
