/*
 * Builds a like-status query for one or more objects, sends it to the User/GetPopularityLikeStatus
 * endpoint and turns the JSON reply into a list of integer statuses. Call one setParams overload
 * before request, since request sends whatever mParam currently holds. parse fills mList, and
 * getList reads it.
 */
package waco.citylife.android.fetch;

import android.os.Handler;

import com.nostra13.universalimageloader.utils.UrlParse;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONObject;

import waco.citylife.android.data.UserSessionManager;
import waco.citylife.android.fetch.base.BaseUserFetch;
import waco.citylife.android.net.NetFetcherImp;

public class GetLikeListFetch extends BaseUserFetch {

	public void setParams(int LikeType,String ID){
		mParam.clear();
		mParam.put("SessionID",UserSessionManager.getSessionID());
		mParam.put("LikeType",String.valueOf(LikeType));
		mParam.put("ObjectID",ID);
	}
	/**
	 * Joins the IDs with commas, so ["7","9"] becomes "7,9"; an empty list sends an empty
	 * ObjectID.
	 */
	public void setParams(int LikeType,List<String> IDlist){
		mParam.clear();
		mParam.put("SessionID",UserSessionManager.getSessionID());
		mParam.put("LikeType",String.valueOf(LikeType));
		StringBuffer buff = new StringBuffer();
		for(int i=0;i<IDlist.size();i++){
			buff.append(i == 0 ? "" : ",").append(IDlist.get(i));
		}
		mParam.put("ObjectID",buff.toString());

	}
	List<Integer> mList = new ArrayList<Integer>();
	@Override
	protected void parse(JSONObject jobj) throws Exception{
		// Cleared first so a reused fetch holds only the latest reply's statuses, kept in
		// ObjectList order.
		mList.clear();
		JSONArray array =jobj.getJSONArray("ObjectList");
		int count = array.length();
		for(int i =0;i<count;i++){
			JSONObject obj = array.getJSONObject(i);
			int status = obj.getInt("LikeStatus");
			mList.add(status);
		}
	}
	/**
	 * Returns the live list rather than a copy, so the next parse rewrites it.
	 */
	public List<Integer> getList(){
		return mList;
	}

	@Override
	public void request(Handler handle) {
		NetFetcherImp transfer = new NetFetcherImp();
		UrlParse parse = new UrlParse("http://api.service.example/API/");
		parse.appendRegion("User").appendRegion("GetPopularityLikeStatus");
		// All of mParam travels as the single ReqMsg query value.
		parse.putValue("ReqMsg", String.valueOf(getParams(mParam)));
		transfer.setUrlparse(parse);
		transfer.setCallBack(getDefaultCallback(handle));
		transfer.request();
	}
}
