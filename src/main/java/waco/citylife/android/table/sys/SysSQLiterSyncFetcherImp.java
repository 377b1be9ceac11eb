/*
 * Opens the system-notification database synchronously, building a new SystemDBHelper on every
 * call and returning only its writable database.
 */
package waco.citylife.android.table.sys;

import android.database.sqlite.SQLiteDatabase;

import waco.citylife.android.data.SystemConst;

public class SysSQLiterSyncFetcherImp {

	public static SQLiteDatabase getHelper() {
		SystemDBHelper mDbHelper = new SystemDBHelper(SystemConst.appContext);
		SQLiteDatabase db = mDbHelper.getWritableDatabase();
		return db;
	}
}
