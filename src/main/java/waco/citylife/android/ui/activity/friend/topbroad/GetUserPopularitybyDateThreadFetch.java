/*
 * Calls the same User/GetUserPopularitybyDate endpoint through the NewBaseFetch pipeline, but
 * keeps only each ranked user's icon URL, wrapped in a FriendsMainPicBean whose flag is set to 1.
 * Parameters come either from a zone, count and date flag or from a FetcherParams copy, and both
 * replace whatever was set before.
 */
package waco.citylife.android.ui.activity.friend.topbroad;

import com.nostra13.universalimageloader.utils.UrlParse;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONObject;

import waco.citylife.android.bean.FriendBean;
import waco.citylife.android.bean.FriendsMainPicBean;
import waco.citylife.android.fetch.base.NewBaseFetch;
import waco.citylife.android.net.FetcherParams;

public class GetUserPopularitybyDateThreadFetch extends NewBaseFetch {
	List<FriendsMainPicBean> mList=new ArrayList<FriendsMainPicBean>();

	public void setParams(String ZoneID,int RNum,int DateFlag)
	{
		mParam.clear();
		// The zone ID is sent exactly as the caller passes it, with no conversion.
		mParam.put("ZoneID", ZoneID);
		mParam.put("RNum", String.valueOf(RNum));
		mParam.put("DateFlag", String.valueOf(DateFlag));
	}
	
	public void setParams(FetcherParams params) {
		mParam.clear();
		mParam.putAll(params.GetParams());	
	}
	
	@Override
	protected void setUrlParse(UrlParse parse) {
		parse
		.appendRegion("User")
		.appendRegion("GetUserPopularitybyDate");
	}
	
	@Override
	protected void parse(JSONObject json) throws Exception {
		mList.clear();
		JSONArray array=json.getJSONArray("UserList");
		int count=array.length();
		for(int i=0;i<count;i++)
		{
			JSONObject jsonBean=array.getJSONObject(i);
			FriendBean bean=FriendBean.get(jsonBean);
			// Entries for which FriendBean.get returns null are dropped, so the list can be
			// shorter than UserList.
			if(bean!=null){
				 FriendsMainPicBean friendspic = new FriendsMainPicBean();
				 friendspic.IconPicUrl=bean.IconPicUrl;
				 friendspic.flag=1;
				 mList.add(friendspic);
			 }
		}
	}
	
	public List<FriendsMainPicBean> getList()
	{
		return mList;
	}

	@Override
	protected void solveErrorWithErorCode(int code) {

	}

}
