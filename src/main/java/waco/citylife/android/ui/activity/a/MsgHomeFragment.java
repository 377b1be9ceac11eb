package waco.citylife.android.ui.activity.a;

import android.app.Activity;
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
import android.widget.ArrayAdapter;
import android.widget.Button;
import android.widget.ListAdapter;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.nostra13.universalimageloader.utils.LogUtil;
import com.brabetix.util.StringUtil;
import com.brabetix.util.TimeUtil;

import org.json.JSONObject;

import waco.citylife.android.bean.MixDialoguBean;
import waco.citylife.android.bean.SysMsgBean;
import waco.citylife.android.data.SystemConst;
import waco.citylife.android.data.UserSessionManager;
import waco.citylife.android.fetch.MsgFetch;
import waco.citylife.android.table.MsgTable;
import waco.citylife.android.table.UserTable;
import waco.citylife.android.table.sys.SysMsgActivity;
import waco.citylife.android.table.sys.SysMsgTable;
import waco.citylife.android.ui.activity.account.LoginActivity;
import waco.citylife.android.ui.activity.chat.ChatActivity;
import waco.citylife.android.ui.activity.friend.FindFriActivity;
import waco.citylife.android.ui.activity.friend.FriActivity;
import waco.citylife.android.ui.activity.message.DynamicReviewMsgActivity;
import waco.citylife.android.ui.activity.message.MixDialogueSearchFetch;
import waco.citylife.android.ui.activity.message.MsgTestJSONObject;
import waco.citylife.android.ui.activity.message.OrderPoMsgActivity;
import waco.citylife.android.ui.activity.message.SystemMsgActivity;
import waco.citylife.android.util.SharePrefs;
import waco.citylife.hi.R;

/**
 * 消息Fragment
 */
public class MsgHomeFragment extends Fragment {
	public static MsgHomeFragment newinstance() {
		MsgHomeFragment pf = new MsgHomeFragment();
		Bundle bundle = new Bundle();
		pf.setArguments(bundle);
		return pf;
	}

    @Override
    public void onAttach(Activity activity) {
        super.onAttach(activity);
    }

    final String TAG = "MsgHomeFragment";
    Context mContext;
    MsgHomeAdapter adapter;
    TextView title;
    View page;

    public static int isRunningPage = -1;
	ListView listview;
	int msgType;
	
