/*
 * Stores one-to-one chat messages in SQLite, with one table per conversation named from the
 * prefix, the current user's uid (read from shared preferences) and the other party's uid. Writes
 * go through insert, which creates the conversation table on demand and then adds the row. The
 * readers turn rows back into MsgBean or UserPicBean objects and fill the session id into media
 * URLs. Each public method opens its own SQLiteHelper database and closes it in finally, printing
 * and swallowing exceptions and returning 0 or null instead. Both tableName overloads overwrite
 * the shared static fields mUid and tableName on every call.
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

import waco.citylife.android.bean.MsgBean;
import waco.citylife.android.bean.UserPicBean;
import waco.citylife.android.data.SystemConst;
import waco.citylife.android.sqlite.SQLiteHelper;
import waco.citylife.android.util.SharePrefs;

public class ChatToSingleUserTable {
	/**
	 * Holds the name most recently computed by a tableName overload; each call overwrites it, and
	 * deleteChatToSingleUserTables only logs it.
	 */
	public static String tableName;
	private static final String TAG = "ChatToSingleUserTable";
	public static final String TABLE_NAME = "t_";// 表名前缀，表名由自己和好友id构成
	/**
	 * Current user's uid, reloaded from the "key_user_uid" preference by the tableName overloads
	 * and the delete methods; it is 0 when that preference is absent, because 0 is the default
	 * passed.
	 */
	public static int mUid = 0;

	// 必须包含
	public static final String FIELD_ID = "ID";
	public static final String FIELD_CONTENT = "Msg";
	public static final String FIELD_FROM_UID = "Frome_UID";
	public static final String FIELD_NICKNAME = "NickName";
	public static final String FIELD_ISSEND = "isSend";// 是否发送成功

	public static final String FIELD_TO_NICKNAME = "ToNickName";
	public static final String FIELD_UID = "UID";
	public static final String FIELD_TIME = "CreateDate";
	public static final String FIELD_MSG_TYPE = "MsgType";
	public static final String FIELD_MSGID = "MsgID";
	public static final String FIELD_ICON = "Icon";
	public static final String FIELD_SEX = "Sex";
	public static final String FIELD_CONSTELLATION = "Constellation";
	public static final String FIELD_AGE = "Age";
	public static final String FIELD_ZONE_ID = "ZoneID";
	public static final String FIELD_TO_ICON = "ToIcon";// 对方头像
	public static final String FIELD_EXTRADATA = "ExtensionsData";
	/**
	 * The flag is stored inverted: insert writes 0 for read and 1 for unread, searchChat maps 0
	 * back to true, getConversationCount counts rows equal to 1, and readSomeBodyConversation sets
	 * every row to 0.
	 */
	public static final String FIELD_READ = "Read";// 是否已读
	// 小图片
	public static final String FIELD_SMALLPICURL = "SmallPicUrl";
	public static final String FIELD_BIGPICURL = "BigPicUrl";
	public static final String FIELD_SMALLPICHEIGHT = "SmallPicHeight";
	public static final String FIELD_SMALLPICWIDTH = "SmallPicWidth";
	// 语音
	public static final String FIELD_FILEURL = "FileUrl";
	public static final String FIELD_FILELEN = "FileLen";
	// 预留字段
	public static final String FIELD_ANOTHERNAME = "AnotherName";

	/**
	 * 大图和小图为辅助字段 ： 在图片消息中有效，普通消息为空 语音同大图小图
	 * */
	public static void create(SQLiteDatabase db, String tableName) {
		// IF NOT EXISTS lets insert call this before every write and leaves an existing table
		// unchanged. ID is an INTEGER PRIMARY KEY, so SQLite assigns it when a row is written
		// without one, and CreateDate must not be null.
		db.execSQL("CREATE TABLE IF NOT EXISTS " + "[" + tableName + "] ( "
				+ "[" + FIELD_ID + "] INTEGER PRIMARY KEY NOT NULL,  " + "["
				+ FIELD_UID + "] INTEGER, " + "[" + FIELD_FROM_UID
				+ "] INTEGER, " + "[" + FIELD_NICKNAME + "] VARCHAR(36),"
				+ "["+ FIELD_TO_NICKNAME +"] VARCHAR(36)," +"["+ FIELD_ANOTHERNAME + "] VARCHAR(36), " + "["
				+ FIELD_CONTENT + "] VARCHAR(1000), " + "[" + FIELD_MSGID
				+ "] INTEGER," + "[" + FIELD_TIME + "] INT64 NOT NULL, " + "["
				+ FIELD_MSG_TYPE + "] INTEGER, " + "[" + FIELD_ISSEND
			+ "] INTEGER, " + "[" + FIELD_READ + "] INTEGER,  "

				+ "[" + FIELD_ICON + "] VARCHAR(1000), " + "[" + FIELD_TO_ICON + "] VARCHAR(1000), " +

				"[" + FIELD_ZONE_ID + "] INTEGER, " + "["
				+ FIELD_CONSTELLATION + "] INTEGER, " + "[" + FIELD_SEX
				+ "] INTEGER," + "[" + FIELD_AGE + "] INTEGER, " + "["
				+ FIELD_EXTRADATA + "] VARCHAR(1000), " +

				"[" + FIELD_SMALLPICURL + "] VARCHAR(1000)," + "["
				+ FIELD_BIGPICURL + "] VARCHAR(1000)," + "["
				+ FIELD_SMALLPICHEIGHT + "] INTEGER," + "["
				+ FIELD_SMALLPICWIDTH + "] INTEGER, " + "[" + FIELD_FILEURL
				+ "] VARCHAR(1000)," + "[" + FIELD_FILELEN + "] INTEGER " +

				");");
	}

	/**
	 * 插入数据或者已存在则更新数据
	 * 
	 * @param context
	 * @return
	 */
	public static long insert(Context context, MsgBean curMsg) {
		// A new helper and database are opened for this single write and closed in finally, even
		// when the inner insert throws.
		SQLiteHelper helper = new SQLiteHelper(context);
		SQLiteDatabase db = helper.getWritableDatabase();
		long id = -1;
		try {
			insert(db, curMsg);
		} catch (Exception ex) {
			ex.printStackTrace();
		} finally {
			if (db != null)
				db.close();
		}

		return id;
	}

	/**
	 * The caller owns db and must close it. The target table comes from the message's two uids and
	 * is created first, so a message for a new conversation needs no setup.
	 */
	public static long insert(SQLiteDatabase db, MsgBean curMsg) {
		String t_Name = tableName(curMsg);
		create(db, t_Name);

		ContentValues cv = new ContentValues();

		// The UID column holds the recipient's id, not the local user's.
		cv.put(FIELD_UID, curMsg.ToUID);
		cv.put(FIELD_FROM_UID, curMsg.FromUID);
		cv.put(FIELD_NICKNAME, curMsg.Nickname);
		cv.put(FIELD_TO_NICKNAME, curMsg.ToNickname);
		cv.put(FIELD_ANOTHERNAME, curMsg.AnotherName);

		cv.put(FIELD_CONTENT, curMsg.Msg);
		cv.put(FIELD_MSG_TYPE, curMsg.MsgType);
		
		cv.put(FIELD_MSGID, curMsg.MsgID);

		cv.put(FIELD_TIME, curMsg.CreateDate);

		// 0 表示已读，1 表示未读
		cv.put(FIELD_READ, curMsg.read == true ? 0 : 1);
		
		cv.put(FIELD_ISSEND, curMsg.isSend);

		cv.put(FIELD_SEX, curMsg.Sex);// 性别
		cv.put(FIELD_AGE, curMsg.Age);// 年龄

		cv.put(FIELD_ICON, curMsg.IconPicUrl);// 用户图标URL
		cv.put(FIELD_TO_ICON, curMsg.ToIconPicUrl);// 对方图标URL
		cv.put(FIELD_EXTRADATA, curMsg.ExtensionsData);

		cv.put(FIELD_SMALLPICURL, curMsg.SmallPicUrl);// 小图URL
		cv.put(FIELD_BIGPICURL, curMsg.BigPicUrl);// 大图URL

		cv.put(FIELD_SMALLPICHEIGHT, curMsg.SmallPicHeight);// 小图高度
		cv.put(FIELD_SMALLPICWIDTH, curMsg.SmallPicWidth);// 小图宽度

		cv.put(FIELD_FILEURL, curMsg.FileUrl);// 语音文件的远程路径
		cv.put(FIELD_FILELEN, curMsg.FileLen);// 语音时长

		// ID is never put, so each replace gets a fresh primary key and adds a new row, even for a
		// message that was stored before. Duplicates are collapsed only when read, by the GROUP BY
		// in searchChat. The result is the new row id, or -1 on error.
		return db.replace(t_Name, null, cv);
	}

	/**
	 * Returns every message in the given table in CreateDate order, one per distinct (CreateDate,
	 * Msg) pair. An empty table gives an empty list; a missing table or any other exception gives
	 * null.
	 */
	public static List<MsgBean> searchChat(Context context, String tableName) {
		SQLiteDatabase db = null;
		Cursor c = null;
		List<MsgBean> list = null;
		// Counts image messages (type 6) in sort order so each gets its position among the images;
		// for rows of types 1, 6, 6 the second and third rows get PicIndex 0 and 1.
		int piciNdex = 0;
		
		// An empty session id, the default when none is saved, leaves the stored URLs unchanged.
		String sessionID = SharePrefs.get(context, "key_sessionID", "");
		
		try {
			list = new ArrayList<MsgBean>();

			SQLiteHelper helper = new SQLiteHelper(context);
			db = helper.getWritableDatabase();
			// Grouping by CreateDate and Msg collapses repeated inserts of the same message;
			// SQLite fills the other columns of each group from one of its rows.
			c = db.rawQuery("SELECT * FROM " + tableName
					+ " group by CreateDate,Msg ORDER BY CREATEDATE ", null);
			LogUtil.i("ChatToSingleUserTable", "c 是否为空"+c);
			if (c != null && c.moveToFirst()) {// 第一项
				do {
					MsgBean msg = new MsgBean();
					msg.ID = c.getInt(c.getColumnIndex(FIELD_ID));
					msg.ToUID = c.getInt(c.getColumnIndex(FIELD_UID));// 用户ID
					msg.FromUID = c.getInt(c.getColumnIndex(FIELD_FROM_UID));// 用户ID
					msg.Nickname = c.getString(c.getColumnIndex(FIELD_NICKNAME));// 昵称
					msg.ToNickname = c
							.getString(c.getColumnIndex(FIELD_TO_NICKNAME));
					msg.AnotherName = c
							.getString(c.getColumnIndex(FIELD_ANOTHERNAME));
					msg.Msg = c.getString(c.getColumnIndex(FIELD_CONTENT));

					msg.MsgType = c.getInt(c.getColumnIndex(FIELD_MSG_TYPE));// 消息类型
					msg.CreateDate = c.getLong(c.getColumnIndex(FIELD_TIME));// 创建时间

					int read = c.getInt(c.getColumnIndex(FIELD_READ));
					if (read==0) {
						msg.read =	true;
					} else {
						msg.read =	false;
					}
					msg.isSend = c.getInt(c.getColumnIndex(FIELD_ISSEND));
					msg.IconPicUrl = c.getString(c.getColumnIndex(FIELD_ICON));// 用户头像URL

					msg.Sex = c.getInt(c.getColumnIndex(FIELD_SEX));
					msg.Constellation = c
							.getInt(c.getColumnIndex(FIELD_CONSTELLATION));
					msg.ZoneID = c.getInt(c.getColumnIndex(FIELD_ZONE_ID));

					msg.ToIconPicUrl = c.getString(c
							.getColumnIndex(FIELD_TO_ICON));

					String smallpic = c.getString(c
							.getColumnIndex(FIELD_SMALLPICURL));// 小图相对地址
					// The "[SessionID]" placeholder in the stored small-picture URL is replaced
					// with the current session id; BigPicUrl is returned as stored.
					if (!TextUtils.isEmpty(sessionID)) {
						msg.SmallPicUrl = smallpic.replace("[SessionID]", sessionID);// 小图相对地址
					} else {
						msg.SmallPicUrl = smallpic;
					}
					msg.BigPicUrl = c.getString(c
							.getColumnIndex(FIELD_BIGPICURL));// 大图相对地址

					msg.SmallPicHeight = c.getInt(c
							.getColumnIndex(FIELD_SMALLPICHEIGHT));// 小图高度
					msg.SmallPicWidth = c.getInt(c
							.getColumnIndex(FIELD_SMALLPICWIDTH));// 小图宽度
					String path = c.getString(c.getColumnIndex(FIELD_FILEURL));
					if (!TextUtils.isEmpty(sessionID)) {
						msg.FileUrl = path.replace("[SessionID]", sessionID);
					} else {
						msg.FileUrl = path;
					}
					msg.FileLen = c.getInt(c.getColumnIndex(FIELD_FILELEN));

					// MsgType 6 is the image type, the same value SearchImageMsg filters on.
					if (msg.MsgType==6) {
						msg.PicIndex = piciNdex;
						piciNdex ++;
					}
					
					msg.Age = c.getInt(c.getColumnIndex(FIELD_AGE));
					msg.ExtensionsData = c.getString(c
							.getColumnIndex(FIELD_EXTRADATA));
					msg.MsgID = c.getInt(c.getColumnIndex(FIELD_MSGID));

					list.add(msg);
				} while (c.moveToNext());
			}
		} catch (Exception ex) {
			ex.printStackTrace();
			// Any failure discards the rows read so far and reports null instead of a partial
			// list.
			return null;
		} finally {
			if (c != null) {
				c.close();
			}
			if (db != null)
				db.close();
		}

		return list;
	}

	/**
	 * 查询与某人的未读消息数
	 * 
	 * @param context
	 * @param tableName
	 * @return
	 */
	public static int getConversationCount(Context context, String tableName) {
		SQLiteDatabase db = null;
		Cursor c = null;

		try {
			SQLiteHelper helper = new SQLiteHelper(context);
			db = helper.getWritableDatabase();
			// Counts unread rows (Read=1) after the same CreateDate/Msg grouping as searchChat, so
			// a message inserted twice counts once. A missing table or any other error gives 0.
			c = db.rawQuery("SELECT * FROM " + tableName + " where "
					+ FIELD_READ + "=1"
					+ " group by CreateDate,Msg ORDER BY CREATEDATE ", null);
			// getCount runs before finally closes the cursor and the database, so the value
			// returned is already computed.
			return c.getCount();
		} catch (Exception ex) {
			ex.printStackTrace();
		} finally {
			if (c != null) {
				c.close();
			}
			if (db != null)
				db.close();
		}
		return 0;
	}

	/**
	 * 将指定表的所有消息设置为已读
	 * 
	 * @param context
	 * @param tableName
	 * @return
	 */
	public static int readSomeBodyConversation(Context context, String tableName) {
		SQLiteDatabase db = null;
		int count = 0;
		try {
			SQLiteHelper helper = new SQLiteHelper(context);
			db = helper.getWritableDatabase();
			ContentValues cv = new ContentValues();
			cv.put(ChatToSingleUserTable.FIELD_READ, 0);
			// With a null where clause every row in the table is marked read; the result is the
			// number of rows changed.
			count = db.update(tableName, cv, null, null);
		} catch (Exception ex) {
			ex.printStackTrace();
		} finally {
			if (db != null)
				db.close();
		}
		return count;
	}

	/**
	 * 删除所有与我相关的聊天记录表
	 * 
	 * @param context
	 */
	public static void deleteChatToSingleUserTables(Context context) {
		SQLiteDatabase db = null;
		Cursor cursor = null;
		// The uid comes from preferences through the application context, while the passed context
		// is used only to open the database.
		mUid = SharePrefs.get(SystemConst.appContext,
				"key_user_uid", 0);
		try {
			SQLiteHelper helper = new SQLiteHelper(context);
			db = helper.getWritableDatabase();
			// Lists the names of all tables in the database, including tables that are not chat
			// tables.
			String sql = "select name from sqlite_master where type='table' order by name";
			cursor = db.rawQuery(sql, null);
			LogUtil.i(TAG, "清空聊天记录111： " + tableName);
			if (cursor != null) {
				while (cursor.moveToNext()) {
					String name = cursor.getString(0);
					// Only names containing "t_<uid>with" are dropped; with mUid 12, "t_12with34"
					// is dropped and "t_34with12" is kept.
					if (name.contains((TABLE_NAME + mUid+"with"))) {
						db.execSQL("drop table if exists " + name);
					}
					LogUtil.i(TAG, "要删除的表名 222： " + name);
				}
			}
		} catch (Exception ex) {
			ex.printStackTrace();
		} finally {
			if (cursor != null) {
				cursor.close();
			}
			if (db != null)
				db.close();
		}
	}

	/**
	 * 删除与指定id用户的聊天记录
	 * 
	 * @param ToUID
	 */
	public static void deleteChatRecord(int ToUID) {
		SQLiteDatabase db = null;
		mUid = SharePrefs.get(SystemConst.appContext,
				"key_user_uid", 0);
		// The first argument is the current uid, so for any other ToUID this resolves to
		// t_<me>with<ToUID>, the same name insert uses for that conversation.
		String name = tableName(mUid, ToUID);
		try {
			SQLiteHelper helper = new SQLiteHelper(SystemConst.appContext);
			db = helper.getWritableDatabase();
			db.execSQL("drop table if exists " + name);
		} catch (Exception ex) {
			ex.printStackTrace();
		} finally {
			if (db != null)
				db.close();
		}
	}

	/**
	 * 根据CreateDate设置该条条信息的发送的状态为1或者0
	 * 
	 * @param context
	 * @param createDate
	 * @param status
	 *            =1(发送成功) =0(发送失败)
	 * @return
	 */
	public static int setSendStatus(Context context, String createDate,
			int status,MsgBean curmsg) {
		SQLiteDatabase db = null;
		int count = 0;
		try {
			SQLiteHelper helper = new SQLiteHelper(context);
			db = helper.getWritableDatabase();
			ContentValues cv = new ContentValues();
			cv.put(ChatToSingleUserTable.FIELD_ISSEND, status);
			// Rows are matched on CreateDate in the message's conversation table, so every row
			// with that timestamp gets the new status. The result is the number of rows changed.
			count = db.update(tableName(curmsg), cv,
					" " + ChatToSingleUserTable.FIELD_TIME + "=?",
					new String[] { createDate });
		} catch (Exception ex) {
			ex.printStackTrace();
		} finally {
			if (db != null)
				db.close();
		}
		return count;
	}
	
	/**
	 * 根据id设置该条条信息的发送的状态为1或者0
	 * 
	 * @param context
	 * @param curmsg
	 * @param status
	 *            =1(发送成功) =0(发送失败)
	 * @return
	 */
	public static int setSendStatus(Context context, MsgBean curmsg,int status) {
		SQLiteDatabase db = null;
		int count = 0;
		try {
			SQLiteHelper helper = new SQLiteHelper(context);
			db = helper.getWritableDatabase();
			ContentValues cv = new ContentValues();
			cv.put(ChatToSingleUserTable.FIELD_ISSEND, status);
			// Matches on the primary key ID, so curmsg.ID must be the row id read back from the
			// table, as searchChat sets it.
			count = db.update(tableName(curmsg), cv,
					" " + ChatToSingleUserTable.FIELD_ID + "=?",
					new String[] { String.valueOf(curmsg.ID)});
		} catch (Exception ex) {
			ex.printStackTrace();
		} finally {
			if (db != null)
				db.close();
		}
		return count;
	}
	
	/**
	 * 根据MsgID设置语音消息的已读状态（借用小图宽度字段存储）
	 * 
	 * @param context
	 * @param msgid
	 * @param status
	 *            = 1（已读） ==0 ( 未读)
	 * @param curmsg
	 * @return
	 */
	public static int setVoiceReadStatus(Context context, String msgid,
			int status,MsgBean curmsg) {
		SQLiteDatabase db = null;
		int count = 0;
		try {
			SQLiteHelper helper = new SQLiteHelper(context);
			db = helper.getWritableDatabase();
			ContentValues cv = new ContentValues();
			// Voice read state is written into the SmallPicWidth column of the row whose MsgID
			// equals msgid; 1 means read and 0 unread.
			cv.put(ChatToSingleUserTable.FIELD_SMALLPICWIDTH, status);
			count = db.update(tableName(curmsg), cv, " " + ChatToSingleUserTable.FIELD_MSGID+ "=?",new String []{msgid });
		} catch (Exception ex) {
			ex.printStackTrace();
		} finally {
			if (db != null)
				db.close();
		}
		return count;
	}

	/**
	 * 查询历史记录中的图片
	 */
	public static  List<UserPicBean> SearchImageMsg(Context context,String tablename){
		SQLiteDatabase db = null;
		Cursor c = null;
		List<UserPicBean> piclist = null;
		UserPicBean pic ; 
		String sessionID = SharePrefs.get(context, "key_sessionID", "");
		try {
			SQLiteHelper helper = new SQLiteHelper(context);
			db = helper.getWritableDatabase();
			// Unlike searchChat there is no GROUP BY, so each stored row of type 6 appears,
			// ordered by CreateDate.
			c = db.rawQuery("SELECT * FROM " + tablename
					+ " where MSGTYPE =6 ORDER BY CREATEDATE ", null);
			piclist = new ArrayList<UserPicBean>();
			if (c != null && c.moveToFirst()) {// 第一项
				do {
					pic = new UserPicBean();
					pic.ID = c.getInt(c.getColumnIndex(FIELD_ID));	//消息ID	
					// Both picture URLs get the session placeholder filled in; with no saved
					// session it is replaced by an empty string.
					pic.SmallPicUrl = c.getString(c.getColumnIndex(FIELD_SMALLPICURL)).replace("[SessionID]", sessionID);
					pic.BigPicUrl = c.getString(c.getColumnIndex(FIELD_BIGPICURL)).replace("[SessionID]", sessionID);
					LogUtil.i(TAG, "bean.bigpicUrl = "+pic.BigPicUrl);
					
					piclist.add(pic);
				} while (c.moveToNext());
			}

		} catch (Exception ex) {
			ex.printStackTrace();
			return null;
		} finally {
			if (c != null) {
				c.close();
			}
			if (db != null)
				db.close();
		}
		return piclist;
	}
	
	/**
	 * 删除一条指定的消息
	 * @param context
	 * @param MsgID
	 * @param tablename
	 * @return
	 */
	public static int DeleteOneMsg(Context context,String MsgID ,String tablename){
		int count = 0;
		LogUtil.i(TAG, "tablename = "+tablename);
		SQLiteDatabase db = null;
		try {
			SQLiteHelper  helper = new SQLiteHelper(context);
			db = helper.getWritableDatabase();
			// The value passed as MsgID is matched against the ID primary key column, not the
			// MsgID column; the result is the number of rows deleted.
			count = db.delete(tablename, " " + ChatToSingleUserTable.FIELD_ID+ " = ? ", new String []{MsgID});
		} catch (Exception ex) {
			ex.printStackTrace();
		} finally {
			if (db != null)
				db.close();
		}
		return count;
	}
	
	/**
	 * 更新指定语音消息的文件地址
	 * 
	 * @param context
	 * @param MsgID
	 * @param FileUrl
	 * @param tablename
	 * @return
	 */
	public static int UpdateVoiceMsg(Context context,String MsgID ,String FileUrl, String tablename){
		int count = 0;
		SQLiteDatabase db = null;
		try {
			SQLiteHelper helper = new SQLiteHelper(context);
			db = helper.getWritableDatabase();
			ContentValues cv= new  ContentValues();
			cv.put(ChatToSingleUserTable.FIELD_FILEURL, FileUrl);
			// Like DeleteOneMsg, the row is found by its ID primary key, and only the voice file
			// URL column is rewritten.
			count = db.update(tablename,cv, " " + ChatToSingleUserTable.FIELD_ID+ " = ? ", new String []{MsgID});
		} catch (Exception ex) {
			ex.printStackTrace();
		} finally {
			if (db != null)
				db.close();
		}
		
		return count;
	}
	
	/**
	 * The other party is whichever uid is not the current user's. With mUid 12, a message from 12
	 * to 34 and one from 34 to 12 both resolve to "t_12with34", so both directions share one
	 * table.
	 */
	public static String tableName (MsgBean curMsg){
		mUid = SharePrefs.get(SystemConst.appContext,
				"key_user_uid", 0);
		if (curMsg.FromUID == mUid) {
			tableName = TABLE_NAME+mUid+"with" + curMsg.ToUID ;
		} else {
			tableName = TABLE_NAME +mUid+"with" + curMsg.FromUID ;
		}
		return tableName;
	}
	/**
	 * If ToUID is the current user, the other party is uid; with mUid 12, both (34, 12) and (12,
	 * 34) give "t_12with34".
	 */
	public static String tableName (int uid,int ToUID){
		mUid = SharePrefs.get(SystemConst.appContext,
				"key_user_uid", 0);
		if (ToUID == mUid) {
			tableName = TABLE_NAME+mUid+"with" + uid ;
		} else {
			tableName = TABLE_NAME +mUid+"with" + ToUID ;
		}
		return tableName;
	}

}
