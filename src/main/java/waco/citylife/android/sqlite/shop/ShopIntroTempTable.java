/*
 * Stores shop entries for the intro list in the t_intro_shops table, keyed by shop ID and tagged
 * with the current zone ID. create builds the schema from ShopDBHelper.onCreate. The Context
 * overload of insert replaces a row by deleting the same shop ID and then inserting.
 * SearchIntroMsg reads the current zone's rows back into beans and parses the stored user list
 * JSON into each bean's picture list. DeleAllData removes the current zone's rows. Each method
 * that takes a Context opens its own database and closes it before returning.
 */
package waco.citylife.android.sqlite.shop;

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
import waco.citylife.android.table.TableSQL;

/**
 * 临时表，用于存储首页商户商业和相关的商户
 * 
 */
public class ShopIntroTempTable {

	/**
	 * 下面创建字段常量
	 */
	private static final String TAG = "ShopIntroTempTable";
	/**
	 * CityID and ShopID are public so other code can build filters on them; the remaining column
	 * names are used only in this class.
	 */
	public static final String FEILD_CITYID = "CityID";
	public static final String FEILD_ID = "ShopID";
	private static final String FEILD_SHOPTYPE = "ShopType";
	private static final String FEILD_HOT = "HotNum";
	/**
	 * Holds the user list as JSON text, written from UserListToStr and parsed back in
	 * SearchIntroMsg.
	 */
	private static final String FEILE_USERLIST = "UserList";
	private static final String FEILE_POPUNUM = "PopularityNum";

	private static final String FEILD_SMALLPIC = "SmallPicUrl";
	private static final String FEILD_NAME = "ShopName";
	private static final String FEILD_ADDRESS = "Address";
	private static final String FEILD_STAR = "StarNum";
	private static final String FEILD_AVG = "AvgPrice";
	private static final String FEILD_ZONEID = "ZoneID";
	private static final String FEILD_SHOPTYPELIST = "ShopTypeIDList";
	private static final String FEILD_GROUPLIST = "GroupIDList";
	private static final String FEILD_RECOMMENDEDLEVERL = "RecommendedLevel";
	private static final String FEILD_EVNIR = "EnvironmentNum";
	private static final String FEILD_SERVICE = "ServiceNum";
	private static final String FEILD_MOOD = "MoodNum";
	private static final String FEILD_KEYWORD = "Keyword";
	private static final String FEILE_DIATANCE = "Distance";
	public static final String TABLE_NAME = "t_intro_shops";

	/**
	 * 创建表
	 */
	public static void create(SQLiteDatabase db) {
		// ShopID is the primary key, so a second row with the same shop ID is rejected, which is
		// why the Context insert deletes first. BigPicUrl, Lat and Lng are declared here but are
		// never written or read by this class.
		db
				.execSQL("CREATE TABLE [" + TABLE_NAME + "] ("
						+ "[" + FEILD_ID
						+ "] INTEGER  PRIMARY KEY NOT NULL,"// 编号
						+ "[" + FEILD_SHOPTYPE + "] VARCHAR(100)  NULL, "
						+ "["
						+ FEILD_CITYID
						+ "] INTEGER  NULL,"
						+ "["
						+ FEILD_SMALLPIC
						+ "] VARCHAR(100)  NULL,"
						+ "[BigPicUrl] VARCHAR(100)  NULL,"// 大图片路径
						+ "[" + FEILD_HOT + "] INTEGER  NULL,"// 热度
						+ "["
						+ FEILD_NAME
						+ "] VARCHAR(100)  NULL,"// 商户名称
						+ "["
						+ FEILD_ADDRESS
						+ "] VARCHAR(100)  NULL,"// 商户地址
						+ "["
						+ FEILD_STAR
						+ "] INTEGER  NULL,"// 商户星级
						+ "["
						+ FEILD_AVG
						+ "] INTEGER  NULL,"// 人均消费
						+ "["
						+ FEILD_ZONEID
						+ "] VARCHAR(20) NULL,"// 所在区域ID
						+ "["
						+ FEILD_SHOPTYPELIST
						+ "] VARCHAR(50)  NULL,"// 商户类型子类ID
						+ "["
						+ FEILD_GROUPLIST
						+ "] VARCHAR(50)  NULL,"// 所加组数ID
						+ "["
						+ FEILD_RECOMMENDEDLEVERL
						+ "] INTEGER NULL,"// 推荐等级
						+ "["
						+ FEILD_EVNIR
						+ "] INTEGER NULL,"// 环境数
						+ "["
						+ FEILD_SERVICE
						+ "] INTEGER NULL,"// 服务数
						+ "["
						+ FEILD_MOOD
						+ "] INTEGER NULL, "// 心情数
						+ "["
						+ FEILD_KEYWORD
						+ "] VARCHAR(100) NULL,"// 关键词
						+ "["
						+ FEILE_DIATANCE
						+ "] INTEGER NULL,"// 距离
						+ "["
						+ FEILE_USERLIST
						+ "] VARCHAR(500)  NULL,"// 图片加用户ID
						+ "["
						+ FEILE_POPUNUM
						+ "] INTEGER NULL,"// 人气值
						+ "[Lat] FLOAT  NULL,"// 纬度
						+ "[Lng] FLOAT  NULL);");// 经度
	}

