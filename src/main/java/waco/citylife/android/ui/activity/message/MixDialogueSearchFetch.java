package waco.citylife.android.ui.activity.message;

import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.os.Handler;

import java.util.ArrayList;
import java.util.List;

import waco.citylife.android.bean.MixDialoguBean;
import waco.citylife.android.data.SystemConst;
import waco.citylife.android.sqlite.ISqliteCallback;
import waco.citylife.android.sqlite.SQLiterFetcherImp;
import waco.citylife.android.sqlite.SQLiterSyncFetcherImp;
import waco.citylife.android.table.ChatToSingleUserTable;
import waco.citylife.android.table.TableSQL;
import waco.citylife.android.util.SharePrefs;

/**
 * 最近联系人列表（t_recently_contact），每项带未读数。
 * Friend_Uid 0、3、11、12 分别是通知、评论、赞、订单的汇总项，未读数取自 t_msg；其余为好友聊天，取自与其的聊天表。
 */
public class MixDialogueSearchFetch {

	List<MixDialoguBean> mList = new ArrayList<MixDialoguBean>();
	int UID;

	public List<MixDialoguBean> getList() {
		return mList;
	}

	/**
	 * 异步查询，sql 的唯一参数为当前用户 UID
	 */
	public void request(final Handler handler, String sql) {
		// UID is 0 when no user is stored.
		UID = SharePrefs.get(SystemConst.appContext, "key_user_uid", 0);
		SQLiterFetcherImp fetcher = new SQLiterFetcherImp();
		fetcher.addParam(sql, new String[] { String.valueOf(UID) });
		fetcher.setType(true);
		fetcher.setCallback(new ISqliteCallback() {
			@Override
			public void callback(int errorCode, Cursor avt) {
				if (errorCode == 0 && avt != null) {
					initData(avt);
				}
				// Sent even on failure, so the caller always learns the query finished; what
				// carries the error code.
				handler.sendEmptyMessage(errorCode);
			}
		});
		fetcher.request();
	}

	/**
	 * 同步查询（在后台线程调用）
	 */
	public void AsyncGetData() {
		UID = SharePrefs.get(SystemConst.appContext, "key_user_uid", 0);
		SQLiteDatabase db = SQLiterSyncFetcherImp.getHelper();
		try {
			initData(db.rawQuery(TableSQL.SEARCHE_MIX_DIALOGUE_MSG, new String[] { String.valueOf(UID) }));
		} finally {
			// initData closes the cursor itself; only the database is closed here.
			db.close();
		}
	}

	void initData(Cursor c) {
		List<MixDialoguBean> list = new ArrayList<MixDialoguBean>();
		if (c.moveToFirst()) {
			do {
				MixDialoguBean bean = new MixDialoguBean();
				bean.FromUID = c.getInt(c.getColumnIndex("Friend_Uid"));
				bean.Nickname = c.getString(c.getColumnIndex("NickName"));
				bean.IconPicUrl = c.getString(c.getColumnIndex("Icon"));
				bean.CreateDate = c.getLong(c.getColumnIndex("CreateDate"));
				bean.Msg = c.getString(c.getColumnIndex("Content"));
				bean.Age = c.getInt(c.getColumnIndex("Age"));
				bean.Sex = c.getInt(c.getColumnIndex("Sex"));
				bean.PopularityNum = c.getInt(c.getColumnIndex("Popu_num"));
				bean.WealthNum = c.getInt(c.getColumnIndex("Wealth_num"));
				// Only uid 0 is marked as system; the 3, 11 and 12 summary rows use the friend
				// message type.
				bean.MsgType = bean.FromUID == 0 ? MixDialoguBean.TYPE_SYSTEM : MixDialoguBean.TYPE_FRI_MSG;
				bean.chatCount = getUnreadCount(bean.FromUID);
				list.add(bean);
			} while (c.moveToNext());
		}
		c.close();
		// The new list replaces the old one whole, after all rows are read.
		mList = list;
	}

	int getUnreadCount(int fromUID) {
		String sql;
		switch (fromUID) {
		case 0:
			sql = TableSQL.SEARCHE_SYS_MSG_WITHOUT_REVIEW;
			break;
		case 3:
			sql = TableSQL.SEARCHE_SYS_REVIEW_MSG_COUNT;
			break;
		case 11:
			sql = TableSQL.SEARCHE_LIKE_MSG_COUNT;
			break;
		case 12:
			sql = TableSQL.SEARCHE_INDENT_MSG_COUNT;
			break;
		default:
			return ChatToSingleUserTable.getConversationCount(SystemConst.appContext,
					ChatToSingleUserTable.tableName(UID, fromUID));
		}
		SQLiteDatabase db = SQLiterSyncFetcherImp.getHelper();
		Cursor c = null;
		try {
			c = db.rawQuery(sql, new String[] { String.valueOf(UID) });
			// Each matching row counts as one unread message, so the unread count is the row
			// count.
			return c.getCount();
		} finally {
			if (c != null)
				c.close();
			db.close();
		}
	}
}
