/*
 * Shows the signed-in user's conversation list, where system notices, review reminders, likes and
 * one-to-one chats are rows of one adapter, and opens the matching screen when a row is tapped.
 * The adapter loads its first data itself when the view is built. Later refreshes come from two
 * broadcasts: each starts a RefreshTask that fills the shared MixDialogueSearchFetch off the main
 * thread, then posts ACTION_ASYNC_REFRESH to mHandler, which replaces the adapter rows with the
 * fetcher's list. The static isForeground is 1 from onCreate through onResume and 0 after onPause
 * or onDestroy, so other code can tell whether this list is showing.
 */
package waco.citylife.android.ui.activity.message;

import android.app.AlertDialog;
import android.app.NotificationManager;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.AsyncTask;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.ListView;

import com.nostra13.universalimageloader.utils.LogUtil;

import waco.citylife.android.bean.MixDialoguBean;
import waco.citylife.android.data.SystemConst;
import waco.citylife.android.table.MsgTable;
import waco.citylife.android.ui.activity.chat.ChatActivity;
import waco.citylife.android.util.SharePrefs;
import waco.citylife.hi.R;

public class MixDialogueFragment extends Fragment {
	final String TAG = "MixDialogueFragment";

	LinearLayout deleBar;

	Button cancleBtn;

	Button deleBtn;

	ListView listview;

	View pageView;

	Context mContext;

	MixDialogueListAdapter adapter;

	// 1 while the fragment is started/resumed, 0 otherwise
	public static int isForeground = 0;

	NotificationManager m_NotificationManager;

	/**
	 * Both actions lead to the same refresh; the running task is cancelled only when isExeAsyTask
	 * is set and a task was recorded, and mCurTask then points at the new task.
	 */
	private BroadcastReceiver mReceiver = new BroadcastReceiver() {

		@Override
		public void onReceive(Context context, Intent intent) {
			String mAction = intent.getAction();
			int broadFlag = intent.getIntExtra("BroadFlag", 0);

			LogUtil.e(TAG, "mAction : " + mAction);

			// A count-change broadcast refreshes only when BroadFlag is 0 or absent, since
			// getIntExtra falls back to 0; other flag values are ignored.
			if (mAction
					.equals("WACO.CITYLIFE.HI.MESSAGE.CHATCOUNT.CHANGED")
					&& broadFlag == 0) {
				RefreshTask mAsyTask = new RefreshTask();
				if (isExeAsyTask && mCurTask != null)
					mCurTask.cancel(true);
				mCurTask = mAsyTask;
				mAsyTask.execute("");
			}

			if (mAction
					.equals("WACO.CITYLIFE.HI.MESSAGE.RECETENTL.CONTANT.CHANGED")) {
				final RefreshTask mAsyTask = new RefreshTask();
				if (isExeAsyTask && mCurTask != null)
					mCurTask.cancel(true);
				mCurTask = mAsyTask;
				mAsyTask.execute("");
			}

		}

	};



	int mUserID = 0;

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		isForeground = 1;
		// Read once here and later passed as a string to the MsgTable read-marking calls; 0 is
		// used when nothing was saved.
		mUserID = SharePrefs.get(SystemConst.appContext,
				"key_user_uid", 0);
		LogUtil.v(getTag(), "DialogueFragment onCreate: " + isForeground);
	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		LogUtil.v(getTag(), "DialogueFragment onCreateView");
		View v = inflater.inflate(R.layout.dialogue_page, container, false);
		mContext = getActivity();
		pageView = v;

		listview = (ListView) v.findViewById(R.id.msg_list);
		listview.setEmptyView(v.findViewById(R.id.list_empty));
		adapter = new MixDialogueListAdapter(mContext);

		listview.setDivider(getActivity().getResources().getDrawable(
				R.drawable.list_hr));// 分割线

		listview.setAdapter(adapter);
		adapter.clear();
		// This first load goes through the adapter's own request, not through the broadcast-driven
		// RefreshTask path.
		adapter.request();

		m_NotificationManager = (NotificationManager) getActivity()
				.getSystemService(android.content.Context.NOTIFICATION_SERVICE);
		// Clears any notification posted under this id once the list is built; onStart clears it
		// again together with a second id.
		m_NotificationManager.cancel(R.id.about);

		listview.setOnItemClickListener(new AdapterView.OnItemClickListener() {

			@Override
			public void onItemClick(AdapterView<?> parent, View view,
					int position, long id) {
				// Listener positions count header rows, so they are shifted to adapter indexes;
				// with one header, a tap at position 3 reads item 2, and a tap on the header gives
				// -1 and is ignored.
				int pos = position - listview.getHeaderViewsCount();
				if (pos < 0 || pos >= adapter.getCount()) {
					return;
				}
				MixDialoguBean bean = adapter.getItem(pos);
				// The row's unread count is zeroed in memory at once; the branches below mark the
				// stored messages of that type as read.
				adapter.getItem(pos).chatCount = 0;
				// FromUID values 0, 3 and 11 mark the system, review and like rows; any other
				// value is taken as a chat partner's id and passed to ChatActivity.
				if (bean.FromUID == 0) {
					// 【系统消息】的点击
					MsgTable.readSysMsg(mContext,
							String.valueOf(mUserID));
					Intent intent = new Intent(mContext,
							SystemMsgActivity.class);
					startActivity(intent);
				} else if (bean.FromUID == 3) {
					// 评论提醒消息
					MsgTable.readReviewMsg(mContext,
							String.valueOf(mUserID));
					Intent intent = new Intent(mContext,
							DynamicReviewMsgActivity.class);
					mContext.startActivity(intent);

				} else if (bean.FromUID == 11) {
					// 赞一下消息
					MsgTable.readAllLikeMsg(mContext,
							String.valueOf(mUserID));
					Intent intent = new Intent(mContext,
							SystemMsgActivity.class);
					// Type 1 makes SystemMsgActivity show likes instead of system notices.
					intent.putExtra("Type", 1);
					mContext.startActivity(intent);
				} else {
					// 【聊天消息】的点击；ChatActivity 打开时把这段聊天置为已读
					Intent intent = new Intent(mContext,
							ChatActivity.class);
					intent.putExtra("ID", bean.FromUID);
					intent.putExtra("Icon", bean.IconPicUrl);
					intent.putExtra("NickName", bean.Nickname);
					mContext.startActivity(intent);
				}
			}
		});

