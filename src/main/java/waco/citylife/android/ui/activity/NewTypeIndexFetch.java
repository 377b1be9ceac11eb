/*
 * Fetches the system menu items changed since a given timestamp. setParamters stores UpdateTime in
 * mParam, and request sends those parameters as ReqMsg to the Shop/GetAllSysMenuItemList endpoint
 * with the base class's default callback. parse reads MenuList into both mList and mHashMap keyed
 * by ItemID. It also saves the server's UpdateTime as the current zone's timestamp and caches a
 * non-empty list as JSON in shared preferences.
 */
package waco.citylife.android.ui.activity;

import android.os.Handler;

import com.nostra13.universalimageloader.utils.LogUtil;
import com.nostra13.universalimageloader.utils.UrlParse;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONObject;

import waco.citylife.android.bean.NewTypeIndexBean;
import waco.citylife.android.data.SystemConst;
import waco.citylife.android.fetch.base.BaseFetch;
import waco.citylife.android.net.NetFetcherImp;
import waco.citylife.android.table.CityTable;
import waco.citylife.android.util.SharePrefs;

public class NewTypeIndexFetch extends BaseFetch{
	
	public final String TAG = "NewTypeIndexFetch";
	
	String reponseStream;
	List<NewTypeIndexBean> mList = new ArrayList<NewTypeIndexBean>();
	/**
	 * Unlike mList, this map is not cleared by parse, so a reused instance keeps items from
	 * earlier replies. NewTypeIndexAdapter creates a new fetcher for each request.
	 */
	public HashMap<Integer, NewTypeIndexBean> mHashMap = new HashMap<Integer, NewTypeIndexBean>();
	long updateTime = 0;
	
	public void setParamters(long updateTime){
		mParam.put("UpdateTime", String.valueOf(updateTime));
	}

	@Override
	protected void parse(JSONObject o) throws Exception 
	{
		updateTime = 0;
		mList.clear();
		JSONArray array = o.getJSONArray("MenuList");
		// optLong gives 0 when UpdateTime is absent, and that 0 is then stored as the zone
		// timestamp.
		updateTime = o.optLong("UpdateTime");
		LogUtil.v(TAG, "----updateTime="+updateTime);
		// The timestamp is saved here even when MenuList is empty.
		CityTable.setCityDeleteTimeStamp(SystemConst.getCurrentZoneID(), updateTime);
		int size = array.length();
		for (int i = 0; i < size; i++) {
			JSONObject obj = array.getJSONObject(i);
			NewTypeIndexBean bean = NewTypeIndexBean.getData(obj);
			mList.add(bean);
			// When an ItemID repeats, the later bean replaces the earlier one in the map, while
			// both stay in mList.
			mHashMap.put(bean.ItemID, bean);
		}
		// An empty reply leaves the previously cached JSON untouched.
		if(mList.size() > 0){
			SharePrefs.set(SystemConst.appContext, "key_shop_intro_typeindex_cache",
					NewTypeIndexBean.ListToJSONString(mList));
		}
	}
	
	public long getLastUpTime(){
		return updateTime;
	}
	
	@Override
	public void request(Handler handle)
	{
		NetFetcherImp	transfer = new NetFetcherImp();
		UrlParse parse = new UrlParse("http://api.example/API/");
		parse.appendRegion("Shop").appendRegion("GetAllSysMenuItemList");
		parse.putValue("ReqMsg", String.valueOf(getParams(mParam)));
		transfer.setUrlparse(parse);
		transfer.setCallBack(getDefaultCallback(handle));
		transfer.request();
	}
	
	public List<NewTypeIndexBean> getShopList(){
		return mList;
	}

	public HashMap<Integer, NewTypeIndexBean> getHashList(){
		return mHashMap;
	}
}
