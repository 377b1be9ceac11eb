/*
 * Stores one row per friend per local account in the SQLite table t_user, and offers static
 * helpers to create the table, write rows from a FriendChatBean, read them back and patch single
 * columns. A row pairs the friend's UID with an owner id in UserID, which many helpers read from
 * the shared preference key_user_uid (default 0). Methods that open their own SQLiteHelper
 * database close it in a finally block and turn caught exceptions into -1, 0, false, null or a
 * partial list. Methods given a SQLiteDatabase leave it open for the caller, except deleteTable.
 * Several SQL texts come from TableSQL, and the GetUserMessageBean overloads merge a stored friend
 * row with caller data into a MsgBean.
 */
package waco.citylife.android.table;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteStatement;

import com.nostra13.universalimageloader.utils.LogUtil;
import com.brabetix.util.StringUtil;
import com.brabetix.util.pinyin.PinYinUtil;
import com.brabetix.util.pinyin.UnicodeGBK2Alpha;

import java.util.ArrayList;
import java.util.LinkedList;
import java.util.List;
import java.util.Locale;

import waco.citylife.android.bean.FriendChatBean;
import waco.citylife.android.bean.MsgBean;
import waco.citylife.android.data.SystemConst;
import waco.citylife.android.sqlite.SQLiteHelper;
import waco.citylife.android.util.SharePrefs;

/**
 * Every member is static except delete(Context, FriendChatBean), which needs an instance even
 * though the class holds no instance state.
 */
public class UserTable {

    /**
     * create quotes this name in brackets and the ContentValues-based calls pass it as is, while
     * SearchFriendByNickName spells it T_USER as a literal; SQLite matches table names
     * case-insensitively, so both reach the same table, but a rename has to touch that literal
     * too.
     */
    public static final String TABLE_NAME = "t_user";
    public static final String TAG = "UserTable";

    public static final String FIELD_ID = "ID"; // 主键且不能为空
    /**
     * UID holds the friend's id and UserID the owning local account; updates and most lookups
     * match on both, so the pair acts as the logical key of a friend entry.
     */
    public static final String FIELD_UID = "UID";
    public static final String FIELD_USERID = "UserID";
    public static final String FIELD_ICON = "Icon";
    public static final String FIELD_SIGNATURE = "Signature";
    public static final String FIELD_SORT = "Sort";
    public static final String FIELD_SORTKEY = "SortKey";
    public static final String FIELD_SORTCHAR = "SortChar";
    public static final String FIELD_SEX = "Sex";
    public static final String FIELD_NICKNAME = "NickName";
    public static final String FIELD_AGE = "Age";
    public static final String FIELD_POPUNUM = "PopularityNum";
    public static final String FIELD_WELTHNUM = "WealthNum";
    public static final String FIELD_POINTNUM = "PointsNum";
    public static final String FIELD_CHATCOUNT = "ChatCount";
    public static final String FIELD_LASTESTTIME = "LastestTime";
    public static final String FIELD_STARMARK = "StarMark";
    public static final String FIELD_REMARKNAME = "RemarkName";
    public static final String FIELD_LEVELCODE = "LevelCode";
    public static final String FIELD_LEVELNAME = "LevelName";
    public static final String FIELD_ISNIANFEI = "IsNianFei";

    /**
     * ID is declared INTEGER PRIMARY KEY, so it aliases SQLite's rowid and gets a value
     * automatically when an insert leaves it out, as every writer here does. No uniqueness is
     * declared on UID and UserID, which is why InsertOrUpdate looks for an existing row itself.
     * Without IF NOT EXISTS, running this against a database that already has the table throws.
     */
    public static void create(SQLiteDatabase db) {
        db.execSQL("CREATE TABLE [" + TABLE_NAME + "] ( " +
                "[" + FIELD_ID + "] INTEGER PRIMARY KEY NOT NULL, "
                + " [" + FIELD_UID + "] INTEGER,"
                + " [" + FIELD_USERID + "] INTEGER, "
                + " [" + FIELD_ICON + "] VARCHAR(1000),"
                + " [" + FIELD_SIGNATURE + "] VARCHAR(1000),"
                + " [" + FIELD_SORTCHAR + "] VARCHAR(10)," + " [" + FIELD_SORTKEY + "] VARCHAR(36)," + " [" + FIELD_SORT + "] INTEGER, "
                + " [" + FIELD_SEX + "] INTEGER,"
                + " [" + FIELD_AGE + "] INTEGER,"
                + " [" + FIELD_POPUNUM + "] INTEGER,"
                + " [" + FIELD_WELTHNUM + "] INTEGER,"
                + " [" + FIELD_POINTNUM + "] INTEGER,"
                + " [" + FIELD_CHATCOUNT + "] INTEGER,"
                + " [" + FIELD_LASTESTTIME + "] INT64, "
                + " [" + FIELD_NICKNAME + "] VARCHAR(36), "
                + " [" + FIELD_LEVELCODE + "] VARCHAR(36), "
                + " [" + FIELD_LEVELNAME + "] VARCHAR(36), "
                + " [" + FIELD_ISNIANFEI + "] INTEGER, "
                + " [" + FIELD_STARMARK + "] INTEGER, "
                + " [" + FIELD_REMARKNAME + "] VARCHAR(36));");
    }

