/*
 * Fetches the groups a user created and the groups the user joined, and tags each CircleInfoBean
 * with its relation to the user. setParamters must fill mParam before request sends it to
 * Quan/GetUserQuanDetail. parse then builds both lists, which getList, getJoinList and
 * getJoinListSize read.
 */
package waco.citylife.android.fetch;

import android.os.Handler;

import com.nostra13.universalimageloader.utils.UrlParse;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONObject;

import waco.citylife.android.bean.CircleInfoBean;
import waco.citylife.android.data.UserSessionManager;
import waco.citylife.android.fetch.base.BaseUserFetch;
import waco.citylife.android.net.NetFetcherImp;

/**
 * 获取用户创建和加入的群组
 */
public class GetUserQuanDetailFetch extends BaseUserFetch{
	
	/**
	 * After parse this holds the created groups first, then the joined ones.
	 */
	List<CircleInfoBean> mList=new ArrayList<CircleInfoBean>();
	/**
	 * Holds only the joined groups; the same bean objects also sit at the end of mList.
	 */
	List<CircleInfoBean> mJoinList = new ArrayList<CircleInfoBean>();
	
	public List<CircleInfoBean> getList() {		
		return mList;
	}
	
	public List<CircleInfoBean> getJoinList() {		
		return mJoinList;
	}
	
	public int getJoinListSize() {		
		return mJoinList.size();
	}

	public void setParamters(int UID, int PageIndex, int PageSize) {
		mParam.clear();
		mParam.put("SessionID", UserSessionManager.getSessionID());
		mParam.put("UID", String.valueOf(UID));
		mParam.put("PageIndex", String.valueOf(PageIndex));
		mParam.put("PageSize", String.valueOf(PageSize));
	}

	@Override
	protected void parse(JSONObject object) throws Exception {
		mList.clear();
		mJoinList.clear();
		
		//parse . CreatedQuans创建的群组
		JSONArray array = object.optJSONArray("CreatedQuans");
		// optJSONArray returns null for a missing key or a non-array value, so in either case this
		// block is skipped.
		if (array!=null) {
			int count = array.length();
			for (int i = 0; i < count; i++) {
				JSONObject obj = array.getJSONObject(i);
				CircleInfoBean bean =CircleInfoBean.getFormObj(obj);
				// Status 2 marks a group the user created.
				bean.Status=2;
				mList.add(bean);
			}
		}
		
		
		//parse .JoinQuans加入的群组
		JSONArray joinArray = object.optJSONArray("JoinQuans");
		if (joinArray!=null) {
			int countJoin = joinArray.length();
			for (int i = 0; i < countJoin; i++) {
				JSONObject obj = joinArray.getJSONObject(i);
				CircleInfoBean bean =CircleInfoBean.getFormObj(obj);
				// Status 1 marks a group the user joined.
				bean.Status=1;
				mJoinList.add(bean);
			}
		}
		// Appending after both loops keeps the order created, then joined. For example, two
		// created and three joined groups give a five-item mList with the joined groups at
		// positions 2 to 4.
		mList.addAll(mJoinList);
	}

	@Override
	public void request(Handler handle) {
		
		NetFetcherImp transfer = new NetFetcherImp();
		UrlParse parse = new UrlParse("http://api.service.example/API/");
		parse.appendRegion("Quan").appendRegion("GetUserQuanDetail");
		parse.putValue("ReqMsg", String.valueOf(getParams(mParam)));
		transfer.setUrlparse(parse);
		transfer.setCallBack(getDefaultCallback(handle));
		transfer.request();
	}

}
