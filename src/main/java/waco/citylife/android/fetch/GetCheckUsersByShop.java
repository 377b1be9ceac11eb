/*
 * Requests one page of the users checked in at a shop and turns each JSON entry into a FriendBean.
 * addParams fills the shared request map. request sends it to User/GetCheckInUserList with the
 * base class's default callback. parse appends the results to mList. Because parse never clears
 * mList, pages pile up until clean() is called, while getListSize reports only the raw size of the
 * most recent page.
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
import waco.citylife.android.data.UserSessionManager;
import waco.citylife.android.fetch.base.BaseFetch;
import waco.citylife.android.net.NetFetcherImp;

public class GetCheckUsersByShop extends BaseFetch {
	
	/**
	 * Grows across responses, and only clean() empties it.
	 */
	List<FriendBean> mList = new ArrayList<FriendBean>();
	/**
	 * Counts the entries in the last UserList array before the current user may be dropped, so it
	 * can be larger than the number of beans that page added. For example, 20 entries where the
	 * current user's Flag is not Y add 19 beans but report 20.
	 */
	private int listSize = 0;
	
	/**
	 * 场所签到用户列表的请求参数
	 * @param shopId 场所ID
	 * @param sex
	 * @param orderby 排序方式
	 * @param MustUpdate
	 * @param pagesize
	 * @param pageindex
	 */
    public void addParams(int shopId,int sex,int orderby,String MustUpdate,int pagesize ,int pageindex){
    	// Clearing first keeps keys from an earlier call out of this request.
    	mParam.clear();
    	mParam.put("ShopID", String.valueOf(shopId));
    	mParam.put("Sex", String.valueOf(sex));
    	mParam.put("OrderBy",String.valueOf(orderby));
    	mParam.put("PageSize", String.valueOf(pagesize));
    	mParam.put("PageIndex",String.valueOf(pageindex));
    	mParam.put("MustUpdate", MustUpdate);
    }
	
	@Override
	protected void parse(JSONObject object) throws Exception {
		JSONArray array = object.getJSONArray("UserList");
		listSize = 0;
		listSize = array.length();
		// Each entry's UID is compared with this to find the current user's own row.
		int mUID = UserSessionManager.getUserID(SystemConst.appContext);
		for(int i = 0 ;i < listSize ;i ++){
			JSONObject temp = array.getJSONObject(i);
			FriendBean bean = new FriendBean();
			// getInt throws when a field is missing and stops the rest of the page, leaving
			// earlier beans in mList; the optString reads fall back to a default instead.
			bean.UID = temp.getInt("UID");
			bean.IconPicUrl = temp.optString("IconPicUrl");
			bean.Nickname = temp.optString("NickName");
			bean.Sex = temp.getInt("Sex");
			bean.Signature = temp.optString("Signature");
			bean.PopularityNum = temp.getInt("PopularityNum");
			bean.WealthNum = temp.getInt("WealthNum");
			bean.Age = temp.getInt("Age");
			bean.Distance = temp.getInt("Distance");
			bean.AddDateDesc = temp.optString("AddDateDesc");
			bean.Flags = temp.optString("Flag");
			bean.Popular = temp.optString("Popular");
			
			// 当前用户自己只有在标记为 Y 时才加入列表
			if(bean.UID == mUID){
				if("Y".equals(bean.Flags)){
					mList.add(bean);
				}
			}else{
				mList.add(bean);
			}
		}
	}

	@Override
	public void request(Handler handle) {
		NetFetcherImp transfer = new NetFetcherImp();
		UrlParse parse = new UrlParse(
				"http://service.example/API/");
		parse.appendRegion("User").appendRegion("GetCheckInUserList");
		parse.putValue("ReqMsg", String.valueOf(getParams(mParam)));

		transfer.setUrlparse(parse);
		transfer.setCallBack(getDefaultCallback(handle));
		transfer.request();
	}

	public List<FriendBean> getList(){
		return mList;
	}

	public int getListSize(){
		return listSize;
	}
	
	public void clean(){
		mList.clear();
	}

}
