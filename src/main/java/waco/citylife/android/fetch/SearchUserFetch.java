/*
 * Searches users by nickname. setParams builds the session, nickname, UID and position parameters,
 * request sends them to the User/SearchUserList endpoint with the default callback, and parse
 * fills a list of FriendBean objects that getList returns.
 */
package waco.citylife.android.fetch;

import android.os.Handler;

import com.nostra13.universalimageloader.utils.UrlParse;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONObject;

import waco.citylife.android.bean.FriendBean;
import waco.citylife.android.data.UserSessionManager;
import waco.citylife.android.fetch.base.BaseUserFetch;
import waco.citylife.android.net.NetFetcherImp;

public class SearchUserFetch extends BaseUserFetch {

	public void setParams(String nickName, int uid, int lat,
			int lng, int num) {
		mParam.clear();
		mParam.put("SessionID",  UserSessionManager.getSessionID());
		mParam.put("Nickname", nickName);
		mParam.put("UID", String.valueOf(uid));		
		// The coordinates are taken as ints and sent as their decimal strings.
		mParam.put("ALat", String.valueOf(lat));
		mParam.put("ALng", String.valueOf(lng));		
	}

	@Override
	public void request(Handler handle) {
		NetFetcherImp transfer = new NetFetcherImp();
		UrlParse parse = new UrlParse("http://api.example/API/");
		parse.appendRegion("User").appendRegion("SearchUserList");
		parse.putValue("ReqMsg", String.valueOf(getParams(mParam)));
		transfer.setUrlparse(parse);
		transfer.setCallBack(getDefaultCallback(handle));
		transfer.request();
	}

	@Override
	protected void parse(JSONObject jsonObject) throws Exception {
		JSONArray temp = jsonObject.getJSONArray("UserList");
		// The list is cleared on each parse, so it holds only the latest reply; an empty UserList
		// leaves it empty.
		mList.clear();
		int count = temp.length();
		for (int i=0 ;i<count ;i++)
		{
			JSONObject temp2 = temp.getJSONObject(i) ;
			FriendBean bean = new FriendBean();
			// Every key is read with a throwing getter, so an entry missing any field stops
			// parsing and leaves the earlier entries in the list.
			bean.UID = temp2.getInt("UID");
			bean.Nickname = temp2.getString("Nickname");
			bean.IconPicUrl = temp2.getString("IconPicUrl");
			bean.Age = temp2.getInt("Age") ;
			bean.Signature = temp2.getString("Signature");
			bean.Sex = temp2.getInt("Sex");
			bean.Mood = temp2.getInt("Mood");
			mList.add(bean) ;
		}
	}
	List<FriendBean> mList = new ArrayList<FriendBean>() ;
	
	public List<FriendBean> getList() {
		return mList ;
	}

}