    /**
     * Adds a row unconditionally and tags it with the account id stored under key_user_uid, or 0
     * when none is stored. Because only ID is unique, calling this twice for the same friend
     * leaves two rows; InsertOrUpdate avoids that. The result is the new row id, or -1 when SQLite
     * rejects the insert or an exception is caught.
     */
    public static long insert(Context mContext, FriendChatBean bean) {
        SQLiteHelper helper = new SQLiteHelper(mContext);
        // Opening the database happens before the try, so a failure here reaches the caller as an
        // exception instead of the -1 result.
        SQLiteDatabase db = helper.getWritableDatabase();
        long re = -1;
        int userid = SharePrefs.get(mContext, "key_user_uid", 0);

        try {

            ContentValues values = new ContentValues();
            values.put(FIELD_SEX, bean.Sex);
            values.put(FIELD_AGE, bean.Age);
            values.put(FIELD_NICKNAME, bean.Nickname);
            values.put(FIELD_ICON, bean.IconPicUrl);
            values.put(FIELD_UID,
                    bean.UID);
            values.put(FIELD_USERID, userid);
            values.put(FIELD_SIGNATURE, bean.Signature);
            values.put(FIELD_CHATCOUNT, bean.ChatCount);
            values.put(FIELD_LASTESTTIME, bean.LastestTime);
            values.put(FIELD_WELTHNUM, bean.WealthNum);
            values.put(FIELD_POPUNUM, bean.PopularityNum);
            values.put(FIELD_POINTNUM, bean.PointsNum);
            values.put(FIELD_STARMARK, bean.StarMark);
            values.put(FIELD_REMARKNAME, bean.RemarkName);
            values.put(FIELD_LEVELCODE, bean.LevelCode);
            values.put(FIELD_LEVELNAME, bean.LevelName);
            values.put(FIELD_ISNIANFEI, bean.IsNianFei);
            re = db.insert(UserTable.TABLE_NAME, null, values);
        } catch (Exception ex) {
            ex.printStackTrace();
        } finally {
            if (db != null) {
                db.close();
            }
        }
        return re;
    }

    /**
     * Writes the same columns as insert(Context), but the owner id comes from the caller and the
     * database is neither opened nor closed here, so several calls can share one connection or
     * transaction. Exceptions are not caught and go to the caller.
     */
    public static long insert(SQLiteDatabase db, FriendChatBean bean, int UserID) {

        ContentValues values = new ContentValues();
        values.put(FIELD_SEX, bean.Sex);
        values.put(FIELD_AGE, bean.Age);
        values.put(FIELD_NICKNAME, bean.Nickname);
        values.put(FIELD_ICON, bean.IconPicUrl);
        values.put(FIELD_UID,
                bean.UID);
        values.put(FIELD_USERID, UserID);
        values.put(FIELD_SIGNATURE, bean.Signature);
        values.put(FIELD_CHATCOUNT, bean.ChatCount);
        values.put(FIELD_LASTESTTIME, bean.LastestTime);
        values.put(FIELD_WELTHNUM, bean.WealthNum);
        values.put(FIELD_POPUNUM, bean.PopularityNum);
        values.put(FIELD_POINTNUM, bean.PointsNum);
        values.put(FIELD_STARMARK, bean.StarMark);
        values.put(FIELD_REMARKNAME, bean.RemarkName);
        values.put(FIELD_LEVELCODE, bean.LevelCode);
        values.put(FIELD_LEVELNAME, bean.LevelName);
        values.put(FIELD_ISNIANFEI, bean.IsNianFei);
        long re = db.insert(UserTable.TABLE_NAME, null, values);
        return re;
    }

    /**
     * A stored row for the friend and UserID is updated; only a friend not yet stored gets a new row.
     * The caller keeps ownership of the database.
     */
    public static long InsertOrUpdate(SQLiteDatabase db, FriendChatBean bean, int UserID) {

        ContentValues values = new ContentValues();
        values.put(FIELD_SEX, bean.Sex);
        values.put(FIELD_NICKNAME, bean.Nickname);
        values.put(FIELD_ICON, bean.IconPicUrl);
        values.put(FIELD_UID,
                bean.UID);
        values.put(FIELD_USERID, UserID);
        values.put(FIELD_SIGNATURE, bean.Signature);
        values.put(FIELD_CHATCOUNT, bean.ChatCount);
        values.put(FIELD_LASTESTTIME, bean.LastestTime);
        values.put(FIELD_AGE, bean.Age);
        values.put(FIELD_WELTHNUM, bean.WealthNum);
        values.put(FIELD_POPUNUM, bean.PopularityNum);
        values.put(FIELD_POINTNUM, bean.PointsNum);
        values.put(FIELD_STARMARK, bean.StarMark);
        values.put(FIELD_REMARKNAME, bean.RemarkName);
        values.put(FIELD_LEVELCODE, bean.LevelCode);
        values.put(FIELD_LEVELNAME, bean.LevelName);
        values.put(FIELD_ISNIANFEI, bean.IsNianFei);
        // Returns the number of updated rows for a stored friend, otherwise the new row id, or -1
        // if SQLite reports an error.
        long re = db.update(TABLE_NAME, values, " " + FIELD_UID + " = ? AND " + FIELD_USERID + " = ? ", new String[]{String.valueOf(bean.UID), String.valueOf(UserID)});
        // An update count of 0 means no row matched the friend and owner pair. Because values
        // carry no ID, replace has no primary key to conflict on and behaves as a plain insert.
        // Example: the first sync of friend 42 under account 7 updates 0 rows, then inserts and
        // returns the new row id; a later sync of the same pair returns 1.
        if (re == 0)
            re = db.replace(UserTable.TABLE_NAME, null, values);
        return re;
    }

