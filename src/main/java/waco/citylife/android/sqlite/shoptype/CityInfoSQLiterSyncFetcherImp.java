/*
 * Gives callers a writable mycity.db handle from a new CityDBHelper on the app-wide context; the
 * caller must close it.
 */
package waco.citylife.android.sqlite.shoptype;

import android.database.sqlite.SQLiteDatabase;

import waco.citylife.android.data.SystemConst;

public class CityInfoSQLiterSyncFetcherImp {
	
	/**
	 * 获取可写数据库
	 * @Title: getHelper
	 * @return： SQLiteDatabase
	 */
	public static SQLiteDatabase getHelper() {
		CityDBHelper helper = new CityDBHelper(SystemConst.appContext);
		return helper.getWritableDatabase();
	}
}
