/*
 * Stores the signed-in user's profile and VIP privileges in one SQLite table, and reads them back.
 * create builds the schema from the FIELD_ constants, and insert flattens a UserBean and its
 * nested vipbean into a row using the same constants. getUserBean and the search methods run
 * queries from TableSQL and map columns back by name. Each Context-taking method opens its own
 * database through SQLiteHelper and closes it, along with any cursor, in finally, so callers hold
 * no connection between calls. Exceptions thrown inside those try blocks are printed and turned
 * into a fallback result (-1, null, 0 or an empty string) instead of propagating.
 */
package waco.citylife.android.table;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;

import waco.citylife.android.bean.UserBean;
import waco.citylife.android.bean.UserVipBean;
import waco.citylife.android.sqlite.SQLiteHelper;

/**
 * 
 * 登录用户存储 数据表
 * 
 */
public class UserInfoTable {

	public static final String TAG = "UserInfoTable";
	public static final String TABLE_NAME = "t_userinfo";

	/**
	 * Each FIELD_ constant does three jobs: it is a column name in the CREATE statement, a
	 * ContentValues key in insert, and a lookup name for getColumnIndex. If a query result lacks a
	 * named column, getColumnIndex gives -1 and the following get call throws.
	 */
	public static final String FIELD_UID = "UID";
	public static final String FIELD_ACCOUNT = "Account";

	public static final String FIELD_NICKNAME = "Nickname";// 昵称
	public static final String FIELD_ICONPICURL = "IconPicUrl";// 头像url地址
	public static final String FIELD_CONSTELLATION = "Constellation";// 星座
	public static final String FIELD_AGE = "Age";// 年龄
	public static final String FIELD_SEX = "Sex";// 性别
	public static final String FIELD_MOOD = "Mood";// 心情
	public static final String FIELD_POINTSNUM = "PointsNum";// 积分
	public static final String FIELD_LOGINTIMES = "LoginTimes";// 登录总天数
	public static final String FIELD_CONTINUATIONTIMES = "ContinuationTimes";// 连续登录天数
	public static final String FIELD_STATUS = "Status";// 状态
	public static final String FIELD_TEL = "Tel";// 电话
	public static final String FIELD_PROFESSION = "Profession";// 职业
	public static final String FIELD_SALARY = "Salary";// 收入
	public static final String FIELD_MARITAL = "Marital";// 婚姻
	public static final String FIELD_HOBBYS = "Hobbys";// 爱好
	public static final String FIELD_ISMENBER = "Ismenber";// 是否vip
	public static final String FIELD_SESSIONID = "Sessionid";// 会话ID
	public static final String FIELD_VIPSTR = "Vipstr";// vip字符串

	/**
	 * These VIP columns are filled from userBean.vipbean on insert and rebuilt into a separate
	 * UserVipBean on read.
	 */
	public static final String FIELD_VIPLEVELID = "VipLevelID"; // VIP等级
	public static final String FIELD_ENDTIME = "Endtime";// 到期时间
	public static final String FIELD_GROWTHVALUE = "Growthvalue";// 成长值
	public static final String FIELD_ISNIANFEI = "IsNianFei";// 是否已年费开通
	public static final String FIELD_LEVELCODE = "LevelCode";// VIP等级编号
	public static final String FIELD_LEVELNAME = "LevelName";// VIP等级名称
	public static final String FIELD_SEEWEIBO = "SeeWeibo"; // 查看分享信息
	public static final String FIELD_HQSPECIAL = "HqSpecial";// 专享标识
	public static final String FIELD_SEEVISTERLOG = "SeeVisterLog";// 查看访客记录
	public static final String FIELD_MSITEROAM = "MsiteRoam";// wap商家查询权
	public static final String FIELD_MENBERFLAG = "MenberFlag";// 是否升级过会员
	public static final String FIELD_INDATA = "Indata";// 是否能看粗略点数据
	public static final String FIELD_SEARCHNUM = "SearchNum";// 能搜索的次数
	public static final String FIELD_CREQUANNUM = "CreQuannum";// 能创建圈子数量
	public static final String FIELD_JOINQUANNUM = "JoinQuannum";// 能加入圈子数量
	public static final String FIELD_UPPICNUM = "UpPicNum";// 可上传的目标图片数量
	public static final String FIELD_YEARFLAG = "Yearflag";// 标识
	public static final String FIELD_QUANZITOP = "Quanzitop";// 标识
	public static final String FIELD_QUANZIRED = "Quanzired";// 标识
	public static final String FIELD_QUANZIMSGTOP = "QuanzImsgtop";// 能查看圈子回复个数

