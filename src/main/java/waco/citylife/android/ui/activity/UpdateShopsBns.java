/*
 * Keeps the local shop table for the current zone in step with the server, in two passes.
 * getLastestShops asks for shops changed since the zone's stored timestamp and writes each
 * returned shop back. getDeletedShops asks for IDs removed since a separate delete timestamp and
 * deletes those rows. Each pass builds a signed request and hands requestSync an inner handler
 * that parses the JSON reply into a list and a ModDate in its own fields. The caller reads those
 * fields right after requestSync returns, then stores the server's ModDate so the next call asks
 * only for later changes.
 */
package waco.citylife.android.ui.activity;

import android.database.sqlite.SQLiteDatabase;

import com.nostra13.universalimageloader.utils.LogUtil;
import com.nostra13.universalimageloader.utils.UrlParse;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import waco.citylife.android.bean.ShopBean;
import waco.citylife.android.data.SystemConst;
import waco.citylife.android.net.FetcherParams;
import waco.citylife.android.net.NewNetFetcher;
import waco.citylife.android.net.UrlParamsHelp;
import waco.citylife.android.sqlite.SQLiteHelper;
import waco.citylife.android.sqlite.shop.ShopDBHelper;
import waco.citylife.android.sqlite.shop.ShopTable;
import waco.citylife.android.table.CityTable;

public class UpdateShopsBns {
	public  void getLastestShops(){
		NewNetFetcher mFetcher = new NewNetFetcher();
		UrlParse up = new UrlParse("http://api.example/API/").appendRegion("Shop").appendRegion("GetNewShopList");
		FetcherParams params = new FetcherParams(up);
		// The stored zone timestamp is sent as a whole number, so on the first sync it is whatever
		// CityTable returns for a zone it has never saved.
		params.put("ModDate",String.valueOf((long) CityTable.getCityLatestTimeStamp( SystemConst.getCurrentZoneID())));
		params.put("RNum", String.valueOf(1000));
		params.put("ZoneID", String.valueOf( SystemConst.getCurrentZoneID()));
		ShopsFetch hander;
		// The handler is kept in a local so its parsed list and time can be read once the request
		// returns.
		mFetcher.requestSync(params.toString(),UrlParamsHelp.getHMACParamsJSONString(params.GetParams()),hander = new ShopsFetch());

		List<ShopBean> list;
		SQLiteDatabase db = null;
		try {
			// If the reply had a non-zero Code or failed to parse, list is null and the loop below
			// throws. The catch then skips the timestamp update, and finally still closes the
			// database.
			list = hander.getData();
			ShopDBHelper helper = new ShopDBHelper(SystemConst.appContext);
			db = helper.getWritableDatabase();
			final long time= hander.getTime();
			for(ShopBean shop:list){
 			     // Deleting the shop before inserting it lets a shop that is already stored be
 			     // replaced by the fresh copy.
 			     ShopTable.delete(db, shop);
				 ShopTable.insert(db, shop);                                 
			}      
			LogUtil.e(null,"!!!gettime "+time);
			// The saved timestamp is the server's ModDate from the reply, not the device clock, so
			// both sides agree on the next query window.
			CityTable.setCityLatestTimeStamp(SystemConst.getCurrentZoneID(), time);	
 		}catch (Exception e) {
 			e.printStackTrace();  
		}    finally{
 			 if(db != null)db.close();
		}
	}

	/**
	 * Collects the result of the changed-shops request: list stays null and time stays 0 unless
	 * the reply's Code is 0 and it parses.
	 */
	private class ShopsFetch implements NewNetFetcher.INetFetcher{
		List<ShopBean> list;
		long time ;
		@Override
		public void sendSuccessMessage(String data) {
 			try {
				JSONObject jo = new JSONObject(data);
 				int code = jo.getInt("Code");
				if(code == 0){
					JSONArray jar = jo.getJSONArray("ShopList");
					list = ShopBean.initDataFromJSONArray(jar);
					time = jo.getLong("ModDate");
				}
			} catch (JSONException e) {
				e.printStackTrace();
 			}
		}

		/**
		 * Network errors are dropped, so the caller just sees a null list.
		 */
		@Override
		public void sendErrorMessage(Throwable error) {
 			
		}
		
		public List<ShopBean> getData(){
			return list;
		}

		public long getTime() {
			return time;
		}
		
	}
	public void getDeletedShops(){
		NewNetFetcher mFetcher = new NewNetFetcher();
		UrlParse up = new UrlParse("http://api.example/API/").appendRegion("Shop").appendRegion("GetDelShopIDList");
		FetcherParams params = new FetcherParams(up);
		long time = CityTable.getCityDeleteTimeStamp(SystemConst.getCurrentZoneID());
		params.put("ModDate",String.valueOf(time));
		params.put("RNum", String.valueOf(3000));
		params.put("ZoneID", String.valueOf( SystemConst.getCurrentZoneID()));
		ShopsDelFetch hander;
		mFetcher.requestSync(params.toString(),UrlParamsHelp.getHMACParamsJSONString(params.GetParams()),hander = new ShopsDelFetch());

		List<ShopBean> list;
		SQLiteDatabase db = null;
		list = hander.getData();
		// A null list means no usable reply, so the delete timestamp is left unchanged and the
		// request will repeat with the same ModDate.
		if(list == null)return;
		try {
			SQLiteHelper helper = new SQLiteHelper(SystemConst.appContext);
			db = helper.getWritableDatabase();
			for(ShopBean shop:list){
				ShopTable.delete(db, shop);
			} 
			time = hander.getTime();
			CityTable.setCityDeleteTimeStamp(SystemConst.getCurrentZoneID(), time);
		} catch (Exception e) {
			e.printStackTrace();
		} finally{
			if(db != null)db.close();
		}
		
	}
	
	/**
	 * Turns the reply's comma-separated ID string into ShopBeans carrying only ShopID, which is
	 * all ShopTable.delete is given here; for example "12,34," yields IDs 12 and 34.
	 */
	private class ShopsDelFetch implements NewNetFetcher.INetFetcher{
		List<ShopBean> list;
		long time ;
		@Override
		public void sendSuccessMessage(String data) {
 			try {
 				JSONObject jo = new JSONObject(data);
 				int code = jo.getInt("Code");
				if(code == 0){
					String str= jo.getString("ShopIDList");
					String [] strs= str.split(",");					 
					list = new ArrayList<ShopBean>();
					for(String s:strs){
						// An empty piece, such as one from a trailing comma, is skipped; a non-numeric
						// piece throws NumberFormatException, which the JSONException catch does not handle.
						if(s.trim().length() == 0)continue;
						ShopBean shop = new ShopBean();
						shop.ShopID = Integer.valueOf(s.trim());
						list.add(shop);
					}
					time = jo.getLong("ModDate");
				}
			} catch (JSONException e) {
				e.printStackTrace();
 			}
		}

		@Override
		public void sendErrorMessage(Throwable error) {
 			
		}
		
		public List<ShopBean> getData(){
			return list;
		}

		public long getTime() {
			return time;
		}
		
	}
}
