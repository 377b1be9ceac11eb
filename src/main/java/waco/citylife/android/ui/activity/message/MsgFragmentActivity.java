package waco.citylife.android.ui.activity.message;

import android.app.NotificationManager;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.AsyncTask;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.MotionEvent;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.View.OnTouchListener;
import android.view.animation.Animation;
import android.view.animation.Animation.AnimationListener;
import android.view.animation.AnimationUtils;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.nostra13.universalimageloader.utils.LogUtil;
import com.brabetix.util.StringUtil;
import com.brabetix.util.TimeUtil;

import org.json.JSONObject;

import waco.citylife.android.bean.SysMsgBean;
import waco.citylife.android.data.SystemConst;
import waco.citylife.android.data.UserSessionManager;
import waco.citylife.android.fetch.MsgFetch;
import waco.citylife.android.table.sys.SysMsgActivity;
import waco.citylife.android.table.sys.SysMsgTable;
import waco.citylife.android.ui.activity.BaseActivity;
import waco.citylife.android.ui.activity.account.LoginActivity;
import waco.citylife.android.ui.activity.friend.FriActivity;
import waco.citylife.android.util.SharePrefs;
import waco.citylife.hi.R;

public class MsgFragmentActivity extends BaseActivity{
	public static int isRunningPage = -1;
	final String TAG = "MsgFragmentActivity";
	ListView listview;
	MixDialogueListAdapter adapter;
	TextView title;
	private final Object mLock = new Object();
	private BroadcastReceiver mReceiver =  new BroadcastReceiver(){

		@Override
		public void onReceive(Context context, Intent intent) {
			String mAction = intent.getAction();
			int broadFlag = intent.getIntExtra("BroadFlag", 0);
			if(mAction.equals("WACO.CITYLIFE.HI.MESSAGE.DEVICE.CHATCOUNT.CHANGED")){
				String data = intent.getStringExtra("BeanInfo");
				SharePrefs.set(mContext, "key_device_item_hide", false);
				if(!StringUtil.isEmpty(data)){
					LogUtil.e(TAG, "device data: " + data);

					ResetDeviceMsgItem(data);

				}
			}
			
			if(mAction.equals("WACO.CITYLIFE.HI.MESSAGE.DEVICE.MSGITEM.HIDE")){
				LogUtil.e(TAG, "隐藏系统消息");

				HideSysDeviceMsgItem();
			}
			
			
			if(mAction.equals("WACO.CITYLIFE.HI.MESSAGE.CHATCOUNT.CHANGED") && broadFlag == 0){
				RefreshTask mAsyTask = new RefreshTask();
				
				if(isExeAsyTask == true && mCurTask != null){
					mCurTask.cancel(true);
				}
				mCurTask = mAsyTask;
				mAsyTask.execute("");
				title.setText("接收中...");
			}
			
			if(mAction.equals("WACO.CITYLIFE.HI.MESSAGE.RECETENTL.CONTANT.CHANGED")){
				RefreshTask mAsyTask = new RefreshTask();

				if(isExeAsyTask == true && mCurTask != null){
					mCurTask.cancel(true);
				}
				mCurTask = mAsyTask;
				mAsyTask.execute("");
				title.setText("接收中...");
			}
			
			if(mAction.equals("WACO.CITYLIFE.HI.MESSAGE.RETURN_TOP")){
				if (listview != null) {
					listview.setSelection(0);
				}
			}
		}	
	};
	NotificationManager m_NotificationManager;
	int	msgType;//消息类型
	View mHeaderView;
	TextView mDeviceChatCountTV;
	TextView mDeviceChatCount2TV;
	int mUserID = 0;
	JSONObject mTEstObj12;
	RelativeLayout toFrisLy;
	
	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.message_page);
		title = (TextView)findViewById(R.id.title);
		msgType = getIntent().getIntExtra("MessageType", 0);
		
		m_NotificationManager = (NotificationManager) getSystemService(NOTIFICATION_SERVICE);
		
		title.setText("消息");
		
		mUserID = SharePrefs.get(SystemConst.appContext, "key_user_uid", 0);		
	
		initViews();
		
		SysMsgBean bean2 = SysMsgTable.GetLastestMsgBean(mContext);
		if(bean2 != null){
			ResetSysMsgItem(bean2);
		}
	}
	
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
		if (!mReceiverRegistered) {
			registerReceiver(mReceiver, filter);
			mReceiverRegistered = true;
		}
	}
	private boolean mReceiverRegistered = false;
	
	@Override
	protected void onPause() {
		super.onPause();
		isRunningPage = -1;
		LogUtil.v(TAG, "OnPause() isRunningPage: " + isRunningPage);
		super.onPause();
	}
	
	
	@Override
	protected void onResume() {
		super.onResume();
		isRunningPage = this.msgType;
		m_NotificationManager.cancel(R.id.account);
		m_NotificationManager.cancel(R.id.about);
		SharePrefs.set(SystemConst.appContext, "NotifiChatMsgCount", 0);
		SharePrefs.set(SystemConst.appContext, "NotifiSysMsgCount", 0);
		
		adapter.notifyDataSetChanged();
		
		getDeviceChatCount();
	}

	final int ACTION_DEFAULT = 0;
	final int ACTION_NOTIFY_BEANLIST = 3;
	final int ACTION_ERROR_RESET_TITLE_TEXT = 4;
	Handler mHandler = new Handler(){
		@Override
		public void handleMessage(Message msg) {
			switch(msg.what){
			case ACTION_NOTIFY_BEANLIST:
				adapter.clear();
				adapter.doRequest();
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
	
	JSONObject mTestObj;
	JSONObject mTestObj1;
	JSONObject mTestObj2;
	JSONObject mTestObj3;
	JSONObject mTestObj4;
	JSONObject mTestObj5;

	MsgFetch mTestF = new MsgFetch();
	
	private void intTestMode(){
		mTestObj5 = MsgTestJSONObject.getTestJSONObject5();
		Button testBtn = (Button)findViewById(R.id.test_btn);
	    testBtn.setOnClickListener(new OnClickListener() {			
			@Override
			public void onClick(View v) {
				initTestMode();
			}
		});
	}
	
	private void initTestMode(){
		try {
			mTestF.doTestPase(mTestObj5, mContext);
		} catch (Exception e) {
			e.printStackTrace();
		}
	}
	
	private void getDeviceChatCount(){
		int Count = SysMsgTable.getUnreadCount(mContext);

		LogUtil.i(TAG, "--------系统消息条数=" + Count);
		
		if(Count > 0){
			if(Count < 10){
				mDeviceChatCountTV.setText(String.valueOf(Count));
				mDeviceChatCountTV.setVisibility(View.VISIBLE);
				mDeviceChatCount2TV.setVisibility(View.INVISIBLE);
			}else{
				mDeviceChatCount2TV.setText(String.valueOf(Count));
				mDeviceChatCount2TV.setVisibility(View.VISIBLE);
				mDeviceChatCountTV.setVisibility(View.INVISIBLE);
			}
		}else{
			mDeviceChatCountTV.setVisibility(View.INVISIBLE);
		}
		
		//屏蔽
		mDeviceChatCount2TV.setVisibility(View.INVISIBLE);
	}

	private void HideSysDeviceMsgItem(){
		RelativeLayout rl  = (RelativeLayout)mHeaderView.findViewById(R.id.device_msg_rly);		
		rl.setVisibility(View.GONE);
	}
	
	private void ResetDeviceMsgItem(String info){
		SysMsgBean bean = SysMsgBean.getData(info);
		ResetSysMsgItem(bean);
	}
	
	private void ResetSysMsgItem(SysMsgBean bean){
		RelativeLayout rl  = (RelativeLayout)mHeaderView.findViewById(R.id.device_msg_rly);
		rl.setVisibility(View.VISIBLE);
		
		TextView timeTv 	= (TextView)mHeaderView.findViewById(R.id.signature);
		TextView contentTV 	= (TextView)mHeaderView.findViewById(R.id.content);
		
		if(bean != null){
			timeTv.setText(TimeUtil.getTimeStr(bean.CreateDate));
			
			if(!StringUtil.isEmpty(bean.Text)){	
				contentTV.setText(bean.Text);
			}else{
				contentTV.setText(" ");
			}
		}
	}
	
	private void initViews(){
		 
		listview = (ListView)findViewById(R.id.msg_list);
		
		listview.addHeaderView(SetHeaderView());
		
	 	adapter = new MixDialogueListAdapter(mContext);
	 	listview.setDivider(null);
	 	listview.setAdapter(adapter);
	 	
	 	adapter.clear();
	 	new RefreshTask().execute("");
	 	title.setText("接收中...");
		
		m_NotificationManager = (NotificationManager) getSystemService(NOTIFICATION_SERVICE);
		m_NotificationManager.cancel(R.id.about);
		
		toFrisLy = (RelativeLayout)findViewById(R.id.to_my_friends_ly);
		toFrisLy.setOnClickListener(new android.view.View.OnClickListener() {		
			@Override
			public void onClick(View v) {
				if(UserSessionManager.isLogin()){
					 if(canGo2Friend){
							Intent intent = new Intent(mContext, FriActivity.class);
							intent.putExtra("frompos", "message");
							startActivity(intent);
					 }
				}else{
					 startActivity(new Intent(mContext, LoginActivity.class));
				}
			}
		});
	}
	boolean canGo2Friend = true;
	private View SetHeaderView(){
		
		boolean isHideDeviceMsg = SharePrefs.get(mContext, "key_device_item_hide", false);
		
		mHeaderView = View.inflate(mContext, R.layout.device_msg_header, null);
		mDeviceChatCountTV = (TextView)mHeaderView.findViewById(R.id.chat_count);
		mDeviceChatCount2TV = (TextView)mHeaderView.findViewById(R.id.chat_count2);
		
		final RelativeLayout mDeviceMsgRly = (RelativeLayout)mHeaderView.findViewById(R.id.device_msg_rly);
		final TextView view = (TextView)mHeaderView.findViewById(R.id.content);
		
		if(isHideDeviceMsg){
			LogUtil.e(TAG, "隐藏了视图");
			
			mDeviceMsgRly.setVisibility(View.GONE);
		}

		Button deletBtn  = (Button)mHeaderView.findViewById(R.id.delete_btn);
		final LinearLayout animationLy = (LinearLayout)mHeaderView.findViewById(R.id.animation_ly);
		final LinearLayout deleteLy = (LinearLayout)mHeaderView.findViewById(R.id.delete_ly);
		HeaderViewDelListener(mDeviceMsgRly,deleteLy,animationLy);
		deletBtn.setOnClickListener(new View.OnClickListener() {			
			@Override
			public void onClick(View v) {
				DeleteAllDeviceInfo();
				mDeviceMsgRly.setVisibility(View.GONE);
			}
		});		
		return mHeaderView;
	}
	private void DeleteAllDeviceInfo(){
		SysMsgTable.DeleteAllMsg(mContext);
		SharePrefs.set(mContext, "key_device_item_hide", true);		
		
		Intent intent =  new Intent();
		intent.setAction("WACO.CITYLIFE.HI.MESSAGE.CHATCOUNT.CHANGED");	
		intent.putExtra("BroadFlag", 0);
		sendBroadcast(intent);
	}

     //点击打开系统消息，横向滑动显示或隐藏删除按钮
     private void HeaderViewDelListener(final RelativeLayout itemRLy,final LinearLayout deleteLy,final LinearLayout animationLy) {
 		itemRLy.setOnClickListener(new OnClickListener() {

 			@Override
 			public void onClick(View v) {


 				if (deleteLy.getVisibility() == View.VISIBLE) {
 					Animation anim = AnimationUtils.loadAnimation(mContext, R.anim.scalegone);
 					animationLy.startAnimation(anim);
 					anim.setAnimationListener(new AnimationListener() {

 						@Override
 						public void onAnimationStart(Animation animation) {

 						}

 						@Override
 						public void onAnimationRepeat(Animation animation) {

 						}

 						@Override
 						public void onAnimationEnd(Animation animation) {

 							animationLy.setVisibility(View.INVISIBLE);
 							deleteLy.setVisibility(View.INVISIBLE);
 						}
 					});
 					animationLy.setVisibility(View.VISIBLE);
 				} else {
 					Intent intent = new Intent(mContext, SysMsgActivity.class);
 					startActivity(intent);
 				}
 			}
 		});

 		itemRLy.setOnTouchListener(new OnTouchListener() {

 			@Override
 			public boolean onTouch(View v, MotionEvent event) {
 				boolean isonclick = false;
 				switch (event.getAction()) {
 				case MotionEvent.ACTION_DOWN:
 					LogUtil.i(TAG, "action_down");
 					down_x = event.getX();				
 					closeOnclick = false;
 					isOpen = true;
 					isonclick = closeOnclick;
 					break;
 				case MotionEvent.ACTION_MOVE:

 					move_x = event.getX();
 					float distance = Math.abs((move_x - down_x));
 					LogUtil.i(TAG, "action_move   getX() = " + move_x + "  distance = " + distance);
 					if (distance > 20 && isOpen) {

 						if (deleteLy.getVisibility() == View.INVISIBLE) {
 							Animation anim = AnimationUtils.loadAnimation(mContext, R.anim.scale);
 							animationLy.startAnimation(anim);
 							anim.setAnimationListener(new AnimationListener() {

 								@Override
 								public void onAnimationStart(Animation animation) {

 								}

 								@Override
 								public void onAnimationRepeat(Animation animation) {

 								}

 								@Override
 								public void onAnimationEnd(Animation animation) {

 									animationLy.setVisibility(View.INVISIBLE);

 								}
 							});
 							animationLy.setVisibility(View.VISIBLE);
 							deleteLy.setVisibility(View.VISIBLE);
 							closeOnclick = true;
 							isOpen = false;
 						} else {

 							Animation anim = AnimationUtils.loadAnimation(mContext, R.anim.scalegone);
 							animationLy.startAnimation(anim);
 							anim.setAnimationListener(new AnimationListener() {

 								@Override
 								public void onAnimationStart(Animation animation) {

 								}

 								@Override
 								public void onAnimationRepeat(Animation animation) {

 								}

 								@Override
 								public void onAnimationEnd(Animation animation) {

 									animationLy.setVisibility(View.INVISIBLE);
 									deleteLy.setVisibility(View.INVISIBLE);

 								}
 							});
 							animationLy.setVisibility(View.VISIBLE);

 							closeOnclick = true;
 							isOpen = false;
 						}

 					}

 					break;
 				case MotionEvent.ACTION_UP:
 					LogUtil.i(TAG, "action_up isonclick = " + closeOnclick);
 					isonclick = closeOnclick;

 					break;
 				}
 				return isonclick;
 			}
 		});
  
     }
     private boolean closeOnclick = false;
     private float down_x;
     private float move_x;
     private boolean isOpen = true;

     public class RefreshTask extends AsyncTask<String, Integer, Integer>{

		@Override
		protected Integer doInBackground(String... params) {
			synchronized (mLock) {
				try {
					mAsyFetcher.AsyncGetData();

					isExeAsyTask = true;
				}catch (Exception e) {
					e.printStackTrace();
					mHandler.sendEmptyMessage(MsgFragmentActivity.this.ACTION_ERROR_RESET_TITLE_TEXT);
					return -1;
				}
				return 0;
				
			}
		}
		
		@Override
		protected void onPostExecute(Integer result) {
			isExeAsyTask = false;
			
			if(result == 0){
				mHandler.sendEmptyMessage(MsgFragmentActivity.this.ACTION_ASYNC_REFRESH);
			}
		}
		 
     }

     
     final int ACTION_ASYNC_REFRESH = 10010;
     boolean isExeAsyTask = false;
     RefreshTask mCurTask;
 	 MixDialogueSearchFetch mAsyFetcher = new MixDialogueSearchFetch();
     
 	@Override
 	public void onDestroy() {
 		super.onDestroy();
 		
 		unregisterReceiver(mReceiver);
 	}

}
