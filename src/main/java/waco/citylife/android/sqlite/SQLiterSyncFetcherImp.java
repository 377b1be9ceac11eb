/*
 * Hands out a writable connection to the main database for callers that run SQL synchronously on
 * their own thread.
 */
package waco.citylife.android.sqlite;

import android.database.sqlite.SQLiteDatabase;

import waco.citylife.android.data.SystemConst;

/**
 * 同步调用，SQLITER抓取类
 */
public class SQLiterSyncFetcherImp
{
    /** 获取数据库连接 */
    public static SQLiteDatabase getHelper() {
        // A new helper is made on every call; the caller owns the returned connection and must
        // close it.
        SQLiteHelper mSqlInstance = new SQLiteHelper(SystemConst.appContext);
        return mSqlInstance.getWritableDatabase();
    }
}