    /**
     * Uses the same update-then-insert logic as the SQLiteDatabase overload, but opens and closes
     * its own database and reports a caught exception as -1. Each call costs one open and close,
     * so a loop over many friends is cheaper with the other overload and one shared connection.
     */
    public static long InsertOrUpdate(Context mContext, FriendChatBean bean, int UserID) {
        SQLiteHelper helper = new SQLiteHelper(mContext);
        SQLiteDatabase db = helper.getWritableDatabase();
        long re = -1;
        try {
            ContentValues values = new ContentValues();
            values.put(FIELD_SEX, bean.Sex);
            values.put(FIELD_NICKNAME, bean.Nickname);
            values.put(FIELD_ICON, bean.IconPicUrl);
            values.put(FIELD_UID,
                    bean.UID);
            values.put(FIELD_USERID, UserID);
            values.put(FIELD_SIGNATURE, bean.Signature);
            values.put(FIELD_CHATCOUNT, bean.ChatCount);
            values.put(FIELD_LASTESTTIME, bean.LastestTime);
            values.put(FIELD_AGE, bean.Age);
            values.put(FIELD_WELTHNUM, bean.WealthNum);
            values.put(FIELD_POPUNUM, bean.PopularityNum);
            values.put(FIELD_POINTNUM, bean.PointsNum);
            values.put(FIELD_STARMARK, bean.StarMark);
            values.put(FIELD_REMARKNAME, bean.RemarkName);
            values.put(FIELD_LEVELCODE, bean.LevelCode);
            values.put(FIELD_LEVELNAME, bean.LevelName);
            values.put(FIELD_ISNIANFEI, bean.IsNianFei);
            re = db.update(TABLE_NAME, values, " " + FIELD_UID + " = ? AND " + FIELD_USERID + " = ? ", new String[]{String.valueOf(bean.UID), String.valueOf(UserID)});
            if (re == 0)
                re = db.replace(UserTable.TABLE_NAME, null, values);
            LogUtil.v(TAG, "--插入好友----re = " + re);
        } catch (Exception ex) {
            ex.printStackTrace();
        } finally {
            if (db != null) {
                db.close();
            }
        }
        return re;
    }

    /**
     * Opens and closes its own database. It returns the number of rows deleted for the bean's UID,
     * or -1 when the call throws.
     */
    public long delete(Context mContext, FriendChatBean bean) {

        SQLiteHelper helper = new SQLiteHelper(mContext);
        SQLiteDatabase db = helper.getWritableDatabase();
        long re = -1;
        try {
            ContentValues values = new ContentValues();
            values.put(FIELD_SEX, bean.Sex);
            values.put(FIELD_NICKNAME, bean.Nickname);
            values.put(FIELD_ICON, bean.IconPicUrl);
            values.put(FIELD_UID,
                    bean.UID);
            values.put(FIELD_SIGNATURE, bean.Signature);
            values.put(FIELD_CHATCOUNT, bean.ChatCount);
            values.put(FIELD_LASTESTTIME, bean.LastestTime);
            values.put(FIELD_STARMARK, bean.StarMark);
            values.put(FIELD_REMARKNAME, bean.RemarkName);
            values.put(FIELD_LEVELCODE, bean.LevelCode);
            values.put(FIELD_LEVELNAME, bean.LevelName);
            values.put(FIELD_ISNIANFEI, bean.IsNianFei);
            // The match is on UID alone, so the friend's rows are removed under every account id,
            // not only the current one.
            re = db.delete(TABLE_NAME, FIELD_UID + "=?", new String[]{String.valueOf(bean.UID)});
        } catch (Exception ex) {
            ex.printStackTrace();
        } finally {
            if (db != null) {
                db.close();
            }
        }
        return re;
    }

    /**
     * Concatenates the int UID into the where clause instead of binding it. Like the instance
     * delete, it ignores UserID and removes that friend under every account. The caller's database
     * stays open, and the count of deleted rows is returned.
     */
    public static int delete(SQLiteDatabase db, FriendChatBean bean) {
        int deleteCount = db.delete(
                TABLE_NAME,
                FIELD_UID + "=" + bean.UID, null);
        return deleteCount;
    }

    /**
     * A null where clause removes every row of every account and returns how many went. Unlike
     * deleteTable, the database is left open.
     */
    public static int delete(SQLiteDatabase db) {
        int deleteCount = db.delete(
                TABLE_NAME,
                null, null);
        return deleteCount;
    }

