/*
 * Caches shop summaries (ShopDynamicBean) in the SQLite table t_intro_shops. Rows are keyed by
 * ShopID and scoped by a CityID column filled from SystemConst.getCurrentZoneID(). create builds
 * the schema on a database the caller passes in. The Context-based insert, SearchIntroMsg and
 * DeleAllData each open their own SQLiteHelper connection and close it before returning. Writes
 * delete and then insert on the same ShopID, reads select the rows whose CityID equals the current
 * zone id, and DeleAllData removes those same rows, so all three depend on getCurrentZoneID()
 * giving the same value between calls.
 */
package waco.citylife.android.table;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.text.TextUtils;

import com.nostra13.universalimageloader.utils.LogUtil;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;

import waco.citylife.android.bean.ShopDynamicBean;
import waco.citylife.android.data.SystemConst;
import waco.citylife.android.sqlite.SQLiteHelper;

public class ShopIntroTempTable {
	private static final String TAG = "ShopIntroTempTable";
	/**
	 * SEARCHE_SHOP_INTRO_MSG in TableSQL spells this name as T_INTRO_SHOPS, which SQLite matches
	 * because identifiers are case-insensitive.
	 */
	public static final String TABLE_NAME = "t_intro_shops";
	/**
	 * Column names used both as ContentValues keys and as cursor lookups; each must match a column
	 * declared in create, or SQLiteDatabase.insert returns -1 and getColumnIndex returns -1.
	 */
	public static final String FEILD_ID = "ShopID";
	/**
	 * Holds the zone id from SystemConst at insert time, not a value taken from the bean; the read
	 * and delete filters compare against it.
	 */
	public static final String FEILD_CITYID = "CityID";
	private static final String FEILD_SHOPTYPE = "ShopType";
	private static final String FEILD_SMALLPIC = "SmallPicUrl";
	private static final String FEILD_HOT = "HotNum";
	private static final String FEILD_NAME = "ShopName";
	private static final String FEILD_ADDRESS = "Address";
	private static final String FEILD_STAR = "StarNum";
	private static final String FEILD_AVG = "AvgPrice";
	private static final String FEILD_SHOPTYPELIST = "ShopTypeIDList";                
	private static final String FEILD_ZONEID = "ZoneID";
	private static final String FEILD_RECOMMENDEDLEVERL = "RecommendedLevel";
	private static final String FEILD_EVNIR = "EnvironmentNum";
	private static final String FEILD_SERVICE = "ServiceNum";
	private static final String FEILD_MOOD = "MoodNum";
	private static final String FEILD_KEYWORD = "Keyword";
	private static final String FEILE_DIATANCE = "Distance";
	private static final String FEILD_GROUPLIST = "GroupIDList";
	private static final String FEILE_POPUNUM = "PopularityNum";
	/**
	 * Holds the bean's UserListToStr as JSON array text, which SearchIntroMsg parses back into
	 * PicList.
	 */
	private static final String FEILE_USERLIST = "UserList";
	
	/**
	 * Runs a plain CREATE TABLE without IF NOT EXISTS, so it must run only on a database that
	 * lacks t_intro_shops; a second call throws SQLException.
	 */
	public static void create(SQLiteDatabase db){
		/*
		 * SQL语句
		 * 商铺名简介
		 */
		db.execSQL("CREATE TABLE [" + TABLE_NAME + "] ([ShopID] INTEGER  PRIMARY KEY NOT NULL,"
				+ "[ShopType] VARCHAR(100)  NULL, "
				+ "[CityID] INTEGER  NULL,"
				+ "[SmallPicUrl] VARCHAR(100)  NULL,"
				+ "[BigPicUrl] VARCHAR(100)  NULL,"
				+ "[HotNum] INTEGER  NULL,"
				+ "[ShopName] VARCHAR(100)  NULL,"
				+ "[Address] VARCHAR(100)  NULL,"
				+ "[StarNum] INTEGER  NULL,"
				+ "[AvgPrice] INTEGER  NULL,"
				+ "[ZoneID] VARCHAR(20) NULL,"		
				+ "[ShopTypeIDList] VARCHAR(50)  NULL,"
				+ "[GroupIDList] VARCHAR(50)  NULL,"
				+ "[RecommendedLevel] INTEGER NULL,"
				+ "[EnvironmentNum] INTEGER NULL,"
				+ "[ServiceNum] INTEGER NULL,"
				+ "[MoodNum] INTEGER NULL, "
				+ "[Keyword] VARCHAR(100) NULL,"
				+ "[Distance] INTEGER NULL,"
				+ "[UserList] VARCHAR(500)  NULL,"
				+ "[PopularityNum] INTEGER NULL,"
				+ "[Lat] FLOAT  NULL,"
				+ "[Lng] FLOAT  NULL);");

	}
	