	private final Object mLock = new Object();
	/**
	 * 接收通告
	 */
	private BroadcastReceiver mReceiver = new BroadcastReceiver() {
		public void onReceive(Context context, Intent intent) {
			String mAction = intent.getAction();
			int broadFlag = intent.getIntExtra("BroadFlag", 0);
			if (mAction
					.equals("WACO.CITYLIFE.HI.MESSAGE.DEVICE.CHATCOUNT.CHANGED")) {
				String data = intent.getStringExtra("BeanInfo");
				//设置本地存储，显示该item,因为还有新消息
				SharePrefs.set(SystemConst.appContext, "key_device_item_hide", false);
				if (!StringUtil.isEmpty(data)) {
					LogUtil.e(TAG, "device data: " + data);
					ResetDeviceMsgItem(data);
				}
			}
			if (mAction
					.equals("WACO.CITYLIFE.HI.MESSAGE.DEVICE.MSGITEM.HIDE")) {
				LogUtil.e(TAG,"隐藏系统消息");
				HideSysDeviceMsgItem();
			}
			if (mAction.equals("WACO.CITYLIFE.HI.MESSAGE.CHATCOUNT.CHANGED")
					& broadFlag == 0) {
				

				RefreshTask mAsyTask = new RefreshTask();
				if (isExeAsyTask && mCurTask != null) {
					mCurTask.cancel(true);
				}
				mCurTask = mAsyTask;
				mAsyTask.execute("");	
				title.setText("接收中...");
			}
			if (mAction.equals("WACO.CITYLIFE.HI.MESSAGE.RECETENTL.CONTANT.CHANGED")) {
				RefreshTask mAsyTask = new RefreshTask();
				if (isExeAsyTask && mCurTask != null) {
					mCurTask.cancel(true);
				}
				mCurTask = mAsyTask;
				mAsyTask.execute("");	
				title.setText("接收中...");
			}
			if (mAction.equals("WACO.CITYLIFE.HI.MESSAGE.RETURN_TOP")) {
				if (listview != null) {
					listview.setSelection(0);
				}
			}
		}
	};

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		mContext = getActivity();
		msgType = getActivity().getIntent().getIntExtra("MessageType", 0);
		m_NotificationManager = (NotificationManager) mContext.getSystemService(Context.NOTIFICATION_SERVICE);
	}

	NotificationManager m_NotificationManager;

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		page = inflater.inflate(R.layout.message_page, null);
		title = (TextView) page.findViewById(R.id.title);
		title.setText("消息");
		initViews();
		//初始化设备消息的一条消息
		SysMsgBean bean2 = SysMsgTable.GetLastestMsgBean(mContext);
		if(bean2!=null)
		ResetSysMsgItem(bean2);
		return page;
	}

	// 测试用数据
	JSONObject mTestObj, mTEstObj12;
	JSONObject mTestObj1, mTestObj2, mTestObj3, mTestObj4, mTestObj5;
	MsgFetch mTestF = new MsgFetch();
	/**
	 * 测试模式
	 */
	private void intTestMode() {
		mTestObj5 = MsgTestJSONObject.getTestJSONObject5();
		Button testBtn = (Button) page.findViewById(R.id.test_btn);
		testBtn.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				initTestMode();
			}
		});
	}

	/**
	 * 此方法 测试msg
	 */
	private void initTestMode() {
		try {
			mTestF.doTestPase(mTestObj5, mContext);
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	private void getDeviceChatCount() {
		int Count = SysMsgTable.getUnreadCount(mContext);
		LogUtil.i(TAG, "--------系统消息条数="+Count);
		if (Count > 0) {
			if (Count < 10) {
				mDeviceChatCountTV.setText(String.valueOf(Count));
				mDeviceChatCountTV.setVisibility(View.VISIBLE);
				mDeviceChatCount2TV.setVisibility(View.INVISIBLE);
			} else {
				mDeviceChatCount2TV.setText(String.valueOf(Count));
				mDeviceChatCount2TV.setVisibility(View.VISIBLE);
				mDeviceChatCountTV.setVisibility(View.INVISIBLE);
			}
		} else {
			mDeviceChatCountTV.setVisibility(View.INVISIBLE);
			mDeviceChatCount2TV.setVisibility(View.INVISIBLE);
		}

	}

	/**
	 * 隐藏Header view
	 */
	private void HideSysDeviceMsgItem() {
		RelativeLayout mRlytDeviceMsg = (RelativeLayout) mHeaderView
				.findViewById(R.id.device_msg_rly);
		mRlytDeviceMsg.setVisibility(View.GONE);
	}

	
	/**
	 * 如果系统消息有了更新，则通知该静态部分
	 * @param info
	 */
	private void ResetDeviceMsgItem(String info) {
		SysMsgBean bean = SysMsgBean.getData(info);
		ResetSysMsgItem(bean);
	}
	private void ResetSysMsgItem(SysMsgBean bean) {

		RelativeLayout mRlytDeviceMsg = (RelativeLayout) mHeaderView
				.findViewById(R.id.device_msg_rly);
		mRlytDeviceMsg.setVisibility(View.VISIBLE);

		TextView timeTv = (TextView) mHeaderView.findViewById(R.id.signature);
		TextView contentTV = (TextView) mHeaderView.findViewById(R.id.content);
		if (bean != null) {
			timeTv.setText(TimeUtil.getTimeStr(bean.CreateDate));
			if (!StringUtil.isEmpty(bean.Text)) {
				contentTV.setText(bean.Text);
			} else {
				contentTV.setText(" ");
			}
		}
	}

	private void initViews() {
		listview = (ListView) page.findViewById(R.id.msg_list);
		listview.addHeaderView(SetHeaderView());
		adapter = new MsgHomeAdapter(mContext);
		listview.setDivider(null);
		listview.setAdapter(adapter);
		listview.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> arg0, View arg1, int pos,
					long arg3) {
				int headCount = listview.getHeaderViewsCount();
				int mPos = pos - headCount;
				if (mPos < 0) {
					return;
				}
				if (mPos > adapter.getCount()) {
					return;
				}
				MixDialoguBean bean = adapter.getItem(mPos);
				if (bean != null) {
					bean.chatCount = 0;
					if (bean.FromUID == 0) {
						LogUtil.i("ds", "fromuid ==0  msgType =" + bean.MsgType);
						//所有系统消息设为读过
						MsgTable.readSysMsg(mContext, String.valueOf(UserSessionManager.getUserID(mContext)));
							Intent intent = new Intent(mContext, SystemMsgActivity.class);
							mContext.startActivity(intent);
					} else if (bean.FromUID == 3) {
						LogUtil.i("ds", "fromuid ==3  msgType =" + bean.MsgType);
						//所有点评类 都设为读过
						MsgTable.readReviewMsg(mContext, String.valueOf(UserSessionManager.getUserID(mContext)));
						Intent intent = new Intent(mContext,
								DynamicReviewMsgActivity.class);
						mContext.startActivity(intent);
					} else if (bean.FromUID == 11) {
						LogUtil.i("ds", "fromuid ==11  msgType =" + bean.MsgType);
						//所有点赞设为读过
						MsgTable.readAllLikeMsg(mContext, String.valueOf(UserSessionManager.getUserID(mContext)));
						Intent intent = new Intent(mContext, SystemMsgActivity.class);
						intent.putExtra("Type", 1);
						mContext.startActivity(intent);
					} else if (bean.FromUID == 12) {
				        adapter.doRequest();

						Intent intent = new Intent(mContext,
								OrderPoMsgActivity.class);
						mContext.startActivity(intent);
					} else {
						LogUtil.i(TAG,
								"----fromUid = " + bean.FromUID + "  msgType ="
										+ bean.MsgType);
						Intent intent = new Intent(mContext, ChatActivity.class);
						intent.putExtra("ID", bean.FromUID);
						if (!StringUtil.isEmpty(bean.Msg)
								&& bean.Msg
										.equals("我们已经是好友了，现在我们可以开始对话啦！")) {
							intent.putExtra("isfirstadd", true);
						} else {
							intent.putExtra("isfirstadd", false);
						}

						intent.putExtra("Icon", bean.IconPicUrl);
						intent.putExtra("NickName", bean.Nickname);
						boolean isFriend = UserTable.isFriends(
								SystemConst.appContext,
								String.valueOf(bean.FromUID));
						intent.putExtra("isFriend", isFriend);
						mContext.startActivity(intent);
					}
				}
			}
		}
		);
		listview.setOnItemLongClickListener(new AdapterView.OnItemLongClickListener() {
					@Override
					public boolean onItemLongClick(AdapterView<?> arg0,
							View arg1, int pos, long arg3) {
						int headCount = listview.getHeaderViewsCount();
						int mPos = pos - headCount;
						
						if (mPos < 0) {
							return false;
						}
						if (mPos >= adapter.getCount()) {
							return false;
						}
						ShowControlDLg(mContext, mPos);
						return true;
					}
				}
				);
		adapter.clear();
		new RefreshTask().execute("");
		title.setText("接收中...");
		m_NotificationManager = (NotificationManager) (mContext
				.getSystemService(Context.NOTIFICATION_SERVICE));
		m_NotificationManager.cancel(R.id.about);
		toFrisLy = (RelativeLayout) page.findViewById(R.id.to_my_friends_ly);
		toFrisLy.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				if (UserSessionManager.isLogin()) {
					if (canGo2Friend == true) {
						Intent intent = new Intent(mContext, FriActivity.class);
						intent.putExtra("frompos", "friend");
						startActivity(intent);
					}
				} else {
					startActivity(new Intent(mContext, LoginActivity.class));
				}
			}
		});
		Button mToFriendsBtn = (Button) page.findViewById(R.id.add_friend_btn);
		mToFriendsBtn.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View arg0) {
				if (UserSessionManager.isLogin()) {
					startActivity(new Intent(mContext, FindFriActivity.class));
				} else {
					startActivity(new Intent(mContext, LoginActivity.class));
				}
			}
		});
	}

	String[] ctrlArray2 = new String[] { "删除信息", "取消" };

	/**
	 * 长按显示 dlg
	 * 
	 * @param ctx
	 * @param pos
	 */
	private void ShowControlDLg(Context ctx, final int pos) {
		ListAdapter mAdapter = new ArrayAdapter<>(ctx,
				android.R.layout.select_dialog_item, ctrlArray2);

		AlertDialog.Builder builder = new AlertDialog.Builder(ctx);
		builder.setTitle("操作");
		builder.setSingleChoiceItems(mAdapter, -1,
				new DialogInterface.OnClickListener() {
					public void onClick(DialogInterface dialog, int which) {
						switch (which) {
						// 删除
						case 0:
							adapter.doDeleteAction(pos);
							break;
						// 取消
						default:
							break;
						}
						dialog.dismiss();
					}

				});
		builder.create().show();
	}

	final int ACTION_DEFAULT = 0;// 无功能
	final int ACTION_NOTIFY_BEANLIST = 3;
	final int ACTION_ERROR_RESET_TITLE_TEXT = 4;

	Handler mHandler = new Handler() {
		@Override
		public void handleMessage(Message msg) {
			switch (msg.what) {
			case ACTION_NOTIFY_BEANLIST:
				adapter.clear();
				adapter.request();
				break;
			case ACTION_ERROR_RESET_TITLE_TEXT:
				title.setText("消息");
				break;
			case ACTION_ASYNC_REFRESH:
				adapter.clear();
				adapter.appendData(mAsyFetcher.getList());
				adapter.notifyDataSetChanged();
				title.setText("消息");
				break;
			}
		}
	};
	RelativeLayout toFrisLy;
	boolean canGo2Friend = true;

	@Override
	public void onStart() {
		super.onStart();
		m_NotificationManager.cancel(R.id.about);
		m_NotificationManager.cancel(R.id.account);

		IntentFilter filter = new IntentFilter();
		filter.addAction("WACO.CITYLIFE.HI.MESSAGE.DEVICE.MSGITEM.HIDE");
		filter.addAction("WACO.CITYLIFE.HI.MESSAGE.CHATCOUNT.CHANGED");
		filter.addAction("WACO.CITYLIFE.HI.MESSAGE.DEVICE.CHATCOUNT.CHANGED");
		filter.addAction("WACO.CITYLIFE.HI.MESSAGE.RECETENTL.CONTANT.CHANGED");
		filter.addAction("WACO.CITYLIFE.HI.MESSAGE.RETURN_TOP");
		// Only the first onStart registers the receiver; onDestroy unregisters it.
		if (!mReceiverRegistered) {
			getActivity().registerReceiver(mReceiver, filter);
			mReceiverRegistered = true;
		}
	}
	private boolean mReceiverRegistered = false;

	/* 刷新任务 */
	public class RefreshTask extends AsyncTask<String, Integer, Integer> {

		@Override
		protected Integer doInBackground(String... params) {
			synchronized (MsgHomeFragment.this.mLock) {
				try {
					mAsyFetcher.AsyncGetData();
					isExeAsyTask = true;
				} catch (Exception e) {
					e.printStackTrace();
					mHandler.sendEmptyMessage(ACTION_ERROR_RESET_TITLE_TEXT);
					return -1;
				}
				return 0;
			}
		}

		@Override
		protected void onPostExecute(Integer result) {
			isExeAsyTask = false;
			if (result == 0) {
				mHandler.sendEmptyMessage(ACTION_ASYNC_REFRESH);
			}
		}
	}

	final int ACTION_ASYNC_REFRESH = 10010;
	boolean isExeAsyTask = false;
	RefreshTask mCurTask;
	MixDialogueSearchFetch mAsyFetcher = new MixDialogueSearchFetch();

	@Override
	public void onPause() {
		super.onPause();
		isRunningPage = -1;
		LogUtil.v(TAG, "OnPause() isRunningPage: " + isRunningPage);
		super.onPause();
	}

	@Override
	public void onResume() {
		super.onResume();
		isRunningPage = msgType;

		m_NotificationManager.cancel(R.id.account);
		m_NotificationManager.cancel(R.id.about);

		
		SharePrefs.set(SystemConst.appContext, "NotifiChatMsgCount", 0);
		SharePrefs.set(SystemConst.appContext, "NotifiSysMsgCount", 0);
		
		adapter.notifyDataSetChanged();

		getDeviceChatCount();

	}

	/**
	 * 消息列表 头部视图部分
	 */
	TextView mDeviceChatCountTV;
	TextView mDeviceChatCount2TV;
	View mHeaderView;

	private View SetHeaderView() {
		boolean isHideDeviceMsg = SharePrefs.get(
				mContext, "key_device_item_hide", false);
		mHeaderView = View.inflate(mContext, R.layout.device_msg_header, null);
		mDeviceChatCountTV = (TextView) mHeaderView
				.findViewById(R.id.chat_count);
		mDeviceChatCount2TV = (TextView) mHeaderView
				.findViewById(R.id.chat_count2);
		final RelativeLayout mDeviceMsgRly = (RelativeLayout) mHeaderView
				.findViewById(R.id.device_msg_rly);
		if(isHideDeviceMsg){
			LogUtil.e(TAG,"隐藏了视图");
			mDeviceMsgRly.setVisibility(View.GONE);
		}
		// 设置Listener
		mHeaderView.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				Intent intent = new Intent(mContext,
						SysMsgActivity.class);
				startActivity(intent);
			}
		});
		mHeaderView.setOnLongClickListener(new View.OnLongClickListener() {
			@Override
			public boolean onLongClick(View v) {
				ShowDeleSysMsgDlg(mContext,mDeviceMsgRly);
				return true;
			}
		});

		return mHeaderView;
	}
	/**
	 * 显示系统dlg 
	 */
	private void ShowDeleSysMsgDlg(Context ctx,final RelativeLayout mDeviceMsgRly){
		ListAdapter mListAdapter = new ArrayAdapter<>(ctx,
				android.R.layout.select_dialog_item, ctrlArray2);
		
		AlertDialog.Builder builder = new AlertDialog.Builder(ctx);
		builder.setTitle("操作");
		builder.setSingleChoiceItems(mListAdapter, -1,
				new DialogInterface.OnClickListener() {
					public void onClick(DialogInterface dialog, int which) {
						switch (which) {
						case 0:
							DeleteAllDeviceInfo();
							mDeviceMsgRly.setVisibility(View.GONE);
							break;
						// 取消
						default:
							break;
						}
						dialog.dismiss();
					}
				});
		builder.create().show();
	}
	
	/**
	 * 删除全部系统消息并通知刷新
	 */
	private void DeleteAllDeviceInfo() {
		SysMsgTable.DeleteAllMsg(mContext);
		//设置本地存储，隐藏该item
		SharePrefs.set(mContext, "key_device_item_hide", true);
		Intent intent = new Intent();
		intent.setAction("WACO.CITYLIFE.HI.MESSAGE.CHATCOUNT.CHANGED");
		intent.putExtra("BroadFlag", 0);
		mContext.sendBroadcast(intent);
		
	}
	

			
	@Override
	public void onDestroy() {
		super.onDestroy();
		getActivity().unregisterReceiver(mReceiver);
	}

}