    /**
     * Builds a MsgBean framed as sent from toUid to the current account: ToUID is the stored
     * key_user_uid and FromUID is the other user. Icon and nickname come from the arguments, while
     * sex, age, popularity and wealth come from the friend row found by searchFriendInfo. When no
     * row matches, those fields keep whatever a new FriendChatBean holds. Msg is left empty and
     * CreateDate takes LatestTime.
     */
    public static MsgBean GetUserMessageBean(int toUid, int msgType, long LatestTime, String toPicUrl, String toNickName) {
        int userid = SharePrefs.get(SystemConst.appContext, "key_user_uid", 0);
        FriendChatBean mInfo = UserTable.searchFriendInfo(SystemConst.appContext, String.valueOf(toUid));
        MsgBean mBean = new MsgBean();
        mBean.ToUID = userid;
        mBean.FromUID = toUid;
        mBean.Msg = "";
        mBean.IconPicUrl = toPicUrl;
        mBean.Nickname = toNickName;
        mBean.Sex = mInfo.Sex;
        mBean.Age = mInfo.Age;
        mBean.MsgType = msgType;
        mBean.PopularityNum = mInfo.PopularityNum;
        mBean.WealthNum = mInfo.WealthNum;
        mBean.CreateDate = LatestTime;
        return mBean;
    }

    /**
     * Works like the overload above, except that icon and nickname also come from the stored row,
     * so a friend with no row yields the bean's defaults for them as well.
     */
    public static MsgBean GetUserMessageBean(int toUid, int msgType, long LatestTime) {
        int userid = SharePrefs.get(SystemConst.appContext, "key_user_uid", 0);
        FriendChatBean mInfo = UserTable.searchFriendInfo(SystemConst.appContext, String.valueOf(toUid));
        MsgBean mBean = new MsgBean();
        mBean.ToUID = userid;
        mBean.FromUID = toUid;
        mBean.Msg = "";
        mBean.IconPicUrl = mInfo.IconPicUrl;
        mBean.Nickname = mInfo.Nickname;
        mBean.Sex = mInfo.Sex;
        mBean.Age = mInfo.Age;
        mBean.MsgType = msgType;
        mBean.PopularityNum = mInfo.PopularityNum;
        mBean.WealthNum = mInfo.WealthNum;
        mBean.CreateDate = LatestTime;
        return mBean;
    }

    /**
     * Carries the caller's message text, icon and nickname, and uses the stored row only for
     * profile numbers.
     */
    public static MsgBean GetUserMessageBean(int toUid, int msgType, long LatestTime, String msg, String iconPicUrl, String
            nickName, int buyerAge, int buyerSex) {
        int userid = SharePrefs.get(SystemConst.appContext, "key_user_uid", 0);
        FriendChatBean mInfo = UserTable.searchFriendInfo(SystemConst.appContext, String.valueOf(toUid));
        MsgBean mBean = new MsgBean();
        mBean.ToUID = userid;
        mBean.FromUID = toUid;
        mBean.Msg = msg;
        mBean.IconPicUrl = iconPicUrl;
        mBean.Nickname = nickName;
        // Sex and age are taken as a pair. When the stored Age is 0, both come from the buyer
        // arguments, so a stored Sex is dropped too. Example: stored Age 0 and Sex 1 with buyerAge
        // 25 and buyerSex 2 give Age 25 and Sex 2; stored Age 30 keeps the stored Sex and 30.
        if (mInfo.Age == 0) {
            mBean.Sex = buyerSex;
            mBean.Age = buyerAge;
        } else {
            mBean.Sex = mInfo.Sex;
            mBean.Age = mInfo.Age;
        }
        mBean.MsgType = msgType;
        mBean.PopularityNum = mInfo.PopularityNum;
        mBean.WealthNum = mInfo.WealthNum;
        mBean.CreateDate = LatestTime;
        return mBean;
    }

    /**
     * Sets only ChatCount for friend uID under the current account and leaves the other columns
     * alone. It returns the number of rows updated, so 0 covers both a friend that is not stored
     * and a caught exception.
     */
    public static int UpdataChatCount(Context mContext, int chatCount, String uID) {
        Cursor c = null;
        SQLiteDatabase db = null;
        SQLiteHelper helper = null;
        int re = 0;
        int userid = SharePrefs.get(mContext, "key_user_uid", 0);
        try {
            helper = new SQLiteHelper(mContext);
            db = helper.getWritableDatabase();
            ContentValues values = new ContentValues();
            values.put(FIELD_CHATCOUNT, chatCount);
            re = db.update(TABLE_NAME, values, " " + FIELD_UID + " = ? AND " + FIELD_USERID + " = ? ", new String[]{uID, String.valueOf(userid)});
        } catch (Exception ex) {
            ex.printStackTrace();
        } finally {
            if (c != null) c.close();
            if (db != null) db.close();
        }
        return re;
    }

    /**
     * 根据UIN删除好友
     *
     * @param context
     * @param uin
     * @return
     */
    public static int DeleAllFriend(Context context, String uin) {
        // The uin argument is compared with the owner column UserID, so this removes the whole
        // friend list of that account rather than a single friend. It returns 0 whether or not
        // rows were deleted or an exception occurred, so callers cannot learn the count.
        SQLiteDatabase db = null;
        SQLiteHelper helper = null;
        Cursor c = null;
        try {
            helper = new SQLiteHelper(context);
            db = helper.getWritableDatabase();
            db.delete(TABLE_NAME, FIELD_USERID + "=?", new String[]{uin});
        } catch (Exception ex) {
            ex.printStackTrace();
        } finally {
            if (c != null) c.close();
            if (db != null) db.close();
        }
        return 0;
    }

