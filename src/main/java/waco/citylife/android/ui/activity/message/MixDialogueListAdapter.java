package waco.citylife.android.ui.activity.message;

import android.content.Context;
import android.content.Intent;
import android.database.sqlite.SQLiteDatabase;
import android.os.AsyncTask;
import android.os.Handler;
import android.os.Message;
import android.view.MotionEvent;
import android.view.View;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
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
import waco.citylife.android.table.MsgTable;
import waco.citylife.android.table.TableSQL;
import waco.citylife.android.table.UserRecentlyContantTable;
import waco.citylife.android.table.UserTable;
import waco.citylife.android.ui.activity.chat.ChatActivity;
import waco.citylife.android.ui.activity.friend.FriDetailInfoActivity;
import waco.citylife.android.ui.adapter.BaseListViewAdapter;
import waco.citylife.android.ui.emojipase.ParseMsgUtil;
import waco.citylife.android.ui.tools.WaitingView;
import waco.citylife.android.util.SharePrefs;
import waco.citylife.hi.R;

public class MixDialogueListAdapter extends BaseListViewAdapter<MixDialogueViewHolder, MixDialoguBean> {

	private static final String TAG = "MixDialogueListAdapter";
	MixDialogueSearchFetch mFetcher = new MixDialogueSearchFetch();
	boolean showCheckBox = false;
	int mUserID = 0;
	private boolean closeOnclick = false;
	private float down_x;
	private float move_x;
	private float up_x;
	private boolean isOpen = true;
	private boolean isRefresh = true;
	final int ACTION_READ_CHAT_MSG = 1;
	final int ACTION_DELE_RECENTLYCONTACT = 2;

	public MixDialogueListAdapter(Context ctx) {
		super(ctx);
		emojiWi = ctx.getResources().getDimensionPixelSize(R.dimen.d_13sp);

	}

	@Override
	protected View createItem() {
		return View.inflate(context, R.layout.dialogue_item, null);
	}

	@Override
	protected void doRequest() {
		mFetcher.request(new Handler() {
			@Override
			public void handleMessage(Message msg) {
				SharePrefs.set(context, "key_new_message_time", TimeUtil.getCurrentTime());
				mBeanList.clear();
				appendData(mFetcher.getList());
				notifyDataSetChanged();
			}
		}, TableSQL.SEARCHE_MIX_DIALOGUE_MSG);
	}

	int emojiWi = 24;

	@Override
	protected MixDialogueViewHolder initHolder(View view) {
		MixDialogueViewHolder holder = new MixDialogueViewHolder();
		holder.icon = (ImageView) view.findViewById(R.id.icon);
		holder.name = (TextView) view.findViewById(R.id.name);
		holder.content = (TextView) view.findViewById(R.id.content);
		holder.time = (TextView) view.findViewById(R.id.signature);
		holder.chatCount = (TextView) view.findViewById(R.id.chat_count);
		holder.chatCount2 = (TextView) view.findViewById(R.id.chat_count2);
		holder.age = (TextView) view.findViewById(R.id.friend_sex_tv);
		holder.sex = (ImageView) view.findViewById(R.id.friend_sex_iv);
		holder.genderRly = (RelativeLayout) view.findViewById(R.id.sex_rly);
		holder.deletBtn = (Button) view.findViewById(R.id.delete_btn);
		holder.deleteLy = (LinearLayout) view.findViewById(R.id.delete_ly);
		holder.msgItemRy = (RelativeLayout) view.findViewById(R.id.msg_item_ry);
		holder.animationLy = (LinearLayout) view.findViewById(R.id.animation_ly);
		return holder;
	}

	@Override
	protected View createFooter() {
		return null;
	}

