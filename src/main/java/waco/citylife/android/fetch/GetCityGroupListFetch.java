/*
 * Downloads a city's shop group list and its sub-city list and writes both into local SQLite
 * tables instead of keeping them in memory. setParams puts the zone ID and update time into the
 * shared map, and request calls Shop/GetCityZoneList with the default callback. parse inserts each
 * group into HotCircleTable and each city into ItemCityAreaTable. It skips the current zone and
 * the entry named 市辖区. filterShopTypeList picks a subset of shop types into mShopTypeList, and
 * resortShopTypeList reorders them before storing them in ShopTypeTable.
 */
package waco.citylife.android.fetch;

import android.database.sqlite.SQLiteDatabase;
import android.os.Handler;

import com.nostra13.universalimageloader.utils.UrlParse;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import waco.citylife.android.bean.ShopADBean;
import waco.citylife.android.bean.ShopTypeBean;
import waco.citylife.android.bean.ShopTypeListBean;
import waco.citylife.android.data.SystemConst;
import waco.citylife.android.fetch.base.BaseFetch;
import waco.citylife.android.net.NetFetcherImp;
import waco.citylife.android.sqlite.shoptype.CityDBHelper;
import waco.citylife.android.sqlite.shoptype.HotCircleTable;
import waco.citylife.android.sqlite.shoptype.ItemCityAreaTable;
import waco.citylife.android.sqlite.shoptype.ShopTypeTable;

public class GetCityGroupListFetch extends BaseFetch {
	
	ShopADBean shopad = new ShopADBean();
	List<ShopTypeBean> mShopTypeList = new ArrayList<ShopTypeBean>();
	
	/**
	 * 当前所在城市/地区
	 * @param zoneid 城市ID
	 * @param UpdateTime 更新时间
	 */
	public void setParams(int zoneid, String UpdateTime)
	{
		mParam.clear();
		mParam.put("ZoneID",String.valueOf(zoneid));//所在城市或地区
		// String.valueOf turns a null UpdateTime into the text "null".
		mParam.put("UpdateTime", String.valueOf(UpdateTime));
	}
	@Override
	protected void parse(JSONObject object) throws Exception {
		
		// Both arrays are read before anything is stored, so a missing key throws and no rows are
		// inserted.
		JSONArray array = object.getJSONArray("ShopGroupList");
		JSONArray cityarray = object.getJSONArray("CityList");
		ShopTypeBean childbean = null;
		for(int i = 0; i < array.length(); i++){
			JSONObject temp = array.getJSONObject(i);
			childbean = new ShopTypeBean();
			childbean.TypeCode=temp.getInt("CodeID");
			childbean.TypeName=temp.getString("CodeName");
			HotCircleTable.insert(SystemConst.appContext, childbean);
		}
		ShopTypeListBean Cchildbean = null;
		for (int i = 0; i < cityarray.length(); i++) {
			JSONObject temp = cityarray.getJSONObject(i);
			Cchildbean = new ShopTypeListBean();
			Cchildbean.TypeCode=temp.getInt("CodeID");
			Cchildbean.TypeName=temp.getString("CodeName");
			// 过滤当前城市和市辖区
			if (!Cchildbean.TypeName.equals("市辖区")
					&& Cchildbean.TypeCode != SystemConst.getCurrentZoneID()) {
				ItemCityAreaTable.insert(SystemConst.appContext, Cchildbean);
			}
		}
		// The writable database is opened here only so it can be closed after the inserts.
		CityDBHelper helper = CityDBHelper.getInstance(SystemConst.appContext);
		SQLiteDatabase db = helper.getWritableDatabase();
		if(db!=null)
		db.close();
	}

	@Override
	public void request(Handler handle) {				
		NetFetcherImp transfer = new NetFetcherImp();
		UrlParse parse = new UrlParse(
				"http://service.example/API/");
		parse.appendRegion("Shop").appendRegion("GetCityZoneList");
		parse.putValue("ReqMsg", String.valueOf(getParams(mParam)));

		transfer.setUrlparse(parse);
		transfer.setCallBack(getDefaultCallback(handle));
		transfer.request();
	}
	
    private void filterShopTypeList(JSONArray array) {
    	try {
			int count = array.length();
			// With five or fewer entries every one is kept. Six or seven entries match neither
			// branch, so nothing is added or stored.
			if(count <= 5) {
				// 数量不多时全部取出
				for(int i = 0 ;i < count ;i ++){
					JSONObject temp = array.getJSONObject(i);
					ShopTypeBean bean = ShopTypeBean.initDataFromJSONObject(temp);
					mShopTypeList.add(bean);					
				}
				resortShopTypeList(mShopTypeList);
			}
			// 只取前三项及第 6、8 项
			if(count >= 8) {
				// Inserting the first three at their own index and appending indexes 5 and 7
				// gives, from an empty list, items 0, 1, 2, 5, 7. After the swap below they are
				// stored as 0, 1, 5, 2, 7.
				for(int i = 0 ;i < count ;i ++){
					JSONObject temp = array.getJSONObject(i);
					ShopTypeBean bean = ShopTypeBean.initDataFromJSONObject(temp);
					if(i < 3)
					mShopTypeList.add(i, bean);
					if(i == 5 || i == 7)
					    mShopTypeList.add(bean);
				}					   
				resortShopTypeList(mShopTypeList);
			}
					
		} catch (JSONException e) {
			e.printStackTrace();
		}

	}
    
    private void resortShopTypeList(List<ShopTypeBean> shoptypeList) {
    	// Swaps the items at positions 2 and 3, then inserts the whole list in its new order, so
    	// [a, b, c, d, e] is stored as a, b, d, c, e.
    	ShopTypeBean mBean = shoptypeList.get(2);
    	ShopTypeBean mBean3 = shoptypeList.get(3);
    	shoptypeList.set(2, mBean3);
    	shoptypeList.set(3, mBean);
    	
    	for (int i=0 ; i < shoptypeList.size();i++) {
    		ShopTypeBean bean = shoptypeList.get(i);
    		ShopTypeTable.insert(SystemConst.appContext, bean);
    	}
    }

}