	/**
	 * Builds the DDL by concatenation, with every identifier bracket-quoted. ID is declared
	 * INTEGER PRIMARY KEY, so SQLite treats it as the rowid and assigns it when insert leaves it
	 * out. The statement has no IF NOT EXISTS, so it must run only while the table is absent.
	 */
	public static void create(SQLiteDatabase db) {
		String sql = "CREATE TABLE [" + TABLE_NAME + "] ("
				+ " [ID] INTEGER PRIMARY KEY NOT NULL, " + " [" + FIELD_UID
				+ "] INTEGER, " + "[" + FIELD_ACCOUNT + "] VARCHAR(36),"

				+ "[" + FIELD_NICKNAME + "] VARCHAR(36)," + "[" + FIELD_ICONPICURL
				+ "] VARCHAR(1000)," + "[" + FIELD_CONSTELLATION + "] INTEGER, "
				+ "[" + FIELD_AGE + "] INTEGER," + "[" + FIELD_SEX + "] INTEGER,"

				+ "[" + FIELD_MOOD + "] INTEGER, "
				+ "[" + FIELD_POINTSNUM + "] INTEGER,"
				+ "[" + FIELD_LOGINTIMES + "] INTEGER,"
				+ "[" + FIELD_CONTINUATIONTIMES + "] INTEGER,"

				+ "[" + FIELD_STATUS + "] VARCHAR(36),"
				+ "[" + FIELD_TEL + "] VARCHAR(50),"
				+ "[" + FIELD_PROFESSION + "] INTEGER, "
				+ "[" + FIELD_SALARY + "] INTEGER,"

				+ "[" + FIELD_MARITAL + "] INTEGER,"
				+ "[" + FIELD_HOBBYS + "] VARCHAR(1000)," + "[" + FIELD_ISMENBER
				+ "] INTEGER," + "[" + FIELD_SESSIONID + "] VARCHAR(50),"
				+ "[" + FIELD_VIPSTR + "] VARCHAR(1000)," + "[" + FIELD_VIPLEVELID
				+ "] INTEGER," + "[" + FIELD_ENDTIME + "] VARCHAR(50),"
				+ "[" + FIELD_GROWTHVALUE + "] INTEGER," + "[" + FIELD_ISNIANFEI
				+ "] INTEGER," + "[" + FIELD_LEVELCODE + "] VARCHAR(36), "
				+ "[" + FIELD_LEVELNAME + "] VARCHAR(36),"
				+ "[" + FIELD_SEEWEIBO + "] INTEGER,"
				+ "[" + FIELD_HQSPECIAL + "] INTEGER," + "[" + FIELD_SEEVISTERLOG
				+ "] INTEGER," + "[" + FIELD_MSITEROAM + "] INTEGER,"
				+ "[" + FIELD_MENBERFLAG + "] INTEGER," + "[" + FIELD_INDATA
				+ "] INTEGER," + "[" + FIELD_SEARCHNUM + "] INTEGER,"
				+ "[" + FIELD_CREQUANNUM + "] INTEGER, " + "["
				+ FIELD_JOINQUANNUM + "] INTEGER," + "[" + FIELD_UPPICNUM
				+ "] INTEGER," + "[" + FIELD_YEARFLAG + "] INTEGER,"
				+ "[" + FIELD_QUANZITOP + "] INTEGER," + "[" + FIELD_QUANZIRED + "] INTEGER,"
				+ "[" + FIELD_QUANZIMSGTOP + "] INTEGER"

				+ ");";

		// execSQL throws SQLException if the statement fails, for example when the table already
		// exists; nothing here catches it.
		db.execSQL(sql);
	}

	/**
	 * Convenience overload that owns the database for one insert: it opens, delegates to
	 * insert(SQLiteDatabase, …), then closes. getWritableDatabase sits outside the try, so an
	 * error while opening reaches the caller instead of producing -1.
	 */
	public static long insert(Context context, UserBean userBean,
			String sessinoID) {
		long ret = -1;
		SQLiteHelper helper = new SQLiteHelper(context);
		SQLiteDatabase db = helper.getWritableDatabase();
		try {
			// Any exception from the row build, such as a null userBean.vipbean, is caught here
			// and leaves ret at -1.
			ret = insert(db, userBean, sessinoID);
		} catch (Exception e) {
			e.printStackTrace();
		} finally {
			if (db != null) {
				// The db handle is closed even when the insert throws.
				db.close();
			}
		}

		return ret;
	}

