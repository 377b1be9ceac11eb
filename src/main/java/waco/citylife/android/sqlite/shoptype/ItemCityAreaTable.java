/*
 * Stores city-area entries in t_ItemCityArea: each ShopTypeListBean becomes a row with its type
 * code and name, tagged with the current zone ID from SystemConst. The table has no key, so
 * repeated inserts add duplicate rows. deleteTable also closes the database it is given, so it
 * must be the last use of that handle; delete returns the number of rows removed and leaves the
 * database open.
 */
package waco.citylife.android.sqlite.shoptype;

import android.content.ContentValues;
import android.content.Context;
import android.database.sqlite.SQLiteDatabase;

import waco.citylife.android.bean.ShopTypeListBean;
import waco.citylife.android.data.SystemConst;

/**
 * 城市范围
 */
public class ItemCityAreaTable {

	// 表名称
	public static final String TABLE_NAME = "t_ItemCityArea";
	
	//字段名称
	public static final String FIELD_CITYID = "CityID";
	public static final String FIELD_TYPECODEID = "TypeCodeID";
	public static final String FIELD_TYPECODNAME = "CODENAME";
	/**
	 * 创建表
	 * 
	 * @Title: create
	 * @param db
	 * @return: void
	 */
	public static void create(SQLiteDatabase db) {
		String createSql = "CREATE TABLE [" + TABLE_NAME + "] ( ["
				+ FIELD_TYPECODEID + "] INTEGER,[" + FIELD_TYPECODNAME
				+ "] VARCHAR(100)," + "[" + FIELD_CITYID + "] INTEGER);";
		db.execSQL(createSql);
	}

	/**
	 * Synchronized on the class, so calls through this overload run one at a time; the overload
	 * that takes a database has no lock.
	 */
	public synchronized static long insert(Context context,ShopTypeListBean bean) {
		long id = -1;
		CityDBHelper helpter = CityDBHelper.getInstance(context);
		SQLiteDatabase db = helpter.getWritableDatabase();

		try {
			insert(db, bean);

		} catch (Exception e) {
			e.printStackTrace();
		}
		return id;
	}
	public static long insert(SQLiteDatabase db,ShopTypeListBean bean) {
		ContentValues cv = new ContentValues();
		cv.put(FIELD_TYPECODEID, bean.TypeCode);
		cv.put(FIELD_CITYID, SystemConst.getCurrentZoneID());
		cv.put(FIELD_TYPECODNAME, bean.TypeName);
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
	 * 清空表数据并关闭数据库
	 * @Title: deleteTable
	 * @return: void
	 */
	public static void deleteTable(SQLiteDatabase db){
		db.delete(TABLE_NAME, null, null);
		db.close();
	}
}