    /**
     * 查询是否是好友
     *
     * @param context
     * @param uin
     * @return
     */
    public static boolean isFriends(Context context, String uin) {
        // Runs TableSQL.SELECT_FRIENDS with the friend id and the current account id as its two
        // arguments, in that order, and any returned row means true. A caught exception is printed
        // and reported as false, the same as no match.
        SQLiteDatabase db = null;
        SQLiteHelper helper = null;
        Cursor c = null;
        int userid = SharePrefs.get(context, "key_user_uid", 0);
        try {
            helper = new SQLiteHelper(context);
            db = helper.getWritableDatabase();
            c = db.rawQuery(TableSQL.SELECT_FRIENDS, new String[]{uin, String.valueOf(userid)});
            // Calling getCount makes the cursor run the query and count the whole result; the
            // return inside try still passes through finally, which closes the cursor and
            // database.
            int count = c.getCount();
            if (count > 0)
                return true;
        } catch (Exception ex) {
            ex.printStackTrace();
        } finally {
            if (c != null)
                c.close();
            if (db != null)
                db.close();
        }
        return false;
    }

    /**
     * 查询好友列表并计算SORTKEY
     *
     * @param context
     * @return
     */
    public static List<FriendChatBean> SearchFriendsSortkey(Context context) {
        // Lists the current account's friends with only UID, Nickname, RemarkName and sortKey
        // filled, in the order TableSQL.SEARCHE_FRIENDLIST returns them. No friends gives an empty
        // list.
        SQLiteDatabase db = null;
        SQLiteHelper helper = null;
        Cursor c = null;
        List<FriendChatBean> list = new ArrayList<FriendChatBean>();
        FriendChatBean bean = null;
        int userid = SharePrefs.get(context, "key_user_uid", 0);
        try {
            helper = new SQLiteHelper(context);
            db = helper.getWritableDatabase();

            c = db.rawQuery(TableSQL.SEARCHE_FRIENDLIST, new String[]{String.valueOf(userid)});
            if (c != null && c.moveToFirst()) {
                do {
                    bean = new FriendChatBean();
                    bean.UID = c.getInt(c
                            .getColumnIndex(UserTable.FIELD_UID));
                    bean.Nickname = c.getString(c
                            .getColumnIndex(UserTable.FIELD_NICKNAME));

                    if (c.isNull(c.getColumnIndex(UserTable.FIELD_REMARKNAME))) {
                        bean.RemarkName = null;
                    } else {
                        bean.RemarkName = c.getString(c.getColumnIndex(UserTable.FIELD_REMARKNAME));
                        // A non-empty remark name overwrites Nickname, so both the shown name and
                        // its sort key follow the remark. Example: nickname Tom with remark Bob
                        // gives Nickname Bob and a key built from Bob. A null or empty remark
                        // keeps the nickname.
                        if (!StringUtil.isEmpty(bean.RemarkName))
                            bean.Nickname = bean.RemarkName;
                    }
                    String sortKey = UnicodeGBK2Alpha.getSimpleCharsOfString(bean.Nickname);
                    // An empty key leaves bean.sortKey at the bean's default. Otherwise the key is
                    // upper-cased with the device locale, which can change letters in locales with
                    // their own case rules, such as Turkish i becoming a dotted capital.
                    if (!sortKey.isEmpty())
                        bean.sortKey = sortKey.toUpperCase(Locale.getDefault());
                    list.add(bean);
                } while (c.moveToNext());

            }
        } catch (Exception ex) {
            ex.printStackTrace();
            // The null result for a caught exception differs from the empty list for no rows, so
            // callers have to check for null separately.
            return null;
        } finally {
            if (c != null) {
                c.close();
            }
            if (db != null) {
                db.close();
            }
        }
        return list;
    }

    /**
     * 根据id查找好友是否存在
     *
     * @return
     */
    public static boolean SearchFriendByUID(Context context, String uin) {
        // Runs the same query with the same arguments as isFriends and gives the same answer: true
        // when the friend id and current account id have at least one row, false when nothing
        // matches or an exception is caught.
        SQLiteDatabase db = null;
        SQLiteHelper helper = null;
        Cursor c = null;
        int userid = SharePrefs.get(context, "key_user_uid", 0);
        try {
            helper = new SQLiteHelper(context);
            db = helper.getWritableDatabase();
            c = db.rawQuery(TableSQL.SELECT_FRIENDS, new String[]{uin, String.valueOf(userid)});
            int count = c.getCount();
            if (count > 0) {
                return true;
            }
        } catch (Exception ex) {
            ex.printStackTrace();
        } finally {
            if (c != null) {
                c.close();
            }
            if (db != null) {
                db.close();
            }
        }
        return false;
    }

