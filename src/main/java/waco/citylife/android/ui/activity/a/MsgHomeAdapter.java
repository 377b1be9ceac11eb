/*
 * Binds the message home list: each row is a MixDialoguBean for one conversation, drawn with icon,
 * name, last message, time and unread badge. doRequest asks MixDialogueSearchFetch to run the
 * mixed-dialogue query and, in its handler, replaces mBeanList and redraws. When a row's nickname
 * is missing locally, setViewContent may start a one-time background friend-list fetch whose
 * completion calls doRequest again. Deleting a row removes its recent-contact entry, rewrites read
 * status in SQLite and broadcasts a chat-count change.
 */
package waco.citylife.android.ui.activity.a;

import android.content.Context;
import android.content.Intent;
import android.database.sqlite.SQLiteDatabase;
import android.os.AsyncTask;
import android.os.Handler;
import android.os.Message;
import android.view.View;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.nostra13.universalimageloader.utils.LogUtil;
import com.brabetix.util.StringUtil;
import com.brabetix.util.TimeUtil;

import java.util.List;

import waco.citylife.android.bean.FriendChatBean;
import waco.citylife.android.bean.MixDialoguBean;
import waco.citylife.android.data.SystemConst;
import waco.citylife.android.data.UserSessionManager;
import waco.citylife.android.fetch.GetFriListAsyncFetch;
import waco.citylife.android.sqlite.SQLiteHelper;
import waco.citylife.android.sqlite.SQLiterSyncFetcherImp;
import waco.citylife.android.table.ChatToSingleUserTable;
import waco.citylife.android.table.TableSQL;
import waco.citylife.android.table.UserRecentlyContantTable;
import waco.citylife.android.table.UserTable;
import waco.citylife.android.ui.activity.friend.FriDetailInfoActivity;
import waco.citylife.android.ui.activity.message.MixDialogueSearchFetch;
import waco.citylife.android.ui.adapter.BaseListViewAdapter;
import waco.citylife.android.ui.emojipase.ParseMsgUtil;
import waco.citylife.android.ui.tools.WaitingView;
import waco.citylife.android.util.SharePrefs;
import waco.citylife.hi.R;

public class MsgHomeAdapter extends BaseListViewAdapter<MsgHomeItemViewHolder, MixDialoguBean> {
	private static final String TAG = "MixDialogueListAdapter";
	GetFriListAsyncFetch fetcher;
	MixDialogueSearchFetch mFetcher = new MixDialogueSearchFetch();
	boolean showCheckBox = false;
	int mUserID = 0;
	/**
	 * Limits the friend-list fetch in searchFriendInfo to once per adapter.
	 */
	private boolean isRefresh = true;
	/**
	 * Pixel size for emoji in names; the default of 24 is replaced in the constructor by
	 * R.dimen.d_13sp.
	 */
	int emojiWi = 24;
	final int ACTION_READ_CHAT_MSG = 1;
	final int ACTION_DELE_RECENTLYCONTACT = 2;
	GetFriendListAsyncTask mTask = null;

	public MsgHomeAdapter(Context ctx) {
		super(ctx);
		emojiWi = ctx.getResources().getDimensionPixelSize(
				R.dimen.d_13sp);
	}

	@Override
	protected View createItem() {
		return View.inflate(context, R.layout.msg_home_list_item, null);
	}

	/** 执行数据请求的方法 **/
	@Override
	protected void doRequest() {
		// The handler runs when the fetcher answers the query named by
		// TableSQL.SEARCHE_MIX_DIALOGUE_MSG.
		mFetcher.request(new Handler() {

			@Override
			public void handleMessage(Message msg) {
				// Stores the time of this reload in preferences before the list is swapped.
				SharePrefs.set(context, "key_new_message_time", TimeUtil.getCurrentTime());
				// Clearing before appendData makes each reply replace, not extend, the list.
				mBeanList.clear();
				appendData(mFetcher.getList());
				notifyDataSetChanged();
			}
		}, TableSQL.SEARCHE_MIX_DIALOGUE_MSG);

	}

