package waco.citylife.android.table;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;

import waco.citylife.android.bean.MsgBean;
import waco.citylife.android.sqlite.SQLiteHelper;

/**
 * 消息表 t_msg：系统、验证、评论、赞、订单等消息（一对一聊天存在 ChatToSingleUserTable 中）。
 * UID 为收件人，Frome_Uid 为发件人；Read 为 1 表示未读，0 表示已读。
 */
public class MsgTable {
	public static final String TABLE_NAME = "t_msg";

	public static void create(SQLiteDatabase db) {
		// ID is an INTEGER PRIMARY KEY, so a row inserted without ID gets the next rowid.
		db.execSQL("CREATE TABLE [" + TABLE_NAME + "] ( "
				+ "[ID] INTEGER PRIMARY KEY NOT NULL, [MsgID] INTEGER, [MsgType] INTEGER, "
				+ "[UID] INTEGER, [Frome_Uid] INTEGER, [NickName] VARCHAR(36), [Icon] VARCHAR(1000), "
				+ "[ToNickName] VARCHAR(36), [ToIcon] VARCHAR(1000), [Content] VARCHAR(1000), "
				+ "[CreateDate] INT64 NOT NULL, [Read] INTEGER, [ZoneID] INTEGER, [Constellation] INTEGER, "
				+ "[Sex] INTEGER, [Age] INTEGER, [ExtensionsData] VARCHAR(1000), [DynamicID] INTEGER, "
				+ "[ReviewID] INTEGER, [ReviewMsg] VARCHAR(1000), [ToReviewID] INTEGER, [ToReviewMsg] VARCHAR(1000), "
				+ "[SmallPicUrl] VARCHAR(1000), [BigPicUrl] VARCHAR(1000), [SmallPicHeight] INTEGER, "
				+ "[SmallPicWidth] INTEGER, [FileUrl] VARCHAR(1000), [FileLen] INTEGER, [ObjectID] INTEGER, "
				+ "[ObjectPicID] INTEGER, [ObjectType] VARCHAR(36), [ObjectPicUrl] VARCHAR(1000), "
				+ "[FriendPointsNum] INTEGER, [FriendPopulatityNum] INTEGER, [FriendWealthNum] INTEGER, "
				+ "[TextPS] VARCHAR(1000), [QuanID] INTEGER, [ActionURL] VARCHAR(1000), "
				+ "[GiftPicUrl] VARCHAR(1000), [MsgUrl] VARCHAR(1000));");
	}

	/**
	 * 插入一条消息，不关闭传入的数据库
	 */
	public static long insert(SQLiteDatabase db, MsgBean bean) {
		// Returns the new row id from db.insert, or -1 if the insert fails; the caller's database
		// is left open.
		ContentValues cv = new ContentValues();
		cv.put("MsgID", bean.MsgID);
		cv.put("MsgType", bean.MsgType);
		// The UID column takes the recipient (ToUID) and Frome_Uid the sender.
		cv.put("UID", bean.ToUID);
		cv.put("Frome_Uid", bean.FromUID);
		cv.put("NickName", bean.Nickname);
		cv.put("Icon", bean.IconPicUrl);
		cv.put("ToNickName", bean.ToNickname);
		cv.put("ToIcon", bean.ToIconPicUrl);
		cv.put("Content", bean.Msg);
		cv.put("CreateDate", bean.CreateDate);
		// 0 表示已读，1 表示未读
		cv.put("Read", bean.read ? 0 : 1);
		cv.put("ZoneID", bean.ZoneID);
		cv.put("Constellation", bean.Constellation);
		cv.put("Sex", bean.Sex);
		cv.put("Age", bean.Age);
		cv.put("ExtensionsData", bean.ExtensionsData);
		cv.put("DynamicID", bean.DynamicID);
		cv.put("ReviewID", bean.ReviewID);
		cv.put("ReviewMsg", bean.ReviewMsg);
		cv.put("ToReviewID", bean.ToReviewID);
		cv.put("ToReviewMsg", bean.ToReviewMsg);
		cv.put("SmallPicUrl", bean.SmallPicUrl);
		cv.put("BigPicUrl", bean.BigPicUrl);
		cv.put("SmallPicHeight", bean.SmallPicHeight);
		cv.put("SmallPicWidth", bean.SmallPicWidth);
		cv.put("FileUrl", bean.FileUrl);
		cv.put("FileLen", bean.FileLen);
		cv.put("ObjectID", bean.ObjectID);
		cv.put("ObjectPicID", bean.ObjectPicID);
		cv.put("ObjectType", bean.ObjectType);
		cv.put("ObjectPicUrl", bean.ObjectPicUrl);
		cv.put("FriendPointsNum", bean.FriendPointsNum);
		cv.put("FriendPopulatityNum", bean.FriendPopulatityNum);
		cv.put("FriendWealthNum", bean.FriendWealthNum);
		cv.put("TextPS", bean.TextPS);
		cv.put("QuanID", bean.QuanID);
		cv.put("ActionURL", bean.ActionURL);
		cv.put("GiftPicUrl", bean.GiftPicUrl);
		cv.put("MsgUrl", bean.MsgUrl);
		return db.insert(TABLE_NAME, null, cv);
	}

