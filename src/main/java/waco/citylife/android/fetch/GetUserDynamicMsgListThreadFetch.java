/*
 * Pages through the user dynamic message list at User/GetUserDynamicMsgList. Each setParams
 * overload replaces mParam, either with page index and size plus an optional zone ID or Action
 * value, or with a copy of a whole FetcherParams map. setUrlParse adds only the path, and parse
 * rebuilds mList from the MsgList array, which getList then exposes.
 */
package waco.citylife.android.fetch;

import com.nostra13.universalimageloader.utils.UrlParse;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONObject;

import waco.citylife.android.bean.UserDynamicBean;
import waco.citylife.android.fetch.base.NewBaseFetch;
import waco.citylife.android.net.FetcherParams;

/**
 * 获取用户动态列表
 * 
 */
public class GetUserDynamicMsgListThreadFetch extends NewBaseFetch {

	List<UserDynamicBean> mList = new ArrayList<UserDynamicBean>();


	public void setParams(int PageIndex, int PageSize) {
		mParam.clear();
		mParam.put("PageIndex", String.valueOf(PageIndex));
		mParam.put("PageSize", String.valueOf(PageSize));
	}

	public void setParams(int zone, int PageIndex, int PageSize) {
		mParam.clear();
		mParam.put("ZoneID", String.valueOf(zone));
		mParam.put("PageIndex", String.valueOf(PageIndex));
		mParam.put("PageSize", String.valueOf(PageSize));
	}

	public void setParams(int PageIndex, int PageSize, String MsgType) {
		mParam.clear();
		// The MsgType argument is sent under the key Action, not MsgType.
		mParam.put("Action", MsgType);
		mParam.put("PageIndex", String.valueOf(PageIndex));
		mParam.put("PageSize", String.valueOf(PageSize));
	}

	public void setParams(FetcherParams params) {
		mParam.clear();
		mParam.putAll(params.GetParams());
	}

	@Override
	protected void setUrlParse(UrlParse urlParse) {
		urlParse.appendRegion("User").appendRegion("GetUserDynamicMsgList");
	}

	@Override
	protected void parse(JSONObject object) throws Exception {
	
		// Clearing first means mList holds only the latest page: after parsing page 1 and then
		// page 2 it holds only page 2's entries. getList returns this same list object, so callers
		// that show several pages must copy entries out.
		mList.clear();
		JSONArray array = object.getJSONArray("MsgList");
		int count = array.length();
		for (int i = 0; i < count; i++) {
			JSONObject jsonBean = array.getJSONObject(i);
			UserDynamicBean tempBean = UserDynamicBean.get_2(jsonBean);
			mList.add(tempBean);
		}

	}

	public List<UserDynamicBean> getList() {
		return mList;
	}

	@Override
	protected void solveErrorWithErorCode(int code) {

	}
}
