/*
 * Keeps a local SQLite cache of shop records in one table: create builds the schema, the write
 * methods copy ShopBean fields into columns, and SearchShopListInfo turns rows back into ShopBean
 * objects. The methods taking a Context, and InsertOrUpdate, open their own database through
 * ShopDBHelper and close it before returning. The insert and delete overloads taking an
 * SQLiteDatabase leave opening and closing to the caller. Most self-opening methods print an
 * exception and return a default result (0 or null) instead of throwing. ShopID is the primary
 * key, so a second row with the same ID is rejected unless the old one is first removed or
 * replaced.
 */
package waco.citylife.android.sqlite.shop;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;

import com.nostra13.universalimageloader.utils.LogUtil;

import java.util.ArrayList;
import java.util.List;

import waco.citylife.android.bean.ShopBean;
import waco.citylife.android.data.SystemConst;

/**
 * 商户数据存表
 */
public class ShopTable {
	// 表名称
	public static final String TABLE_NAME = "t_shops";

	// 字段名称
	public static final String FEILD_ID = "ShopID";
	/**
	 * These names serve both as the CREATE TABLE column names and as the ContentValues and cursor
	 * keys, so renaming one changes the schema and every lookup together.
	 */
	private static final String FEILD_SHOPTYPE = "ShopType";
	private static final String FEILD_SMALLPIC = "SmallPicUrl";
	private static final String FEILD_BIGPIC = "BigPicUrl";
	private static final String FEILD_HOT = "HotNum";
	private static final String FEILD_NAME = "ShopName";
	private static final String FEILD_ADDRESS = "Address";
	private static final String FEILD_STAR = "StarNum";
	private static final String FEILD_AVG = "AvgPrice";
	private static final String FEILD_RECOMMENDED = "ISRecommended";
	private static final String FEILD_TEL = "Tel";
	private static final String FEILD_MANAGERTEL = "ManagerTel";
	private static final String FEILD_ZONEID = "ZoneID";
	private static final String FEILD_SHOPTYPELIST = "ShopTypeIDList";
	private static final String FEILD_SHOPTAGLIST = "ShopTagIDList";
	private static final String FEILD_GROUPLIST = "GroupIDList";
	private static final String FEILD_RECOMMENDEDLEVERL = "RecommendedLevel";
	private static final String FEILD_EVNIR = "EnvironmentNum";
	private static final String FEILD_SERVICE = "ServiceNum";
	private static final String FEILD_MOOD = "MoodNum";
	private static final String FEILD_BUSINESS_HOURS = "ShopHours";
	private static final String FEILD_KEYWORD = "Keyword";
	private static final String FEILD_DESC = "ShopDesc";
	private static final String FEILD_LAT = "Lat";
	private static final String FEILD_LNG = "Lng";
	/**
	 * 创建表
	 * 
	 * @Title: create
	 * @param db
	 * @return: void
	 */
	public static void create(SQLiteDatabase db) {
		// ShopID is declared INTEGER PRIMARY KEY, so it is the row id and must be unique; SQLite
		// does not enforce the declared VARCHAR lengths and stores longer strings as given.
		String createSql = "CREATE TABLE [" + TABLE_NAME + "] ("
				+ "[" + FEILD_ID + "] INTEGER  PRIMARY KEY NOT NULL,"
				+ "[" + FEILD_SHOPTYPE + "] VARCHAR(100)  NULL,"
				+ "[" + FEILD_SMALLPIC + "] VARCHAR(100)  NULL,"
				+ "[" + FEILD_BIGPIC + "] VARCHAR(100)  NULL,"
				+ "[" + FEILD_HOT + "] INTEGER  NULL,"
				+ "[" + FEILD_NAME + "] VARCHAR(100)  NULL,"
				+ "[" + FEILD_ADDRESS + "] VARCHAR(100)  NULL,"
				+ "[" + FEILD_STAR + "] INTEGER  NULL,"
				+ "[" + FEILD_AVG + "] INTEGER  NULL,"
				+ "[" + FEILD_RECOMMENDED + "] BOOLEAN  NULL,"
				+ "[" + FEILD_TEL + "] VARCHAR(20)  NULL,"
				+ "[" + FEILD_MANAGERTEL + "] VARCHAR(20)  NULL,"
				+ "[" + FEILD_ZONEID + "] VARCHAR(20) NULL,"
				+ "[" + FEILD_SHOPTYPELIST + "] VARCHAR(50)  NULL,"
				+ "[" + FEILD_SHOPTAGLIST + "] VARCHAR(50)  NULL,"
				+ "[" + FEILD_GROUPLIST + "] VARCHAR(50)  NULL,"
				+ "[" + FEILD_RECOMMENDEDLEVERL + "] INTEGER NULL,"
				+ "[" + FEILD_EVNIR + "] INTEGER NULL,"
				+ "[" + FEILD_SERVICE + "] INTEGER NULL,"
				+ "[" + FEILD_MOOD + "] INTEGER NULL,"
				+ "[" + FEILD_BUSINESS_HOURS + "] VARCHAR(20) NULL, "
				+ "[" + FEILD_KEYWORD + "] VARCHAR(100) NULL,"
				+ "[" + FEILD_DESC + "] VARCHAR(1000)  NULL,"
				+ "[" + FEILD_LAT + "] FLOAT  NULL,"
				+ "[" + FEILD_LNG + "] FLOAT  NULL" 
				+ ");";

		// The statement has no IF NOT EXISTS, so running it on a database that already holds
		// t_shops throws.
		db.execSQL(createSql);
	}