	/**
	 * 删除 toUID 收到的来自 fromUID 的好友验证消息（MsgType=2）
	 */
	public static int DeleteMsgType2(int toUID, int fromUID, Context context) {
		SQLiteDatabase db = null;
		try {
			// Each helper opens its own database and closes it in finally; any exception is logged
			// and 0 is returned.
			db = new SQLiteHelper(context).getWritableDatabase();
			return db.delete(TABLE_NAME, "MsgType = 2 AND UID = ? AND Frome_Uid = ?",
					new String[] { String.valueOf(toUID), String.valueOf(fromUID) });
		} catch (Exception ex) {
			ex.printStackTrace();
		} finally {
			if (db != null)
				db.close();
		}
		return 0;
	}

	/**
	 * 与某人会话中的未读消息数
	 */
	public static int getConversationCount(Context context, String uid, String fromUid) {
		// Arguments go in the order uid, fromUid, fromUid, uid, and the query's placeholders must
		// follow that same order.
		return getCount(context, TableSQL.SEARCHE_CONVERSATION_UNREAD, new String[] { uid, fromUid, fromUid, uid });
	}

	/**
	 * 系统消息（含验证、订单）未读数
	 */
	public static int getMsgConversationCount(Context context, String uid) {
		return getCount(context, TableSQL.SEARCHE_MSG_CONVERSATION_UNREAD, new String[] { uid });
	}

	static int getCount(Context context, String sql, String[] args) {
		SQLiteDatabase db = null;
		Cursor c = null;
		try {
			db = new SQLiteHelper(context).getWritableDatabase();
			c = db.rawQuery(sql, args);
			// The result is the number of rows the query returns, not a value read from a column.
			return c.getCount();
		} catch (Exception ex) {
			ex.printStackTrace();
		} finally {
			if (c != null)
				c.close();
			if (db != null)
				db.close();
		}
		return 0;
	}

	/**
	 * 与某人会话中最新一条未读消息的时间，没有时为 0
	 */
	public static long getLastTime(Context context, String uid, String fromUid) {
		SQLiteDatabase db = null;
		Cursor c = null;
		try {
			db = new SQLiteHelper(context).getWritableDatabase();
			c = db.rawQuery(TableSQL.GET_LASTEST_TIME_OF_CONVERSATION, new String[] { uid, fromUid, fromUid, uid });
			if (c.moveToFirst()) {
				// Reads the first column of the first row; no row or an error gives 0.
				return c.getLong(0);
			}
		} catch (Exception ex) {
			ex.printStackTrace();
		} finally {
			if (c != null)
				c.close();
			if (db != null)
				db.close();
		}
		return 0;
	}

	/** 评论消息置为已读 */
	public static int readReviewMsg(Context context, String uid) {
		return setRead(context, "MsgType = 5 AND UID = ?", uid);
	}

	/** 赞消息置为已读 */
	public static int readAllLikeMsg(Context context, String uid) {
		return setRead(context, "MsgType = 11 AND UID = ?", uid);
	}

	/** 系统消息置为已读 */
	public static int readSysMsg(Context context, String uid) {
		// Types 0, 2, 3, 4 and 9 count as system messages here.
		return setRead(context, "MsgType IN (0,2,3,4,9) AND UID = ?", uid);
	}

	/** 某条订单消息置为已读 */
	public static int readIndentMsg(Context context, String msgID) {
		// Matched by MsgID alone, so every row with that MsgID is marked, whatever its UID.
		return setRead(context, "MsgType = 12 AND MsgID = ?", msgID);
	}

	/** 全部消息置为已读 */
	public static int UpdateALLMsgRead(Context context) {
		// A null where clause updates every row for every user.
		return setRead(context, null);
	}

	static int setRead(Context context, String where, String... args) {
		SQLiteDatabase db = null;
		try {
			db = new SQLiteHelper(context).getWritableDatabase();
			ContentValues cv = new ContentValues();
			// Read 0 means read, the reverse of the bean's boolean.
			cv.put("Read", 0);
			// When where is null, no arguments are bound.
			return db.update(TABLE_NAME, cv, where, where == null ? null : args);
		} catch (Exception ex) {
			ex.printStackTrace();
		} finally {
			if (db != null)
				db.close();
		}
		return 0;
	}

	public static void deleteTable(SQLiteDatabase db) {
		// Deletes every row but keeps the table, then closes the database it was given, unlike
		// insert.
		db.delete(TABLE_NAME, null, null);
		db.close();
	}
}
