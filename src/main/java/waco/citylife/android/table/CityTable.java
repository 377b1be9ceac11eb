/*
 * Reads and writes single columns of the "mycity" table, keyed by city code, row id or name
 * pattern. Most methods get the database through the shared CityDBHelper instance built from
 * SystemConst.appContext, while AddColumn and setCityShopTypeInfo open the file directly by path.
 * Every zone-keyed getter and setter first passes the code through CheckZoneID, so callers may use
 * either form of the four paired codes. Lookups walk all matching rows and keep the last row's
 * value, returning "" or 0 when nothing matches. setCityShopTypeInfo can only write once the
 * ShopTypeInfo column exists, which AddColumn adds.
 */
package waco.citylife.android.table;

import android.content.ContentValues;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;

import com.nostra13.universalimageloader.utils.LogUtil;

import java.io.File;

import waco.citylife.android.data.SystemConst;
import waco.citylife.android.sqlite.shoptype.CityDBHelper;

/**
 * 我的城市表
 * 
 */
public class CityTable {

	private static final String TAG = "CityTable";

	public final static String TABLE_NAME = "mycity";
	/**
	 * 城市ID
	 */
	public final static String FIELD_ID = "_id";
	public final static String FIELD_CITYNUM = "city_num";
	/**
	 * 城市名称
	 */
	public final static String FIELD_NAME = "name";
	public final static String FIELD_PROVINCEID = "province_id";
	public final static String FIELD_TIMESTAMP = "time_stamp";
	public final static String FIELD_ITEM_ID_LIST = "ItemIdList";
	public final static String FIELD_DELE_TIMESTAMP = "delete_time_stamp";
	final static String FIELD_SHOPTYPEINFO="ShopTypeInfo";

	/**
	 * Same path that CopyDatabase fills from the bundled resource; only AddColumn uses this
	 * instance field.
	 */
	private File databaseFile = new File(
			"/data/data/waco.citylife.hi/databases/mycity.db");

	/**
	 * Queries with ZoneID exactly as given, without CheckZoneID, and returns "" when no row
	 * matches or when any exception is caught and printed.
	 */
	public String getCityName(int ZoneID) {
		CityDBHelper dbHelper = null;
		SQLiteDatabase db = null;
		Cursor cursor = null;
		String cityName = "";
		try {
			dbHelper = CityDBHelper.getInstance(SystemConst.appContext);
			db = dbHelper.getReadableDatabase();
			cursor = db.query(TABLE_NAME, null, FIELD_CITYNUM + "=" + ZoneID,
					null, null, null, null);
			while (cursor.moveToNext()) {
				cityName = cursor.getString(cursor
						.getColumnIndexOrThrow(FIELD_NAME));
			}
		} catch (Exception e) {
			e.printStackTrace();
		} finally {
			if (db != null) {
				if (cursor != null) {
					cursor.close();
				}
			}
		}
		return cityName;
	}

	/**
	 * The LIKE pattern wraps the name in %, so any city whose name contains ZoneName matches; with
	 * several matches the last row's city_num wins, and 0 means no match or an error.
	 */
	public static int getCityCodeID(String ZoneName) {
		CityDBHelper dbHelper = null;
		SQLiteDatabase db = null;
		Cursor cursor = null;
		int cityName = 0;
		try {
			dbHelper = CityDBHelper.getInstance(SystemConst.appContext);
			db = dbHelper.getReadableDatabase();
			cursor = db.query(TABLE_NAME, null, FIELD_NAME + " like ?",
					new String[] { "%" + ZoneName + "%" }, null, null, null);
			while (cursor.moveToNext()) {
				cityName = cursor.getInt(cursor
						.getColumnIndexOrThrow(FIELD_CITYNUM));
			}
		} catch (Exception e) {
			e.printStackTrace();
		} finally {
			// The cursor is closed only when the database was obtained, because the cursor can
			// only exist after that.
			if (db != null && cursor != null) {
				cursor.close();
			}
		}
		return cityName;
	}