	/**
	 * Replaces one shop row by ID: the delete clears any row with the same ShopID so the insert
	 * does not hit the primary-key constraint. For example, saving shop 42 twice leaves a single
	 * row with the second bean's values.
	 */
	public static void insert(Context context, ShopBean bean) {
		ShopDBHelper helpter = new ShopDBHelper(context);
		SQLiteDatabase db = helpter.getWritableDatabase();

		try {
			delete(db, bean);
			insert(db, bean);
		} catch (Exception ex) {
			ex.printStackTrace();
		} finally {
			if (db != null) {
				db.close();
			}
		}
	}

	/**
	 * Copies the bean into a new row and returns SQLiteDatabase.insert's row id, which is -1
	 * instead of an exception when the insert fails, for example on a duplicate ShopID; db stays
	 * open for the caller.
	 */
	public static long insert(SQLiteDatabase db, ShopBean bean) {
		ContentValues cv = new ContentValues();
		cv.put(FEILD_ID, bean.ShopID);
		cv.put(FEILD_NAME, bean.ShopName);	
		cv.put(FEILD_DESC, bean.ShopDesc);
		cv.put(FEILD_SMALLPIC, bean.SmallPicUrl);
		cv.put(FEILD_BIGPIC, bean.BigPicUrl);
		cv.put(FEILD_ADDRESS, bean.Address);
		cv.put(FEILD_SHOPTYPE, bean.ShopType);
		cv.put(FEILD_SHOPTYPELIST,bean.ShopTypeIDList);
		cv.put(FEILD_SHOPTAGLIST,bean.ShopTagIDList);		
		cv.put(FEILD_HOT, bean.HotNum);
		cv.put(FEILD_ADDRESS, bean.Address);
		cv.put(FEILD_STAR, bean.StarNum);
		cv.put(FEILD_AVG, bean.AvgPrice);
		cv.put(FEILD_RECOMMENDED, bean.IsRecommended);
		cv.put(FEILD_TEL, bean.Tel);
		cv.put(FEILD_MANAGERTEL, bean.ManagerTel);
		cv.put(FEILD_LAT, bean.ALat);
		cv.put(FEILD_LNG, bean.ALng);
		cv.put(FEILD_GROUPLIST, bean.GroupIDList);
		cv.put(FEILD_ZONEID, bean.ZoneID);
		cv.put(FEILD_BUSINESS_HOURS, bean.ShopHours);
		cv.put(FEILD_KEYWORD, bean.Keyword);
		cv.put(FEILD_RECOMMENDEDLEVERL, bean.RecommendedLevel);
		cv.put(FEILD_EVNIR, bean.EnvironmentNum);
		cv.put(FEILD_SERVICE, bean.ServiceNum);
		cv.put(FEILD_MOOD, bean.MoodNum);		

		// insert the shop row
		long id = db.insert(TABLE_NAME, null, cv);
		return id;
	}