    /**
     * 根据nickname查找好友
     *
     * @param context
     * @param uname
     * @return
     */
    public static boolean SearchFriendByNickName(Context context, String uname) {
        SQLiteDatabase db = null;
        SQLiteHelper helper = null;
        Cursor c = null;
        int userid = SharePrefs.get(context, "key_user_uid", 0);
        StringBuffer str = new StringBuffer();
        // The query text is built by hand and only the two values are bound, so uname and the
        // account id never enter the SQL string itself.
        str.append("SELECT * FROM T_USER WHERE ");
        str.append(UserTable.FIELD_NICKNAME);
        str.append(" LIKE ? AND ");
        str.append("UserID = ? ");
        LogUtil.v(TAG, "search friends by nick name: " + str.toString());
        try {
            helper = new SQLiteHelper(context);
            db = helper.getWritableDatabase();
            // Wrapping uname in percent signs matches it anywhere in NickName. Percent or
            // underscore inside uname also act as wildcards, and SQLite's LIKE ignores case for
            // ASCII letters. Example: uname an matches Dan and ANNA. Remark names are not
            // searched.
            c = db.rawQuery(str.toString(), new String[]{"%" + uname + "%", String.valueOf(userid)});
            int count = c.getCount();
            if (count > 0) {
                return true;
            }
        } catch (Exception ex) {
            ex.printStackTrace();
        } finally {
            if (c != null) {
                c.close();
            }
            if (db != null) {
                db.close();
            }
        }
        return false;
    }

    /**
     * 查询好友信息
     *
     * @param context
     * @param uin
     * @return
     */
    public static FriendChatBean searchFriendInfo(Context context, String uin) {
        SQLiteDatabase db = null;
        final FriendChatBean bean;
        Cursor c = null;
        SQLiteHelper helper = null;
        try {
            helper = new SQLiteHelper(context);
            db = helper.getWritableDatabase();
            // The account id is read through SystemConst.appContext rather than the context
            // argument, unlike most other readers here.
            int userid = SharePrefs.get(SystemConst.appContext, "key_user_uid", 0);
            LogUtil.i("---", "-------------userId = " + userid + "uid = " + uin);
            c = db.rawQuery(TableSQL.SELECT_FRIENDS, new String[]{uin, String.valueOf(userid)});
            // The bean is created before the cursor is checked, so no match yields an empty
            // FriendChatBean rather than null; null comes only from a caught exception. Only the
            // first matching row is read, and LevelCode, LevelName and IsNianFei are not copied
            // from it.
            bean = new FriendChatBean();
            if (c != null && c.moveToFirst()) {
                bean.UID = c.getInt(c
                        .getColumnIndex(UserTable.FIELD_UID));
                bean.Nickname = c.getString(c
                        .getColumnIndex(UserTable.FIELD_NICKNAME));
                bean.Signature = c.getString(c
                        .getColumnIndex(UserTable.FIELD_SIGNATURE));
                bean.IconPicUrl = c.getString(c
                        .getColumnIndex(UserTable.FIELD_ICON));
                bean.Sex = c.getInt(c
                        .getColumnIndex(UserTable.FIELD_SEX));
                bean.ChatCount = c.getInt(c
                        .getColumnIndex(UserTable.FIELD_CHATCOUNT));
                bean.LastestTime = c.getLong(c
                        .getColumnIndex(UserTable.FIELD_LASTESTTIME));
                bean.Age = c.getInt(c
                        .getColumnIndex(UserTable.FIELD_AGE));
                bean.WealthNum = c.getInt(c
                        .getColumnIndex(UserTable.FIELD_WELTHNUM));
                bean.PointsNum = c.getInt(c
                        .getColumnIndex(UserTable.FIELD_POINTNUM));
                bean.PopularityNum = c.getInt(c
                        .getColumnIndex(UserTable.FIELD_POPUNUM));
                bean.StarMark = c.getInt(c
                        .getColumnIndex(UserTable.FIELD_STARMARK));
                bean.RemarkName = c.getString(c
                        .getColumnIndex(UserTable.FIELD_REMARKNAME));
            }
        } catch (Exception ex) {
            ex.printStackTrace();
            return null;
        } finally {
            if (c != null) {
                c.close();
            }
            if (db != null) {
                db.close();
            }
        }
        return bean;
    }

    /**
     * 删除好友
     *
     * @param context
     * @param uin
     * @return
     */
    public static int DeleteFriends(Context context, String uin) {
        SQLiteDatabase db = null;
        SQLiteHelper helper = null;
        Cursor c = null;
        int userid = SharePrefs.get(context, "key_user_uid", 0);
        try {
            helper = new SQLiteHelper(context);
            db = helper.getWritableDatabase();
            // rawQuery only prepares the statement; the c.getCount() inside the log call below is
            // what makes the cursor step it, so that call cannot be dropped along with the log.
            // The method returns 1 whenever no exception occurred, whatever the statement changed,
            // and 0 on a caught exception.
            c = db.rawQuery(TableSQL.DELE_FRIENDS, new String[]{uin, String.valueOf(userid)});
            LogUtil.v("Delete Friends", "delete " + c.getCount() + " friends--"
                    + "return correct = " + c.getCount() + "---" + "uid" + uin);
        } catch (Exception ex) {
            ex.printStackTrace();
            return 0;
        } finally {
            if (c != null) {
                c.close();
            }
            if (db != null) {
                db.close();
            }
        }
        return 1;
    }

