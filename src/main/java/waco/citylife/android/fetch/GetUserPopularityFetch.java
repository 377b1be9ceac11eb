/*
 * Asks the server for popular users and keeps the reply in two forms: FriendBean objects and the
 * raw JSON text of the "UserList" array. setParams decides which of ZoneID, RNum and ActionType go
 * into mParam. request posts them to User/GetUserPopularity. parse fills mList and jarrayString,
 * which GetFetchList and getJarrayString return.
 */
package waco.citylife.android.fetch;

import android.os.Handler;

import com.nostra13.universalimageloader.utils.UrlParse;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONObject;

import waco.citylife.android.bean.FriendBean;
import waco.citylife.android.data.SystemConst;
import waco.citylife.android.fetch.base.BaseFetch;
import waco.citylife.android.net.NetFetcherImp;
import waco.citylife.android.ui.activity.friend.topbroad.GetUserPopularitybyDateFetch;

/** 
 * @class description 获取人气用户
 * 
 * ★所需参数
 * 参数名			类型
 * ZoneID		int
 * RNum			int
 * ActionType		int
 */
public class GetUserPopularityFetch extends BaseFetch{
	
	List<FriendBean> mList = new ArrayList<FriendBean>();
	/**
	 * Empty until a parse succeeds; afterwards it holds the array's toString form so callers can
	 * store it or parse it again.
	 */
	String jarrayString="";
	
	public GetUserPopularityFetch() {
		super();
	}
	
	public void setParams(int type,int Rnum, int Action) {
		mParam.clear();
		// With Action 2 only RNum and ActionType are sent, and type is ignored.
		if (Action==2) {
			mParam.put("RNum", String.valueOf(Rnum));
			mParam.put("ActionType", String.valueOf(Action));
		}else {
			// A zone is added only when type is 1; any other type sends no ZoneID.
			if (type==1) {
				String mCity = String.valueOf(SystemConst.getCurrentZoneID());
				// Four fixed zone IDs are replaced by the same number with its last four digits
				// zeroed, e.g. 310100 becomes 310000; any other ID is sent unchanged.
				if (mCity.equals("110100")) {
					mCity = "110000";
				} else if (mCity.equals("310100")) {
					mCity = "310000";
				} else if (mCity.equals("500100")) {
					mCity = "500000";
				} else if (mCity.equals("120100")) {
					mCity = "120000";
				}				
				mParam.put("ZoneID", String.valueOf(mCity));						
			} 
			mParam.put("RNum", String.valueOf(Rnum));
			mParam.put("ActionType", String.valueOf(Action));			
		}
	}

	@Override
	protected void parse(JSONObject object) throws Exception {
		mList.clear();
		// getJSONArray throws when "UserList" is missing. mList was already cleared, so it ends up
		// empty while jarrayString keeps the previous text.
		JSONArray array = object.getJSONArray("UserList");
		jarrayString=array.toString();
		// Each entry is converted by the static helper in GetUserPopularitybyDateFetch.
		mList.addAll(GetUserPopularitybyDateFetch.getListFromJarry(array));
	}
	
	public String getJarrayString(){
		return jarrayString;
	}

	@Override
	public void request(Handler handle) {
		NetFetcherImp transfer = new NetFetcherImp();
		UrlParse parse = new UrlParse("http://api.service.example/API/");
		parse.appendRegion("User").appendRegion("GetUserPopularity");
		parse.putValue("ReqMsg", String.valueOf(getParams(mParam)));
		transfer.setUrlparse(parse);
		transfer.setCallBack(getDefaultCallback(handle));
		transfer.request();
	}
	
	public List<FriendBean> GetFetchList(){
		return mList;
	}

}
