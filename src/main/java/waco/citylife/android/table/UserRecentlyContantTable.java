/*
 * Keeps one recent-contact row per pair of owner UID and Friend_Uid in the SQLite table
 * t_recently_contact. The Context overloads open a writable database through SQLiteHelper, run one
 * call or delegate to a SQLiteDatabase overload, and close the database in a finally block. Most
 * filters take the owner id from SharePrefs key "key_user_uid", which defaults to 0.
 * InsertOrUpdate rewrites the MsgBean in place before saving it. Notice-type messages fold into
 * shared rows with fixed Friend_Uid values (0, 3, 11, 12), and media messages get placeholder text
 * as their content.
 */
package waco.citylife.android.table;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.text.TextUtils;

import com.nostra13.universalimageloader.utils.LogUtil;

import java.util.ArrayList;

import waco.citylife.android.bean.MsgBean;
import waco.citylife.android.sqlite.SQLiteHelper;
import waco.citylife.android.util.SharePrefs;

public class UserRecentlyContantTable {
	public static final String TAG = "UserRecentlyContantTable";
	public static final String TABLE_NAME = "t_recently_contact";
	
	public static final String FIELD_NICKNAME = "NickName";
	public static final String FIELD_TIME = "CreateDate";
	public static final String FIELD_CONTENT = "Content";//内容
	public static final String FIELD_ICON = "Icon";
	/**
	 * Holds the owner of the row. Inserts fill it from bean.ToUID, and deletes and updates match
	 * it against the logged-in user id from SharePrefs.
	 */
	public static final String FIELD_UID = "UID";
	public static final String FIELD_FROM_UID = "Friend_Uid";
	public static final String FIELD_SEX = "Sex";
	public static final String FIELD_POPU_NUM = "Popu_num";
	public static final String FIELD_WEALTH_NUM = "Wealth_num";
	public static final String FIELD_AGE = "Age";
	
	
	public static void create(SQLiteDatabase db){
		// The composite primary key on (UID, Friend_Uid) lets a contact appear only once per
		// owner. Because of this, replace in InsertOrUpdate overwrites that contact's row, and a
		// plain insert of the same pair fails.
		final String sql = "CREATE TABLE ["+ TABLE_NAME +"] ("
				+"  [UID] INTEGER, [Friend_Uid] INTEGER, "
				+ "  [NickName] VARCHAR(36),"
				+ "  [Icon] VARCHAR(1000),"
				+ "[CreateDate] INT64 NOT NULL, "
				+ "   [Content] VARCHAR(1000),"
				+ " [Age] INTEGER, "
				+ "  [Popu_num] INTEGER,"
				+ "  [Wealth_num] INTEGER,"
				+ "  [Sex] INTEGER,  PRIMARY KEY("+FIELD_UID+","+FIELD_FROM_UID+"));";
		db.execSQL(sql);
	}
	