	/**
	 * Builds the statement that marks a conversation as read, which here means setting Read to 0.
	 * FromUID 0, 3, 11 and 12 are shared buckets in t_msg, selected by MsgType. Any other FromUID
	 * is a one-to-one chat with its own table, named from both ids, and every row in it is
	 * updated.
	 */
	private String UpdataDBReadSatus(int fromUID, int uid) {
		String sql;
		if (fromUID == 0) {
			// Only rows still at READ=1 are touched, and several MsgType values are folded into
			// the FromUID 0 entry.
			sql = "UPDATE  t_msg SET Read = 0 WHERE (MSGTYPE IN (0,2,3,4,9))AND(UID=" + uid + ") AND  READ=1 ";
		} else if (fromUID == 3) {
			sql = "UPDATE  t_msg SET Read = 0 WHERE UID = " + uid + " AND (MsgType = 5 )";
		} else if (fromUID == 11) {
			sql = "UPDATE  t_msg SET Read = 0 WHERE UID = " + uid + " AND (MsgType = 11 )";
		} else if (fromUID == 12) {
			sql = "UPDATE  t_msg SET Read = 0 WHERE UID = " + uid + " AND (MsgType = 12 )";
		} else {
			sql = "UPDATE  " + ChatToSingleUserTable.tableName(uid, fromUID) + " SET Read = 0 ";
		}
		return sql;
	}

	/**
	 * Runs every statement in the list inside one transaction, so either all of them are committed
	 * or none are. An empty list commits an empty transaction.
	 */
	public void DeleSqliteTransaction(List<String> sqlList) {
		SQLiteDatabase db = null;
		try {
			SQLiteHelper helper = new SQLiteHelper(context);
			db = helper.getWritableDatabase();
			db.beginTransaction(); // 手动设置开始事务
			int count = sqlList.size();
			for (int i = 0; i < count; i++) {
				String sql = sqlList.get(i);
				db.execSQL(sql);
			}
			// 设置事务处理成功，不设置会自动回滚不提交
			db.setTransactionSuccessful();
		} finally {
			db.endTransaction(); // 处理完成
		}
		// The database is closed only after the transaction has ended, never while it is still
		// open.
		db.close();
	}

	/**
	 * Single-statement form of the transaction above. The helper and the database are created
	 * fresh on each call, and the database is closed afterwards.
	 */
	public void updateSqliteTransaction(String sql) {
		SQLiteDatabase db = null;
		try {
			SQLiteHelper helper = new SQLiteHelper(context);
			db = helper.getWritableDatabase();
			db.beginTransaction(); // 手动设置开始事务
			db.execSQL(sql);
			// 设置事务处理成功，不设置会自动回滚不提交
			db.setTransactionSuccessful();
		} finally {
			db.endTransaction(); // 处理完成
		}
		db.close();
	}

	@Override
	protected void setViewContent(final MixDialogueViewHolder holder, final MixDialoguBean bean, final int position) {
		// The user id is re-read on every bind, so doDeleteAction and the read-marking calls use
		// the uid of the row that was bound most recently.
		mUserID = SharePrefs.get(SystemConst.appContext, "key_user_uid", 0);

		// A row with no nickname is filled from the local user table. That lookup may also start
		// one friend-list download, as described at searchFriendInfo.
		if (StringUtil.isEmpty(bean.Nickname)) {
			searchFriendInfo(bean, bean.FromUID);
			LogUtil.i(TAG, "消息中好友昵称为空时 搜索好友信息    bean。fromUId = " + bean.FromUID + "  nickname = " + bean.Nickname);
		}
		// FromUID 0, 3, 11 and 12 are aggregate rows with fixed icons and no gender badge. Every
		// other value is a real user.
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
			// Uid 10000 always shows the bundled logo and a fixed age of 26. The age is written
			// into the bean, so it persists after this bind.
			if (bean.FromUID == 10000) {
				bean.Age = 26;
				holder.icon.setImageDrawable(context.getResources().getDrawable(R.drawable.logo));
			} else {
				imageLoader.displayImage(bean.IconPicUrl, holder.icon, options_head);
			}
			 holder.genderRly.setVisibility(View.VISIBLE);
			break;
		}
		if (bean.Sex == 1)// 1是男性
			holder.sex.setImageResource(R.drawable.bg_male);
		else
			holder.sex.setImageResource(R.drawable.bg_famale);