	/**
	 * 
	 * 插入 userBean对象
	 * 
	 * @param db
	 * @param userBean
	 * @param sessionid
	 * @return 新记录的行号，失败时为 -1
	 */
	public static long insert(SQLiteDatabase db, UserBean userBean,
			String sessionid) {
		// Earlier rows are not cleared, so each call adds another row with a new ID. Which row a
		// later read sees depends on the TableSQL queries.
		ContentValues cv = new ContentValues();

		cv.put(FIELD_UID, userBean.UID);
		cv.put(FIELD_ACCOUNT, userBean.Account);
		cv.put(FIELD_NICKNAME, userBean.Nickname);
		cv.put(FIELD_ICONPICURL, userBean.IconPicUrl);
		cv.put(FIELD_CONSTELLATION, userBean.Constellation);
		cv.put(FIELD_AGE, userBean.Age);
		cv.put(FIELD_SEX, userBean.Sex);
		cv.put(FIELD_MOOD, userBean.Mood);
		cv.put(FIELD_POINTSNUM, userBean.PointsNum);
		cv.put(FIELD_LOGINTIMES, userBean.LoginTimes);
		cv.put(FIELD_CONTINUATIONTIMES, userBean.ContinuationTimes);
		cv.put(FIELD_STATUS, userBean.Status);
		cv.put(FIELD_TEL, userBean.Tel);
		cv.put(FIELD_PROFESSION, userBean.Profession);
		cv.put(FIELD_SALARY, userBean.Salary);
		cv.put(FIELD_MARITAL, userBean.Marital);
		cv.put(FIELD_HOBBYS, userBean.hobbyStr);
		// The session ID comes from the parameter rather than from the bean; getUserBean does not
		// read it back, and searchSessionID is the only reader.
		cv.put(FIELD_SESSIONID, sessionid);
		cv.put(FIELD_VIPSTR, userBean.vipStr);
		cv.put(FIELD_ISMENBER, userBean.IsMember);

		// Dereferences userBean.vipbean directly, so a bean without VIP data throws
		// NullPointerException here.
		cv.put(FIELD_VIPLEVELID, userBean.vipbean.VipLevelID);
		cv.put(FIELD_ENDTIME, userBean.vipbean.Endtime);
		cv.put(FIELD_GROWTHVALUE, userBean.vipbean.Growthvalue);
		cv.put(FIELD_ISNIANFEI, userBean.vipbean.IsNianFei);
		cv.put(FIELD_LEVELCODE, userBean.vipbean.LevelCode);
		cv.put(FIELD_LEVELNAME, userBean.vipbean.LevelName);
		cv.put(FIELD_SEEWEIBO, userBean.vipbean.SeeWeibo);
		cv.put(FIELD_HQSPECIAL, userBean.vipbean.HqSpecial);
		cv.put(FIELD_SEEVISTERLOG, userBean.vipbean.SeeVisterLog);
		cv.put(FIELD_MSITEROAM, userBean.vipbean.MsiteRoam);
		cv.put(FIELD_MENBERFLAG, userBean.vipbean.MenberFlag);
		cv.put(FIELD_INDATA, userBean.vipbean.Indata);
		cv.put(FIELD_SEARCHNUM, userBean.vipbean.SearchNum);
		cv.put(FIELD_CREQUANNUM, userBean.vipbean.CreQuannum);
		cv.put(FIELD_JOINQUANNUM, userBean.vipbean.JoinQuannum);
		cv.put(FIELD_UPPICNUM, userBean.vipbean.UpPicNum);
		cv.put(FIELD_YEARFLAG, userBean.vipbean.Yearflag);
		cv.put(FIELD_QUANZITOP, userBean.vipbean.Quanzitop);
		cv.put(FIELD_QUANZIRED, userBean.vipbean.Quanzired);
		cv.put(FIELD_QUANZIMSGTOP, userBean.vipbean.QuanzImsgtop);

		// A null nullColumnHack is fine because cv always holds values. SQLiteDatabase.insert
		// returns the new rowid, or -1 on a constraint or database error.
		return db.insert(TABLE_NAME, null, cv);
	}

