/*
 * Stores address-book contacts in the SQLite table t_address, scoped to the current user's ID and
 * carrying a pinyin copy of each name. Static helpers create the table, insert rows, and delete
 * rows by UID, by user, or all at once. Methods taking a Context open their own database through
 * SQLiteHelper and close it in a finally block. Methods taking a SQLiteDatabase use the caller's
 * handle, but both deleteTable variants close it. The two update methods write to T_USER rather
 * than t_address, matching on UID and the user ID read from shared preferences.
 */
package waco.citylife.android.table;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteStatement;

import com.nostra13.universalimageloader.utils.LogUtil;
import com.brabetix.util.pinyin.PinYinUtil;

import net.sourceforge.pinyin4j.format.exception.BadHanyuPinyinOutputFormatCombination;

import waco.citylife.android.bean.AddressListDetailBean;
import waco.citylife.android.bean.FriendChatBean;
import waco.citylife.android.data.SystemConst;
import waco.citylife.android.data.UserSessionManager;
import waco.citylife.android.sqlite.SQLiteHelper;
import waco.citylife.android.util.SharePrefs;

/**
 * 通讯录表
 * 
 */

public class AddressTable {

	public static final String TABLE_NAME = "t_address";
	
	public static final String FIELD_UID = "UID";// ID
	public static final String FIELD_CONTACTID = "ContactID";// 联系人ID
	public static final String FIELD_USERID = "UserID";// 用户ID
	public static final String FIELD_ISFRIEND = "IsFriend";
	public static final String FIELD_NICKNAME = "NickName";// 昵称
	public static final String FIELD_NAME = "Name";// 名称
	public static final String FIELD_TEL = "Tel";// 联系电话
	public static final String FIELD_NAME_PINGYIN = "Pingyin";// 名称拼音

	/**
	 * The nickname column is spelled "Nickname" here, while inserts use "NickName"; SQLite matches
	 * column names case-insensitively, so both refer to the same column.
	 */
	public static void create(SQLiteDatabase db) {
		// 创建
		db.execSQL("CREATE TABLE [" + TABLE_NAME + "] ( [" + FIELD_UID
				+ "] INTEGER, [" + FIELD_CONTACTID + "] INTEGER, [" + FIELD_USERID
				+ "] INTEGER,  [" + FIELD_ISFRIEND + "] VARCHAR(1000), [Nickname"
				+ "] VARCHAR(1000), [" + FIELD_NAME + "] VARCHAR(1000), [" + FIELD_TEL + "] VARCHAR(1000)," +
						"[" + FIELD_NAME_PINGYIN + "] VARCHAR(1000));");
	}
	
	public static long insert(Context context, AddressListDetailBean bean) {
		SQLiteHelper sqLiteHelper = new SQLiteHelper(context);
		SQLiteDatabase db = sqLiteHelper.getWritableDatabase();
		long size = -1;
		try {
			// The row ID returned by the inner insert is not kept, so this method returns the
			// initial -1.
			insert(db, bean);
		} catch (Exception ex) {
			ex.printStackTrace();
		} finally {
			if (db != null)
				db.close();
		}
		return size;
	}
	
	public static long insert(SQLiteDatabase db, AddressListDetailBean bean) {
		ContentValues values = new ContentValues();
		values.put(FIELD_CONTACTID, bean.ContactID);
		values.put(FIELD_NICKNAME, bean.Nickname);
		values.put(FIELD_ISFRIEND, bean.IsFriend);
		values.put(FIELD_UID, bean.UID);
		// The owning user comes from the session manager, not from the bean, so every inserted row
		// belongs to whoever is logged in.
		values.put(FIELD_USERID, UserSessionManager.getUserID(SystemConst.appContext));
		values.put(FIELD_TEL, bean.Tel);
		values.put(FIELD_NAME, bean.Name);
		try {
			// If the pinyin conversion throws, the value is never put, and the row is stored with
			// this column NULL.
			values.put(FIELD_NAME_PINGYIN, PinYinUtil.getPinYin(bean.Name));
		} catch (BadHanyuPinyinOutputFormatCombination e) {
			e.printStackTrace();
		}
		long inset = db.insert(TABLE_NAME, null, values);
		return inset;
	}

	public static int delete(SQLiteDatabase db, FriendChatBean bean) {
		// The UID is concatenated into the WHERE clause, so bean.UID is rendered with its string
		// form, for example UID=42.
		return db.delete(TABLE_NAME, FIELD_UID + "=" + bean.UID,
				null);
	}
	
	public static int delete(SQLiteDatabase db) {
		return db.delete(TABLE_NAME, null, null);
	}
	
	public static int UpdataLastestTime(Context context, long lasetTime, String uid) {
		SQLiteDatabase db = null;
		Cursor c = null;
		int size = 0;
		// A missing preference yields 0, so the update then matches only rows whose UserID is 0.
		int userId = SharePrefs.get(context, "key_user_uid", 0);
		try {
			SQLiteHelper sqLiteHelper = new SQLiteHelper(context);
			db = sqLiteHelper.getWritableDatabase();
			ContentValues values = new ContentValues();
			values.put("LastestTime", lasetTime);
			// Returns the count of T_USER rows changed; 0 means no row matched both the UID and
			// the user ID.
			size = db.update("T_USER", values, " UID = ? AND UserID = ? ", new String[] {
					uid, String.valueOf(userId) });
		} catch (Exception ex) {
			ex.printStackTrace();
		} finally {
			if (c != null)
				c.close();
			if (db != null)
				db.close();
		}
		return size;
	}

	public static int UpdateFriendInfo(Context context, String name, String imgurl, String words,String uid) {
		SQLiteDatabase db = null;
		Cursor c = null;
		int length = 0;
		LogUtil.v(" UserTable ", " UserTable.UpdateFriendInfo()");
		try {
			int userId = SharePrefs.get(context, "key_user_uid", 0);
			SQLiteHelper sqLiteHelper = new SQLiteHelper(context);
			db = sqLiteHelper.getWritableDatabase();

			// The result is the count of updated rows.
			SQLiteStatement st = db.compileStatement(TableSQL.UPDATE_FRIENDS_INFO);
			// Binding order must follow the placeholders in UPDATE_FRIENDS_INFO: name, image URL,
			// words, UID, then the current user ID.
			st.bindAllArgsAsStrings(new String[] { name,
					imgurl, words, uid, String.valueOf(userId) });
			length = st.executeUpdateDelete();
			if (length > 0) {
				LogUtil.v("UPDATE FRIEDNS INFO" , "UPADTE INFO SUCCESS ");
			}
			// Returning inside try still runs the finally block, so the database is closed on
			// success as well as on failure.
			return length;
		} catch (Exception ex) {
			ex.printStackTrace();
		} finally {
			if (c != null)
				c.close();
			if (db != null)
				db.close();
		}
		return length;
	}
	
	public static void deleteTable(SQLiteDatabase db) {
		db.delete(TABLE_NAME, null, null);
		// Closes the handle the caller passed in, so the caller must not use it afterwards.
		db.close();
	}
	
	public static void deleteTable(SQLiteDatabase db, int userId) {
		db.delete(TABLE_NAME, FIELD_USERID + "=" + userId, null);
		db.close();
	}
}