		holder.age.setText(String.valueOf(bean.Age));

			// 设置点击头像事件
			holder.icon.setOnClickListener(new View.OnClickListener() {

				@Override
				public void onClick(View v) {
					// Aggregate rows, meaning any uid below 10000, have no profile page to open.
					if (bean.FromUID < 10000)
						return;
					Intent intent = new Intent(context, FriDetailInfoActivity.class);
					intent.putExtra("Position", position);
					intent.putExtra("UID", bean.FromUID);
					if (bean.Nickname.equals("夜都市小秘书")) {
						intent.putExtra("isFriend", true);
					} else {
						intent.putExtra("isFriend", UserTable.isFriends(context, String.valueOf(bean.FromUID)));
					}
					intent.putExtra("IsRecentlyFriend", true);
					context.startActivity(intent);
				}
			});

			// The default nickname is assigned before the name is rendered, so it shows up on the
			// first bind.
			if (bean.FromUID == 10000 && StringUtil.isEmpty(bean.Nickname)) {
				bean.Nickname = "夜都市小秘书";
			}
			if (bean.FromUID < 10000) {
				holder.name.setText(ParseMsgUtil.convetToHtml(String.valueOf(bean.Nickname), context, emojiWi, emojiWi));
			} else {
				// Users who are not friends get a "(临时)" suffix. Uid 10000 is exempt even when it
				// is not in the friend table.
				if (!UserTable.isFriends(context, String.valueOf(bean.FromUID)) && bean.FromUID != 10000) {
					holder.name.setText(ParseMsgUtil.convetToHtml(String.valueOf(bean.Nickname + "(临时)"), context, emojiWi, emojiWi));
				} else {
					holder.name.setText(ParseMsgUtil.convetToHtml(String.valueOf(bean.Nickname), context, emojiWi, emojiWi));
				}
			}

			if (!StringUtil.isEmpty(bean.Msg)) {
				// The automatic greeting sent after adding a friend does not count as unread, so
				// its badge is cleared. This also changes the bean itself.
				if (bean.Msg.equals("我们已经是好友了，现在我们可以开始对话啦！")) {
					bean.chatCount = 0;
				}
				holder.content.setText(bean.Msg);
			} else {
				holder.content.setText(" ");
			}

			holder.time.setText(TimeUtil.getTimeStr(bean.CreateDate));
			// There are two badge views: chatCount is used for 1 to 9 and chatCount2 for 10 and
			// above. Exactly one is visible, or neither when the count is 0.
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
			// Views are recycled, so any delete panel left open by a previous row is hidden again
			// on every bind.
			holder.animationLy.setVisibility(View.INVISIBLE);
			holder.deleteLy.setVisibility(View.INVISIBLE);
			LogUtil.i(TAG, "setViewContent-----");

