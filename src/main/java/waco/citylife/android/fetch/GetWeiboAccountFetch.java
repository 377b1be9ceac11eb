/*
 * Retrieves the Weibo accounts bound to the session's user and turns each entry of "WeiboAccount"
 * into a SinaWeiboBean. request sets SessionID itself before calling User/GetWeiboAccount. parse
 * appends the beans to mList, which getBeanList returns.
 */
package waco.citylife.android.fetch;

import android.os.Handler;

import com.nostra13.universalimageloader.utils.LogUtil;
import com.nostra13.universalimageloader.utils.UrlParse;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONObject;

import waco.citylife.android.bean.SinaWeiboBean;
import waco.citylife.android.data.UserSessionManager;
import waco.citylife.android.fetch.base.BaseUserFetch;
import waco.citylife.android.net.NetFetcherImp;

public class GetWeiboAccountFetch extends BaseUserFetch {

	/**
	 * parse never clears this list, so beans from successive replies accumulate on the same
	 * object.
	 */
	List<SinaWeiboBean> mList = new ArrayList<SinaWeiboBean>();

	@Override
	protected void parse(JSONObject object) throws Exception {
		JSONArray array = object.getJSONArray("WeiboAccount");
		int count = array.length();
		for (int i = 0; i < count; i++) {
			JSONObject temp = array.getJSONObject(i);
			SinaWeiboBean bean = new SinaWeiboBean();
			// Each get call throws if its field is missing, which stops the loop; beans built
			// before that point stay in mList.
			bean.weiboUID = temp.getString("WeiboUID");
			bean.AccessToken = temp.getString("AccessToken");
			// ExpiresIn is read as a number and kept as its decimal text.
			bean.ExpiresIn = String.valueOf(temp.getLong("ExpiresIn"));
			bean.CreateDate = temp.getLong("CreateDate");
			bean.AccountType = temp.getInt("AccountType");
			// account type 1: the UID is read as a number
			if (bean.AccountType == 1) {
				// Reading the UID again as a long normalizes a numeric value. For example, a JSON
				// value 123.0 that getString renders as "123.0" becomes "123".
				long mLongUid = temp.getLong("WeiboUID");
				bean.weiboUID = String.valueOf(mLongUid);
			}
			LogUtil.v("GetWeiboAccountFetch", "bean.WeiboUID: "
					+ bean.weiboUID);
			mList.add(bean);
		}

	}

	@Override
	public void request(Handler handle) {
		mParam.clear();
		mParam.put("SessionID", UserSessionManager.getSessionID());
		NetFetcherImp transfer = new NetFetcherImp();
		UrlParse parse = new UrlParse("http://api.service.example/API/");
		parse.appendRegion("User").appendRegion("GetWeiboAccount");
		parse.putValue("ReqMsg", String.valueOf(getParams(mParam)));
		transfer.setUrlparse(parse);
		transfer.setCallBack(getDefaultCallback(handle));
		transfer.request();

	}

	public List<SinaWeiboBean> getBeanList() {
		return mList;
	}

}
