/*
 * Caches users found by a shake lookup in t_usershake, in a database opened through ShakeDBHelper,
 * with each row tagged by the owner id in UserID. Context methods open the database, run one
 * operation and usually close it, taking the owner from SharePrefs "key_user_uid", which defaults
 * to 0. insertshake always adds a new row. InsertOrUpdate first tries to update the row with the
 * same UID and UserID, and only inserts when nothing matched.
 */
package waco.citylife.android.table;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;

import waco.citylife.android.bean.FriendBean;
import waco.citylife.android.bean.FriendChatBean;
import waco.citylife.android.sqlite.shake.ShakeDBHelper;
import waco.citylife.android.util.SharePrefs;

public class UserShakeTable {
	public static final String TABLE_NAME = "t_usershake";
	
	public static final String FIELD_UID = "UID";
	public static final String FIELD_USERID = "UserID";
	public static final String FIELD_ICON = "Icon";
	public static final String FIELD_SIGNATURE = "Signature";
	public static final String FIELD_SEX = "Sex";
	public static final String FIELD_AGE = "Age";
	public static final String FIELD_POPUNUM = "PopularityNum";
	public static final String FIELD_WELTHNUM = "WealthNum";
	public static final String FIELD_POINTNUM = "PointsNum";
	public static final String FIELD_ZONEID = "Zoneid";
	public static final String FIELD_DISTANCE = "Distance";
	public static final String FIELD_NICKNAME = "NickName";
	
	public static void create(SQLiteDatabase db){
		// ID is an INTEGER PRIMARY KEY, so it becomes the rowid. Rows that do not set it get fresh
		// ids, so InsertOrUpdate first updates the row stored for the same UID and UserID.
		final String sql = "CREATE TABLE ["+ TABLE_NAME +"] ("
				+ "[ID] INTEGER PRIMARY KEY NOT NULL,"
				+ "[UID] INTEGER, "
				+ "[UserID] INTEGER, "
				+ " [Icon] VARCHAR(1000), "
				+ "[Signature] VARCHAR(1000),"
				+ "   [Sex] INTEGER,"
				+ " [Age] INTEGER,"
				+ "[PopularityNum] INTEGER,"
				+ "[WealthNum] INTEGER,"
				+ "[PointsNum] INTEGER,"
				+ "[Distance] INTEGER,"
				+ "[Zoneid] INTEGER,"
				+ "[NickName] VARCHAR(36));";
		db.execSQL(sql);
	}
	
	/**
	 * Passing a FriendChatBean to insertshake works because it is a FriendBean subtype. The owner
	 * id comes from SharePrefs.
	 */
	public static long insert(Context context,FriendChatBean bean)
	{
		ShakeDBHelper dbHelper = new ShakeDBHelper(context);
		SQLiteDatabase db = dbHelper.getWritableDatabase();
		long re = -1;
		int userid = SharePrefs.get(context, "key_user_uid", 0);
		
		try {
			UserShakeTable.insertshake(db, bean,userid);
		}catch(Exception ex){
			ex.printStackTrace();
		}finally{
			if (db != null) {
				db.close();
			}
		}		
		
		return re;
	}
	
	/**
	 * Plain insert with no duplicate check, so calling it twice for the same UID and owner stores
	 * two rows. It also writes Distance and ZoneID, and it leaves the database open.
	 */
	public static long insertshake(SQLiteDatabase db, FriendBean bean,int UserID) {

		long rowID = -1;
		ContentValues values = new ContentValues();
		values.put(FIELD_SEX, bean.Sex);
		values.put(FIELD_AGE, bean.Age);
		values.put(FIELD_NICKNAME, bean.Nickname);
		values.put(FIELD_ICON, bean.IconPicUrl);
		values.put(FIELD_UID, bean.UID);
		values.put(FIELD_USERID, UserID);
		values.put(FIELD_SIGNATURE, bean.Signature);
		
		
		values.put(FIELD_WELTHNUM, bean.WealthNum);
		values.put(FIELD_POPUNUM, bean.PopularityNum);
		values.put(FIELD_POINTNUM, bean.PointsNum);
		values.put(FIELD_DISTANCE, bean.Distance);
		values.put(FIELD_ZONEID, bean.ZoneID);

		rowID = db.insert(TABLE_NAME, null, values);

		return rowID;
	}
	
