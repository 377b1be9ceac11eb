/*
 * Loads the shop category data for a zone from one Shop/GetShopTypeList reply: the top-level shop
 * types, the zone's districts with their child areas, a single ad and a list of ads. parse clears
 * and refills the in-memory lists. As it goes, it writes shop types, child areas and most
 * districts into local SQLite tables through the table helpers. request sends the parameters set
 * by setParams as the ReqMsg value and hands the reply to the default callback for the given
 * Handler. The getters return the live lists, so what they return changes on the next parse or
 * clearn.
 */
package waco.citylife.android.fetch;

import android.os.Handler;

import com.nostra13.universalimageloader.utils.UrlParse;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import waco.citylife.android.bean.ShopADBean;
import waco.citylife.android.bean.ShopADListBean;
import waco.citylife.android.bean.ShopTypeBean;
import waco.citylife.android.bean.ShopTypeListBean;
import waco.citylife.android.data.SystemConst;
import waco.citylife.android.fetch.base.BaseFetch;
import waco.citylife.android.net.NetFetcherImp;
import waco.citylife.android.sqlite.shoptype.HotCircleTable;
import waco.citylife.android.sqlite.shoptype.ItemCityAreaTable;
import waco.citylife.android.sqlite.shoptype.ShopTypeTable;

/**
 * 
 * @ClassName GetShopTypeListFetch
 * @Description 获取商家分类列表
 */
public class GetShopTypeListFetch extends BaseFetch {
	List<ShopTypeBean> mShopTypeList = new ArrayList<ShopTypeBean>();
	List<ShopTypeListBean> mZoneList = new ArrayList<ShopTypeListBean>();
	List<ShopTypeBean> mChildList = new ArrayList<ShopTypeBean>();
	List<ShopADListBean> maddList = new ArrayList<ShopADListBean>();
	ShopADBean shopad = new ShopADBean();

	public void setParams(int ZoneID) {
		mParam.clear();
		mParam.put("ZoneID", String.valueOf(ZoneID));
	}

	public void setParams(int ZoneID, String DeviceID) {
		mParam.clear();
		mParam.put("ZoneID", String.valueOf(ZoneID));
		mParam.put("DeviceID", String.valueOf(DeviceID));
	}

	@Override
	protected void parse(JSONObject object) throws Exception {
		mShopTypeList.clear();
		mZoneList.clear();
		mChildList.clear();
		maddList.clear();
		JSONArray array = object.getJSONArray("ShopTypeList");
		// The top-level ad fields use strict getters, so a reply missing any of them throws before
		// any category or ad list is filled.
		shopad.Icon = object.getInt("Icon");
		shopad.IconUrl = object.getString("IconUrl");
		shopad.ADUrl = object.getString("ADUrl");
		shopad.Time = object.getInt("Time");
		 filterShopTypeList(array);
		 JSONArray zoneArray = object.getJSONArray("ZoneList");
		 int zoneCount = zoneArray.length();
		 for(int i = 0;i<zoneCount;i++){
			 JSONObject temp = zoneArray.getJSONObject(i);
			 ShopTypeListBean bean = new ShopTypeListBean();
			 	JSONArray childlist = temp.getJSONArray("ChildList");
				if(childlist != null){
					int clidListLen = childlist.length();
					for(int j = 0; j < clidListLen; j++){
						JSONObject temp2 = childlist.getJSONObject(j);
						ShopTypeBean childbean = new ShopTypeBean();
						childbean.TypeCode = temp2.getInt("CodeID");
						childbean.TypeName = temp2.getString("CodeName");
						// Each child area goes into this district's own list and into the flat
						// mChildList, and is also stored in the hot-circle table.
						bean.ChildList.add(j, childbean);
						mChildList.add(j, childbean);
						HotCircleTable.insert(SystemConst.appContext, childbean);
					}
				}else{
					bean.ChildList = null;
				}
			 bean.TypeCode = temp.getInt("CodeID");
			 bean.TypeName = temp.getString("CodeName");	 
			 mZoneList.add(bean);
			 // Districts named "市辖区" or matching the current zone ID stay in mZoneList but are not
			 // written to the city-area table.
			 if(!bean.TypeName.equals("市辖区") && bean.TypeCode != SystemConst.getCurrentZoneID()){
				 ItemCityAreaTable.insert(SystemConst.appContext, bean);
			 }
		 }		 
		JSONArray AddArray = object.getJSONArray("AddList");
		int AddCount = AddArray.length();
		for(int i = 0;i<AddCount;i++){
			JSONObject temp = AddArray.getJSONObject(i);
			ShopADListBean bean = new ShopADListBean();
			bean.ADUrl = temp.getString("ADUrl");
			bean.Icon = temp.getInt("Icon");
			bean.IconUrl = temp.getString("IconUrl");
			bean.sortid = temp.getInt("sortid");
			bean.title = temp.getString("title");
			bean.WeChatDesc = temp.getString("WeChatDesc");
			bean.WeChatLogo = temp.getString("WeChatLogo");
			bean.WeChatRemain = temp.getString("WeChatRemain");
			maddList.add(bean);
		}
	}

