/*
 * Fetches a page of users' dynamic posts from the server and parses them into UserTrendsBean
 * objects with their picture lists. setParams fills the shared request parameters, request sends
 * them as "ReqMsg" to User/GetUserDynamic, and parse appends the results to mList, which getList
 * exposes.
 */
package waco.citylife.android.ui.activity.friend;

import android.os.Handler;

import com.nostra13.universalimageloader.utils.UrlParse;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONObject;

import waco.citylife.android.bean.PicBean;
import waco.citylife.android.bean.UserTrendsBean;
import waco.citylife.android.data.SystemConst;
import waco.citylife.android.data.UserSessionManager;
import waco.citylife.android.fetch.base.BaseFetch;
import waco.citylife.android.net.NetFetcherImp;

public class TrandsFetch extends BaseFetch {

	/**
	 * Never cleared here, so results from successive parses accumulate.
	 */
	List<UserTrendsBean> mList = new ArrayList<UserTrendsBean>();

	public void setParams(int flag, int PageIndex,int PageSize) {
		// Clearing first means a call with flag other than 1 drops any ZoneID left from an earlier
		// call.
		mParam.clear();
		 if(flag==1){
		String mCity=String.valueOf(SystemConst.getCurrentZoneID());
         // Four listed zone IDs are replaced by other IDs before sending; all other IDs pass
         // through unchanged.
         if (mCity.equals("110100")) {
			mCity="110000";
		 } else if (mCity.equals("310100")) {
			 mCity="310000";
		 }else if (mCity.equals("500100")) {
			 mCity="500000";
		 }else if (mCity.equals("120100")) {
			 mCity="120000";
		 }
		 mParam.put("ZoneID", String.valueOf(mCity));
	}
		 
		 mParam.put("SessionID", UserSessionManager.getSessionID());
		 mParam.put("PageIndex", String.valueOf(PageIndex));
         mParam.put("PageSize", String.valueOf(PageSize));
	}

	@Override
	public void request(Handler handle) {
		NetFetcherImp transfer = new NetFetcherImp();
		UrlParse parse = new UrlParse("http://app-server.example/API/");
		parse.appendRegion("User").appendRegion("GetUserDynamic");
		// The parameter map is serialized by the base class's getParams into the single ReqMsg
		// value.
		parse.putValue("ReqMsg", String.valueOf(getParams(mParam)));
		transfer.setUrlparse(parse);
		transfer.setCallBack(getDefaultCallback(handle));
		transfer.request();
	}

	@Override
	protected void parse(JSONObject object) throws Exception {
		// getInt, getString and getJSONArray throw on a missing key, so one malformed entry aborts
		// the parse. Beans added before that entry stay in mList.
		JSONArray array=object.getJSONArray("UserList");
		int count=array.length();
		for(int i=0;i<count;i++){
			JSONObject temp=array.getJSONObject(i);
			UserTrendsBean bean=new UserTrendsBean();
			bean.UID=temp.getInt("UID");
			bean.Nickname=temp.getString("Nickname");
			bean.Sex=temp.getInt("Sex");
			bean.IconPicUrl=temp.getString("IconPicUrl");
			bean.BigPicUrl=temp.getString("BigPicUrl");
			bean.ModDate=temp.getLong("ModDate");
			bean.LikeNum=temp.getInt("LikeNum");
			JSONArray picArray =temp.getJSONArray("PicList");
			if(picArray!=null){
			int piccount=picArray.length();
			for(int j=0;j<piccount;j++){
				JSONObject stemp=picArray.getJSONObject(j);
				PicBean sbean=new PicBean();
				sbean.PicID=stemp.getInt("ID");
				sbean.SmallPicUrl=stemp.getString("SmallPicUrl");
				sbean.BigPicUrl=stemp.getString("BigPicUrl");
				bean.PicList.add(sbean);
			  }
			}
			mList.add(bean);
		}
	}
	

	
	/**
	 * Returns the live list, not a copy.
	 */
	public List<UserTrendsBean> getList() {
		return mList;
	}
}