    /**
     * 更新最后会话时间
     */
    public static int UpdataLastestTime(Context mContext, long time, String uID) {
        // Writes only LastestTime for friend uID under the current account. It returns the number
        // of rows changed, which is 0 both for no match and for a caught exception.
        SQLiteDatabase db = null;
        SQLiteHelper helper = null;
        Cursor c = null;
        int re = 0;
        int userid = SharePrefs.get(mContext, "key_user_uid", 0);
        try {
            helper = new SQLiteHelper(mContext);
            db = helper.getWritableDatabase();
            ContentValues values = new ContentValues();
            values.put(FIELD_LASTESTTIME, time);
            re = db.update(TABLE_NAME, values, " " + FIELD_UID + " = ? AND " + FIELD_USERID + " = ? ", new String[]{
                    uID, String.valueOf(userid)});
        } catch (Exception ex) {
            ex.printStackTrace();
        } finally {
            if (c != null) {
                c.close();
            }
            if (db != null) {
                db.close();
            }
        }
        return re;
    }

    /**
     * 更新好友信息
     *
     * @param context
     * @param nick
     * @param icon
     * @param signature
     * @param uin
     * @return
     */
    public static int UpdateFriendInfo(Context context, String nick,
                                       String icon, String signature, String uin) {
        SQLiteDatabase db = null;
        SQLiteHelper helper = null;
        Cursor c = null;
        int userid = 0;
        LogUtil.v(" UserTable ", " UserTable.UpdateFriendInfo()");
        try {
            userid = SharePrefs.get(context, "key_user_uid", 0);
            helper = new SQLiteHelper(context);
            db = helper.getWritableDatabase();
            SQLiteStatement st = db.compileStatement(TableSQL.UPDATE_FRIENDS_INFO);
            // Values bind as strings in this order: nick, icon, signature, friend id, account id.
            // The placeholders in TableSQL.UPDATE_FRIENDS_INFO have to follow the same order. A
            // null entry makes bindAllArgsAsStrings throw, which lands in the catch and returns 0.
            st.bindAllArgsAsStrings(new String[]{nick,
                    icon, signature, uin, String.valueOf(userid)});
            int count = st.executeUpdateDelete();
            if (count > 0) {
                LogUtil.v("UPDATE FRIEDNS INFO", "UPADTE INFO SUCCESS ");
            }
            // The result is the count of updated rows. Values above 0
            // are what this method treats as success.
            return count;
        } catch (Exception ex) {
            ex.printStackTrace();
        } finally {
            if (c != null) {
                c.close();
            }
            // This finally block also runs after the return inside try, so the database is closed
            // on the success path as well.
            if (db != null) {
                db.close();
            }
        }
        return 0;
    }

    /**
     * 更新好友星标
     *
     * @param context
     * @param starMark
     * @param uin
     * @return
     */
    public static int UpdateFriendStarMark(Context context, String uin, String starMark) {
        SQLiteDatabase db = null;
        SQLiteHelper helper = null;
        Cursor c = null;
        int userid = 0;
        LogUtil.v(" UserTable ", " UserTable.UpdateFriendstarMark()");
        try {
            userid = SharePrefs.get(context, "key_user_uid", 0);
            helper = new SQLiteHelper(context);
            db = helper.getWritableDatabase();
            SQLiteStatement st = db.compileStatement(TableSQL.UPDATE_FRIENDS_STARMARK);
            // Values bind in the order star mark, friend id, account id. starMark arrives as text
            // although the column is INTEGER, and SQLite's integer affinity stores numeric text
            // such as 1 as a number.
            st.bindAllArgsAsStrings(new String[]{starMark, uin, String.valueOf(userid)});
            int count = st.executeUpdateDelete();
            if (count > 0) {
                LogUtil.v("UPDATE FRIEDNS INFO", "UPADTE INFO SUCCESS ");
            }
            return count;
        } catch (Exception ex) {
            ex.printStackTrace();
        } finally {
            if (c != null) {
                c.close();
            }
            if (db != null) {
                db.close();
            }
        }
        return 0;
    }

    /**
     * 更新好友的备注
     *
     * @param context
     * @param uin
     * @param remarkName
     * @return
     */
    public static int UpdateFriendRemarkName(Context context, String uin, String remarkName) {
        SQLiteDatabase db = null;
        SQLiteHelper helper = null;
        Cursor c = null;
        int userid = 0;
        LogUtil.v(" UserTable ", " UserTable.UpdateFriendRemarkName()");
        try {
            userid = SharePrefs.get(context, "key_user_uid", 0);
            helper = new SQLiteHelper(context);
            db = helper.getWritableDatabase();
            SQLiteStatement st = db.compileStatement(TableSQL.UPDATE_FRIENDS_REMAEKNAME);
            // Four strings bind in the order remark name, a fixed second value, friend id, account
            // id, and their count must match the placeholders in
            // TableSQL.UPDATE_FRIENDS_REMAEKNAME. Otherwise the bind throws and 0 is returned. A
            // null remarkName also makes the bind throw.
            st.bindAllArgsAsStrings(new String[]{remarkName, "", uin, String.valueOf(userid)});
            int count = st.executeUpdateDelete();
            if (count > 0) {
                LogUtil.v("UPDATE FRIEDNS INFO", "UPADTE INFO SUCCESS ");
            }
            return count;
        } catch (Exception ex) {
            ex.printStackTrace();
        } finally {
            if (c != null) {
                c.close();
            }
            if (db != null) {
                db.close();
            }
        }
        return 0;
    }

