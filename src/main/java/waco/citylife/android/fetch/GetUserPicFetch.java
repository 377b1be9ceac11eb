/*
 * Requests one page of a user's pictures and turns the "userpiclist" array in the reply into
 * UserPicBean objects. One of the setParams overloads fills mParam. request sends it to
 * User/GetUserPicList with a callback built from the handler. parse refills mPicList, which
 * getList returns.
 */
package waco.citylife.android.fetch;

import android.os.Handler;

import com.nostra13.universalimageloader.utils.UrlParse;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONObject;

import waco.citylife.android.bean.UserPicBean;
import waco.citylife.android.data.UserSessionManager;
import waco.citylife.android.fetch.base.BaseUserFetch;
import waco.citylife.android.net.NetFetcherImp;

/*
 * 获取用户的图片列表
 * */
public class GetUserPicFetch extends BaseUserFetch {
	/**
	 * The list is reused across requests: parse clears it, and getList returns this same list
	 * object.
	 */
	List<UserPicBean> mPicList = new ArrayList<UserPicBean>();

	public void setParams(int mUid, int mPageIndex, int mPageSize) {
		// Clearing first means keys from an earlier call are not sent again, such as ActionType
		// from the four-argument overload.
		mParam.clear();
		mParam.put("UID", String.valueOf(mUid));
		mParam.put("PageIndex", String.valueOf(mPageIndex));
		mParam.put("PageSize", String.valueOf(mPageSize));
		mParam.put("SessionID", String.valueOf(UserSessionManager.getSessionID()));
	}

	/**
	 * Same as the three-argument form, with ActionType added.
	 */
	public void setParams(int mUid, int mPageIndex, int mPageSize,int ActionType) {
		mParam.clear();
		mParam.put("UID", String.valueOf(mUid));
		mParam.put("PageIndex", String.valueOf(mPageIndex));
		mParam.put("PageSize", String.valueOf(mPageSize));
		mParam.put("SessionID", String.valueOf(UserSessionManager.getSessionID()));
		mParam.put("ActionType", String.valueOf(ActionType));
	}
	
	@Override
	protected void parse(JSONObject object) throws Exception {
		mPicList.clear();
		// isNull is true both for a missing key and for a JSON null, so either one leaves the list
		// empty without an error.
		if (!object.isNull("userpiclist")) {
			try {
				JSONArray array = object.getJSONArray("userpiclist");
				int mPicCount = array.length();
				for (int i = 0; i < mPicCount; i++) {
					JSONObject tobject = array.getJSONObject(i);
					UserPicBean bean = UserPicBean.get_2(tobject);
					mPicList.add(bean);
				}
			} catch (Exception e) {
				// parse errors are ignored; the list keeps what was read so far
			}
		}
	}
	
	@Override
	public void request(Handler handle) {
		NetFetcherImp transfer = new NetFetcherImp();
		UrlParse parse = new UrlParse("http://api.service.example/API/");
		parse.appendRegion("User").appendRegion("GetUserPicList");
		parse.putValue("ReqMsg", String.valueOf(getParams(mParam)));
		transfer.setUrlparse(parse);
		transfer.setCallBack(getDefaultCallback(handle));
		transfer.request();
	}

	public List<UserPicBean> getList() {
		return mPicList;
	}
}