	/**
	 * The return value has two meanings: the count of updated rows when a match exists, or the new
	 * rowid (or -1) from the replace fallback. Distance and Zoneid are not written here, so an
	 * update keeps their old values and a new row leaves them null.
	 */
	public static long InsertOrUpdate(SQLiteDatabase db, FriendChatBean bean,int UserID) {
		
		long rowID = -1;
	
		ContentValues values = new ContentValues();
		values.put(FIELD_SEX, bean.Sex);
		values.put(FIELD_NICKNAME, bean.Nickname);
		values.put(FIELD_ICON, bean.IconPicUrl);
		values.put(FIELD_UID, bean.UID);
		values.put(FIELD_USERID, UserID);
		values.put(FIELD_SIGNATURE, bean.Signature);
		values.put(FIELD_AGE, bean.Age);	
		values.put(FIELD_WELTHNUM, bean.WealthNum);
		values.put(FIELD_POPUNUM, bean.PopularityNum);
		values.put(FIELD_POINTNUM, bean.PointsNum);
		rowID = db.update(TABLE_NAME, values, " " + FIELD_UID + " = ? AND " + FIELD_USERID + " = ? ", new String[]{String.valueOf(bean.UID), String.valueOf(UserID)});
		if (rowID == 0)
			rowID = db.replace(TABLE_NAME, null, values);
		
		return rowID;
	}
	
	/**
	 * Deletes the row that matches bean.UID and the logged-in owner. Returns the number of rows
	 * removed, or -1 on an exception.
	 */
	public long delete(Context context,FriendChatBean bean){
		ShakeDBHelper dbHelper = new ShakeDBHelper(context);
		SQLiteDatabase db = dbHelper.getWritableDatabase();
		long re = -1;
		
		try {
			
			ContentValues values = new ContentValues();
			values.put(FIELD_SEX, bean.Sex);
			values.put(FIELD_NICKNAME, bean.Nickname);
			values.put(FIELD_ICON, bean.IconPicUrl);
			values.put(FIELD_UID, bean.UID);
			values.put(FIELD_SIGNATURE, bean.Signature);
			
			int userid = SharePrefs.get(context, "key_user_uid", 0);
			re = db.delete(TABLE_NAME, FIELD_UID + "=? AND " + FIELD_USERID + "=?",
					new String[] { String.valueOf(bean.UID), String.valueOf(userid) });
		}catch(Exception ex){
			ex.printStackTrace();
		}finally{
			if (db != null) {
				db.close();
			}
		}		
		
		return re;
	}
	
	public static int delete(Context context){
		ShakeDBHelper dbHelper = new ShakeDBHelper(context);
		SQLiteDatabase db = dbHelper.getWritableDatabase();
		// Removes every row for all owners and returns the number deleted.
		return db.delete(TABLE_NAME, null, null);
	}
	
	/**
	 * 清空搜索到的好友
	 * @param uin
	 */
	public static int DeleAllFriend(Context context,String uin) {

		SQLiteDatabase db = null;
		Cursor c = null;
		try {
			ShakeDBHelper helper = new ShakeDBHelper(context);
			db = helper.getWritableDatabase();
			// UserID stores the owner, so this removes every found user cached for owner uin. The
			// method returns 0 whether or not the delete succeeds.
			db.delete(TABLE_NAME, FIELD_USERID+"=?", new String[] { uin });
			return 0;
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
	public static void deleteTable(SQLiteDatabase db){
		// Clears all rows and closes the database it was given.
		db.delete(TABLE_NAME, null, null);
		db.close();
	}
}