	/**
	 * 
	 * 获取UserBean
	 * 
	 * @param context
	 * @return 用户信息，没有记录或出错时为 null
	 */
	public static UserBean getUserBean(Context context) {

		// Both handles are declared outside the try so that finally can close whichever ones were
		// opened.
		SQLiteDatabase db = null;
		Cursor c = null;
		try {
			SQLiteHelper helper = new SQLiteHelper(context);
			db = helper.getWritableDatabase();
			c = db.rawQuery(TableSQL.SEARCH_USERINFO, null);
			// An empty result makes moveToFirst false, so control skips to the final return null
			// after cleanup.
			if (c != null && c.moveToFirst()) {
				UserBean userBean = new UserBean();
				UserVipBean userVipBean = new UserVipBean();

				// Columns are looked up by name, so column order in the query does not matter, but
				// every column listed below must be present. A missing one makes the method print
				// the error and return null.
				userBean.UID = c.getInt(c.getColumnIndex(UserInfoTable.FIELD_UID));
				userBean.Account = c.getString(c.getColumnIndex(UserInfoTable.FIELD_ACCOUNT));
				
				userBean.Nickname = c.getString(c.getColumnIndex(UserInfoTable.FIELD_NICKNAME));
				userBean.IconPicUrl = c.getString(c.getColumnIndex(UserInfoTable.FIELD_ICONPICURL));
				userBean.Constellation = c.getInt(c.getColumnIndex(UserInfoTable.FIELD_CONSTELLATION));
				userBean.Age = c.getInt(c.getColumnIndex(UserInfoTable.FIELD_AGE));
				
				userBean.Sex = c.getInt(c.getColumnIndex(UserInfoTable.FIELD_SEX));
				userBean.Mood = c.getInt(c.getColumnIndex(UserInfoTable.FIELD_MOOD));
				userBean.PointsNum = c.getInt(c.getColumnIndex(UserInfoTable.FIELD_POINTSNUM));
				userBean.LoginTimes = c.getInt(c.getColumnIndex(UserInfoTable.FIELD_LOGINTIMES));
				userBean.ContinuationTimes = c.getInt(c.getColumnIndex(UserInfoTable.FIELD_CONTINUATIONTIMES));
				
				userBean.Status = c.getString(c.getColumnIndex(UserInfoTable.FIELD_STATUS));
				userBean.Tel = c.getString(c.getColumnIndex(UserInfoTable.FIELD_TEL));
				userBean.Profession = c.getInt(c.getColumnIndex(UserInfoTable.FIELD_PROFESSION));
				userBean.Salary = c.getInt(c.getColumnIndex(UserInfoTable.FIELD_SALARY));
				
				userBean.Marital = c.getInt(c.getColumnIndex(UserInfoTable.FIELD_MARITAL));
				userBean.hobbyStr = c.getString(c.getColumnIndex(UserInfoTable.FIELD_HOBBYS));
				userBean.IsMember = c.getInt(c.getColumnIndex(UserInfoTable.FIELD_ISMENBER));
				// The Sessionid column is deliberately absent here; it is fetched on its own by
				// searchSessionID.
				userBean.vipStr = c.getString(c.getColumnIndex(UserInfoTable.FIELD_VIPSTR));
				
				userVipBean.VipLevelID = c.getInt(c.getColumnIndex(UserInfoTable.FIELD_VIPLEVELID));
				userVipBean.Endtime = c.getString(c.getColumnIndex(UserInfoTable.FIELD_ENDTIME));
				userVipBean.Growthvalue = c.getInt(c.getColumnIndex(UserInfoTable.FIELD_GROWTHVALUE));
				userVipBean.IsNianFei = c.getInt(c.getColumnIndex(UserInfoTable.FIELD_ISNIANFEI));
				userVipBean.LevelCode = c.getString(c.getColumnIndex(UserInfoTable.FIELD_LEVELCODE));
				userVipBean.LevelName = c.getString(c.getColumnIndex(UserInfoTable.FIELD_LEVELNAME));
				
				userVipBean.SeeWeibo = c.getInt(c.getColumnIndex(UserInfoTable.FIELD_SEEWEIBO));
				userVipBean.HqSpecial = c.getInt(c.getColumnIndex(UserInfoTable.FIELD_HQSPECIAL));
				userVipBean.SeeVisterLog = c.getInt(c.getColumnIndex(UserInfoTable.FIELD_SEEVISTERLOG));
				userVipBean.MsiteRoam = c.getInt(c.getColumnIndex(UserInfoTable.FIELD_MSITEROAM));
				userVipBean.MenberFlag = c.getInt(c.getColumnIndex(UserInfoTable.FIELD_MENBERFLAG));
				
				userVipBean.Indata = c.getInt(c.getColumnIndex(UserInfoTable.FIELD_INDATA));
				userVipBean.SearchNum = c.getInt(c.getColumnIndex(UserInfoTable.FIELD_SEARCHNUM));
				userVipBean.CreQuannum = c.getInt(c.getColumnIndex(UserInfoTable.FIELD_CREQUANNUM));
				userVipBean.JoinQuannum = c.getInt(c.getColumnIndex(UserInfoTable.FIELD_JOINQUANNUM));
				userVipBean.UpPicNum = c.getInt(c.getColumnIndex(UserInfoTable.FIELD_UPPICNUM));
				
				userVipBean.Yearflag = c.getInt(c.getColumnIndex(UserInfoTable.FIELD_YEARFLAG));
				userVipBean.Quanzitop = c.getInt(c.getColumnIndex(UserInfoTable.FIELD_QUANZITOP));
				userVipBean.Quanzired = c.getInt(c.getColumnIndex(UserInfoTable.FIELD_QUANZIRED));
				userVipBean.QuanzImsgtop = c.getInt(c.getColumnIndex(UserInfoTable.FIELD_QUANZIMSGTOP));
				// The VIP fields are assembled in a fresh UserVipBean and attached last, so the
				// returned bean always carries a non-null vipbean.
				userBean.vipbean = userVipBean;
				// Returning from inside try still runs finally, so the cursor and database are
				// closed before the caller gets the bean.
				return userBean;
			}
				
		} catch (Exception e) {
			e.printStackTrace();
		} finally {
			// The cursor is closed before the database it reads from.
			if (c != null) {
				c.close();
			}

			if (db != null) {
				db.close();
			}
		}

		return null;
	}
	