		return v;
	}


	/**
	 * False shows the delete bar with cancel and invert-selection labels; true hides it and
	 * restores the contacts and edit labels.
	 */
	private void setButtonAttitude(boolean isCommen) {
		if (isCommen == false) {
			cancleBtn.setBackgroundResource(R.drawable.x_3word_button_bg);
			cancleBtn.setText("取消");
			deleBtn.setText("反选");
			deleBar.setVisibility(View.VISIBLE);

		} else {
			cancleBtn.setBackgroundResource(R.drawable.x_pink_btn_bg);
			cancleBtn.setText("联系人");
			deleBtn.setText("编辑");
			deleBar.setVisibility(View.GONE);

		}
	}

	// 删除列表dialog
	private void deleteDialog(MixDialoguBean bean) {
		new AlertDialog.Builder(mContext).setTitle("确定删除聊天信息？")
				.setPositiveButton("确定", new DialogInterface.OnClickListener() {

					public void onClick(DialogInterface dialog, int which) {
						dialog.dismiss();
					}
				}).setNegativeButton("取消", new DialogInterface.OnClickListener() {

					public void onClick(DialogInterface dialog, int which) {
						dialog.dismiss();
					}
				}).show();
	}

	@Override
	public void onStart() {
		isForeground = 1;
		super.onStart();
		m_NotificationManager.cancel(R.id.about);
		m_NotificationManager.cancel(R.id.account);
		IntentFilter filter = new IntentFilter();
		filter.addAction("WACO.CITYLIFE.HI.MESSAGE.CHATCOUNT.CHANGED");
		filter.addAction("WACO.CITYLIFE.HI.MESSAGE.RECETENTL.CONTANT.CHANGED");
		// The flag keeps repeated onStart calls from registering the receiver twice; it is
		// unregistered in onDestroy.
		if (!mReceiverRegistered) {
			getActivity().registerReceiver(mReceiver, filter);
			mReceiverRegistered = true;
		}
	}
	private boolean mReceiverRegistered = false;

	@Override
	public void onResume() {
		LogUtil.v(null, "run DialgoueFragment");
		super.onResume();
		isForeground = 1;
	}

	@Override
	public void onPause() {
		isForeground = 0;
		super.onPause();
	}

	@Override
	public void onDestroy() {
		isForeground = 0;
		super.onDestroy();
		getActivity().unregisterReceiver(mReceiver);
	}

	final int ACTION_DEFAULT = 0x0;

	final int ACTION_SELECT_ALL_CHOCKBOX = 0x1;

	final int ACTION_SELECT_OPPOSITE_STATUS = 0x2;

	final int ACTION_NOTIFY_BEANLIST = 0x3;

	/**
	 * Bound to the looper of the thread that builds the fragment, so results of the background
	 * refresh are applied to the views here.
	 */
	Handler mHandler = new Handler() {

		public void handleMessage(Message msg) {
			switch (msg.what) {
			case ACTION_SELECT_ALL_CHOCKBOX:
				deleBtn.setText("反选");
				adapter.notifyDataSetChanged();
				break;
			case ACTION_SELECT_OPPOSITE_STATUS:
				deleBtn.setText("全选");
				adapter.notifyDataSetChanged();
				break;
			// Reloads through the adapter's own request rather than the shared fetcher.
			case ACTION_NOTIFY_BEANLIST:
				adapter.clear();
				adapter.doRequest();
				break;
			// Replaces the shown rows with the list the last RefreshTask left in the fetcher.
			case ACTION_ASYNC_REFRESH:
				adapter.clear();
				adapter.appendData(mAsyFetcher.getList());
				adapter.notifyDataSetChanged();

				break;
			}
		}
	};

	boolean canGo2Friend = true;

	final int ACTION_READ_CHAT_MSG = 0x1;

	final int ACTION_DELE_RECENTLYCONTACT = 0x2;

	final int ACTION_ASYNC_REFRESH = 10010;

	/**
	 * Becomes true only after a background fetch returns and is cleared in onPostExecute; the
	 * receiver reads it to decide whether to cancel mCurTask.
	 */
	boolean isExeAsyTask = false;
	RefreshTask mCurTask;

	class RefreshTask extends AsyncTask<String, Integer, Integer> {
		
		@Override
		protected Integer doInBackground(String... params) {
			try {
				mAsyFetcher.AsyncGetData();
				isExeAsyTask = true;
			} catch (Exception e) {
				e.printStackTrace();
				return -1;
			}
			return 0;
		}

		/**
		 * When doInBackground caught an exception it returns -1, so no refresh message is sent and
		 * the current rows stay.
		 */
		protected void onPostExecute(Integer result) {
			isExeAsyTask = false;
			if (result == 0) {
				mHandler.sendEmptyMessage(ACTION_ASYNC_REFRESH);
			}
		}

	}

	/**
	 * One fetcher serves every RefreshTask and the handler, so the handler shows whatever list the
	 * most recent fetch stored.
	 */
	MixDialogueSearchFetch mAsyFetcher = new MixDialogueSearchFetch();

}
