/*
 * Requests one page of the signed-in user's financial detail records and keeps them as
 * IndentPayBean items. Call setParams before request, because request serializes whatever mParam
 * holds at that moment. parse rebuilds mList from the response, and getList returns that same list
 * object.
 */
package waco.citylife.android.ui.activity.account;

import android.os.Handler;

import com.nostra13.universalimageloader.utils.UrlParse;

import java.util.LinkedList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONObject;

import waco.citylife.android.bean.IndentPayBean;
import waco.citylife.android.data.UserSessionManager;
import waco.citylife.android.fetch.base.BaseUserFetch;
import waco.citylife.android.net.NetFetcherImp;

/**
 *function:获取央币收支明细
 */
public class GetIndentPayListFetch extends BaseUserFetch {

	public final String TAG = "GetIndentPayListFetch";

	/**
	 * Shared result list. It is cleared at the start of every parse, so a caller holding this
	 * reference sees each new page replace the last.
	 */
	List<IndentPayBean> mList = new LinkedList<IndentPayBean>();

	public void setParams(int pageindex, int pageSize) {
		// Clearing first means a reused fetch sends only the session, page index and page size
		// given here, with the numbers converted to strings.
		mParam.clear();
		mParam.put("SessionID", UserSessionManager.getSessionID());
		mParam.put("PageIndex", String.valueOf(pageindex));
		mParam.put("PageSize", String.valueOf(pageSize));
	}

	@Override
	protected void parse(JSONObject object) throws Exception {
		mList.clear();
		// getJSONArray throws when the key is absent or not an array; mList was already cleared,
		// so it is left empty in that case.
		JSONArray array = object.getJSONArray("UserFinancialDetailList");
		int count = array.length();
		for (int i = 0; i < count; i++) {
			JSONObject itemObj = array.getJSONObject(i);
			IndentPayBean bean = IndentPayBean.getbBean(itemObj);
			mList.add(bean);
		}
	}

	@Override
	public void request(Handler handle) {
		NetFetcherImp transfer = new NetFetcherImp();
		// The endpoint is the base URL plus the User and GetUserFinancialDetail segments, and all
		// parameters travel together as one serialized ReqMsg value.
		UrlParse parse = new UrlParse("http://api.example/API/");
		parse.appendRegion("User").appendRegion("GetUserFinancialDetail");
		parse.putValue("ReqMsg", String.valueOf(getParams(mParam)));
		transfer.setUrlparse(parse);
		transfer.setCallBack(getDefaultCallback(handle));
		transfer.request();
	}

	public List<IndentPayBean> getList() {
		return mList;
	}
}