	/**
	 * Looks up by the _id primary key, so at most one row is read; returns 0 when the id is
	 * absent.
	 */
	public static int getCityCodeByID(int id) {
		CityDBHelper dbHelper = null;
		SQLiteDatabase db = null;
		Cursor cursor = null;
		int cityName = 0;
		try {
			dbHelper = CityDBHelper.getInstance(SystemConst.appContext);
			db = dbHelper.getReadableDatabase();
			cursor = db.query(TABLE_NAME, null, FIELD_ID + " =" + id, null,
					null, null, null);
			while (cursor.moveToNext()) {
				cityName = cursor.getInt(cursor
						.getColumnIndexOrThrow(FIELD_CITYNUM));
			}
		} catch (Exception e) {
			e.printStackTrace();
		} finally {
			if (db != null && cursor != null) {
				cursor.close();
			}
		}
		return cityName;
	}

	/*
	 * ZoneId:城市号
	 */
	public static void setCityItemIdList(int ZoneID,String ItemIdViews) {
		CityDBHelper dbHelper = CityDBHelper.getInstance(SystemConst.appContext);
		SQLiteDatabase db  = dbHelper.getWritableDatabase();
		ContentValues values = new ContentValues();
		values.put(FIELD_ITEM_ID_LIST, ItemIdViews);
		int mZone = CheckZoneID(ZoneID);
		// update returns the number of rows changed; 0 means no row holds the mapped code, and it
		// is only logged.
		int count = db.update(TABLE_NAME, values, FIELD_CITYNUM + "=" + mZone,
				null);
		if (count > 0) {
			LogUtil.e(TAG, "update ItemIdList success");
		} else {
			LogUtil.e(TAG, "update fail.");
		}
	}

	public static String getCityItemIdList(int ZoneID) {
		LogUtil.e(TAG, "getCityItemIdList:" + ZoneID);
		CityDBHelper dbHelper = CityDBHelper.getInstance(SystemConst.appContext);
		SQLiteDatabase db  = dbHelper.getReadableDatabase();
		int mZone = CheckZoneID(ZoneID);
		Cursor cursor = db.query(TABLE_NAME, null, FIELD_CITYNUM + "=" + mZone,
				null, null, null, null);
		String cityTimeStamp = "";
		// Returns "" when no row matches; the local name aside, the value read is the ItemIdList
		// column.
		while (cursor.moveToNext()) {
			cityTimeStamp = cursor.getString(cursor
					.getColumnIndexOrThrow(FIELD_ITEM_ID_LIST));
		}
		cursor.close();
		return cityTimeStamp;
	}

	public static int getCityLatestTimeStamp(int ZoneID) {
		CityDBHelper dbHelper = CityDBHelper.getInstance(SystemConst.appContext);
		SQLiteDatabase db  = dbHelper.getReadableDatabase();
		int mZone=CheckZoneID(ZoneID);
		Cursor cursor = db.query(TABLE_NAME, null, FIELD_CITYNUM + "=" + mZone,
				null, null, null, null);
		// Stays 0 when no row matches, so callers cannot tell an absent city from a stored zero.
		int cityTimeStamp = 0;
		while (cursor.moveToNext()) {
			cityTimeStamp = cursor.getInt(cursor
					.getColumnIndexOrThrow(FIELD_TIMESTAMP));
		}
		cursor.close();
		return cityTimeStamp;
	}

