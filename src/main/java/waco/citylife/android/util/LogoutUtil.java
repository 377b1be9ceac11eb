/*
 * Clears the signed-in user's stored state on logout. It also decides whether the first run after
 * an upgrade needs a cleanup, by comparing the installed package's versionCode with a value saved
 * in SharePrefs. Each version check reads the current versionCode, compares it with the saved one
 * and usually writes the current value back, so a repeated call with the same version returns
 * false. When no version was saved before, IsNeedCleanDataBase also inspects the t_user table
 * through checkColumnExist1. Every method reads SystemConst.appContext, which must be set before
 * any of them runs.
 */
package waco.citylife.android.util;

import android.content.Intent;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;

import com.nostra13.universalimageloader.utils.LogUtil;

import waco.citylife.android.data.SystemConst;
import waco.citylife.android.data.UserSessionManager;
import waco.citylife.android.receiver.PushUtil;
import waco.citylife.android.service.CLService;
import waco.citylife.android.sqlite.SQLiteHelper;
import waco.citylife.android.ui.activity.account.wechat.WechatAuthUtil;

/**
 * 退出功能类
 * 
 */
public class LogoutUtil {
    private static final String TAG = "LogoutUtil";
    /**
     * SharePrefs key under which IsNeedCleanDataBase keeps the last versionCode it saw; the
     * constant shares the method's name.
     */
    private static final String IsNeedCleanDataBase = "last_apk_version";

    /**
     * Order matters here: the current uid is read before key_user_uid is reset to 0, so it can
     * first be copied into key_previous_uid and key_recently_ds.
     */
    public static void CleanData() {
        PushUtil.PushCleanAlias(SystemConst.appContext);
        int mPreviousUID = SharePrefs.get(SystemConst.appContext, "key_user_uid", 0);
        SharePrefs.set(SystemConst.appContext, "key_is_get_friend_list", false);
        // The uid is stored as text under this key, e.g. uid 1024 becomes "1024".
        SharePrefs.set(SystemConst.appContext, "key_recently_ds", String.valueOf(mPreviousUID));
        SharePrefs.set(SystemConst.appContext, "key_previous_uid", mPreviousUID);
        SharePrefs.set(SystemConst.appContext, "key_user_detailinfo", "");
        SharePrefs.set(SystemConst.appContext, "key_sessionID", "");
        SharePrefs.set(SystemConst.appContext, "key_user_uid", 0);
		// 微信登出
		int loginType = SharePrefs.get(SystemConst.appContext, "key_login_type", 0);
		// Only a login type of 5 triggers the WechatAuthUtil logout, but the type is reset to 0
		// for every type afterwards.
		if (loginType == 5) {
			WechatAuthUtil weChat = new WechatAuthUtil(SystemConst.appContext);
			weChat.LoginOut();
		}
		SharePrefs.set(SystemConst.appContext, "key_login_type", 0);
        UserSessionManager.setWeiboBindStatus(false, null);
        UserSessionManager.setUserInfo(null);
        CacheUtil.clearCache(CacheConfigUtil.UserPrivacyCache);
        // Stops the message service. Done last, after all user state has been cleared.
        SystemConst.appContext.stopService(new Intent(SystemConst.appContext, CLService.class));
    }

