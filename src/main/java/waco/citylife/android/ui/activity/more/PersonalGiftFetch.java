/*
 * Requests one page of the signed-in user's backpack gifts and parses the reply's GiftsList array
 * into GiftBean objects. Callers set the page with setParams before calling request, then read
 * getList once the handler they passed is notified.
 */
package waco.citylife.android.ui.activity.more;

import android.os.Handler;

import com.nostra13.universalimageloader.utils.UrlParse;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONObject;

import waco.citylife.android.bean.GiftBean;
import waco.citylife.android.data.UserSessionManager;
import waco.citylife.android.fetch.base.BaseUserFetch;
import waco.citylife.android.net.NetFetcherImp;

public class PersonalGiftFetch extends BaseUserFetch {
	List<GiftBean> mFetchList = new ArrayList<GiftBean>();

	public void setParams(int PageIndex, int PageSize) {
		// Clearing first means only SessionID, PageIndex and PageSize are sent, and the session ID
		// is read at call time.
		mParam.clear();
		mParam.put("SessionID", UserSessionManager.sessionID);
		mParam.put("PageIndex", String.valueOf(PageIndex));
		mParam.put("PageSize", String.valueOf(PageSize));
	}

	@Override
	protected void parse(JSONObject object) throws Exception {
		// Cleared on each parse, so getList holds only the latest page rather than an
		// accumulation; getJSONArray throws if GiftsList is missing.
		mFetchList.clear();
		JSONArray array = object.getJSONArray("GiftsList");
		int count = array.length();
		for (int i = 0; i < count; i++) {
			JSONObject jsonBean = array.getJSONObject(i);
			GiftBean bean = GiftBean.get(jsonBean);
			mFetchList.add(bean);
		}
	}

	public List<GiftBean> getList() {
		return mFetchList;
	}

	@Override
	public void request(Handler handle) {
		NetFetcherImp transfer = new NetFetcherImp();
		UrlParse parse = new UrlParse("https://api.example/API/");
		parse.appendRegion("User").appendRegion("GetUserBackpack");
		parse.putValue("ReqMsg", getParams(mParam) + "");
		transfer.setUrlparse(parse);
		transfer.setCallBack(getDefaultCallback(handle));
		transfer.request();
	}

}
