/*
 * Maps a Weibo account ID to this service's user IDs. setParams must run first to fill the session
 * ID, Weibo ID, account type and an Authenticator value. request posts them to
 * User/GetWeiboIDTrunUID. parse appends the integer UID of each "WeiboAccount" entry to mList.
 */
package waco.citylife.android.fetch;

import android.os.Handler;

import com.nostra13.universalimageloader.utils.Md5;
import com.nostra13.universalimageloader.utils.UrlParse;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONObject;

import waco.citylife.android.data.UserSessionManager;
import waco.citylife.android.fetch.base.BaseUserFetch;
import waco.citylife.android.net.NetFetcherImp;

public class GetWeiboIDTrunUIDFetch extends BaseUserFetch {
	List<Integer> mList = new ArrayList<Integer>();

	public void setParams(String weiboUID, int IDType) {
		mParam.clear();
		mParam.put("SessionID", UserSessionManager.getSessionID());
		mParam.put("WeiboUID", weiboUID);
		mParam.put("AccountType", String.valueOf(IDType));
		// Authenticator is the MD5 of a fixed key string followed by the session ID, so its value
		// changes with each session.
		mParam.put("Authenticator",
				Md5.encode("YOUR_OPENAPI_KEY"
						+ UserSessionManager.getSessionID()));
	}

	@Override
	protected void parse(JSONObject object) throws Exception {
		// The list is not cleared first, so a second parse on the same object adds to the UIDs
		// already collected.
		JSONArray array = object.getJSONArray("WeiboAccount");
		int count = array.length();
		for (int i = 0; i < count; i++) {
			JSONObject temp = array.getJSONObject(i);
			int mUID = temp.getInt("UID");
			mList.add(mUID);
		}
	}

	@Override
	public void request(Handler handle) {
		NetFetcherImp transfer = new NetFetcherImp();
		UrlParse parse = new UrlParse("http://api.service.example/API/");
		parse.appendRegion("User").appendRegion("GetWeiboIDTrunUID");
		parse.putValue("ReqMsg", String.valueOf(getParams(mParam)));
		transfer.setUrlparse(parse);
		transfer.setCallBack(getDefaultCallback(handle));
		transfer.request();

	}

	public List<Integer> getBeanList() {
		return mList;
	}
}
