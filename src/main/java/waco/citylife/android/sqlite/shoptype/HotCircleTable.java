/*
 * Stores hot business-circle entries in t_HotCircle: each ShopTypeBean becomes a row with its type
 * code and name, tagged with the current zone ID from SystemConst. The table has no key, so
 * inserting the same bean twice stores two rows; delete and deleteTable both remove every row.
 */
package waco.citylife.android.sqlite.shoptype;

import android.content.ContentValues;
import android.content.Context;
import android.database.sqlite.SQLiteDatabase;

import waco.citylife.android.bean.ShopTypeBean;
import waco.citylife.android.data.SystemConst;

/**
 * 热门商圈
 */
public class HotCircleTable {

	// 表名称
	public static final String TABLE_NAME = "t_HotCircle";
	
	//字段名称
	public static final String FIELD_CODEID = "CodeID";
	public static final String FIELD_CODENAME = "CodeName";
	public static final String FIELD_CITYID = "CityID";

	/**
	 * 创建表
	 * 
	 * @Title: create
	 * @param db
	 * @return: void
	 */
	public static void create(SQLiteDatabase db) {
		String createSql = "CREATE TABLE ["
				+ TABLE_NAME
				+ "] ( ["
				+ FIELD_CODEID
				+ "] INTEGER,["
				+ FIELD_CODENAME
				+ "] VARCHAR(100)," +
				"["+FIELD_CITYID+"] INTEGER);";
		db.execSQL(createSql);
	}

	public static long insert(Context context,ShopTypeBean bean) {
		long id = -1;
		// Uses the shared CityDBHelper instance and leaves the database open after the insert.
		CityDBHelper helpter = CityDBHelper.getInstance(context);
		SQLiteDatabase db = helpter.getWritableDatabase();
		
		try {
			insert(db, bean);
			
		} catch (Exception e) {
			e.printStackTrace();
		} 
		return id;
	}
	/**
	 * Returns SQLiteDatabase.insert's row id, which is -1 on failure; db stays open for the
	 * caller.
	 */
	public static long insert(SQLiteDatabase db,ShopTypeBean bean) {
		ContentValues cv = new ContentValues();
		cv.put(FIELD_CODEID, bean.TypeCode);
		cv.put(FIELD_CITYID, SystemConst.getCurrentZoneID());
		cv.put(FIELD_CODENAME, bean.TypeName);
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
	 * 清空表数据
	 * @Title: deleteTable
	 * @return: void
	 */
	public static void deleteTable(SQLiteDatabase db){
		db.delete(TABLE_NAME, null, null);
	}
}