	/**
	 * 插入数据
	 * 
	 */
	public static void insert(Context context, ShopDynamicBean bean) {
		// A new helper and connection are made on every call and closed in finally, so each insert
		// pays for a database open.
		ShopDBHelper dbHelper = new ShopDBHelper(context);
		SQLiteDatabase db = dbHelper.getWritableDatabase();
		try {
			// Deleting by ShopID first makes this a replace; without it the primary key would
			// reject an already stored shop, insert would return -1, and the old row would stay.
			ShopIntroTempTable.delete(db, bean);
			ShopIntroTempTable.insert(db, bean);
		} catch (Exception ex) {
			ex.printStackTrace();
		} finally {
			if (db != null) {
				db.close();
			}
		}
	}

	/**
	 * 插入数据
	 * 
	 */
	public static long insert(SQLiteDatabase db, ShopDynamicBean bean) {
		ContentValues values = new ContentValues();

		// CityID comes from the current zone ID, not from the bean, so rows are grouped by the
		// zone in force at insert time; SearchIntroMsg and DeleAllData filter on the same value.
		values.put(FEILD_CITYID, SystemConst.getCurrentZoneID());
		values.put(FEILD_ID, bean.ShopID);
		values.put(FEILD_NAME, bean.ShopName);
		values.put(FEILE_DIATANCE, bean.Distance);
		values.put(FEILD_SMALLPIC, bean.SmallPicUrl);
		values.put(FEILD_ADDRESS, bean.Address);
		values.put(FEILD_SHOPTYPE, bean.ShopType);
		values.put(FEILD_SHOPTYPELIST, bean.ShopTypeIDList);
		values.put(FEILD_HOT, bean.HotNum);
		values.put(FEILD_ADDRESS, bean.Address);
		values.put(FEILD_STAR, bean.StarNum);
		values.put(FEILD_AVG, bean.AvgPrice);
		values.put(FEILD_GROUPLIST, bean.GroupIDList);
		values.put(FEILD_ZONEID, bean.ZoneID);
		values.put(FEILD_KEYWORD, bean.Keyword);
		values.put(FEILD_RECOMMENDEDLEVERL, bean.RecommendedLevel);
		values.put(FEILD_EVNIR, bean.EnvironmentNum);
		values.put(FEILD_SERVICE, bean.ServiceNum);
		values.put(FEILD_MOOD, bean.MoodNum);
		values.put(FEILE_USERLIST, bean.UserListToStr);
		values.put(FEILE_POPUNUM, bean.PopularityNum);
		LogUtil.v(TAG, "insert data  to  shopIntroTable");
		// Returns the new row ID, or -1 if SQLite rejected the row.
		return db.insert(TABLE_NAME, null, values);
	}

	/**
	 * 按商户ID删除数据
	 * 
	 */
	public static int delete(SQLiteDatabase db, ShopDynamicBean bean) {
		// The shop ID is joined straight into the WHERE clause, so for shop 42 the clause is
		// ShopID=42. Returns the number of rows deleted, 0 if none matched.
		return db.delete(TABLE_NAME, FEILD_ID + "=" + bean.ShopID, null);
	}

