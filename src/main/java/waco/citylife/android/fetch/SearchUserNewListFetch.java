/*
 * Searches users by nickname, optional ID text and profile filters through User/SearchUserNewList,
 * one page at a time, and parses the UserList reply into FriendBean objects. setParams builds the
 * request map, and request sends it as ReqMsg with the default callback. parse then refills mList,
 * which getList hands out.
 */
package waco.citylife.android.fetch;

import android.os.Handler;

import com.nostra13.universalimageloader.utils.UrlParse;
import com.brabetix.util.StringUtil;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONObject;

import waco.citylife.android.bean.FriendBean;
import waco.citylife.android.data.UserSessionManager;
import waco.citylife.android.fetch.base.BaseUserFetch;
import waco.citylife.android.net.NetFetcherImp;
import waco.citylife.android.util.CityZoneIdUtil;

public class SearchUserNewListFetch extends BaseUserFetch {

	public void setParams(String nickName, String uid, int Sex,
			int AgeStart, int AgeEnd, int ZoneID,
			String UserInfoHobby, int Profession, int Salary, int Marital, /*分页*/
			int PageSize, int PageIndex) {
		mParam.clear();
		mParam.put("SessionID",  UserSessionManager.getSessionID());
		mParam.put("Nickname", nickName);
		// Text is added only when StringUtil.isEmpty reports uid as non-empty, so a blank uid
		// leaves the key out. Every other key is put on each call.
		if (!StringUtil.isEmpty(uid))
			mParam.put("Text", String.valueOf(uid));		
		mParam.put("Sex", String.valueOf(Sex));
		mParam.put("AgeStart", String.valueOf(AgeStart));
		mParam.put("AgeEnd", String.valueOf(AgeEnd));
		// The zone ID passes through CityZoneIdUtil.ZoneIDChanger before it is sent, so the value
		// sent may differ from the argument.
		mParam.put("ZoneID", String.valueOf(CityZoneIdUtil.ZoneIDChanger(ZoneID)));
		mParam.put("UserInfoHobby", UserInfoHobby);
		mParam.put("Profession", String.valueOf(Profession));
		mParam.put("Salary", String.valueOf(Salary));
		mParam.put("Marital", String.valueOf(Marital));
		mParam.put("PageSize", String.valueOf(PageSize));
		mParam.put("PageIndex", String.valueOf(PageIndex));
	}

	@Override
	public void request(Handler handle) {
		NetFetcherImp transfer = new NetFetcherImp();
		UrlParse parse = new UrlParse("http://api.example/API/");
		parse.appendRegion("User").appendRegion("SearchUserNewList");
		parse.putValue("ReqMsg", String.valueOf(getParams(mParam)));
		transfer.setUrlparse(parse);
		transfer.setCallBack(getDefaultCallback(handle));
		transfer.request();
	}

	@Override
	protected void parse(JSONObject jsonObject) throws Exception {
		JSONArray temp = jsonObject.getJSONArray("UserList");
		int count = temp.length();
		// mList is cleared only after getJSONArray succeeds. A reply without UserList therefore
		// throws and leaves the previous page's results in place.
		mList.clear();
		for (int i=0 ;i<count ;i++)
		{
			JSONObject temp2 = temp.getJSONObject(i) ;
			FriendBean bean = new FriendBean();
			// Each field is read with a strict getter, so one user entry missing a key aborts the
			// loop with only the earlier entries added.
			bean.UID = temp2.getInt("UID");
			bean.Nickname = temp2.getString("Nickname");
			bean.IconPicUrl = temp2.getString("IconPicUrl");
			bean.ZoneID = temp2.getInt("ZoneID");
			bean.Age = temp2.getInt("Age") ;
			bean.Signature = temp2.getString("Signature");
			bean.Sex = temp2.getInt("Sex");
			bean.Mood = temp2.getInt("Mood");
			bean.Constellation = temp2.getInt("Constellation") ;
			mList.add(bean) ;
		}
	}
	/**
	 * Created with the instance and reused across searches. getList returns this same list, so
	 * callers see it change on the next parse.
	 */
	List<FriendBean> mList = new ArrayList<FriendBean>() ;
	
	public List<FriendBean> getList() {
		return mList ;
	}

}
