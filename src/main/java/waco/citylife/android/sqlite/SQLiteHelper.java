/*
 * Creates and migrates the app's main SQLite database, whose name and schema version come from
 * SQLiterConst. On first creation it builds the message, shake, user, address-book and
 * recent-contact tables through their table classes. On upgrade it reads an installed package's
 * versionCode. At 100 or above it adds missing columns to t_user and t_msg one by one through
 * AlterIfNotExists, which checks for each column before altering it. Below 100 it clears the
 * tables instead. The fetcher subclasses and SQLiterSyncFetcherImp open the database through this
 * helper.
 */
package waco.citylife.android.sqlite;

import android.content.Context;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;

import com.nostra13.universalimageloader.utils.LogUtil;

import waco.citylife.android.data.SystemConst;
import waco.citylife.android.data.UserSessionManager;
import waco.citylife.android.table.AddressTable;
import waco.citylife.android.table.MsgTable;
import waco.citylife.android.table.UserRecentlyContantTable;
import waco.citylife.android.table.UserShakeTable;
import waco.citylife.android.table.UserTable;
import waco.citylife.android.ui.activity.friend.UserListAdapter;
import waco.citylife.android.util.SharePrefs;

public class SQLiteHelper extends SQLiteOpenHelper
{
    private static final String TAG = "SQLiteHelper";
    
    public SQLiteHelper(Context context)
    {
        // Raising SQLiterConst.VERSION is what makes the framework call onUpgrade on an existing
        // database file.
        super(context, SQLiterConst.NAME, null, SQLiterConst.VERSION);
    }
    @Override
    public void onCreate(SQLiteDatabase db)
    {
        LogUtil.e(TAG, "CRATE TABLE");
        // Runs only when the database file has no schema yet; existing installs get their new
        // columns through onUpgrade instead.
        MsgTable.create(db);
        UserShakeTable.create(db);
        // 老版本用户表
        UserTable.create(db);
        // 通讯录表
        AddressTable.create(db);
        // 最近与我联系人表
        UserRecentlyContantTable.create(db);
    }
    
    /**
     * Returns true if columnName already exists in tableName. Returns false if subSql was run or
     * the check failed. Callers here ignore the result.
     */
    private boolean AlterIfNotExists(SQLiteDatabase db, String tableName, String columnName, String subSql)
    {
        // 存在返回true
        boolean isExist = false;
        Cursor c = null;
        try
        {
            // 通过查询0行语句判断字段是否存在
            String checkColumnSql = "SELECT * FROM " + tableName + " LIMIT 0";
            c = db.rawQuery(checkColumnSql, null);
            // getColumnIndex yields -1 for an unknown column; e.g. before migration, checking
            // StarMark on t_user gives -1 and the ALTER runs.
            isExist = c != null && c.getColumnIndex(columnName) != -1;
            if (isExist)
            {
                LogUtil.e("SQLiteHelper", "表：" + tableName + " 存在字段：" + columnName);
            }
            else
            {
                db.execSQL(subSql);
            }
        }
        catch (Exception ex)
        {
            // Any failure, such as a missing table, is swallowed. The method then returns the
            // isExist value reached so far, which is false if rawQuery threw.
            ex.getMessage();
        }
        finally
        {
            // Closed in finally so the probe cursor is released whether the check succeeded or
            // not.
            if (c != null && !c.isClosed())
            {
                c.close();
            }
        }
        return isExist;
    }
    
