/*
 * Opens a writable shop database through a new ShopDBHelper on each call; closing it is left to
 * the caller.
 */
package waco.citylife.android.sqlite.shop;

import android.database.sqlite.SQLiteDatabase;

import waco.citylife.android.data.SystemConst;

/**
 * 获取商户数据库的可写实例
 * 
 */
public class ShopInfoSQLiterSyncFetcherImp {

	public static SQLiteDatabase getHelper() {
		ShopDBHelper dbHelper = new ShopDBHelper(SystemConst.appContext);
		SQLiteDatabase db = dbHelper.getWritableDatabase();
		return db;
	}
	
}
