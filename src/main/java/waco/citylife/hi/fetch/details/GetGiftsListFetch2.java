/*
 * Loads the gift list either from the network (User/GetGiftsList) or from a cached JSON string,
 * and turns each entry of the GiftsList array into a GiftBean held in mList. A network parse also
 * writes the raw response to the cache under the video-gift key, so a later setCecheString call
 * can rebuild the same list offline. getList hands out the live list itself.
 */
package waco.citylife.hi.fetch.details;

import android.os.Handler;

import com.nostra13.universalimageloader.utils.UrlParse;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import waco.citylife.android.bean.GiftBean;
import waco.citylife.android.fetch.base.BaseFetch;
import waco.citylife.android.net.NetFetcherImp;
import waco.citylife.android.util.CacheConfigUtil;
import waco.citylife.android.util.CacheUtil;

/**送礼物*/
public class GetGiftsListFetch2 extends BaseFetch{

	List<GiftBean> mList = new ArrayList<GiftBean>();
	
	public void setParamters(){
		mParam.clear();
		// Both filters are fixed at 0, so every call requests the same list.
		mParam.put("ActionType",String.valueOf(0));
		mParam.put("GiftType",String.valueOf(0));
	}

	@Override
	protected void parse(JSONObject object) throws Exception {
		// The cache is written before the array is read, so the full response is stored even if an
		// entry later fails to parse.
		CacheUtil.setUrlCache(object.toString(), CacheConfigUtil.YEDSVideoGiftCache);
	  	JSONArray array = object.getJSONArray("GiftsList");
	  	int count = array.length();
	 	for (int i=0;i<count;i++){
	 		JSONObject obj = array.getJSONObject(i);
	 		GiftBean bean = GiftBean.get(obj);
	 		mList.add(bean);
	 	}
	}


	@Override
	public void request(Handler handle) {
		NetFetcherImp transfer = new NetFetcherImp();
		UrlParse parse = new UrlParse("http://api.example/API/");
		parse.appendRegion("User").appendRegion("GetGiftsList");
		parse.putValue("ReqMsg",String.valueOf(getParams(mParam)));
		transfer.setUrlparse(parse);
		transfer.setCallBack(getDefaultCallback(handle));
		transfer.request();
	}
	
	/**获取本地缓存*/
	public void setCecheString(String json){
		try {
			mList.clear();
			JSONArray array = new JSONObject(json).getJSONArray("GiftsList");
		  	int count = array.length();
		  	for (int i=0;i<count;i++){
		  		JSONObject obj = array.getJSONObject(i);
		  		GiftBean bean = GiftBean.get(obj);
		 		mList.add(bean);
		 	}
		} catch (JSONException e) {
			e.printStackTrace();
		}
	}
	
	public List<GiftBean> getList(){
		return mList;
	}
}