    @Override
    public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion)
    {
        LogUtil.e(TAG, "--------------------onUpgrade");
        // Only forward migrations are handled; an equal or lower stored version leaves the schema
        // as it is.
        if (oldVersion < newVersion)
        {// 当前版本号大于之前的版本号
            try
            {
                // The branch taken depends on this installed package's versionCode, not on
                // oldVersion. If the package is not found, the exception is caught below and
                // nothing is migrated.
                PackageInfo info = SystemConst.appContext.getPackageManager().getPackageInfo("waco.citylife.hi", 0);
                // 获取当前版本号
                int currentVersion = info.versionCode;
                LogUtil.i(TAG, "---currentVersion=" + currentVersion);
                // At versionCode 100 or above, existing data is kept and columns are added. Each
                // call catches its own errors, so one failing ALTER does not stop the rest.
                if (currentVersion >= 100)
                {// T_user表新增字段
                    AlterIfNotExists(db, "t_user", "StarMark",
                        "ALTER TABLE t_user ADD COLUMN StarMark INTEGER");
                    
                    AlterIfNotExists(db, "t_user", "RemarkName",
                        "ALTER TABLE t_user ADD COLUMN RemarkName VARCHAR(36)");
                    
                    AlterIfNotExists(db, "t_user", "SortChar",
                        "ALTER TABLE t_user ADD COLUMN SortChar VARCHAR(10)");
                    
                    AlterIfNotExists(db, "t_user", "SortKey",
                        "ALTER TABLE t_user ADD COLUMN SortKey VARCHAR(36)");
                    
                    AlterIfNotExists(db, "t_user", "Sort",
                        "ALTER TABLE t_user ADD COLUMN Sort INTEGER");
                    
                    AlterIfNotExists(db, "t_user", "LevelName",
                        "ALTER TABLE t_user ADD COLUMN LevelName VARCHAR(36)");
                    
                    AlterIfNotExists(db, "t_user", "IsNianFei",
                        "ALTER TABLE t_user ADD COLUMN IsNianFei INTEGER");
                    
                    AlterIfNotExists(db, "t_user", "LevelCode",
                        "ALTER TABLE t_user ADD COLUMN LevelCode VARCHAR(36)");
                    
                    // T_MSG表新增字段
                    // 圈子ID
                    AlterIfNotExists(db, "t_msg", "QuanID",
                        "ALTER TABLE t_msg ADD COLUMN QuanID INTEGER");
                    
                    AlterIfNotExists(db, "t_msg", "ActionURL",
                        "ALTER TABLE t_msg ADD COLUMN ActionURL VARCHAR(1000)");
                    
                    AlterIfNotExists(db, "t_msg", "GiftPicUrl",
                        "ALTER TABLE t_msg ADD COLUMN GiftPicUrl VARCHAR(1000)");
                    
                    AlterIfNotExists(db, "t_msg", "MsgUrl",
                        "ALTER TABLE t_msg ADD COLUMN MsgUrl VARCHAR(1000)");
                    
                    // 从旧数据库版本升级时记录登录状态
                    if (oldVersion < 5 && currentVersion >= 313)
                    {
                        // Only databases older than version 5, on a build with versionCode 313 or
                        // later, reach here. E.g. oldVersion 4 with versionCode 313 stores the
                        // login-state label followed by "4:313" under the "version" preference.
                        String logString = "";
                        if (UserSessionManager.isLogin())
                        {
                            logString = "登录状态" + oldVersion + ":" + currentVersion;
                            // 更新好友列表
                            UserListAdapter listAdapter = new UserListAdapter(SystemConst.appContext);
                            listAdapter.getFriendList();
                        }
                        else
                        {
                            logString = "未登录状态" + oldVersion + ":" + currentVersion;
                        }
                        
                        SharePrefs.set(SystemConst.appContext, "version", logString);
                    }
                    
                }
                else
                {// 小于100版本先把所有数据清空
                    // Below versionCode 100, each table class is asked to clear its table instead
                    // of migrating columns; onCreate is not rerun here.
                    MsgTable.deleteTable(db);
                    UserTable.deleteTable(db);
                    UserShakeTable.deleteTable(db);
                    AddressTable.delete(db);
                    UserRecentlyContantTable.deleteTable(db);
                }
            }
            catch (PackageManager.NameNotFoundException e)
            {
                // Only a missing package is caught here; the upgrade then ends without altering or
                // clearing any table.
                e.printStackTrace();
                
                LogUtil.e(TAG, " onUpgrade--异常");
            }
        }
        
    }
}
