/*
 * Runs one SQL statement against the main database on a background thread and reports the outcome
 * through an ISqliteCallback. A caller sets the statement and bind arguments with addParam, picks
 * query or non-query with setType and registers a callback. Then it calls request, which starts a
 * thread that executes run. run opens a writable connection from the inherited SQLiteHelper, logs
 * the statement, and passes the connection to doExcuteQuery or doExcuteSQL. These report
 * ERROR_CODE_SUCCESS or ERROR_CODE_ERROR. All setters must come before request, since the worker
 * thread reads the fields without synchronization.
 */
package waco.citylife.android.sqlite;

import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;

import com.nostra13.universalimageloader.utils.LogUtil;

import waco.citylife.android.data.SystemConst;

/**
 * 对SQLITE数据库操作
 */
public class SQLiterFetcherImp extends SQLiteHelper implements Runnable
{
    protected String TAG = SQLiterFetcherImp.class.getSimpleName();
    /**
     * SQL参数
     */
    private String[] mParams;
    /**
     * SQL text whose ? placeholders are bound in order from mParams.
     */
    private String   mSqlStr;
    /** 操作类型，true：查询，false：非查询 */
    private boolean  mDoQuery = false;
    /** 回调 */
    private ISqliteCallback    mCallback = null;
    /**
     * Each instance is its own SQLiteHelper on the application context, so SystemConst.appContext
     * must be set before construction.
     */
    public SQLiterFetcherImp()
    {
        super(SystemConst.appContext);
    }
    /**
     * 设置sql语句及相关参数
     */
    public void addParam(String _sqlStr, String[] _params)
    {
        this.mSqlStr = _sqlStr;
        this.mParams = _params;
    }
    /**
     * 数据操作类型，查询_doQuery：true 否则：false
     */
    public void setType(boolean _doQuery)
    {
        mDoQuery = _doQuery;
    }
    
    public void setCallback(ISqliteCallback _cb)
    {
        mCallback = _cb;
    }
    
    /**
     * 请求sql语句执行
     */
    public void request()
    {
        // Returns at once. The callback later fires on the new thread, not the caller's, so UI
        // work inside it must be posted to the main thread.
        new Thread(this).start();
    }
    
    @Override
    public void run()
    {
        SQLiteDatabase _db = null;
        try
        {
            // Opening the database here can trigger onCreate or onUpgrade on this worker thread.
            _db = getWritableDatabase();
            printSearchCotnent();
            if (mDoQuery)
            {
                doExcuteQuery(_db);
            }
            else
            {
                doExcuteSQL(_db);
            }
        }
        catch (Exception e)
        {
            // Exceptions from opening the database land here, and then no callback is made.
            e.printStackTrace();
        }
        finally
        {
            if (_db != null)
            {
                _db.close();
            }
        }
    }
    
    /**
     * 执行sql语句
     */
    protected void doExcuteSQL(SQLiteDatabase _db) throws Exception
    {
        try
        {
            // Without a connection the method returns before any callback, so the caller hears
            // nothing.
            if (_db == null)
            {
                LogUtil.w(TAG, "can not get writable database");
                return;
            }
            
            _db.execSQL(mSqlStr, mParams);
            if (mCallback != null)
            {
                // Non-query success carries no cursor, only code 0.
                mCallback.callback(SQLiterConst.ERROR_CODE_SUCCESS, null);
            }
            
        }
        catch (Exception e)
        {
            // On failure the callback gets -100 and null. An exception thrown by the success
            // callback is also caught here and leads to this second call.
            e.printStackTrace();
            if (mCallback != null)
            {
                mCallback.callback(SQLiterConst.ERROR_CODE_ERROR, null);
            }
            
        }
        finally
        {
            if (_db != null)
            {
                _db.close();
            }
        }
    }
    /**
     * 执行查询操作
     */
    protected void doExcuteQuery(SQLiteDatabase _db)
    {
        try
        {
            if (_db == null)
            {
                LogUtil.w(TAG, "can not get writable database");
                return;
            }
            
            // The callback runs synchronously before finally closes the database, so it must read
            // the cursor before it returns.
            Cursor c = _db.rawQuery(mSqlStr, mParams);
            if (mCallback != null)
            {
                mCallback.callback(SQLiterConst.ERROR_CODE_SUCCESS, c);
            }
            
        }
        catch (Exception e)
        {
            e.printStackTrace();
            if (mCallback != null)
            {
                mCallback.callback(SQLiterConst.ERROR_CODE_ERROR, null);
            }
            
        }
        finally
        {
            if (_db != null)
            {
                _db.close();
            }
        }
    }
    
    /** 打印sql语句信息 */
    private void printSearchCotnent()
    {
        LogUtil.v(TAG, mSqlStr);
        // A null or empty parameter array logs only the SQL text.
        if (mParams != null && mParams.length > 0)
        {
            int i = 0, count = mParams.length;
            for (; i < count; i++)
            {
                LogUtil.v(TAG, mParams[i]);
            }
        }
    }
    
}