	@Override
	public void request(Handler handle) {
		NetFetcherImp transfer = new NetFetcherImp();
		UrlParse parse = new UrlParse("http://api.host.example/API/");
		parse.appendRegion("Shop").appendRegion("GetShopTypeList");
		parse.putValue("ReqMsg", String.valueOf(getParams(mParam)));
		transfer.setUrlparse(parse);
		transfer.setCallBack(getDefaultCallback(handle));
		transfer.request();
	}
	
	private void filterShopTypeList(JSONArray array){
		try{
			int count = array.length();
			//少于8个时全部加入
			if(count<8){
				for(int i = 0;i<count;i++){
					JSONObject temp = array.getJSONObject(i);
					ShopTypeBean bean = ShopTypeBean.initDataFromJSONObject(temp);
					mShopTypeList.add(bean);
				}
				resortShopTypeList(mShopTypeList);
			}
			//不少于8个时只取前三个及第6、第8个
			if (count>=8){
				for(int i = 0;i<count;i++){
					JSONObject temp = array.getJSONObject(i);
					ShopTypeBean bean = ShopTypeBean.initDataFromJSONObject(temp);;
					if(i<3){
						mShopTypeList.add(i, bean);
					}
					if(i == 5 || i == 7){
						mShopTypeList.add(bean);
					}
				}
				resortShopTypeList(mShopTypeList);
			}
		}catch(JSONException e){
			e.printStackTrace();
		}
	}
	
	public List<ShopTypeBean> getShopTypeList(){
		return mShopTypeList;
	}
	
	/**
	 * Swaps the third and fourth entries, then saves every entry to the shop type table in the new
	 * order.
	 */
	private void resortShopTypeList(List<ShopTypeBean> mShopTypeList2){
		ShopTypeBean mBean = mShopTypeList2.get(2);
		ShopTypeBean mBean3 = mShopTypeList2.get(3);
		mShopTypeList2.set(2, mBean3);
		mShopTypeList2.set(3, mBean);
		for(int i =0;i<mShopTypeList2.size();i++){
			ShopTypeBean bean = mShopTypeList2.get(i);
			ShopTypeTable.insert(SystemConst.appContext, bean);
		}
	}
	
	public List<ShopTypeBean> getChildList(){
		return mChildList;
	}
	
	public List<ShopTypeListBean> getZoneList(){
		return mZoneList;
	}

	
	public List<ShopADListBean> getAdList(){
		return maddList;
	}
	
	public ShopADBean getAD(){
		return shopad;
	}
	//清空所有的List集合
	public void clearn(){
		mShopTypeList.clear();
		mZoneList.clear();
		mChildList.clear();
		maddList.clear();
		// A new ShopADBean replaces the old one, so a bean already obtained from getAD keeps its
		// values.
		shopad = new ShopADBean();
	}
}