	@Override
	protected MsgHomeItemViewHolder initHolder(View view) {

		MsgHomeItemViewHolder holder = new MsgHomeItemViewHolder();
		holder.icon = (ImageView) view.findViewById(R.id.icon);
		holder.name = (TextView) view.findViewById(R.id.name);
		holder.content = (TextView) view.findViewById(R.id.content);
		holder.time = (TextView) view.findViewById(R.id.signature);
		holder.chatCount = (TextView) view.findViewById(R.id.chat_count);
		holder.chatCount2 = (TextView) view.findViewById(R.id.chat_count2);
		holder.age = (TextView) view.findViewById(R.id.friend_sex_tv);
		holder.sex = (ImageView) view.findViewById(R.id.friend_sex_iv);
		holder.genderRly = (RelativeLayout) view.findViewById(R.id.sex_rly);
		return holder;
	}

	@Override
	protected View createFooter() {
		return null;
	}

	private String UpdataDBReadSatus(final int fromUid, final int userID) {
		String sql;
		// The special IDs 0, 3, 11 and 12 match the system rows in setViewContent and map to
		// message types in the shared t_msg table: 0 covers types 0, 2, 3, 4 and 9 where Read=1, 3
		// covers type 5, and 11 and 12 cover their own type. Any other ID is a person, whose
		// per-pair table from ChatToSingleUserTable gets Read set to 0 on every row.
		if (fromUid == 0) {
			sql = "UPDATE  t_msg SET Read = 0 WHERE (MSGTYPE IN (0,2,3,4,9))"
					+ "AND(UID=" + userID + ") AND  READ=1 ";
		} else if (fromUid == 3) {
			sql = "UPDATE  t_msg SET Read = 0 WHERE UID = " + userID
					+ " AND (MsgType = 5 )";
		} else if (fromUid == 11) {
			sql = "UPDATE  t_msg SET Read = 0 WHERE UID = " + userID
					+ " AND (MsgType = 11 )";
		} else if (fromUid == 12) {
			sql = "UPDATE  t_msg SET Read = 0 WHERE UID = " + userID
					+ " AND (MsgType = 12 )";
		} else {
			sql = "UPDATE  " + ChatToSingleUserTable.tableName(userID, fromUid)
					+ " SET Read = 0 ";
		}
		return sql;

	}

	public void DeleSqliteTransaction(List<String> sqlList) {
		SQLiteDatabase db = null;
		try {
			SQLiteHelper helper = new SQLiteHelper(context);
			db = helper.getWritableDatabase();
			// All statements share one transaction: if any execSQL throws,
			// setTransactionSuccessful is skipped and endTransaction rolls back the ones already
			// run.
			db.beginTransaction();
			int count = sqlList.size();
			for (int i = 0; i < count; i++) {
				String sql = sqlList.get(i);
				db.execSQL(sql);
			}
			db.setTransactionSuccessful();
		} finally {
			db.endTransaction();
		}
		db.close();
	}

	/**
	 * Single-statement form of the same transaction pattern, used by doDeleteAction.
	 */
	public void updateSqliteTransaction(String sql) {
		SQLiteDatabase db = null;
		try {
			SQLiteHelper helper = new SQLiteHelper(context);
			db = helper.getWritableDatabase();
			db.beginTransaction();
			db.execSQL(sql);
			db.setTransactionSuccessful();
		} finally {
			db.endTransaction();
		}
		db.close();
	}

