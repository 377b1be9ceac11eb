/*
 * Gives synchronous callers a writable connection to ShakeInfo.db, the shake-record database.
 */
package waco.citylife.android.sqlite.shake;

import android.database.sqlite.SQLiteDatabase;

import waco.citylife.android.data.SystemConst;

/**
 * 同步调用，SQLITER抓取类
 */
public class ShakeInfoSQLiterSyncFetcherImp
{
    /** 获取数据库连接 */
    public static SQLiteDatabase getHelper() {
        // Each call builds a fresh ShakeDBHelper; closing the returned connection is up to the
        // caller.
        ShakeDBHelper mSqlInstance = new ShakeDBHelper(SystemConst.appContext);
        return mSqlInstance.getWritableDatabase();
    }
}
