/*
 * Defines the sub-shop-type table and its writes. Each row ties a sub-type code and name to its
 * parent shop type's code and to a city ID. The city ID is taken from the app's current zone at
 * insert time, not from the beans.
 */
package waco.citylife.android.sqlite.shoptype;

import android.content.ContentValues;
import android.content.Context;
import android.database.sqlite.SQLiteDatabase;

import waco.citylife.android.bean.ShopTypeBean;
import waco.citylife.android.bean.ShopTypeChildBean;
import waco.citylife.android.data.SystemConst;

public class SubShopTypeTable {
	public static final String TABLE_NAME = "t_SubShopty";
	public static final String FIELD_MAINID = "MainID";
	public static final String FIELD_CODEID = "CodeID";
	public static final String FIELD_CODENAME = "CodeName";
	public static final String FIELD_CITYID = "CityID";
	
	public static void create(SQLiteDatabase db) {
		// The table has no primary key or unique constraint, so inserting the same row twice
		// stores two rows.
		db.execSQL("CREATE TABLE [t_SubShopty] ( [MainID] INTEGER,[CodeID] INTEGER,[CodeName] VARCHAR(100),[CityID] INTEGER);");
	}
	
	/**
	 * 存商区
	 * */
	public static long insert(Context context,ShopTypeChildBean bean,ShopTypeBean Typebean) {
		CityDBHelper helper = CityDBHelper.getInstance(context);
		SQLiteDatabase db = helper.getWritableDatabase();
		long re = -1;
		try {
			// Any exception is caught and printed, and the method then returns -1, the same value
			// SQLiteDatabase.insert returns when an insert fails.
			re = insert(db, bean,Typebean);
		} catch (Exception e) {
			e.printStackTrace();
		}
		return re;
	}
	
	/**
	 * 商区数据 MainID：商店类型id，CodeID：附属id，CodeName：商区名，CityID：城市id
	 * */
	public static long insert(SQLiteDatabase db,ShopTypeChildBean bean,ShopTypeBean Typebean) {
		ContentValues values = new ContentValues();
		values.put(FIELD_CODEID, bean.CodeID);
		// CityID comes from the current zone, not from the bean, so the current city must already
		// be set to the right zone before insert is called.
		values.put(FIELD_CITYID, SystemConst.getCurrentZoneID());
		values.put(FIELD_CODENAME, bean.CodeName);
		values.put(FIELD_MAINID, Typebean.TypeCode);
		return db.insert(TABLE_NAME, null, values);
	}
	
	public static int delete(SQLiteDatabase db) {
		// A null where clause deletes every row, and the return value is the number of rows
		// removed. deleteTable does the same delete but discards that count.
		return db.delete(TABLE_NAME, null, null);
	}
	
	public static void deleteTable(SQLiteDatabase db) {
		 db.delete(TABLE_NAME, null, null) ;
	}
}
