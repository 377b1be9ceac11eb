/*
 * Defines the t_sysmsg table of system messages and the static helpers that create, fill, read,
 * mark read and clear it. Most helpers open their own writable connection from SystemDBHelper and
 * close it in finally. On an exception they print the stack trace and return a default such as -1,
 * 0 or null. The Read column holds 1 for unread and 0 for read, matching how DeviceSysMsgFetch
 * maps it back.
 */
package waco.citylife.android.table.sys;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;

import com.nostra13.universalimageloader.utils.LogUtil;

import waco.citylife.android.bean.SysMsgBean;

public class SysMsgTable {

	public static final String FIELD_ID = "ID";
	public static final String FIELD_MSGID = "MsgID";
	public static final String FIELD_MSG_TYPE = "MsgType";
	public static final String FIELD_TEXT = "Text";
	public static final String FIELD_URL = "Url";
	public static final String FIELD_TIME = "CreateDate";
	public static final String FIELD_TYPE_NAME = "TypeName";
	public static final String FIELD_READ = "Read";
	
	public static final String TABLE_NAME = "t_sysmsg";
	public static final String TAG = "SysMsgTable";
	public static void create(SQLiteDatabase db) {
		// ID is the integer primary key, so SQLite assigns it when an insert leaves it out.
		// CreateDate is NOT NULL.
		db.execSQL("CREATE TABLE [" + TABLE_NAME + "] ( "
						+ "[" + FIELD_ID + "] INTEGER PRIMARY KEY NOT NULL, "
						+ " [" + FIELD_MSGID + "] INTEGER,"
						+ " [" + FIELD_MSG_TYPE + "] INTEGER, "
						+ "  [" + FIELD_TEXT + "] VARCHAR(1000),"
						+ " [" + FIELD_URL + "] VARCHAR(1000)," + "["+ FIELD_TIME + "] INT64 NOT NULL,[" + FIELD_READ + "] INTEGER,"
						+ " [" + FIELD_TYPE_NAME + "] VARCHAR(36)" + ");");
	}
	

	/**
	 * Opens and closes its own connection around insert(db, bean). Returns the new row id, or -1
	 * if the insert failed or threw.
	 */
	public static long insert(Context context,SysMsgBean bean) {
		SystemDBHelper helper = new SystemDBHelper(context);
		SQLiteDatabase db = helper.getWritableDatabase();
		try {
			long re = -1;
			re = insert(db, bean);
			return re;
		} catch (Exception ex) {
			ex.printStackTrace();
		} finally {
			if(db!=null)
				db.close();
		}
		return -1;
	}

	public static long insert(SQLiteDatabase db,SysMsgBean bean) {
		ContentValues values = new ContentValues();
		values.put(FIELD_MSGID, bean.MsgID);
		values.put(FIELD_TEXT, bean.Text);
		values.put(FIELD_URL, bean.Url);
		values.put(FIELD_TIME, bean.CreateDate);
		values.put(FIELD_MSG_TYPE, bean.Type);
		values.put(FIELD_TYPE_NAME, bean.TypeName);
		// Stored inverted: a read bean writes 0 and an unread bean writes 1.
		values.put(FIELD_READ,bean.read?0:1);

		return db.insert(TABLE_NAME, null, values);
	}
    /**
     * 插入消息
     * */
	public long delete(Context context,SysMsgBean bean) {
		SystemDBHelper helper = new SystemDBHelper(context);
		SQLiteDatabase db = helper.getWritableDatabase();
		try {
			long re = -1;
			ContentValues values = new ContentValues();
			values.put(FIELD_MSGID, bean.MsgID);
			values.put(FIELD_TEXT, bean.Text);
			values.put(FIELD_URL, bean.Url);
			values.put(FIELD_TIME, bean.CreateDate);
			values.put(FIELD_MSG_TYPE, bean.Type);
			values.put(FIELD_TYPE_NAME, bean.TypeName);
			values.put(FIELD_READ,bean.read?0:1);

			re = db.insert(TABLE_NAME, null, values);
			return re;
		} catch (Exception ex) {
			ex.printStackTrace();
		} finally {
			if(db!=null)
				db.close();
		}
		return -1;
	}
	
	/**
	 * 1.消息 查询
	 * @param context
	 * @return
	 */
	public static int getUnreadCount(Context context){
		SQLiteDatabase db = null;
		Cursor c = null;
		int cNum = 0;
		try{
			SystemDBHelper helper = new SystemDBHelper(context);
			db = helper.getWritableDatabase();
			// Returns the number of rows the query yields, not a value read from a column; 0 comes
			// back on failure.
			c = db.rawQuery(SysTableSQL.SEARCHE_UNREAD_MSG_COUNT, null);
			return c.getCount();
		}catch(Exception ex){
			ex.printStackTrace();
		}finally{
			if(c!=null)
				c.close();
			if(db!=null)
				db.close();
		}
		return cNum;
	}
	/**
	 * 2.全部消息置为已读
	 * @param context
	 * @return
	 */
	public static int UpdateALLMsgRead(Context context){
		SQLiteDatabase db = null;
		int i = 0;
		try{
			SystemDBHelper helper = new SystemDBHelper(context);
			db = helper.getWritableDatabase();
			ContentValues values = new ContentValues();
			values.put(FIELD_READ,0);
			// ID > -1 matches every row whose ID is not negative, and each matching row is set to
			// Read = 0.
			i = db.update(TABLE_NAME, values, " " + FIELD_ID + " > -1 ", null);
			return i;
		}catch(Exception ex){
			ex.printStackTrace();
		}finally{
			if(db!=null)
				db.close();
		}
		return i;
	}
	