	/**
	 * Opens its own writable connection, replaces any row for bean.ShopID and closes the
	 * connection in finally; exceptions are printed and not rethrown, so the caller gets no
	 * result.
	 */
	public static void insert(Context context, ShopDynamicBean bean) {
		SQLiteHelper dbSQLiteHelper = new SQLiteHelper(context);
		SQLiteDatabase db = dbSQLiteHelper.getWritableDatabase();
		try {
			// ShopID is the primary key, so without this delete, saving a shop a second time makes
			// db.insert return -1 and leaves the old row in place.
			delete(db,bean);//任何插入之前需要先删除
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
	//真正插入数据
	public static long insert(SQLiteDatabase db, ShopDynamicBean bean) {
		// The caller owns db and its lifetime; returns the new row id, or -1 when SQLite rejects
		// the row, for example because a row with the same ShopID is still present.
		ContentValues initialValues = new ContentValues();
		// A bean inserted while zone 5 is current is returned by SearchIntroMsg and removed by
		// DeleAllData only while zone 5 is current again.
		initialValues.put(FEILD_CITYID, SystemConst.getCurrentZoneID());
		initialValues.put(FEILD_ID, bean.ShopID);
		initialValues.put(FEILD_NAME, bean.ShopName);
		initialValues.put(FEILE_DIATANCE, bean.Distance);
		initialValues.put(FEILD_SMALLPIC, bean.SmallPicUrl);
		initialValues.put(FEILD_ADDRESS, bean.Address);
		initialValues.put(FEILD_SHOPTYPE, bean.ShopType);
		initialValues.put(FEILD_SHOPTYPELIST, bean.ShopTypeIDList);
		initialValues.put(FEILD_HOT, bean.HotNum);
		initialValues.put(FEILD_ADDRESS, bean.Address);
		initialValues.put(FEILD_STAR, bean.StarNum);
		initialValues.put(FEILD_AVG, bean.AvgPrice);                                                                                                                                                                                          
		initialValues.put(FEILD_GROUPLIST, bean.GroupIDList);
		initialValues.put(FEILD_ZONEID, bean.ZoneID);
		initialValues.put(FEILD_KEYWORD, bean.Keyword);
		initialValues.put(FEILD_RECOMMENDEDLEVERL, bean.RecommendedLevel);
		initialValues.put(FEILD_EVNIR, bean.EnvironmentNum);
		initialValues.put(FEILD_SERVICE, bean.ServiceNum);
		initialValues.put(FEILD_MOOD, bean.MoodNum);
		// Stored as given; SearchIntroMsg relies on this text being a JSON array.
		initialValues.put(FEILE_USERLIST, bean.UserListToStr);
		initialValues.put(FEILE_POPUNUM, bean.PopularityNum);
		
		
		LogUtil.v(TAG, "insert data  to  shopIntroTable");
		return db.insert(TABLE_NAME, null, initialValues);
	}	
	/**
	 * The int ShopID is concatenated into the WHERE clause; the result is the number of rows
	 * removed, at most 1 because ShopID is the primary key.
	 */
	public static int delete(SQLiteDatabase db, ShopDynamicBean bean) {
		return db.delete(TABLE_NAME, FEILD_ID + "=" + bean.ShopID, null);
	}	
	
	/**
	 * Returns each cached shop for the current zone, one row per ShopID. The list is empty but not
	 * null when nothing matches, and null if any step throws, which discards the rows already
	 * read.
	 */
	public static List<ShopDynamicBean> SearchIntroMsg(Context context, String uid, String FrometUid) {
		ShopDynamicBean infoBean = null;
		SQLiteHelper dbSQLiteHelper = null;
		SQLiteDatabase db = null;
		Cursor cursor = null;
		List<ShopDynamicBean> ChatList = null;
		
		try {
			dbSQLiteHelper = new SQLiteHelper(context);
			db = dbSQLiteHelper.getWritableDatabase();
			// The zone id is bound as a string; SQLite compares it with the INTEGER CityID column
			// by applying numeric affinity.
			cursor = db.rawQuery(TableSQL.SEARCHE_SHOP_INTRO_MSG, new String[] {String.valueOf(SystemConst.getCurrentZoneID())});
			ChatList = new ArrayList<ShopDynamicBean>();
			// moveToFirst returns false on an empty result, so the loop is skipped and the empty
			// list is returned.
			if (cursor != null && cursor.moveToFirst()) {
				do {
					infoBean = new ShopDynamicBean();
					infoBean.SmallPicUrl = cursor.getString(cursor.getColumnIndex(FEILD_SMALLPIC));
					infoBean.Keyword = cursor.getString(cursor.getColumnIndex(FEILD_KEYWORD));
					infoBean.ShopName = cursor.getString(cursor.getColumnIndex(FEILD_NAME));
					infoBean.Address = cursor.getString(cursor.getColumnIndex(FEILD_ADDRESS));
					infoBean.AvgPrice = cursor.getInt(cursor.getColumnIndex(FEILD_AVG));
					// ShopType is declared VARCHAR but read with getInt, so a stored value that is
					// not numeric reads as 0.
					infoBean.ShopType = cursor.getInt(cursor.getColumnIndex(FEILD_SHOPTYPE));
					infoBean.StarNum = cursor.getInt(cursor.getColumnIndex(FEILD_STAR));
					infoBean.RecommendedLevel = cursor.getInt(cursor.getColumnIndex(FEILD_RECOMMENDEDLEVERL));
					infoBean.EnvironmentNum = cursor.getInt(cursor.getColumnIndex(FEILD_EVNIR));
					infoBean.ServiceNum = cursor.getInt(cursor.getColumnIndex(FEILD_SERVICE));
					infoBean.MoodNum = cursor.getInt(cursor.getColumnIndex(FEILD_MOOD));
					infoBean.ShopID = cursor.getInt(cursor.getColumnIndex(FEILD_ID));
					infoBean.Distance = cursor.getInt(cursor.getColumnIndex(FEILE_DIATANCE));
					infoBean.HotNum = cursor.getInt(cursor.getColumnIndex(FEILD_HOT));
					infoBean.PopularityNum = cursor.getInt(cursor.getColumnIndex(FEILE_POPUNUM ));
					
					infoBean.UserListToStr = cursor.getString(cursor.getColumnIndex(FEILE_USERLIST));
					infoBean.HotNum = cursor.getInt(cursor.getColumnIndex(FEILD_HOT));
					LogUtil.v(TAG, String.valueOf(infoBean.UserListToStr));
					// Only non-empty user list text is parsed; a JSONException here jumps to the
					// catch, and the whole call returns null.
					if (!TextUtils.isEmpty(infoBean.UserListToStr)) {/*字符串转换为jsonArray*/
						JSONArray array = new JSONArray(infoBean.UserListToStr);
						infoBean.PicList.addAll(ShopDynamicBean.PraseUserPicList(array));
					}
					
					
					ChatList.add(infoBean);
				} while (cursor.moveToNext());
			}
		} catch (Exception e) {
			e.printStackTrace();
			// finally still runs after this return, so the cursor and connection are closed on
			// failure as well.
			return null;
		}finally{
			if (cursor != null) {
				cursor.close();
				cursor = null;
			}
			if (db != null) {
				db.close();
				db = null;
			}
		}
		return ChatList;
	}	


	
	/*delete all data of the current city*/
	public static int DeleAllData(Context context, String uid) {
		// Removes the rows whose CityID equals the current zone id, the same set SearchIntroMsg
		// reads. Returns 0 on every path.
		LogUtil.v(TAG, "Dele All Data shopIntro");
		SQLiteHelper dbSQLiteHelper = null;
		SQLiteDatabase db = null;
		Cursor cursor = null;
		
		try {
			dbSQLiteHelper = new SQLiteHelper(context);
			db = dbSQLiteHelper.getWritableDatabase();
			// The zone id is concatenated into the WHERE clause; it is the same value insert
			// writes into CityID.
			db.delete(TABLE_NAME, FEILD_CITYID + "=" + SystemConst.getCurrentZoneID(), null);

		} catch (Exception e) {
			e.printStackTrace();
			return 0;
		}finally{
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
