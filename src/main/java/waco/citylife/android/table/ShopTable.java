/*
 * Stores full shop records (ShopBean) in the SQLite table t_shops keyed by ShopID, and counts the
 * rows of caller-supplied queries. create builds the schema on a database the caller passes in.
 * insert(Context, ShopBean) opens its own SQLiteHelper connection, deletes any row with the same
 * ShopID, then calls insert(SQLiteDatabase, ShopBean), which maps bean fields to columns without
 * opening or closing anything. getShopSearchResultCount opens and closes its own connection around
 * one raw query. Rows here have no city column and stay until deleted by ShopID.
 */
package waco.citylife.android.table;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;

import waco.citylife.android.bean.ShopBean;
import waco.citylife.android.sqlite.SQLiteHelper;

public class ShopTable {
	/**
	 * SEARCHE_SHOP_BY_ID in TableSQL reads this table as T_SHOPS, which SQLite treats as the same
	 * identifier.
	 */
	public static final String TABLE_NAME = "t_shops";
	/**
	 * Column names used as ContentValues keys; each must match a column in create, because
	 * SQLiteDatabase.insert returns -1 for a row naming an unknown column.
	 */
	public static final String FEILD_ID = "ShopID";
	private static final String FEILD_SHOPTYPE = "ShopType";
	private static final String FEILD_SMALLPIC = "SmallPicUrl";
	private static final String FEILD_BIGPIC = "BigPicUrl";
	private static final String FEILD_HOT = "HotNum";
	private static final String FEILD_NAME = "ShopName";
	private static final String FEILD_ADDRESS = "Address";
	private static final String FEILD_STAR = "StarNum";
	private static final String FEILD_AVG = "AvgPrice";
	private static final String FEILD_RECOMMENDED = "ISRecommended";
	private static final String FEILD_SHOPTYPELIST = "ShopTypeIDList";
	private static final String FEILD_SHOPTAGLIST = "ShopTagIDList";
	/**
	 * Written from bean.ALat and bean.ALng into FLOAT columns.
	 */
	private static final String FEILD_LAT = "Lat";
	private static final String FEILD_LNG = "Lng";
	private static final String FEILD_ZONEID = "ZoneID";
	private static final String FEILD_MANAGERTEL = "ManagerTel";
	private static final String FEILD_TEL = "Tel";
	private static final String FEILD_BUSINESS_HOURS = "ShopHours";
	private static final String FEILD_KEYWORD = "Keyword";
	private static final String FEILD_RECOMMENDEDLEVERL = "RecommendedLevel";
	private static final String FEILD_EVNIR = "EnvironmentNum";
	private static final String FEILD_SERVICE = "ServiceNum";
	private static final String FEILD_MOOD = "MoodNum";
	private static final String FEILD_DESC = "ShopDesc";
	private static final String FEILD_GROUPLIST = "GroupIDList";
	
	
	/**
	 * Plain CREATE TABLE with no IF NOT EXISTS, so it must run only when t_shops does not exist
	 * yet; a second call throws SQLException.
	 */
	public static void create(SQLiteDatabase db){
		/*
		 * SQL语句
		 * 商铺信息表
		 */
		db.execSQL("CREATE TABLE [" + TABLE_NAME + "] ([ShopID] INTEGER  PRIMARY KEY NOT NULL,"
				+ "[ShopType] VARCHAR(100)  NULL,"
				+ "[SmallPicUrl] VARCHAR(100)  NULL,"
				+ "[BigPicUrl] VARCHAR(100)  NULL,"
				+ "[HotNum] INTEGER  NULL,"
				+ "[ShopName] VARCHAR(100)  NULL,"
				+ "[Address] VARCHAR(100)  NULL,"
				+ "[StarNum] INTEGER  NULL,"
				+ "[AvgPrice] INTEGER  NULL,"
				+ "[ISRecommended] BOOLEAN  NULL,"
				+ "[Tel] VARCHAR(20)  NULL,"
				+ "[ManagerTel] VARCHAR(20)  NULL,"
				+ "[ZoneID] VARCHAR(20) NULL,"		
				+ "[ShopTypeIDList] VARCHAR(50)  NULL,"
				+ "[ShopTagIDList] VARCHAR(50)  NULL,"
				+ "[GroupIDList] VARCHAR(50)  NULL,"
				+ "[RecommendedLevel] INTEGER NULL,"
				+ "[EnvironmentNum] INTEGER NULL,"
				+ "[ServiceNum] INTEGER NULL,"
				+ "[MoodNum] INTEGER NULL,"
				+ "[ShopHours] VARCHAR(20) NULL, "
				+ "[Keyword] VARCHAR(100) NULL,"
				+ "[ShopDesc] VARCHAR(1000)  NULL,"
				+ "[Lat] FLOAT  NULL,"
				+ "[Lng] FLOAT  NULL);");
		
	}
	
