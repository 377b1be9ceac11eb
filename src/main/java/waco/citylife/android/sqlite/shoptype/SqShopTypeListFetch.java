/*
 * Loads shop types from a SQL query and keeps two views of them. mHCodeMap maps every row's name
 * to its code. mShopTypeList and mHMap keep only the rows whose name matches one of the substrings
 * tested in initData. The caller's Handler receives the error code as msg.what once loading is
 * done, and the getters are meant to be read after that.
 */
package waco.citylife.android.sqlite.shoptype;

import android.database.Cursor;
import android.os.Handler;

import com.nostra13.universalimageloader.utils.LogUtil;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

import waco.citylife.android.bean.ShopTypeBean;
import waco.citylife.android.sqlite.ISqliteCallback;

public class SqShopTypeListFetch {
	List<ShopTypeBean> mShopTypeList = new ArrayList<ShopTypeBean>();
	
	HashMap<String, Integer> mHCodeMap = new HashMap<String, Integer>();	
	/**
	 * Stays null until a successful query reaches initData, so getShoptypeMap can return null.
	 */
	HashMap<Integer, String> mHMap;

	public List<ShopTypeBean> getShoptypeList() {
		// Logs the list size on every call.
		LogUtil.e("SqShopTypeListFetch", "mShopTypeList  size " + mShopTypeList.size());
		return mShopTypeList;
	}
	
	public HashMap<String, Integer> getShoptypeCodeMap() {
		return mHCodeMap;
	}
	
	public HashMap<Integer, String> getShoptypeMap() {
		return mHMap;
	}

	public void request(Handler handler, String sql) {
		request(handler, sql, null);
	}

	/**
	 * When the query fails, the callback skips initData, so the lists and maps keep their earlier
	 * contents.
	 */
	public void request(final Handler handler,  String sql, String[] params) {
		CityInfoSQLiteFetcherImp fetcher = new CityInfoSQLiteFetcherImp();
		fetcher.addParam(sql, params);
		fetcher.setType(true);
		fetcher.setCallback(new ISqliteCallback() {
			@Override
			public void callback(int errorCode, Cursor stream) {
				if (errorCode == 0
						&& stream != null) {
					initData(stream);
				}
				handler.sendEmptyMessage(errorCode);
			}
		});
		fetcher.request();
	}

	/**
	 * 只保留酒吧、KTV、足浴、影院、夜宵类的商店类别
	 * */
	void initData(Cursor c) {
		
		// A new map is created on each load, so a map returned earlier keeps its old entries. The
		// list and mHCodeMap are cleared in place, so references obtained earlier see the new
		// contents.
		mHMap = new HashMap<Integer,String>();
		mHCodeMap.clear();
		mShopTypeList.clear();
		if (c.getCount() > 0 && !c.isFirst()) {
			c.moveToFirst();
			do {
				ShopTypeBean bean = new ShopTypeBean();
				bean.TypeCode = c.getInt(c.getColumnIndex("TypeCodeID"));
				bean.TypeName = c.getString(c.getColumnIndex("ShopName"));
				LogUtil.e("SqShopTypeListFetch", "TypeCode:" + bean.TypeCode +" bean.TypeName: " + bean.TypeName);
				// Every row is recorded here, matched or not. If two rows share a name, the later
				// row's code replaces the earlier one.
				mHCodeMap.put(bean.TypeName, bean.TypeCode);
				// The tests run in order and the first match wins, so a name such as "KTV影院" is
				// added only once, through the KTV branch.
				if(bean.TypeName.contains("酒吧")){
					mShopTypeList.add(bean);
					mHMap.put(bean.TypeCode, bean.TypeName);
				}else if(bean.TypeName.contains("KTV")){
					mShopTypeList.add(bean);
					mHMap.put(bean.TypeCode, bean.TypeName);
				}else if(bean.TypeName.contains("足浴")){
					mShopTypeList.add(bean);
					mHMap.put(bean.TypeCode, bean.TypeName);
				}else if(bean.TypeName.contains("影")){
					mShopTypeList.add(bean);
					mHMap.put(bean.TypeCode, bean.TypeName);
				}else if(bean.TypeName.contains("宵")){
					mShopTypeList.add(bean);
					mHMap.put(bean.TypeCode, bean.TypeName);
				}
			} while (c.moveToNext());
		}
		c.close();
	}
	
}