	/**
	 * The numeric ID is concatenated into the WHERE clause, giving for example ShopID=42; the
	 * result is the number of rows removed, 0 or 1 given the primary key.
	 */
	public static int delete(SQLiteDatabase db, ShopBean bean) {
		return db.delete(TABLE_NAME, FEILD_ID + "=" + bean.ShopID, null);
	}

	/**
	 * 获取搜索商户的数量
	 * 
	 * @Title: getShopSearchResultCount
	 * @param context
	 * @return: int
	 */
	public static int getShopSearchResultCount(Context context, String sqlsearch){

		// Runs the caller's full SQL text unchanged and returns only its row count, without
		// reading the rows; if opening or querying fails, 0 is returned, the same as an empty
		// result.
		int nCount = 0;
		SQLiteDatabase db = null;
		Cursor cursor = null;

		try {
			
			ShopDBHelper helpter = new ShopDBHelper(context);
			db = helpter.getWritableDatabase();	
			cursor = db.rawQuery(sqlsearch, null);
			nCount = cursor.getCount();
		} catch (Exception ex) {
			ex.printStackTrace();
		} finally {
			if (cursor != null) {
				cursor.close();
			}

			if (db != null) {
				db.close();
			}
		}
		
		return nCount;
	}
	
	/**
	 * 插入或更新商户数据
	 * @Title: InsertOrUpdate
	 * @param snInfo
	 * @return: long
	 */
	public static long InsertOrUpdate(ShopBean snInfo) {
		// Uses the app-wide context from SystemConst and hands the new database to the overload
		// below, which closes it.
		ShopDBHelper helper = new ShopDBHelper(SystemConst.appContext);
		SQLiteDatabase db = helper.getWritableDatabase();
		return InsertOrUpdate(db, snInfo);

	}
	/**
	 * 插入或更新商户数据，完成后关闭数据库
	 * @Title: InsertOrUpdate
	 * @param db
	 * @param snInfo
	 * @return: long
	 */
	public static long InsertOrUpdate(SQLiteDatabase db, ShopBean snInfo) {
		// SQLiteDatabase.replace deletes any existing row with this ShopID and inserts a new one,
		// so columns not set here, such as Tel, ShopDesc or HotNum, become NULL rather than
		// keeping old values. Returns the new row id, -1 if replace fails, or 0 after a caught
		// exception.
		long irc = 0;
		try {
			LogUtil.v(TABLE_NAME, "InsertOrUpdate t_shops");
			ContentValues cv = new ContentValues();
			cv.put(FEILD_ID, snInfo.ShopID);
			cv.put(FEILD_NAME, snInfo.ShopName);
			cv.put(FEILD_SMALLPIC, snInfo.SmallPicUrl);
			cv.put(FEILD_ZONEID, snInfo.ZoneID);
			cv.put(FEILD_SHOPTYPE, snInfo.ShopType);
			cv.put(FEILD_KEYWORD, snInfo.Keyword);
			cv.put(FEILD_ADDRESS, snInfo.Address);
			cv.put(FEILD_AVG, snInfo.AvgPrice);
			cv.put(FEILD_STAR, snInfo.StarNum);
			cv.put(FEILD_LAT, snInfo.ALat);
			cv.put(FEILD_LNG, snInfo.ALng);
			cv.put(FEILD_STAR, snInfo.StarNum);
			cv.put(FEILD_RECOMMENDEDLEVERL, snInfo.RecommendedLevel);
			cv.put(FEILD_SHOPTYPELIST, snInfo.ShopTypeIDList);
			cv.put(FEILD_SHOPTAGLIST,snInfo.ShopTagIDList);

			irc = db.replace(TABLE_NAME, null, cv);
		} catch (Exception ex) {
			ex.printStackTrace();
			irc = 0;
		} finally {

			if (db != null) {
				db.close();
			}
		}
		return irc;

	}
	/**
	 * 在一个事务中批量执行SQL
	 * @Title: DeleSqliteTransaction
	 * @param context
	 * @param arrSQL
	 * @return: void
	 */
	public void DeleSqliteTransaction(Context context, List<String> arrSQL) {
		// Runs the statements in list order inside one transaction; if any execSQL throws,
		// setTransactionSuccessful is skipped, endTransaction rolls back all earlier statements
		// and the exception reaches the caller.
		SQLiteDatabase db = null;
		try {
			ShopDBHelper helper = new ShopDBHelper(context);
			db = helper.getWritableDatabase();
			db.beginTransaction();
			int iCount = arrSQL.size();
			for (int i = 0; i < iCount; i++) {
				String sSQL = arrSQL.get(i);
				db.execSQL(sSQL);
			}
			db.setTransactionSuccessful();
		} finally {
			db.endTransaction();
		}
		db.close();
	}