	public static void setCityLatestTimeStamp(int ZoneID, long dateline) {
		CityDBHelper dbHelper = CityDBHelper.getInstance(SystemConst.appContext);
		SQLiteDatabase db  = dbHelper.getWritableDatabase();
		ContentValues values = new ContentValues();
		int mZone = CheckZoneID(ZoneID);
		values.put(FIELD_TIMESTAMP, dateline);
		// dateline is stored as a long, but getCityLatestTimeStamp reads it back with getInt.
		int count = db.update(TABLE_NAME, values, FIELD_CITYNUM + "=" + mZone, null);
		if (count > 0) {
			LogUtil.v(TAG, "city time stamp :" + dateline);
		} else {
			LogUtil.v(TAG, "update fail.");
		}
	}
	
	
	public static int getCityDeleteTimeStamp(int ZoneID) {
		CityDBHelper dbHelper = CityDBHelper.getInstance(SystemConst.appContext);
		SQLiteDatabase db  = dbHelper.getReadableDatabase();
		int mZone=CheckZoneID(ZoneID);
		Cursor cursor = db.query(TABLE_NAME, null, FIELD_CITYNUM + "=" + mZone,
				null, null, null, null);
		// Defaults to 0 when the city row is missing.
		int cityTimeStamp = 0;
		while (cursor.moveToNext()) {
			cityTimeStamp = cursor.getInt(cursor
					.getColumnIndexOrThrow(FIELD_DELE_TIMESTAMP));
		}
		cursor.close();
		return cityTimeStamp;
	}

	
	public static void setCityDeleteTimeStamp(int ZoneID, long dateline) {
		CityDBHelper dbHelper = CityDBHelper.getInstance(SystemConst.appContext);
		SQLiteDatabase db  = dbHelper.getWritableDatabase();
		ContentValues values = new ContentValues();
		int mZone=CheckZoneID(ZoneID);
		values.put(FIELD_DELE_TIMESTAMP, dateline);
		int count = db.update(TABLE_NAME, values, FIELD_CITYNUM + "=" + mZone,
				null);
		if (count > 0) {
			LogUtil.v(TAG, "city time stamp :" + dateline);
		} else {
			LogUtil.v(TAG, "update fail.");
		}
	}
	

	// Maps a municipality's city code to the code stored in the city table
	public static int  CheckZoneID(int ZoneID)
	{
		int mZoneID=0;
		mZoneID=ZoneID;
		// Each matched code returns at once; for example 120100 becomes 120000, while any other
		// code, such as 440100, comes back unchanged.
		if(ZoneID==110100)
		{
			mZoneID=110000;
			return mZoneID;
		}
		if(ZoneID==120100)
		{
			mZoneID=120000;
			return mZoneID;
		}
		if(ZoneID==310100)
		{
			mZoneID=310000;
			return mZoneID;
		}
		if(ZoneID==500100)
		{
			// The last case needs no early return because it falls through to the shared return
			// below.
			mZoneID=500000;
		}
		return mZoneID;
	}
	// Inverse of CheckZoneID
	public static int  CheckZoneIDs(int ZoneID)
	{
		int mZoneID=0;
		mZoneID=ZoneID;
		// Applying CheckZoneID and then this method gives back the input for every code except
		// 110000, 120000, 310000 and 500000, which come back as their paired form.
		if(ZoneID==110000)
		{
			mZoneID=110100;
			return mZoneID;
		}
		if(ZoneID==120000)
		{
			mZoneID=120100;
			return mZoneID;
		}
		if(ZoneID==310000)
		{
			mZoneID=310100;
			return mZoneID;
		}
		if(ZoneID==500000)
		{
			mZoneID=500100;
		}
		return mZoneID;
	}
	
	public  void AddColumn()
	{
		SQLiteDatabase db= SQLiteDatabase.openOrCreateDatabase(databaseFile, null);
		// SQLite rejects ADD COLUMN for an existing column, so a second call on the same file
		// throws from execSQL.
		String sql = "ALTER TABLE "+TABLE_NAME+" ADD COLUMN "+FIELD_SHOPTYPEINFO+" VARCHAR(1000)";
		db.execSQL(sql);
	}
	public static void setCityShopTypeInfo(int ZoneID, String ShopTypeInfo) {
		File databaseFile = new File(
				"/data/data/waco.citylife.hi/databases/mycity.db");
		// Opens a separate handle instead of the helper's, and closes it at the end so the
		// helper's connection is left untouched.
		SQLiteDatabase db= SQLiteDatabase.openOrCreateDatabase(databaseFile, null);
		ContentValues values = new ContentValues();
		int mZone = CheckZoneID(ZoneID);
		values.put(FIELD_SHOPTYPEINFO, ShopTypeInfo);
		int count = db.update(TABLE_NAME, values, FIELD_CITYNUM + "=" + mZone,
				null);
		if (count > 0) {
			LogUtil.v(TAG, "city  shoptypeInfo update success  :");
		} else {
			LogUtil.v(TAG, "update fail.");
		}
		db.close();
	}
	
}