			holder.deletBtn.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					LogUtil.i(TAG, "delet anniu1");
					doDeleteAction(position);
				}
			});
			holder.msgItemRy.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					// While the delete panel is open, a tap closes it with the scalegone animation
					// and does not open the conversation.
					if (holder.deleteLy.getVisibility() == View.VISIBLE) {
						Animation anim = AnimationUtils.loadAnimation(context, R.anim.scalegone);
						holder.animationLy.startAnimation(anim);
						anim.setAnimationListener(new Animation.AnimationListener() {

							@Override
							public void onAnimationStart(Animation animation) {
							}

							@Override
							public void onAnimationRepeat(Animation animation) {
							}

							@Override
							public void onAnimationEnd(Animation animation) {
								holder.animationLy.setVisibility(View.INVISIBLE);
								holder.deleteLy.setVisibility(View.INVISIBLE);

							}
						});

						holder.animationLy.setVisibility(View.VISIBLE);
					} else {
						MixDialoguBean bean = getItem(position);
						if (bean != null) {
							// The unread count is cleared before navigating away, so the badge is
							// gone when the list redraws.
							getItem(position).chatCount = 0;
							if (bean.FromUID == 0) {
								LogUtil.i("ds", "fromuid ==0  msgType =" + bean.MsgType);
								MsgTable.readSysMsg(context, String.valueOf(mUserID));
								Intent intent = new Intent(context, SystemMsgActivity.class);
								context.startActivity(intent);
							} else if (bean.FromUID == 3) {
								LogUtil.i("ds", "fromuid ==3  msgType =" + bean.MsgType);
								MsgTable.readReviewMsg(context, String.valueOf(mUserID));
								Intent intent = new Intent(context, DynamicReviewMsgActivity.class);
								context.startActivity(intent);
							} else if (bean.FromUID == 11) {
								LogUtil.i("ds", "fromuid ==11  msgType =" + bean.MsgType);
								MsgTable.readAllLikeMsg(context, String.valueOf(mUserID));
								Intent intent = new Intent(context, SystemMsgActivity.class);
								intent.putExtra("Type", 1);
								context.startActivity(intent);
							} else if (bean.FromUID == 12) {
								// The order row reloads the list before it opens the order screen.
								doRequest();
								Intent intent = new Intent(context, OrderPoMsgActivity.class);
								context.startActivity(intent);
							} else {
								LogUtil.i(TAG, "----fromUid = " + bean.FromUID + "  msgType =" + bean.MsgType);
								Intent intent = new Intent(context, ChatActivity.class);
								intent.putExtra("ID", bean.FromUID);
								if (!StringUtil.isEmpty(bean.Msg) && bean.Msg.equals("我们已经是好友了，现在我们可以开始对话啦！")) {
									intent.putExtra("isfirstadd", true);
								} else {
									intent.putExtra("isfirstadd", false);
								}
								intent.putExtra("Icon", bean.IconPicUrl);
								intent.putExtra("NickName", bean.Nickname);
								intent.putExtra("isFriend", UserTable.isFriends(SystemConst.appContext, String.valueOf(bean.FromUID)));
								context.startActivity(intent);
							}
						}
					}
				}
			});
			// Swipe handling works as follows. Moving more than 20 px horizontally after a down
			// event toggles the delete panel once per gesture; isOpen blocks any further toggles
			// until the next ACTION_DOWN. Returning true on ACTION_UP after a toggle consumes the
			// event, so the click listener does not also fire.
			holder.msgItemRy.setOnTouchListener(new View.OnTouchListener() {

				@Override
				public boolean onTouch(View v, MotionEvent event) {
					int action = event.getAction();
					boolean isonclick = false;
					switch (action) {
					// 按下事件
					case MotionEvent.ACTION_DOWN:
						LogUtil.i(TAG, "action_down");
						down_x = event.getX();
						closeOnclick = false;
						isOpen = true;
						// Returns false here so the click listener still sees the press.
						isonclick = closeOnclick;
						break;
					case MotionEvent.ACTION_MOVE:
						move_x = event.getX();
						final float distance = Math.abs(move_x - down_x);
						LogUtil.i(TAG, "action_move   getX() = " + move_x + "  distance = " + distance);
						if (distance > 20 && isOpen) {
							if (holder.deleteLy.getVisibility() == View.INVISIBLE) {
								Animation anim = AnimationUtils.loadAnimation(context, R.anim.scale);
								holder.animationLy.startAnimation(anim);
								anim.setAnimationListener(new Animation.AnimationListener() {

									@Override
									public void onAnimationStart(Animation animation) {
									}

									@Override
									public void onAnimationRepeat(Animation animation) {
									}

									@Override
									public void onAnimationEnd(Animation animation) {
										holder.animationLy.setVisibility(View.INVISIBLE);

									}
								});

								holder.animationLy.setVisibility(View.VISIBLE);
								holder.deleteLy.setVisibility(View.VISIBLE);
								closeOnclick = true;
								isOpen = false;
								// This break leaves only the if block. The outer break below then
								// ends the ACTION_MOVE case.
								break;
							}
							Animation anim = AnimationUtils.loadAnimation(context, R.anim.scalegone);
							holder.animationLy.startAnimation(anim);
							anim.setAnimationListener(new Animation.AnimationListener() {

								@Override
								public void onAnimationStart(Animation animation) {
								}

								@Override
								public void onAnimationRepeat(Animation animation) {
								}

								@Override
								public void onAnimationEnd(Animation animation) {
									holder.animationLy.setVisibility(View.INVISIBLE);
									holder.deleteLy.setVisibility(View.INVISIBLE);

								}
							});

							holder.animationLy.setVisibility(View.VISIBLE);
							closeOnclick = true;
							isOpen = false;
							break;
						}

						break;
					case MotionEvent.ACTION_UP:
						up_x = event.getX();
						LogUtil.i(TAG, "action_up isonclick = " + closeOnclick);
						isonclick = closeOnclick;
						break;

					}

					return isonclick;
				}
			});
	}

	/**
	 * Removes the row from the recent-contact table and marks its messages read, then broadcasts
	 * so that listeners recount unread messages. The in-memory list is not changed here.
	 */
	public void doDeleteAction(int position) {
		// 删除表UserRecentlyContant中的指定数据
		UserRecentlyContantTable.DeleteFriendMsg(context, String.valueOf(getItem(position).FromUID));
		// 修改单个人聊天消息 未读为已读
		updateSqliteTransaction(UpdataDBReadSatus(getItem(position).FromUID, mUserID));
		Intent intent = new Intent();
		intent.setAction("WACO.CITYLIFE.HI.MESSAGE.CHATCOUNT.CHANGED");
		intent.putExtra("BroadFlag", 0);
		context.sendBroadcast(intent);
	}

	/**
	 * 删除聊天记录
	 * 
	 * @param UID
	 */
	protected void DeleteChatLog(int UID) {
		// When no session is active, the uid stays -1, so the filter matches only rows stored with
		// -1.
		int UserID = -1;
		if (UserSessionManager.isLogin())
			UserID = UserSessionManager.getUserID(SystemConst.appContext);
		SQLiteDatabase imp = SQLiterSyncFetcherImp.getHelper();
		try {
			// Deletes MsgType 1 rows in both directions between the current user and UID.
			imp.delete(
					"T_MSG",
					"((UID=? AND FROME_UID=?) OR (UID=? AND FROME_UID=?)) AND MSGTYPE=1",
					new String[] { String.valueOf(UserID), String.valueOf(UID), String.valueOf(UID), String.valueOf(UserID) });
		} catch (Exception e) {
			e.printStackTrace();
		} finally {
			imp.close();
		}
	}

	class GetFriendListAsyncTask extends AsyncTask<String, Integer, Integer> {

		@Override
		protected Integer doInBackground(String... params) {
			// Creates a new fetcher on each run and always reports 0. onPostExecute therefore
			// reloads the list and hides the waiting view every time.
			fetcher = new GetFriListAsyncFetch();
			fetcher.getFriendList();
			return 0;
		}

		@Override
		protected void onPostExecute(Integer res) {
			if (res == 0) {
				// 返回0表示成功
				doRequest();
				WaitingView.hide();
			}

		}
	}

	GetFriListAsyncFetch fetcher;

	/**
	 * Copies the cached profile fields into the bean. If the cache has no nickname, at most one
	 * friend-list download is started for this adapter instance, and only when logged in;
	 * isRefresh is never set back to true.
	 */
	public void searchFriendInfo(MixDialoguBean bean, int fromUid) {
		FriendChatBean mInfo = UserTable.searchFriendInfo(SystemConst.appContext, String.valueOf(fromUid));

		bean.Nickname = mInfo.Nickname;
		bean.IconPicUrl = mInfo.IconPicUrl;
		bean.Sex = mInfo.Sex;
		bean.Age = mInfo.Age;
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

	GetFriendListAsyncTask mTask = null;

	public void getFriendList() {
		mTask = new GetFriendListAsyncTask();
		mTask.execute("");
	}

};