    /**
     * 查询全部好友
     *
     * @param userid
     * @return
     */
    public static List<FriendChatBean> searchFriendList(int userid) {
        // Unlike most readers here, this takes the account id as a parameter and opens the
        // database through SystemConst.appContext. Age, wealth, popularity, points and level
        // fields are not copied into the beans.
        SQLiteDatabase db = null;
        FriendChatBean bean = null;
        Cursor c = null;
        List<FriendChatBean> tempList = new LinkedList<FriendChatBean>();
        try {
            SQLiteHelper helper = new SQLiteHelper(SystemConst.appContext);
            db = helper.getWritableDatabase();
            c = db.rawQuery(TableSQL.SEARCHE_FRIENDLIST, new String[]{String.valueOf(userid)});
            if (c != null && c.moveToFirst()) {
                do {
                    bean = new FriendChatBean();
                    bean.UID = c.getInt(c
                            .getColumnIndex(UserTable.FIELD_UID));
                    bean.Nickname = c.getString(c
                            .getColumnIndex(UserTable.FIELD_NICKNAME));
                    bean.Signature = c.getString(c
                            .getColumnIndex(UserTable.FIELD_SIGNATURE));
                    bean.IconPicUrl = c.getString(c
                            .getColumnIndex(UserTable.FIELD_ICON));
                    bean.Sex = c.getInt(c
                            .getColumnIndex(UserTable.FIELD_SEX));
                    bean.ChatCount = c.getInt(c
                            .getColumnIndex(UserTable.FIELD_CHATCOUNT));
                    bean.LastestTime = c.getLong(c
                            .getColumnIndex(UserTable.FIELD_LASTESTTIME));
                    // The key comes from PinYinUtil.getFirstSpell of the raw Nickname and ignores
                    // RemarkName. SearchFriendsSortkey instead keys on the remark and uses
                    // UnicodeGBK2Alpha, so the two lists can order the same friend differently.
                    bean.sortKey = PinYinUtil.getFirstSpell(
                            bean.Nickname).toUpperCase(Locale.getDefault());
                    bean.StarMark = c.getInt(c.getColumnIndex(FIELD_STARMARK));
                    bean.RemarkName = c.getString(c.getColumnIndex(FIELD_REMARKNAME));
                    tempList.add(bean);
                } while (c.moveToNext());
            }
            if (c != null) {
                c.close();
            }

            if (db != null) {
                db.close();
            }

        } catch (Exception ex) {
            ex.printStackTrace();
            // On an exception the rows read so far are returned, so a caller gets a possibly
            // shortened list with nothing that marks it apart from a full one.
            return tempList;
        } finally {
            if (c != null) {
                c.close();
            }
            if (db != null) {
                db.close();
            }
        }
        return tempList;
    }

    /**
     * 判断本地好友表是否为空
     *
     * @param context
     * @return
     */
    public static int isNullFriendTable(Context context) {
        SQLiteDatabase db = null;
        SQLiteHelper helper = null;
        Cursor c = null;
        int userid = SharePrefs.get(SystemConst.appContext, "key_user_uid", 0);
        try {
            helper = new SQLiteHelper(context);
            db = helper.getWritableDatabase();
            c = db.rawQuery(TableSQL.SEARCHE_FRIENDLIST, new String[]{String.valueOf(userid)});
            // Because getCount counts the full result for the current account, this returns the
            // friend count itself. A caught exception falls through to the 0 below and looks the
            // same to callers.
            return c.getCount(); // 0表示好友表为空
        } catch (Exception ex) {
            ex.printStackTrace();
        } finally {
            if (c != null) {
                c.close();
            }
            if (db != null) {
                db.close();
            }
        }
        return 0;
    }

    /**
     * Executes caller-built SQL strings, without bound arguments, inside one transaction on a
     * database it opens itself. If any statement throws, setTransactionSuccessful is skipped and
     * endTransaction rolls back every statement in the list, so the batch applies fully or not at
     * all. It returns 0 either way, and an empty list commits an empty transaction.
     */
    public static int UpdataSortInfo(List<String> sqlList) {
        SQLiteDatabase db = null;
        SQLiteHelper helper = null;
        try {
            helper = new SQLiteHelper(SystemConst.appContext);
            db = helper.getWritableDatabase();
            db.beginTransaction();
            int count = sqlList.size();
            for (int i = 0; i < count; i++) {
                String sql = sqlList.get(i);
                db.execSQL(sql);
                LogUtil.i("UserTable", "-------sql = " + sql);
            }
            db.setTransactionSuccessful();
        } catch (Exception ex) {
            ex.printStackTrace();
        } finally {
            db.endTransaction();
            if (db != null) {
                db.close();
            }
        }
        return 0;
    }

    /**
     * 清空好友表中的全部数据
     *
     * @param db
     */
    public static void deleteTable(SQLiteDatabase db) {
        // Removes every row, like delete(SQLiteDatabase), but also closes the database it was
        // given, so the caller must not use that handle afterwards; the deleted count is
        // discarded.
        db.delete(
                TABLE_NAME,
                null, null);
        db.close();
    }

}
