/*
 * Walks the city table one row ID at a time and, for each city, fetches shop types and then the
 * business-district group list over the network, using a Handler message loop to move from one
 * step to the next. mID is the shared position in that walk and is read by every callback. Each
 * city goes through getShopTypeListForCity, then GetGroupListSQLData on success, then
 * ACTION_DO_NEXT, which advances mID and starts the next city. A failed fetch sends
 * ACTION_DO_RETRY, which repeats the current city without advancing. doDeleteAndResetAllData
 * clears the local tables and starts the walk from the current mID.
 */
package waco.citylife.android.sqlite.shoptype;

import android.content.Context;
import android.database.sqlite.SQLiteDatabase;
import android.os.Handler;
import android.os.Message;
import android.widget.Toast;

import com.nostra13.universalimageloader.utils.LogUtil;

import java.util.List;

import waco.citylife.android.bean.ShopTypeBean;
import waco.citylife.android.data.SystemConst;
import waco.citylife.android.fetch.GetCityGroupListFetch;
import waco.citylife.android.fetch.GetShopTypeListForCityFetch;
import waco.citylife.android.table.CityTable;
import waco.citylife.android.table.TableSQL;
import waco.citylife.android.util.ToastUtil;

public class ShopTypeUtil {

	protected static final String TAG = "ShopTypeUtil";
	/**
	 * Row ID of the city being processed. It starts at 1, is advanced only in the ACTION_DO_NEXT
	 * branch, and is read again by doDeleteAndResetAllData and the log line.
	 */
	int mID = 1;	
	final int ACTION_DO_NEXT = 1001;
	final int ACTION_DO_RETRY = 1002;
	Handler mHandler;
	public ShopTypeUtil(){
		// The no-argument Handler constructor binds to the Looper of the thread that constructs
		// this object, so every step of the walk runs on that thread.
		mHandler = new Handler(){
			@Override
			public void handleMessage(Message msg) {
				if(msg.what == ACTION_DO_NEXT){
					// The walk ends once mID passes 370; IDs whose city code is 0 are skipped.
					if(mID > 370){
						ToastUtil.show(SystemConst.appContext, "任务完成", Toast.LENGTH_SHORT);
					}else{
						// mID is incremented before the lookup, so from mID 370 the city with ID
						// 371 is still fetched, and the walk stops on the next ACTION_DO_NEXT.
						mID++;
						int mZoneID = CityTable.getCityCodeByID(mID);
						if(mZoneID != 0){
							SystemConst.resetCurrentCity(mZoneID);
							getShopTypeListForCity(SystemConst.appContext, mZoneID);
						}else{
							// A city code of 0 means there is nothing to fetch, so the loop
							// advances straight to the next ID without any network call.
							mHandler.sendEmptyMessage(ACTION_DO_NEXT);
						}
					}
				}else{
					// ACTION_DO_RETRY handling. It refetches shop types for the zone last set by
					// resetCurrentCity, so a failure in either fetch restarts that city from its
					// first step, and mID is left unchanged.
					getShopTypeListForCity(SystemConst.appContext, SystemConst.getCurrentZoneID());
				}
			}
		};
	}
				
	/**
	 * 本地没有该城市的商店类别时，获取商圈列表
	 * */
	public void doInfoSearch(Context ctx, final int zoneID){
		// Queries the locally stored shop types for zoneID. The group list is fetched only if that
		// query comes back empty. Because that fetch ends with ACTION_DO_NEXT on success, this
		// call can also advance the walk.
		SqShopTypeListFetch sfetcher = new SqShopTypeListFetch();
		String sql = TableSQL.SEARCHE_SHOPTYLIST;
		final Context ctx2 = ctx;
		sfetcher.request(new Handler(){
			public void handleMessage(Message msg) {
				List<ShopTypeBean> shoptypeList = sfetcher.getShoptypeList();
				if(shoptypeList == null || shoptypeList.size() ==0){
					GetGroupListSQLData(ctx2, zoneID);
				}
			};
		},sql,new String[]{String.valueOf(zoneID)});
	}
	
	protected void GetGroupListSQLData(Context ctx,final int zoneID) {
		GetCityGroupListFetch fetch = new GetCityGroupListFetch();
		fetch.setParams(zoneID, "");
		final  Context ctx2 = ctx;

		fetch.request(new Handler() {
			public void handleMessage(Message msg) {
				// Message codes 0 and 1 both count as success here and in getShopTypeListForCity.
				if (msg.what == 0 || msg.what == 1) {
					mHandler.sendEmptyMessage(ACTION_DO_NEXT);
				} else {
					ToastUtil.show(ctx2, fetch
							.getErrorDes(), Toast.LENGTH_SHORT);
					mHandler.sendEmptyMessage(ACTION_DO_RETRY);
				}
			};
		});
	}
	
	public void doDeleteAndResetAllData(){
		CityDBHelper helper = CityDBHelper.getInstance(SystemConst.appContext);
		SQLiteDatabase db = helper.getWritableDatabase();
		// Clears the sub-type, shop-type and hot-district tables before refetching, so the new
		// rows do not sit beside stale ones.
		SubShopTypeTable.delete(db);
		ShopTypeTable.delete(db);
		HotCircleTable.delete(db);
		int mZoneID = CityTable.getCityCodeByID(mID);
		SystemConst.resetCurrentCity(mZoneID);
		getShopTypeListForCity(SystemConst.appContext, mZoneID);
	}
	
	/**
	 * 将商店类别和商圈列表获取到本地
	 * */
	public void getShopTypeListForCity(Context ctx,final int zoneID) {
		// A zero zone returns without sending any message, which ends the chain because no further
		// ACTION_DO_NEXT or retry is posted.
		if(zoneID == 0) return;
		GetShopTypeListForCityFetch fetchs = new GetShopTypeListForCityFetch();
		fetchs.setParams(zoneID, "");
		final Context ctx2 = ctx;
		fetchs.request(new Handler() {
					public void handleMessage(Message msg) {
						if (msg.what == 0	|| msg.what == 1) {
							GetGroupListSQLData(ctx2, zoneID);
							LogUtil.e(TAG, "ID:"+ mID + " 城市编码：" +SystemConst.getCurrentZoneID());
						} else {
							ToastUtil.show(ctx2, fetchs.getErrorDes(),
									Toast.LENGTH_SHORT);
							mHandler.sendEmptyMessage(ACTION_DO_RETRY);
						}
					}
				});
	}
}