	/** 获取用户ID */
	public static int searchUID(Context mContext) {
		SQLiteDatabase db = null;
		Cursor c = null;
		// 0 is the result when the table has no row.
		int uid = 0;
		try {
			SQLiteHelper helper = new SQLiteHelper(mContext);
			db = helper.getWritableDatabase();
			c = db.rawQuery(TableSQL.SEARCH_USERINFO_UID, null);
			if (c != null && c.moveToFirst()) {
				uid = c.getInt(c.getColumnIndex(UserInfoTable.FIELD_UID));
			}
			// Returns the first row's UID, or the default of 0.
			return uid;
		} catch (Exception e) {
			e.printStackTrace();
		} finally {
			if (c != null) {
				c.close();
			}
			if (db != null) {
				db.close();
			}
		}
		// Reached only after an exception, giving the same 0 as the empty-table case, so callers
		// cannot tell the two apart.
		return 0;
	}
	
	/** 获取会话ID */
	public static String searchSessionID(Context mContext) {
		SQLiteDatabase db = null;
		Cursor c = null;
		// An empty string is the result when the query finds no row.
		String sessionid = "";
		try {
			SQLiteHelper helper = new SQLiteHelper(mContext);
			db = helper.getWritableDatabase();
			c = db.rawQuery(TableSQL.SEARCH_USERINFO_SESSIONID, null);
			if (c != null && c.moveToFirst()) {
				// If the stored value is NULL, getString yields null, so callers can receive null
				// as well as the empty default.
				sessionid = c.getString(c.getColumnIndex(UserInfoTable.FIELD_SESSIONID));
			}
			return sessionid;
		} catch (Exception e) {
			e.printStackTrace();
		} finally {
			if (c != null) {
				c.close();
			}
			if (db != null) {
				db.close();
			}
		}
		// Reached only after an exception, giving the same empty string as the no-row case.
		return "";
	}
	
	/** 获取用户Vip对象 */
	public static UserVipBean searchVipBean(Context mContext) {
		SQLiteDatabase db = null;
		Cursor c = null;
		// Stays null unless a row is found and parsed.
		UserVipBean vipBean = null;
		try {
			SQLiteHelper helper = new SQLiteHelper(mContext);
			db = helper.getWritableDatabase();
			c = db.rawQuery(TableSQL.SEARCH_USERINFO_VIPBEAN, null);
			if (c != null && c.moveToFirst()) {
				// Rebuilds the VIP data from the single Vipstr text column, not from the
				// individual VIP columns that getUserBean reads, so the two readers can disagree
				// if those sources differ.
				String vipstr = c.getString(c.getColumnIndex(UserInfoTable.FIELD_VIPSTR));
				// Parsing is delegated to UserVipBean.get, and its result is returned as it is.
				vipBean = UserVipBean.get(vipstr);
			}
			return vipBean;
		} catch (Exception e) {
			e.printStackTrace();
		} finally {
			if (c != null) {
				c.close();
			}
			if (db != null) {
				db.close();
			}
		}
		// Reached only after an exception; vipBean is still null then, because the only assignment
		// is the last step in the try.
		return vipBean;
	}
	
}