	/**
	 * Replaces any row with the same ShopID on a connection this method opens itself; errors are
	 * printed and not rethrown, and db is closed in finally even when the delete or insert throws.
	 */
	public static void insert(Context context, ShopBean bean) {
		SQLiteHelper dbSQLiteHelper = new SQLiteHelper(context);
		SQLiteDatabase db = dbSQLiteHelper.getWritableDatabase();
		try {
			// ShopID is the primary key, so without this delete, saving an existing shop makes
			// db.insert return -1 and the old row stays.
			delete(db,bean);
			insert(db, bean);
		} catch (Exception e) {
			e.printStackTrace();
		}finally
		{
			if(db!=null)
			{
				db.close();
			}
		}
	}
	
	/**
	 * The caller owns db and its lifetime; returns the new row id, or -1 if SQLite rejects the
	 * row.
	 */
	public static long insert(SQLiteDatabase db, ShopBean bean) {
		ContentValues initialValues = new ContentValues();
		initialValues.put(FEILD_ID, bean.ShopID);
		initialValues.put(FEILD_NAME, bean.ShopName);
		initialValues.put(FEILD_DESC, bean.ShopDesc);
		initialValues.put(FEILD_SMALLPIC, bean.SmallPicUrl);
		initialValues.put(FEILD_BIGPIC, bean.BigPicUrl);
		initialValues.put(FEILD_ADDRESS, bean.Address);
		initialValues.put(FEILD_SHOPTYPE, bean.ShopType);
		initialValues.put(FEILD_SHOPTYPELIST, bean.ShopTypeIDList);
		initialValues.put(FEILD_SHOPTAGLIST, bean.ShopTagIDList);
		initialValues.put(FEILD_HOT, bean.HotNum);
		initialValues.put(FEILD_ADDRESS, bean.Address);
		initialValues.put(FEILD_STAR, bean.StarNum);
		initialValues.put(FEILD_AVG, bean.AvgPrice);
		initialValues.put(FEILD_RECOMMENDED, bean.IsRecommended);                                
		initialValues.put(FEILD_TEL, bean.Tel);
		initialValues.put(FEILD_MANAGERTEL, bean.ManagerTel);
		initialValues.put(FEILD_LAT, bean.ALat);
		initialValues.put(FEILD_LNG, bean.ALng);
		initialValues.put(FEILD_GROUPLIST, bean.GroupIDList);
		initialValues.put(FEILD_ZONEID, bean.ZoneID);
		initialValues.put(FEILD_BUSINESS_HOURS, bean.ShopHours);
		initialValues.put(FEILD_KEYWORD, bean.Keyword);
		initialValues.put(FEILD_RECOMMENDEDLEVERL, bean.RecommendedLevel);
		initialValues.put(FEILD_EVNIR, bean.EnvironmentNum);
		initialValues.put(FEILD_SERVICE, bean.ServiceNum);
		initialValues.put(FEILD_MOOD, bean.MoodNum);
		return db.insert(TABLE_NAME, null, initialValues);
	}	
	/**
	 * ShopID is concatenated into the WHERE clause; returns the number of rows removed, at most 1.
	 */
	public static int delete(SQLiteDatabase db, ShopBean bean) {
		return db.delete(TABLE_NAME, FEILD_ID + "=" + bean.ShopID, null);
	}	
	
	
	/*返回查询结果的数量*/
	public static int getShopSearchResultCount(Context context, String SearchMsg) {

		// SearchMsg is a complete SQL statement run with no bound arguments. The result is the
		// number of rows it yields, not a value it selects: a query matching 3 shops returns 3.
		// Any failure, including a malformed statement, returns 0.
		SQLiteHelper dbSQLiteHelper = null;
		SQLiteDatabase db = null;
		Cursor cursor = null;
		
		try {
			dbSQLiteHelper = new SQLiteHelper(context);
			db = dbSQLiteHelper.getWritableDatabase();
			cursor = db.rawQuery(SearchMsg,null);
			// The count is taken before finally runs, so closing the cursor and connection
			// afterwards does not change the returned value.
			return cursor.getCount();
		}catch (Exception e) {
			e.printStackTrace();
		}finally
		{
			if (cursor != null) {
				cursor.close();
				cursor = null;
			}
			if (db != null) {
				db.close();
				db = null;
			}
		}
		return 0;
	}
	
}
