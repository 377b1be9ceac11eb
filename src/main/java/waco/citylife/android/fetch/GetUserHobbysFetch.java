/*
 * Loads hobby entries from User/GetHobbys with whatever mParam already holds, since this class has
 * no parameter setter. parse passes the UserInfoHobby array, as text, to UserDefalutHobbyBean.get
 * and keeps the returned list for getHobbylist.
 */
package waco.citylife.android.fetch;

import android.os.Handler;

import com.nostra13.universalimageloader.utils.UrlParse;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONObject;

import waco.citylife.android.bean.UserDefalutHobbyBean;
import waco.citylife.android.fetch.base.BaseFetch;
import waco.citylife.android.net.NetFetcherImp;

public class GetUserHobbysFetch extends BaseFetch{
	UserDefalutHobbyBean hobbybean;
	List<UserDefalutHobbyBean> mlist = new ArrayList<UserDefalutHobbyBean>();
	
	@Override
	protected void parse(JSONObject object) throws Exception {
		JSONArray hobbys = object.getJSONArray("UserInfoHobby");
		mlist.clear();
		// The field is replaced by the list from UserDefalutHobbyBean.get, so the clear above only
		// empties the previous list object, which a caller may still hold from getHobbylist.
		mlist=UserDefalutHobbyBean.get(hobbys.toString());
	}

	@Override
	public void request(Handler handle) {
		NetFetcherImp transfer = new NetFetcherImp();
		UrlParse parse = new UrlParse("http://citylife-api.example/API/");
		parse.appendRegion("User").appendRegion("GetHobbys");
		parse.putValue("ReqMsg", String.valueOf(getParams(mParam)));
		transfer.setUrlparse(parse);
		transfer.setCallBack(getDefaultCallback(handle));
		transfer.request();
	}

	public UserDefalutHobbyBean getUserHobbyInfo()
	{
		return hobbybean;
	}
	
	public List<UserDefalutHobbyBean> getHobbylist()
	{
		return mlist;
	}

}
