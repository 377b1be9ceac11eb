/*
 * Fetches a page of user dynamic messages by zone, shop or user and keeps the parsed result in
 * instance fields. getDynamicList builds the request and hands a FriListFetch handler to
 * NewNetFetcher.requestSync. That handler fills the list, the total count and a comma-joined UID
 * string. Callers read these back through getData, getTotalDynamicCount and getUID2String. A
 * failed or rejected request leaves the earlier results in place.
 */
package waco.citylife.android.fetch;

import com.nostra13.universalimageloader.utils.LogUtil;
import com.nostra13.universalimageloader.utils.UrlParse;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import waco.citylife.android.bean.PicBean;
import waco.citylife.android.bean.UserDynamicBean;
import waco.citylife.android.net.FetcherParams;
import waco.citylife.android.net.NewNetFetcher;
import waco.citylife.android.net.UrlParamsHelp;

public class AsyncUserDynamicFetch{
	/**
	 * Set from TotalRecords only when a response has Code 0, so it stays 0 until the first
	 * successful reply.
	 */
	int totalCount=0;
	/**
	 * The same list instance is cleared and refilled on each successful reply, so a caller holding
	 * a reference from getData sees the new contents.
	 */
	List<UserDynamicBean>list = new ArrayList<UserDynamicBean>();
	/**
	 * Comma-joined UIDs of the entries in list, rebuilt with it; empty until the first successful
	 * parse.
	 */
	String uidList="";
	/**
	 * @param mID  按action区分的区域ID、商家ID或用户ID。
	 * @param action 1为ZoneID，2为ShopID，3为UID。
	 * @param PageIndex 当前页面（请求中固定传0）
	 * @param PageSize  当前请求数据的长度，之后加载更多要使用。 
	 * @param maxOminDID 运用于下拉刷新和上拉加载更多。
	 * @param DIDFlag 为1时传MinID，为0时传MaxID。
	 * @param serverAction  传给服务器的Action。
	 */ 
  public void getDynamicList(int mID,int action,int PageIndex,int PageSize,int maxOminDID,int DIDFlag,int serverAction){
		  NewNetFetcher fetcher = new NewNetFetcher();
		  FetcherParams params = new FetcherParams(new UrlParse("http://api.example/API/")
		      .appendRegion("User").appendRegion("GetUserDynamicMsgList"));
		  // Only action values 1, 2 and 3 add an ID key; any other value sends the request with no
		  // ZoneID, ShopID or UID.
		  if(action == 1)params.put("ZoneID",String.valueOf(mID));
		  if(action == 2)params.put("ShopID",String.valueOf(mID));
		  if(action == 3)params.put("UID",String.valueOf(mID));
		  // PageIndex is always sent as 0, whatever value the caller passes.
		  params.put("PageIndex", String.valueOf(0));
		  params.put("PageSize", String.valueOf(PageSize));
		  // Any DIDFlag other than 0 or 1 sends neither MaxID nor MinID.
		  if(DIDFlag==0)params.put("MaxID", String.valueOf(maxOminDID));
		  if(DIDFlag==1)params.put("MinID", String.valueOf(maxOminDID));
		  params.put("Action", serverAction);
		  NewNetFetcher.INetFetcher handle = new FriListFetch();
		  // The URL comes from params.toString(), and the parameter map goes through
		  // UrlParamsHelp.getHMACParamsJSONString as the second argument; results arrive through
		  // the FriListFetch handler.
		  fetcher.requestSync (params.toString(), UrlParamsHelp.getHMACParamsJSONString(params.GetParams()),handle);
	}
	  public int getTotalDynamicCount(){
		  return totalCount;
	  }
	 public String getUID2String(){
		  return uidList;
	  }
	  public List<UserDynamicBean>getData(){
		  return list;
	  }
	private class FriListFetch implements NewNetFetcher.INetFetcher{
		public void sendSuccessMessage(String data) {
			try {
				JSONObject jsonObject = new JSONObject(data);
			    int errCode = jsonObject.getInt("Code");
			    if (errCode == 0){
			    	 // The list is cleared only after Code is read as 0, so a non-zero code leaves
			    	 // the previous page untouched. If a later getter throws JSONException, list
			    	 // keeps the entries added before the failure and uidList keeps its old value.
			    	 list.clear();
			    	 totalCount = jsonObject.getInt("TotalRecords");
			    	 LogUtil.v("", "totalCount: "+totalCount);
			    	 JSONArray array =jsonObject.getJSONArray("MsgList");
     
			    	 int count =array.length();
			    	for(int i=0;i<count;i++){
			    		JSONObject temp = array.getJSONObject(i);
			    		UserDynamicBean bean = new UserDynamicBean();
			    	    // Each getInt/getString throws JSONException when its key is missing,
			    	    // which aborts the whole parse.
			    	    bean.ID = temp.getInt("ID");
			    	    bean.UID = temp.getInt("UID");
			    	    bean.longID =(long) bean.ID;
			    	    bean.Nickname =temp.getString("Nickname");
			    	    bean.IconPicUrl =temp.getString("IconPicUrl");
			    		bean.BigPicUrl=temp.getString("BigPicUrl");
			    		bean.Sex = temp.getInt("Sex");
			    		bean.LikeNum=temp.getInt("LikeNum");
			    		bean.Mood =temp.getInt("Mood");
			    		bean.PopularityNum = temp.getInt("PopularityNum");
			    		bean.WealthNum= temp.getInt("WealthNum");
			    		bean.PointsNum= temp.getInt("PointsNum");
			    		bean.ReviewNUm= temp.getInt("ReviewNUm");
			    		bean.Msg= temp.getString("Msg");
			    		// PicList is required for every message; an empty array just leaves the
			    		// bean's PicList unchanged.
			    		JSONArray  picArray = temp.getJSONArray("PicList");
			    		int  pCount = picArray.length();
			    		for(int j=0;j<pCount;j++){
			    			JSONObject picobject = picArray.getJSONObject(j);
			    			PicBean mBean = new PicBean();
			    			mBean.PicID = picobject.getInt("ID");
			    			mBean.SmallPicUrl =picobject.getString("SmallPicUrl");
			    			mBean.BigPicUrl =picobject.getString("BigPicUrl");
			    			bean.PicList.add(mBean);
			    		}
			    	    bean.ShopID =temp.getInt("ShopID");
			    	    bean.ShopZoneID =temp.getInt("ShopZoneID"); 
			    	    bean.ShopName =temp.getString("ShopName");
			    	    bean.Address =temp.getString("Address");
			    	    bean.CreateDate=temp.getLong("CreateDate");
			    		list.add(bean);
			    	}
			    	    // 拼接UIDlist
			    		StringBuffer buffer = new StringBuffer();
			    		int fetcherListSize = list.size();
			    		// The separator is skipped after the last entry: UIDs 5, 9 and 12 give
			    		// "5,9,12", and an empty list gives an empty string.
			    		for (int i = 0; i < fetcherListSize; i++) {
			    			int child = list.get(i).UID;
			    			buffer.append(String.valueOf(child));
			    			if (i != fetcherListSize - 1) {
			    				buffer.append(",");
			    			}
			    		}
			    		uidList = buffer.toString();
			    }
			} catch (JSONException e) {
				e.printStackTrace();
			}	
		}
		/**
		 * Does nothing, so on a network error all three result fields keep their previous values.
		 */
		public void sendErrorMessage(Throwable error) {
			
		}
	}
}
