/*
 * Fetches the ordered list of menu item IDs for a zone and maps them onto menu beans the caller
 * already holds. setParams records the zone and a caller-supplied map from item ID to bean, and
 * request calls Shop/GetCityMenuItemList. parse caches the raw ID array per zone in CityTable and
 * saves the server's UpdateTime in shared preferences. It then rebuilds mList in server order from
 * that map.
 */
package waco.citylife.android.fetch;

import android.os.Handler;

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

public class GetCityMenuItemListFetch extends BaseFetch{

	public final String TAG = "GetCityMenuItemListFetch";

    int mZonID;
    /**
     * Supplied by the caller, keyed by menu item ID; parse reads beans from it but never adds any.
     */
    public HashMap<Integer , NewTypeIndexBean> mHashmap;
    private ArrayList<NewTypeIndexBean> mList = new  ArrayList<NewTypeIndexBean>();
	
	/**
	 * 当前所在城市/地区
	 * @param zoneid 城市ID
	 * @param UpdateTime 更新时间
	 * @param hashmap 菜单项ID到菜单项的映射
	 */
	public void setParams(int zoneid, String UpdateTime  ,  HashMap<Integer, NewTypeIndexBean> hashmap)
	{
		mParam.clear();
		
		mZonID = zoneid;
		mParam.put("ZoneID",String.valueOf(zoneid));//所在城市或地区
		mParam.put("UpdateTime", String.valueOf(""));
		mHashmap = hashmap;
		// A null map becomes an empty one, so parse then produces an empty mList instead of
		// failing.
		if(mHashmap==null)
		{
		mHashmap = new HashMap<Integer, NewTypeIndexBean>();
		}
		
	}
	
	public List<NewTypeIndexBean> getList()
	{
		return mList;
	}
	@Override
	protected void parse(JSONObject object) throws Exception {
		mList.clear();
		JSONArray array = object.getJSONArray("ItemIdList");
		// An empty array leaves the ID list already cached in CityTable untouched.
		if(array!=null && array.length()>0)
		{
		    CityTable.setCityItemIdList(mZonID, array.toString());
		}
		
		// getString throws if UpdateTime is absent, after the ID cache above has already been
		// written.
		String upatetime = object.getString("UpdateTime");
		
		
		SharePrefs.set(SystemConst.appContext, "key_updatetime", upatetime);
		
	
		for(int i=0;i<array.length();i++)
		{
			// The cast expects each element to be an integer. IDs missing from mHashmap are
			// skipped, so IDs [3, 7, 9] with only 3 and 9 mapped give a two-item list.
			int itemid = (Integer) array.get(i);
	    	if(mHashmap.containsKey(itemid))
	    	{
	    		mList.add(mHashmap.get(itemid));
	    	}
		}
		
	}

	@Override
	public void request(Handler handle) {				
		NetFetcherImp transfer = new NetFetcherImp();
		UrlParse parse = new UrlParse(
				"http://service.example/API/");
		parse.appendRegion("Shop").appendRegion("GetCityMenuItemList");
		parse.putValue("ReqMsg", String.valueOf(getParams(mParam)));

		transfer.setUrlparse(parse);
		transfer.setCallBack(getDefaultCallback(handle));
		transfer.request();
	}
	
    

}