	/**
	 * 查询相关数据出来
	 *
	 */
	public static List<ShopDynamicBean> SearchIntroMsg(Context context,
			String uin, String pageindex) {
		// Returns an empty list when no row matches, and null when any step throws, including
		// malformed user list JSON, so callers get one of these two results on failure or no data.
		ShopDBHelper dbHelper;
		SQLiteDatabase db = null;
		Cursor c = null;
		try {
			dbHelper = new ShopDBHelper(context);
			db = dbHelper.getWritableDatabase();
			// The query text lives in TableSQL; its single bound argument is the current zone ID
			// as a string.
			c = db.rawQuery(TableSQL.SEARCHE_SHOP_INTRO_MSG,
					new String[] { String.valueOf(SystemConst
							.getCurrentZoneID()) });
			List<ShopDynamicBean> foodlist = new ArrayList<ShopDynamicBean>();
			// moveToFirst returns false for an empty result, which skips the loop and leaves the
			// list empty.
			if (c != null && c.moveToFirst()) {
				do {
					ShopDynamicBean foodbean = new ShopDynamicBean();
					foodbean.SmallPicUrl = c.getString(c
							.getColumnIndex(FEILD_SMALLPIC));
					foodbean.Keyword = c.getString(c
							.getColumnIndex(FEILD_KEYWORD));
					foodbean.ShopName = c.getString(c
							.getColumnIndex(FEILD_NAME));
					foodbean.Address = c
							.getString(c.getColumnIndex(FEILD_ADDRESS));
					foodbean.AvgPrice = c.getInt(c.getColumnIndex(FEILD_AVG));
					foodbean.ShopType = c
							.getInt(c.getColumnIndex(FEILD_SHOPTYPE));
					foodbean.StarNum = c.getInt(c.getColumnIndex(FEILD_STAR));
					foodbean.RecommendedLevel = c.getInt(c
							.getColumnIndex(FEILD_RECOMMENDEDLEVERL));
					foodbean.EnvironmentNum = c.getInt(c
							.getColumnIndex(FEILD_EVNIR));
					foodbean.ServiceNum = c.getInt(c
							.getColumnIndex(FEILD_SERVICE));
					foodbean.MoodNum = c.getInt(c.getColumnIndex(FEILD_MOOD));
					foodbean.ShopID = c.getInt(c.getColumnIndex(FEILD_ID));
					foodbean.Distance = c.getInt(c.getColumnIndex(FEILE_DIATANCE));
					foodbean.HotNum = c.getInt(c.getColumnIndex(FEILD_HOT));
					foodbean.PopularityNum = c.getInt(c.getColumnIndex(FEILE_POPUNUM));//人气值
					foodbean.UserListToStr = c.getString(c.getColumnIndex(FEILE_USERLIST));
					foodbean.HotNum = c.getInt(c.getColumnIndex(FEILD_HOT));
					LogUtil.v(TAG, String.valueOf(foodbean.UserListToStr));
					// Only non-empty user list text is parsed; a null or empty column leaves
					// PicList as the new bean created it.
					if(!TextUtils.isEmpty(foodbean.UserListToStr)){
						JSONArray array = new JSONArray(foodbean.UserListToStr);
						foodbean.PicList.addAll(ShopDynamicBean.PraseUserPicList(array));
					}
					foodlist.add(foodbean);
				} while (c.moveToNext());
			}
			// Returning inside try still runs finally, so the cursor and database are closed
			// before the list reaches the caller.
			return foodlist;
		} catch (Exception ex) {
			ex.printStackTrace();
		} finally {
			if (c != null)
				c.close();
			if (db != null) {
				db.close();
			}
		}
		return null;
	}
/**
 * 
 * 删除所有和CITYID有关数据
 *
 */
	public static int DeleAllData(Context context, String zoneid){
		LogUtil.v(TAG,"Dele All Data shopIntro");
		ShopDBHelper dbHelper;
		SQLiteDatabase db = null;
		Cursor c = null;
		try {
			dbHelper = new ShopDBHelper(context);
			db = dbHelper.getWritableDatabase();
			// Rows are matched on CityID equal to the current zone ID from SystemConst, joined
			// into the clause as text. The method returns 0 whether rows were removed or an
			// exception was caught.
			db.delete(TABLE_NAME, FEILD_CITYID + "="
					+ SystemConst.getCurrentZoneID(), null);
		} catch (Exception ex) {
			ex.printStackTrace();
		} finally {
			if (c != null)
				c.close();
			if (db != null) {
				db.close();
			}
		}
		return 0;
	}

}