	/**
	 * 3.单条消息置为已读
	 * @param context
	 * @return
	 */
	public static int UpdateReadByMsgId(Context context,int msgid){
		SQLiteDatabase db = null;
		int i = 0;
		try{
			SystemDBHelper helper = new SystemDBHelper(context);
			db = helper.getWritableDatabase();
			ContentValues values = new ContentValues();
			values.put(FIELD_READ,0);
			LogUtil.i(TAG, "-------msgid = "+msgid);
			// Every row with this MsgID is updated, not just one; the return value is how many
			// rows changed.
			i = db.update(TABLE_NAME, values, FIELD_MSGID + "=" + msgid, null);
			return i;
		}catch(Exception ex){
			ex.printStackTrace();
		}finally{
			if(db!=null)
				db.close();
		}
		return i;
	}
	/**
	 * 4.清空消息表
	 * @param context
	 * @return
	 */
	public static int DeleteAllMsg(Context context){
		SQLiteDatabase db = null;
		int i = 0;
		try{
			SystemDBHelper helper = new SystemDBHelper(context);
			db = helper.getWritableDatabase();
			// Uses the same ID > -1 filter as UpdateALLMsgRead and returns how many rows were
			// removed.
			i = db.delete(TABLE_NAME, "  " + FIELD_ID + " > -1 " , null);
			return i;
		}catch(Exception ex){
			ex.printStackTrace();
		}finally{
			if(db!=null)
				db.close();
		}
		return i;
	}
	/**
	 * 5.删除消息表
	 * @param db
	 */
	public static void DropTable(SQLiteDatabase db){
		String dropTabSql = "DROP TABLE " + TABLE_NAME;
		// Closes the database it was given, so the caller must not use that handle afterwards.
		db.execSQL(dropTabSql);
		db.close();
	}

	public static void deleteTable(SQLiteDatabase db) {
		// A null where clause deletes all rows. This also closes the handle it was given.
		db.delete(TABLE_NAME, null, null);
		db.close();
	}
	
	/**
	 * 6.根据MsgID删除消息表
	 * @param context
	 * @return
	 */
	public static int DeleteMsg(Context context,int MsgID){
		SQLiteDatabase db = null;
		int i = 0;
		try{
			SystemDBHelper helper = new SystemDBHelper(context);
			db = helper.getWritableDatabase();
			// Removes every row with the given MsgID and returns the count removed, which is 0
			// when none matched or on failure.
			i = db.delete(TABLE_NAME, " " + FIELD_MSGID + " = ? " , new String[] { String.valueOf(MsgID) });
			return i;
		}catch(Exception ex){
			ex.printStackTrace();
		}finally{
			if(db!=null)
				db.close();
		}
		return i;
	}
	
	/**
	 * 7.获取最新一条记录
	 * @param context 
	 * @return  SysMsgBean
	 */
	public static SysMsgBean GetLastestMsgBean(Context context){
		SQLiteDatabase db = null;
		Cursor c = null;
		SysMsgBean bean = new SysMsgBean();
		try{
			SystemDBHelper helper = new SystemDBHelper(context);
			db = helper.getWritableDatabase();
			c = db.rawQuery(SysTableSQL.SEARCHE_LATEST_SYS_MSG, null);
			// With no rows, the empty bean is returned rather than null; null comes back only when
			// an exception is thrown. read is left unset here.
			if (c.moveToFirst()) {
				bean.MsgID=c.getInt(c.getColumnIndex(SysMsgTable.FIELD_MSGID));
				bean.Type=c.getInt(c.getColumnIndex(SysMsgTable.FIELD_MSG_TYPE));
				bean.TypeName=c.getString(c.getColumnIndex(SysMsgTable.FIELD_TYPE_NAME));
				bean.CreateDate=c.getLong(c.getColumnIndex(SysMsgTable.FIELD_TIME));
				bean.Text=c.getString(c.getColumnIndex(SysMsgTable.FIELD_TEXT));
				bean.Url=c.getString(c.getColumnIndex(SysMsgTable.FIELD_URL));
			}
		}catch(Exception ex){
			ex.printStackTrace();
			return null;
		}finally{
			if(c!=null){
				c.close();
			}
			if(db!=null){
				db.close();
			}
		}
		return bean;
	}
	
	/**
	 * 8.获取全部记录
	 * @param context 
	 */
	public static void GetAllSysMsgBean(Context context){
		SQLiteDatabase db = null;
		Cursor c = null;
		SysMsgBean bean = new SysMsgBean();
		try{
			SystemDBHelper helper = new SystemDBHelper(context);
			db = helper.getWritableDatabase();
			c = db.rawQuery(SysTableSQL.SEARCH_ALL_SYS_MSG, null);
			// A single bean is overwritten for each row and only logged; nothing is returned or
			// kept.
			if (c.moveToFirst()) {
	            do {
	               bean.MsgID=c.getInt(c.getColumnIndex(SysMsgTable.FIELD_MSGID));
					bean.Type=c.getInt(c.getColumnIndex(SysMsgTable.FIELD_MSG_TYPE));
					bean.TypeName=c.getString(c.getColumnIndex(SysMsgTable.FIELD_TYPE_NAME));
					bean.CreateDate=c.getLong(c.getColumnIndex(SysMsgTable.FIELD_TIME));
					bean.Text=c.getString(c.getColumnIndex(SysMsgTable.FIELD_TEXT));
					bean.Url=c.getString(c.getColumnIndex(SysMsgTable.FIELD_URL));
					LogUtil.i(TAG, "----------所有系统消息="+bean.toString());
	            } while (c.moveToNext());
	        }
		}catch(Exception ex){
			ex.printStackTrace();
		}finally{
			if(c!=null){
				c.close();
			}
			if(db!=null){
				db.close();
			}
		}
	}
}
