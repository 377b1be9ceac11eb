/*
 * Maps shop types to code IDs per city in t_Shopty: insert stores a ShopTypeBean's code and name
 * under the current zone ID from SystemConst, and getCityCodeID looks a code up by city and part
 * of the name.
 */
package waco.citylife.android.sqlite.shoptype;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;

import waco.citylife.android.bean.ShopTypeBean;
import waco.citylife.android.data.SystemConst;

/**
 * 商户类型
 */
public class ShopTypeTable {

	// 表名称
	public static final String TABLE_NAME = "t_Shopty";

	// 字段名称
	public static final String FIELD_TYPECODEID = "TypeCodeID";
	public static final String FIELD_SHOPNAME = "ShopName";
	public static final String FIELD_CITYID = "CityID";

	/**
	 * 创建表
	 * 
	 * @Title: create
	 * @param db
	 * @return: void
	 */
	public static void create(SQLiteDatabase db) {
		String createSql = "CREATE TABLE [" + TABLE_NAME + "] ( ["
				+ FIELD_TYPECODEID + "] INTEGER,[" + FIELD_SHOPNAME
				+ "] VARCHAR(100)," + "[" + FIELD_CITYID + "] INTEGER);";
		db.execSQL(createSql);
	}

	/**
	 * Always returns -1, and leaves the shared singleton database open for its other users.
	 */
	public static long insert(Context context, ShopTypeBean bean) {
		long id = -1;
		CityDBHelper helpter = CityDBHelper.getInstance(context);
		SQLiteDatabase db = helpter.getWritableDatabase();

		try {
			insert (db,bean);
		} catch (Exception e) {
			e.printStackTrace();
		}
		return id;
	}

	/**
	 * Returns the insert's row id, -1 on failure; tagging the row with the current zone is what
	 * lets getCityCodeID filter by city.
	 */
	public static long insert(SQLiteDatabase db, ShopTypeBean bean) {
		ContentValues cv = new ContentValues();
		cv.put(FIELD_TYPECODEID, bean.TypeCode);
		cv.put(FIELD_CITYID, SystemConst.getCurrentZoneID());
		cv.put(FIELD_SHOPNAME, bean.TypeName);
		return db.insert(TABLE_NAME, null, cv);
	}
	
	/**
	 * 删除表中全部数据
	 * @Title: delete
	 * @param db
	 * @return: int
	 */
	public static int delete(SQLiteDatabase db){
		return db.delete(TABLE_NAME, null, null);	
	}
	
	/**
	 * 根据类型名称获取商户Code
	 * @Title: getCityCodeID
	 * @param _cityid
	 * @param _name
	 * @return: int
	 */
	public static int getCityCodeID(int _cityid, String _name) {
		// Finds rows of the given city whose name contains _name, bound into LIKE as '%_name%'.
		// The loop overwrites irc on each match, so the result is the code of the last matching
		// row, or 0 when nothing matches or the query fails. For example, with 'Bar' (code 3) and
		// 'Wine Bar' (code 7) in city 1, _name 'Bar' returns whichever row the cursor yields last.
		int irc = 0;
		SQLiteDatabase db = null;
		Cursor cursor = null;
		try {
			CityDBHelper helpter = CityDBHelper.getInstance(SystemConst.appContext);
			db = helpter.getReadableDatabase();
			cursor = db.query(TABLE_NAME, null, " " + FIELD_CITYID + " = " + _cityid
					+ " and " + FIELD_SHOPNAME + "  like ?",
					new String[] { "%" + _name + "%" }, null, null, null);
			while (cursor.moveToNext()) {
				irc = cursor.getInt(cursor.getColumnIndexOrThrow(FIELD_TYPECODEID));
			}

		} catch (Exception ex) {
			ex.printStackTrace();
		} finally {
			// Only the cursor is closed; the database belongs to the shared helper and stays open.
			if (db != null && cursor != null) {
				cursor.close();
			}
		}
		return irc;
	}
	
	/**
	 * 清空表数据并关闭数据库
	 * @Title: deleteTable
	 * @return: void
	 */
	public static void deleteTable(SQLiteDatabase db){
		db.delete(TABLE_NAME, null, null);
		db.close();
	}
}