    /**
     * 判断是不是需要更新数据库
     */
    public static boolean IsNeedCleanDataBase() {
        boolean mNeedClean = false;
        try {
            PackageInfo info = SystemConst.appContext.getPackageManager().getPackageInfo("waco.citylife.hi", 0);

            int mVersionCode = info.versionCode;
            int lastVersionCode = SharePrefs.get(SystemConst.appContext, IsNeedCleanDataBase, 0);
            LogUtil.v("waco.citylife.hi", "currentVersion:" + mVersionCode + " lastVersion:" + lastVersionCode);

            // A saved value of 223 or more short-circuits the check: the current versionCode is
            // saved and false is returned without touching the database.
            if (lastVersionCode >= 223) {
                SharePrefs.set(SystemConst.appContext, IsNeedCleanDataBase, mVersionCode);
                return mNeedClean;
            }
            // Below that threshold only an increase counts: saved 200 and current 222 saves 222
            // and returns true, while an equal or lower current version returns false and saves
            // nothing.
            if (mVersionCode > lastVersionCode) {
                SharePrefs.set(SystemConst.appContext, IsNeedCleanDataBase, mVersionCode);
                // A saved 0 means no version was ever recorded; then the schema decides, so a
                // t_user table that already has RemarkName needs no cleanup and anything else
                // returns true.
                if (lastVersionCode == 0) {
                    SQLiteHelper db1 = new SQLiteHelper(SystemConst.appContext);
                    SQLiteDatabase dba = db1.getWritableDatabase();
                    boolean result = checkColumnExist1(dba, "t_user", "RemarkName");
                    if (result) {
                        return mNeedClean;
                    } else {
                        mNeedClean = true;
                        return mNeedClean;
                    }
                } else {
                    mNeedClean = true;
                    return mNeedClean;
                }
            } else {
                return mNeedClean;
            }
        } catch (PackageManager.NameNotFoundException e) {
            e.printStackTrace();
        }
        return mNeedClean;
    }

    /**
     * Reports whether tableName has columnName by reading the column names of a zero-row query;
     * any exception, such as a missing table, is logged and yields false.
     */
    private static boolean checkColumnExist1(SQLiteDatabase db, String tableName, String columnName) {
        boolean result = false;
        Cursor cursor = null;
        try {
            // 只查询表结构，不取数据
            cursor = db.rawQuery("SELECT * FROM " + tableName + " LIMIT 0", null);

            // 检查目标列是否存在
            result = (cursor != null && cursor.getColumnIndex(columnName) != -1);
            if (result) {
                return true;
            }
        } catch (Exception e) {
            LogUtil.e(TAG, "checkColumnExists1..." + e.getMessage());
        } finally {

            // The cursor is closed here on every path, including the early return of true.
            if ((null != cursor) && !cursor.isClosed()) {
                cursor.close();
            }
        }
        return result;
    }

    /**
     * 判断版本是否要更新,如果更新存在
     */
    public static boolean IsUpVersion(String key) {
        // Same compare-and-save pattern without the threshold or schema check: true only when the
        // current versionCode exceeds the one under key, and the current value is stored either
        // way, so a downgrade also overwrites it.
        boolean mNeedClean = false;
        try {
            PackageInfo info = SystemConst.appContext.getPackageManager().getPackageInfo("waco.citylife.hi", 0);

            int mVersionCode = info.versionCode;
            int lastVersionCode = SharePrefs.get(SystemConst.appContext, key, 0);
            LogUtil.v("waco.citylife.hi", "currentVersion:" + mVersionCode + " lastVersion:" + lastVersionCode);

            if (mVersionCode > lastVersionCode) {
                SharePrefs.set(SystemConst.appContext, key, mVersionCode);
                mNeedClean = true;
            } else {
                SharePrefs.set(SystemConst.appContext, key, mVersionCode);
                return mNeedClean;
            }
        } catch (PackageManager.NameNotFoundException e) {
            e.printStackTrace();
        }
        return mNeedClean;
    }
    
    /**
     * Behaves like IsUpVersion; each caller passes its own key, so each check keeps its own saved
     * version and returns true once per upgrade.
     */
    public static boolean IsNeedUpdateCityDBVersion(String key) {
        boolean mNeedClean = false;
        try {
            PackageInfo info = SystemConst.appContext.getPackageManager().getPackageInfo("waco.citylife.hi", 0);

            int mVersionCode = info.versionCode;
            int lastVersionCode = SharePrefs.get(SystemConst.appContext, key, 0);
            LogUtil.v("waco.citylife.hi", "currentVersion:" + mVersionCode + " lastVersion:" + lastVersionCode);
            
            if(mVersionCode > lastVersionCode){
                SharePrefs.set(SystemConst.appContext, key, mVersionCode);
                mNeedClean = true;
            } else {
                SharePrefs.set(SystemConst.appContext, key, mVersionCode);
                return mNeedClean;
            }
        } catch (PackageManager.NameNotFoundException e) {
            e.printStackTrace();
        }
        return mNeedClean;
    }
}