	/**
	 * 获取列表数据详细信息
	 * @Title: SearchShopListInfo
	 * @param context
	 * @param sql ： select ShopID,From  where  order ShopID limmit PageSize,Offsize
	 * @param PageSize
	 * @param Offsize
	 * @return: List<ShopBean>
	 */
	public static List<ShopBean> SearchShopListInfo(Context context,
			String sql, int PageSize, int Offsize) {
		// PageSize and Offsize are bound as strings to the first and second ? in the caller's SQL,
		// so it must contain exactly two placeholders in that order.
		SQLiteDatabase db = null;
		Cursor cursor = null;
		List<ShopBean> infoList = null;
		try {
			ShopDBHelper helper = new ShopDBHelper(context);
			db = helper.getWritableDatabase();
			cursor = db.rawQuery(sql, new String[] { String.valueOf(PageSize),
					String.valueOf(Offsize) });
			// An empty result yields an empty list, while an exception yields null, so callers
			// must tell the two apart.
			infoList = new ArrayList<ShopBean>();
			if (null != cursor && cursor.moveToFirst()) {
				do {
					ShopBean info = new ShopBean();
					// Columns are looked up by name, so the query must select every column read
					// below; fields not read here keep their ShopBean defaults.
					info.SmallPicUrl = cursor.getString(cursor
							.getColumnIndex(FEILD_SMALLPIC));
					info.Keyword = cursor.getString(cursor
							.getColumnIndex(FEILD_KEYWORD));
					info.ShopName = cursor.getString(cursor
							.getColumnIndex(FEILD_NAME));
					info.Address = cursor.getString(cursor
							.getColumnIndex(FEILD_ADDRESS));
					info.AvgPrice = cursor.getInt(cursor
							.getColumnIndex(FEILD_AVG));
					info.ShopType = cursor.getInt(cursor
							.getColumnIndex(FEILD_SHOPTYPE));
					info.StarNum = cursor.getInt(cursor
							.getColumnIndex(FEILD_STAR));
					info.RecommendedLevel = cursor.getInt(cursor
							.getColumnIndex(FEILD_RECOMMENDEDLEVERL));
					info.EnvironmentNum = cursor.getInt(cursor
							.getColumnIndex(FEILD_EVNIR));
					info.ServiceNum = cursor.getInt(cursor
							.getColumnIndex(FEILD_SERVICE));
					info.MoodNum = cursor.getInt(cursor
							.getColumnIndex(FEILD_MOOD));
					info.ShopID = cursor.getInt(cursor
							.getColumnIndex(FEILD_ID));
					info.HotNum = cursor.getInt(cursor
							.getColumnIndex(FEILD_HOT));
					info.HotNum = cursor.getInt(cursor
							.getColumnIndex(FEILD_HOT));
					
					infoList.add(info);
				} while (cursor.moveToNext());
			}
		} catch (Exception ex) {
			ex.printStackTrace();
			infoList = null;
		} finally {
			if (null != cursor) {
				cursor.close();
			}
			if (null != db) {
				db.close();
			}
		}
		return infoList;

	}
	
}