	/**
	 * Delegates to insert(db, bean), which closes the database itself before this method's finally
	 * block runs.
	 */
	public static long insert(Context context,MsgBean bean){
		SQLiteHelper dbHelper = new SQLiteHelper(context);
		SQLiteDatabase db = dbHelper.getWritableDatabase();
		long re = -1;
		
		try {
			UserRecentlyContantTable.insert(db, bean);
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
	 * Negative FromUID is rejected with -1 before any write. A duplicate (ToUID, FromUID) pair
	 * makes db.insert return -1, because insert does not replace the existing row.
	 */
	public static long insert(SQLiteDatabase db, MsgBean bean) {
		if (bean.FromUID < 0) {
			return -1;
		}

		// Starts at 0, so an exception thrown before db.insert finishes yields 0, not -1.
		long rowID = 0;
		
		
		try {
			
			ContentValues values = new ContentValues();
			values.put(FIELD_NICKNAME, bean.Nickname);
			values.put(FIELD_ICON, bean.IconPicUrl);
			values.put(FIELD_TIME, bean.CreateDate);
			values.put(FIELD_FROM_UID, bean.FromUID);
			values.put(FIELD_UID, bean.ToUID);
			values.put(FIELD_CONTENT, bean.Msg);
			
			values.put(FIELD_SEX, bean.Sex);
			values.put(FIELD_POPU_NUM, bean.PopularityNum);
			values.put(FIELD_WEALTH_NUM, bean.WealthNum);
			values.put(FIELD_AGE, bean.Age);
			
			rowID = db.insert(TABLE_NAME, null, values);
		} catch (Exception ex) {
			ex.printStackTrace();
		} finally {
			// Closes the database the caller passed in, so the caller must not use it after this
			// call.
			if (db != null) {
				db.close();
			}
		}

		return rowID;
	}
	
	public static long InsertOrUpdate(Context context,MsgBean bean){
		// The bean is logged before the delegate changes its FromUID, Nickname and Msg, so the log
		// shows the values as received.
		LogUtil.v(TABLE_NAME, "InsertOrUpdate:"+bean.toString());
		SQLiteHelper dbHelper = new SQLiteHelper(context);
		SQLiteDatabase db = dbHelper.getWritableDatabase();
		long re = -1;
		
		try {
			UserRecentlyContantTable.InsertOrUpdate(db, bean);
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
	 * Mutates the bean, then saves it with replace, so the caller's MsgBean comes back changed.
	 * Example: MsgType 5 with nickname N and message M is stored with Friend_Uid 3, the fixed
	 * comment title, and content "N: M". This overload leaves the database open; the Context
	 * overload closes it.
	 */
	public static long InsertOrUpdate(SQLiteDatabase db, MsgBean mBean) {
		if (mBean.FromUID < 0) {
			return -1;
		}
		long rowID = -1;
		// The sender's name is kept before Nickname is overwritten, so the content prefix still
		// names the real sender.
		String tempNick = mBean.Nickname;
		
		// Types 0, 2, 3, 4, 9 and any unlisted type all go to the Friend_Uid 0 row with the notice
		// title. Only the listed types prefix the content with the sender name; the default case
		// leaves Msg as it is.
		switch(mBean.MsgType)
		{
		case 0://最新通知
			mBean.FromUID = 0;
			mBean.Nickname = "最新通知";
			mBean.Msg=tempNick + ": "+mBean.Msg;
			LogUtil.i("msgtype =9", " 3bean.msg = "+mBean.Msg);
			break;
		case 1://message
			// Plain messages and type 17 keep the sender's own Friend_Uid, name and text.
			break;
		case 2:
			mBean.FromUID =0;
			mBean.Nickname = "最新通知";
			mBean.Msg=tempNick + ": "+mBean.Msg;
			LogUtil.i("msgtype =9", " 3bean.msg = "+mBean.Msg);
			break;
		case 3:
			mBean.FromUID = 0;
			mBean.Nickname = "最新通知";
			mBean.Msg=tempNick + ": "+mBean.Msg;
			LogUtil.i("msgtype =9", " 3bean.msg = "+mBean.Msg);
			break;
		case 4:
			mBean.FromUID = 0;
			mBean.Nickname = "最新通知";
			mBean.Msg=tempNick + ": "+mBean.Msg;
			LogUtil.i("msgtype =9", " 3bean.msg = "+mBean.Msg);
			break;
		case 5:
			mBean.FromUID = 3;
			mBean.Nickname = "最新评论";
			mBean.Msg=tempNick + ": "+mBean.Msg;
			break;
		case 6:
			// Types 6, 7, 8 and 10 keep the sender's row but replace the content with a bracketed
			// label, so the list shows the label instead of the payload.
			mBean.Msg="[图片]";			
			break;
		case 7:
			mBean.Msg="[语音]";			
			break;
		case 8:
			mBean.Msg="[视频]";
			break;
		case 9:
			mBean.FromUID =0;
			mBean.Nickname = "最新通知";
			mBean.Msg=tempNick + ": "+mBean.Msg;
			LogUtil.i("msgtype =9", " 3bean.msg = "+mBean.Msg);
			break;
		case 10:
			mBean.Msg="[位置]";
			break;
		// Types 11 and 12 each get their own fixed row, with Friend_Uid 11 and 12. The
		// ExtensionsData check leaves Msg unchanged.
		case 11://喜欢
			mBean.FromUID = 11;
			mBean.Nickname = "喜欢";
			if(!TextUtils.isEmpty(mBean.ExtensionsData))
			{
				mBean.Msg = mBean.Msg;
			}
			break;
		case 17:
			break;
		case 12://订单消息
			mBean.FromUID = 12;
			mBean.Nickname = "订单消息";
			break;
		case 14:
			// The checks run in order, so ExtensionsData containing both "ProductID" and
			// "TopicID/" gets the package label. ExtensionsData must be non-null here, or contains
			// throws.
			if(mBean.ExtensionsData.contains("ProductID"))
			{
				mBean.Msg = "套餐分享";
			}
			else if(mBean.ExtensionsData.contains("TopicID/"))
			{
				mBean.Msg ="话题分享";
			}else if(mBean.ExtensionsData.contains("QuanID/"))
			{
				mBean.Msg = "圈子分享";
			}else
			{
				mBean.Msg = "动态分享";
			}
			break;
		default:
			mBean.FromUID =0;
			mBean.Nickname = "最新通知";
			break;
		}
		
		LogUtil.v(TABLE_NAME, "InsertOrUpdate t_recently_contact");
		
		ContentValues values = new ContentValues();
		values.put(FIELD_NICKNAME, mBean.Nickname);
		values.put(FIELD_ICON, mBean.IconPicUrl);
		values.put(FIELD_TIME, mBean.CreateDate);
		values.put(FIELD_FROM_UID, mBean.FromUID);
		values.put(FIELD_UID, mBean.ToUID);
		values.put(FIELD_CONTENT, mBean.Msg);
		values.put(FIELD_SEX, mBean.Sex);
		values.put(FIELD_POPU_NUM, mBean.PopularityNum);
		values.put(FIELD_WEALTH_NUM, mBean.WealthNum);
		values.put(FIELD_AGE, mBean.Age);
		// replace removes any row with the same (ToUID, FromUID) key and inserts the new one. It
		// returns the new rowid, or -1 on failure, so the latest message always replaces the
		// earlier one.
		rowID = db.replace(TABLE_NAME, null, values);

		return rowID;
	}
	
	/**
	 * Deletes the row for the logged-in owner and bean.FromUID. Returns the number of deleted
	 * rows, or -1 if an exception occurred.
	 */
	public long delete(Context context, MsgBean bean) {
		SQLiteHelper dbHelper = new SQLiteHelper(context);
		SQLiteDatabase db = dbHelper.getWritableDatabase();
		long re = -1;
		try {			ContentValues values = new ContentValues();
			values.put(FIELD_NICKNAME, bean.Nickname);
			values.put(FIELD_ICON, bean.IconPicUrl);
			values.put(FIELD_TIME, bean.CreateDate);
			values.put(FIELD_FROM_UID, bean.FromUID);
			values.put(FIELD_SEX, bean.Sex);
			values.put(FIELD_CONTENT, bean.Msg);
			int userid = SharePrefs.get(context, "key_user_uid", 0);
			re = db.delete(TABLE_NAME, " "+FIELD_UID+" = ? AND "+ FIELD_FROM_UID +" = ? ", new String[] { String.valueOf(userid), String.valueOf(bean.FromUID) });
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
	 * Drops the table and closes the database it was given.
	 */
	public static void DropTable(SQLiteDatabase db) {
		String sql = "DROP TABLE "+TABLE_NAME;
		db.execSQL(sql);
		db.close();
	}
	
	/**
	 * Clears the rows of every owner, not only those of the logged-in user.
	 */
	public static void deleteTable(Context context){
		SQLiteHelper dbHelper = new SQLiteHelper(context);
		SQLiteDatabase db = dbHelper.getWritableDatabase();
		db.delete(TABLE_NAME, null, null);
		db.close();
	}
	
	public static int DeleteFriendMsg(Context context, String Friend_Uid)
	{
		SQLiteDatabase db = null;
		int result = 0;
		int userid = SharePrefs.get(context, "key_user_uid", 0);

		try {
			SQLiteHelper helper = new SQLiteHelper(context);
			db = helper.getWritableDatabase();
			// The owner id is concatenated into the SQL as an int, while the friend id is bound as
			// a parameter.
			result=db.delete(TABLE_NAME, " "+FIELD_UID+" = " + userid + " AND "+ FIELD_FROM_UID +" =? " ,new String[]{Friend_Uid});
		} catch (Exception ex) {
			ex.printStackTrace();		} finally {
			if (db != null)
				db.close();
		}
		return result;
	}
	
	public static int DeleteFriendMsgs(Context context)
	{
		// Removes the owner's rows with Friend_Uid above 30. This keeps the fixed notice rows 0,
		// 3, 11 and 12, along with any contact whose id is 30 or lower.
		return DeleteMsgs(context,30);
	}
	
	/**
	 * 删除所有消息
	 */
	public static int DeleteAllMsgs(Context context)
	{
		// With -1 as the bound, every row of the owner with Friend_Uid of 0 or more is removed,
		// including the notice rows.
		return DeleteMsgs(context, -1);
	}
	
	public static int DeleteMsgs(Context context,int key)
	{
		SQLiteDatabase db = null;
		int result = 0;
		int userid = SharePrefs.get(context, "key_user_uid", 0);

		try {
			SQLiteHelper helper = new SQLiteHelper(context);
			db = helper.getWritableDatabase();
			// The bound string is compared with an INTEGER column, so SQLite applies numeric
			// affinity to it. For example, "30" acts as the number 30, not as text.
			result=db.delete(TABLE_NAME, " "+FIELD_UID+" = " + userid + " AND "+ FIELD_FROM_UID +" >? " ,new String[]{String.valueOf(key)});
		} catch (Exception ex) {
			ex.printStackTrace();		} finally {
			if (db != null)
				db.close();
		}
		return result;
	}
	
	public static void deleteTable(SQLiteDatabase db){
		db.delete(TABLE_NAME, null, null);
		db.close();
	}
	
	/**
	 * Runs each raw SQL string in one transaction. If any statement throws,
	 * setTransactionSuccessful is skipped and endTransaction rolls back every statement in the
	 * list.
	 */
	public static int DeleteMsgSet(Context context,ArrayList<String> mStrList)
	{
		int size = 0;
		SQLiteDatabase db = null;
		
		try {
			SQLiteHelper helper = new SQLiteHelper(context);
			db = helper.getWritableDatabase();
			db.beginTransaction();
			
			String sql;
			for(int i=0,j=mStrList.size(); i<j; i++)
			{
				sql = mStrList.get(i);
				db.execSQL(sql);
			}
			db.setTransactionSuccessful();
			
		} catch (Exception ex) {
			ex.printStackTrace();
		} finally {
			db.endTransaction();
			if (db != null)
				db.close();
		}

		return size;
	}
	
	//更新最新联系时间
	public static int UpdataLastestTime(Context context,long time,String FriendID)
	{
		SQLiteDatabase db = null;
		int result = 0;
		Cursor c = null;
		int userid = SharePrefs.get(context, "key_user_uid", 0);

		try {
			SQLiteHelper helper = new SQLiteHelper(context);
			db = helper.getWritableDatabase();
			
			ContentValues contentValues = new ContentValues();
			contentValues.put(FIELD_TIME, time);
			// Sets only CreateDate for the (owner, FriendID) row. Returns the number of rows
			// changed, which is 0 when the pair is absent or an exception occurs.
			result = db.update(TABLE_NAME, contentValues," "+ FIELD_UID+" = ? AND "+ FIELD_FROM_UID +" = ? ", new String[] { String.valueOf(userid),FriendID });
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
		return result;
	}
	
	public static int IsRecentlyFriend(Context context,String uin)
	{
		SQLiteDatabase db = null;
		Cursor c = null;
		int result = 0;
		int userid = SharePrefs.get(context, "key_user_uid", 0);

		try {
			SQLiteHelper helper = new SQLiteHelper(context);
			db = helper.getWritableDatabase();
			c = db.rawQuery(TableSQL.SEARCHE_IS_RECENTLY,
					new String[] { String.valueOf(userid), uin });
			// The count is read before the finally block closes the cursor. The return value is
			// the number of rows the query matched for the owner and uin.
			return c.getCount();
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
		return result;
	}
	
	//更新用户信息
	public static int UpdataInfo(Context context, String nick,String icon,String signature,String uin)
	{
		SQLiteDatabase db = null;
		Cursor c = null;
		int result = 0;
		int userid = SharePrefs.get(context, "key_user_uid", 0);

		try {
			SQLiteHelper helper = new SQLiteHelper(context);
			db = helper.getWritableDatabase();
			ContentValues contentValues = new ContentValues();
			contentValues.put(FIELD_NICKNAME, nick);
			contentValues.put(FIELD_ICON, icon);
			// Writes only NickName and Icon; the signature argument is not stored. Returns the
			// number of rows updated.
			result = db.update("t_recently_contact", contentValues," "+ FIELD_UID+" = ? AND "+ FIELD_FROM_UID +" = ? ", new String[] { String.valueOf(userid),uin });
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
		return result;
	}
	
	public static int UpdataRemarkName(Context context,String nick,String uin)
	{
		SQLiteDatabase db = null;
		Cursor c = null;
		int result = 0;
		int userid = SharePrefs.get(context, "key_user_uid", 0);

		try {
			SQLiteHelper helper = new SQLiteHelper(context);
			db = helper.getWritableDatabase();
			
			ContentValues contentValues = new ContentValues();
			contentValues.put(FIELD_NICKNAME, nick);
			// Overwrites only NickName for the (owner, uin) row, leaving the icon and other
			// columns as they were.
			result = db.update("t_recently_contact", contentValues," "+ FIELD_UID+" = ? AND "+ FIELD_FROM_UID +" = ? ", new String[] { String.valueOf(userid),uin });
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
		return result;
	}
}