	@Override
	protected void setViewContent(MsgHomeItemViewHolder holder, MixDialoguBean bean, int position) {
		// Refreshed on every bind; doDeleteAction relies on this value, which stays 0 until a row
		// has been bound.
		mUserID = SharePrefs.get(SystemConst.appContext, "key_user_uid",
				0);
		// Fills nickname, icon, sex and age from the local friend table before they are drawn.
		if (StringUtil.isEmpty(bean.Nickname)) {
			searchFriendInfo(bean, bean.FromUID);
			LogUtil.i(TAG, "消息中好友昵称为空时 搜索好友信息    bean。fromUId = " + bean.FromUID
					+ "  nickname = " + bean.Nickname);
		}

		// IDs 0, 3, 11 and 12 are system rows with fixed icons and no gender badge; any other ID
		// shows the badge, with 10000 using the app logo and a fixed age of 26, and others loading
		// their icon URL.
		switch (bean.FromUID) {
		case 0:
			holder.icon.setImageResource(R.drawable.icons_massge);
			holder.genderRly.setVisibility(View.INVISIBLE);
			break;
		case 3:
			holder.icon.setImageResource(R.drawable.icon_comment);
			holder.genderRly.setVisibility(View.INVISIBLE);
			break;
		case 11:
			holder.icon.setImageResource(R.drawable.contact_icon_like);
			holder.genderRly.setVisibility(View.INVISIBLE);
			break;
		case 12:
			holder.icon.setImageResource(R.drawable.icons_indent);
			holder.genderRly.setVisibility(View.INVISIBLE);
			break;

		default:
			if (bean.FromUID == 10000) {
				bean.Age = 26;
				holder.icon.setImageDrawable(context.getResources().getDrawable(R.drawable.logo));
			} else {
				imageLoader.displayImage(bean.IconPicUrl, holder.icon, options_head);
			}
			holder.genderRly.setVisibility(View.VISIBLE);
			break;
		}
		if (bean.Sex == 1) {
			holder.sex.setImageResource(R.drawable.bg_male);
		} else {
			holder.sex.setImageResource(R.drawable.bg_famale);
		}
		holder.age.setText(String.valueOf(bean.Age));
		holder.icon.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {

				// System rows ignore taps; only IDs of 10000 and up open the detail screen.
				if (bean.FromUID >= 10000) {
					Intent intent = new Intent(context, FriDetailInfoActivity.class);
					intent.putExtra("Position", position);
					intent.putExtra("UID", bean.FromUID);
					// The 10000 row gets this nickname below when its own is empty, and that name
					// is always treated as a friend.
					if (bean.Nickname.equals("夜都市小秘书")) {
						intent.putExtra("isFriend", true);
					} else {
						intent.putExtra("isFriend", UserTable.isFriends(context,
								String.valueOf(bean.FromUID)));
					}
					intent.putExtra("IsRecentlyFriend", true);
					context.startActivity(intent);
				}

			}
		});

		if (bean.FromUID == 10000 && StringUtil.isEmpty(bean.Nickname)) {
			bean.Nickname = "夜都市小秘书";
		}

		// For IDs 10000 and up, a sender missing from the local friend table gets the (临时) suffix,
		// except 10000 itself.
		if (bean.FromUID < 10000) {
			holder.name.setText(ParseMsgUtil.convetToHtml(
					String.valueOf(bean.Nickname), context, emojiWi, emojiWi));
		} else {
			if (!UserTable.isFriends(context, String.valueOf(bean.FromUID))
					&& bean.FromUID != 10000) {
				holder.name.setText(ParseMsgUtil.convetToHtml(
						String.valueOf(bean.Nickname + "(临时)"), context, emojiWi, emojiWi));
			} else {
				holder.name.setText(ParseMsgUtil.convetToHtml(
						String.valueOf(bean.Nickname), context, emojiWi, emojiWi));
			}
		}
		if (!StringUtil.isEmpty(bean.Msg)) {
			// This fixed friendship-confirmation text zeroes the unread count, so that row shows
			// no badge.
			if (bean.Msg.equals("我们已经是好友了，现在我们可以开始对话啦！")) {
				bean.chatCount = 0;
			}
			holder.content.setText(bean.Msg);

		} else {
			holder.content.setText(" ");
		}
		holder.time.setText(TimeUtil.getTimeStr(bean.CreateDate));
		// Two badge views split by width: 0 hides both, counts below 10 use chatCount (e.g. 7),
		// and 10 or more use chatCount2 (e.g. 12).
		if (bean.chatCount == 0) {
			holder.chatCount.setVisibility(View.GONE);
			holder.chatCount2.setVisibility(View.GONE);
		} else if (bean.chatCount < 10) {
			holder.chatCount.setVisibility(View.VISIBLE);
			holder.chatCount.setText("" + bean.chatCount);
			holder.chatCount2.setVisibility(View.GONE);
		} else {
			holder.chatCount2.setVisibility(View.VISIBLE);
			holder.chatCount2.setText("" + bean.chatCount);
			holder.chatCount.setVisibility(View.GONE);
		}
	}

	/**
	 * Leaves mBeanList unchanged; its effects are the database changes and the broadcast with
	 * BroadFlag 0, using mUserID from the last bind.
	 */
	public void doDeleteAction(int position) {
		// 删除最近联系人
		UserRecentlyContantTable.DeleteFriendMsg(
				context,
				String.valueOf(getItem(position).FromUID));
		// 更新消息的读取状态
		updateSqliteTransaction(UpdataDBReadSatus(getItem(position).FromUID,
				mUserID));
		Intent intent = new Intent();
		intent.setAction("WACO.CITYLIFE.HI.MESSAGE.CHATCOUNT.CHANGED");
		intent.putExtra("BroadFlag", 0);
		context.sendBroadcast(intent);
	}

	protected void DeleteChatLog(int UID) {
		// Stays -1 when nobody is logged in, and the delete then matches rows with that ID.
		int userId = -1;
		if (UserSessionManager.isLogin()) {
			userId = UserSessionManager
					.getUserID(SystemConst.appContext);
		}
		SQLiteDatabase imp = SQLiterSyncFetcherImp.getHelper();
		try {
			// Deletes type 1 messages between the current user and UID in either direction.
			imp.delete(
					"T_MSG",
					"((UID=? AND FROME_UID=?) OR (UID=? AND FROME_UID=?)) AND MSGTYPE=1",
					new String[] { String.valueOf(userId), String.valueOf(UID),
							String.valueOf(UID), String.valueOf(userId) });
		} catch (Exception e) {
			e.printStackTrace();
		} finally {
			// Closes the database returned by SQLiterSyncFetcherImp.getHelper after the delete,
			// whether or not it failed.
			imp.close();
		}
	}

	public void searchFriendInfo(MixDialoguBean bean, int fromUid) {
		FriendChatBean mInfo = UserTable.searchFriendInfo(
				SystemConst.appContext, String.valueOf(fromUid));
		bean.Nickname = mInfo.Nickname;
		bean.IconPicUrl = mInfo.IconPicUrl;
		bean.Sex = mInfo.Sex;
		bean.Age = mInfo.Age;
		// An empty nickname from the lookup means the friend table lacks this user; with isRefresh
		// set and a login, a waiting view is shown and the friend list is fetched once.
		if (StringUtil.isEmpty(mInfo.Nickname) && isRefresh && UserSessionManager.isLogin()) {
			WaitingView.show(SystemConst.appContext);
			getFriendList();
			isRefresh = false;
		}
	}

	public List<MixDialoguBean> getBeanList() {
		return mBeanList;
	}

	public void clear() {
		mBeanList.clear();
	}

	public void getFriendList() {
		mTask = new GetFriendListAsyncTask();
		// The empty string argument is not read by doInBackground.
		mTask.execute("");
	}

	/**
	 * doInBackground fetches on a worker thread and always returns 0, so onPostExecute on the UI
	 * thread always reruns doRequest and hides the waiting view shown in searchFriendInfo.
	 */
	class GetFriendListAsyncTask extends AsyncTask<String, Integer, Integer> {
		@Override
		protected Integer doInBackground(String... params) {
			fetcher = new GetFriListAsyncFetch();
			fetcher.getFriendList();
			return 0;
		}

		@Override
		protected void onPostExecute(Integer result) {
			if (result == 0) {
				doRequest();
				WaitingView.hide();
			}
		}
	}

}
