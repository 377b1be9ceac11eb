/*
 * Runs a one-to-one chat screen with a single peer, whose ID arrives as the "ID" extra and is kept
 * in mID and mirrored in the static toID while the screen is visible. Text, voice and location
 * messages are first written to the local per-pair chat table or added to the adapter's list, then
 * sent by a fetcher whose Handler callback records the final send status and reloads the adapter.
 * Voice recording is driven by touch events on one button, with a Timer thread and mHandler
 * sharing the second counter to show a countdown and auto-send at the limit. Menus, dialogs and
 * lifecycle callbacks cover deleting messages or whole conversations, removing or blacklisting the
 * peer, and keeping read state and unread counts in step.
 */
package waco.citylife.android.ui.activity.chat;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.Dialog;
import android.app.NotificationManager;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.IntentFilter;
import android.database.sqlite.SQLiteDatabase;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentTransaction;
import android.util.Log;
import android.view.Gravity;
import android.view.MotionEvent;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.view.inputmethod.InputMethodManager;
import android.widget.Button;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.nostra13.universalimageloader.utils.LogUtil;
import com.brabetix.util.FileUtil;
import com.brabetix.util.StringUtil;

import java.io.File;
import java.util.HashMap;
import java.util.List;
import java.util.Timer;
import java.util.TimerTask;

import waco.citylife.android.bean.MsgBean;
import waco.citylife.android.bean.UserDetailBean;
import waco.citylife.android.data.SystemConst;
import waco.citylife.android.data.UserSessionManager;
import waco.citylife.android.fetch.AddFriToBlackList;
import waco.citylife.android.fetch.DeleteFriend;
import waco.citylife.android.fetch.GetUserDetailInfo;
import waco.citylife.android.fetch.PostSendMsgFetch;
import waco.citylife.android.fetch.SendMsgFetch;
import waco.citylife.android.fetch.SendMsgFilePostFetch;
import waco.citylife.android.sqlite.SQLiteHelper;
import waco.citylife.android.sqlite.SQLiterSyncFetcherImp;
import waco.citylife.android.table.ChatToSingleUserTable;
import waco.citylife.android.table.UserRecentlyContantTable;
import waco.citylife.android.table.UserTable;
import waco.citylife.android.ui.activity.BaseActivity;
import waco.citylife.android.ui.activity.chat.voice.BgVoiceHelpUtil;
import waco.citylife.android.ui.activity.chat.voice.MyRecoder;
import waco.citylife.android.ui.activity.friend.GiftsListActivity;
import waco.citylife.android.ui.activity.friend.SendCheckInfoActivity;
import waco.citylife.android.util.CheckSDUtil;
import waco.citylife.android.util.ImageCropHelper;
import waco.citylife.android.util.MMAlert;
import waco.citylife.android.util.SharePrefs;
import waco.citylife.android.util.ToastUtil;
import waco.citylife.hi.R;
import waco.citylife.hi.video.checkvideo.ReportVideoActivity;

/**
 * The adapter, the recorder, the countdown dialog and the fetchers are all created once per
 * activity and shared by the listeners and Handler callbacks below, so every callback runs against
 * the same instances.
 */
public class ChatActivity extends BaseActivity{
	int mID ;//聊天对象id 
	private boolean mIsFriend;
	private ChatAdapter mAdapter;
	private ListView mListView;
	LinearLayout mActionBar;
	EditText edit;
	private int UserID; //自己的id
	/**
	 * 当前的id 
	 */
	public static int toID = -1;
	private int buyerAge;
	private int buyerSex;
	String msgString="" ;
	String Icon ="";
	public boolean isfirstadd;
	public TextView textView_msgs;
	RelativeLayout editVLy;
	Button showVoBtn;
	Button voiceButton;
	Dialog dlg;
	Button delChatsBtn;
	LinearLayout chatBtnsLy;
	/**
	 * Pixel distance the finger must slide up from its down point to pause recording; the 80 is
	 * only a default, replaced in onCreate by the voice_motion_hight dimension.
	 */
	int mVoiceMotion = 80;
	HashMap<String, Integer> mFaceIDMap = new HashMap<>();
	/**
	 * Registered in onResume and unregistered in onPause, so new-chat broadcasts are only handled
	 * while the screen is in front. Each one reloads the list, marks the pair's table as read and
	 * re-reads friendship, because the peer may have become or stopped being a friend since the
	 * title was set.
	 */
	private BroadcastReceiver mReceiver = new BroadcastReceiver() {  
        @Override  
        public void onReceive(Context context, Intent intent) {  
        	mAdapter.request();
        	ChatToSingleUserTable.readSomeBodyConversation(mContext, ChatToSingleUserTable.tableName(mID,UserID));
        	LogUtil.i(TAG, "chatActivity 中的广播的  消息标志已读  tableName = "+ChatToSingleUserTable.tableName(mID,UserID));
        	mIsFriend = UserTable.isFriends(SystemConst.appContext, String.valueOf(mID));
    		if(mIsFriend)
    		{
    			initTitle(name);
    		}else{
    			initTitle(name +"(临时)");
    		}	
        }  
    };
    String mFileName = "";
	String CityLife_file_Name = "CityLife";
	/**
	 * 整个图片的文件夹
	 */
	String CityLife_File_Path = "";
	String Voice_File_Name = "voice";
	/**
	 * 录音文件的文件夹
	 */
	String Voice_File_Path = "";
	SendMsgFetch fetch = new SendMsgFetch();
	PostSendMsgFetch mFetcher = new PostSendMsgFetch();
	String name;
	MyRecoder mRecoder = null;
    /**
     * FULL_TIME is where the countdown starts, FULL_TIME_SEND_FILE is the longest recording (by
     * getFileTime) sent on release, and MINUTE_FULL_TIME and MSG_TIME_ALERT also serve as the
     * message codes that the timer posts to mHandler.
     */
    private final int FULL_TIME = 10;
    private final int MINUTE_FULL_TIME = 60;
    private final int FULL_TIME_SEND_FILE = 60;          //发送文件最大时间      
    private final int MSG_TIME_ALERT = 10;
    /**
     * Written by the Timer thread in startTimerTask and read or reset on the main thread by
     * mHandler and the touch listener.
     */
    int second = FULL_TIME;
    Timer timer;
    TextView mTimetext;
    Button report_btn;
    NotificationManager m_NotificationManager;
    @Override
	protected void onCreate(Bundle savedInstanceState) {
    	try {
			super.onCreate(savedInstanceState);
		} catch (Exception e) {
			e.printStackTrace();
		}
		setContentView(R.layout.chat_page);
	    // The first-chat alert shows once per install: the flag is set to true right after it is
	    // shown.
	    boolean flag = SharePrefs.get(mContext, "chat_page_first_in",false);
	    if(!flag){
	    	MMAlert.showFirstChatAlert(mContext);
	    	SharePrefs.set(mContext, "chat_page_first_in",true);
	    }
	    m_NotificationManager = (NotificationManager) getSystemService(NOTIFICATION_SERVICE);  
		// A missing "ID" extra leaves mID at 0.
		mID = getIntent().getIntExtra("ID", 0);
		isfirstadd  =  getIntent().getBooleanExtra("isfirstadd", false);
		mIsFriend = UserTable.isFriends(SystemConst.appContext, String.valueOf(mID));
		// The ID 10000 is always treated as a friend, whatever the user table says, and later gets
		// its own single-item menu.
		if(mID==10000){
			mIsFriend = true;
		}
		toID = mID;
    	mVoiceMotion = getResources().getDimensionPixelSize(R.dimen.voice_motion_hight);
		// When no user is logged in, UserID stays at its default 0 and the table name is built
		// from that.
		if(UserSessionManager.isLogin()){
			UserID = UserSessionManager.getUserID(SystemConst.appContext);
		}
			
		// The per-pair table is created before it is first read, so marking the conversation read
		// and the later adapter loads have a table to work on.
		createChatTable(mContext, mID, UserID);
		ChatToSingleUserTable.readSomeBodyConversation(mContext, ChatToSingleUserTable.tableName(mID,UserID));
		// Sets this peer's unread counter in the user table to 0 as the chat opens.
		UserTable.UpdataChatCount(mContext,0,String.valueOf(mID));
		Icon = getIntent().getStringExtra("Icon");
		name = getIntent().getStringExtra("NickName");
		buyerAge = getIntent().getIntExtra("BuyerAge", 0);
		buyerSex = getIntent().getIntExtra("BuyerSex", 0);
		// Age and sex are both 0 when the caller did not pass them; they are then fetched, and any
		// message sent before the reply arrives still carries 0 for both.
		if(buyerAge==0&&buyerSex==0){
			getDetailInfo(mID);
		}
		mPicFetch = new ImageCropHelper(this, false, " ");
		Button  backBtn = (Button)findViewById(R.id.back_btn);
		backBtn.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				finish();
			}
		});
		// The voice folder for this peer is prepared before initView sets up the recorder in
		// initVoiceButton.
		CreateSystemFile();
		initView();
		// Non-friends get the "(临时)" suffix on the title; the receiver applies the same rule on
		// every refresh.
		if(mIsFriend)
		{
			initTitle(name);
		}else{
			initTitle(name +"(临时)");
		}	
	}
	
	/**
	 * 创建文件夹
	 */
	private void CreateSystemFile(){
		// Builds the per-peer voice folder path under the shared voice root.
		Voice_File_Path =   SystemConst.voice_file_path + "/" + SystemConst.getVoiceChildFolder(mID);
		File f = new File(Voice_File_Path);
	
		// mkdirs runs only when nothing exists at the path, so an existing folder or file is left
		// alone.
		if (!f.isFile() && !f.exists()) {
			Log.v("MainActivity", "Make a dir.:" + Voice_File_Path);
			f.mkdirs();
			Log.v("MainActivity", "Make a dir success? :" + f.mkdirs());
		}
	}

	private void initView(){
		mListView = (ListView)findViewById(R.id.table);
		textView_msgs = (TextView)findViewById(R.id.textView_msgs);
		editVLy = (RelativeLayout)findViewById(R.id.editv_ly);
		delChatsBtn  = (Button)findViewById(R.id.del_selected_chat_btn);
		chatBtnsLy = (LinearLayout)findViewById(R.id.linearLayout1);
		mListView.setDivider(null);
		// The adapter receives the list view, the message-count text view and the isfirstadd flag,
		// and is the one source for the list data used by every send and delete path below.
		mAdapter = new ChatAdapter(this, mID,mListView,textView_msgs,isfirstadd);
		mAdapter.initListView(mListView);
		mActionBar = (LinearLayout)findViewById(R.id.actionbar_ly);
		 Button send = (Button)findViewById(R.id.send);
		 Button deleRecord = (Button)findViewById(R.id.dele_record);
		 Button sendGiftBtn = (Button)findViewById(R.id.send_gift_btn);
		 // The gift button is only shown to friends; mIsFriend is read once here and not
		 // re-checked when the receiver updates it.
		 if(!mIsFriend){
			 sendGiftBtn.setVisibility(View.GONE);
		 }
		edit = (EditText)findViewById(R.id.msg_content);
		sendGiftBtn.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				sendGift();
			}
		});

		deleRecord.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				// Picks the menu by relationship: the 10000 peer gets one item, friends and
				// non-friends get three each.
				if(mID==10000){
					managerSecretary();
				}else{
					if(mIsFriend){
						managerFriend();
					}else if(!mIsFriend){
						managerNoFriend();
					}
				}
			}

		});
		send.setOnClickListener(new View.OnClickListener()
		{		
			@Override
			public void onClick(View v) {
				// Trimmed first, so a message of only spaces counts as empty and is refused with a
				// toast.
				msgString = edit.getText().toString().trim();
				if(StringUtil.isEmpty(msgString)){
					//不能发送空信息
					ToastUtil.show(mContext, "不能发送空信息。", Toast.LENGTH_SHORT);
				}else{
					// The field is cleared before the network call, so the typed text is gone even
					// if the send fails; a failed message remains in the table with status 2.
					edit.setText("");
					edit.setHint("");
					sendChatText4Post(msgString);
				}				
			}			
		});

		showVoBtn = (Button)findViewById(R.id.show_vo_btn);
		voiceButton = (Button)findViewById(R.id.voice_button);
		edit.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				LogUtil.e(TAG, "edit is onClick");
				mActionBar.setVisibility(View.GONE);
			}
		});
		edit.setOnFocusChangeListener(new View.OnFocusChangeListener() {
			@Override
			public void onFocusChange(View v, boolean hasFocus) {
				LogUtil.e(TAG, "edit is OnFocusChangeListener: "+hasFocus);
				if(hasFocus){
					mActionBar.setVisibility(View.GONE);
				}
			}
		});
		// With TRANSCRIPT_MODE_NORMAL the list scrolls to a newly added message only if the user
		// is already at the bottom.
		mListView.setTranscriptMode(android.widget.ListView.TRANSCRIPT_MODE_NORMAL);
		initAttachmentAction();
		initVoiceButton();	
		delChatsBtn.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				// delArrs holds one Boolean per list row; DeleMsgs removes the rows marked true.
				DeleMsgs(mAdapter.delArrs);
			}
		});
		report_btn= (Button) findViewById(R.id.report_btn);
		report_btn.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				Intent intent =new Intent(mContext, ReportVideoActivity.class);
				intent.putExtra("ToUID", mID);
				intent.putExtra("ReportType", 0);
				mContext.startActivity(intent);
			}
		});
	}

	/**
	 * Writes the message with status 1 and reloads the list so it appears at once. The callback
	 * then rewrites the same row, keyed by the bean's CreateDate, as 0 when what is 0 or 2
	 * otherwise, and reloads again.
	 */
	public void sendChatText4Post(String msgString){
		final MsgBean mBean = mFetcher.addParams(mID, msgString,name,Icon,null,0.0,0.0,1,false,buyerAge,buyerSex);
		ChatToSingleUserTable.setSendStatus(mContext, String.valueOf(mBean.CreateDate), 1, mBean);
		mAdapter.clear();
		mAdapter.request();
		mFetcher.request(new Handler(){
			@Override
			public void handleMessage(Message msg) {
				if(msg.what == 0)
				{
					ChatToSingleUserTable.setSendStatus(mContext, String.valueOf(mBean.CreateDate), 0, mBean);
					mAdapter.clear();
					mAdapter.request();
					LogUtil.i(TAG, "---post--发送文本消息成功----------------");
				}
				else{
					ChatToSingleUserTable.setSendStatus(mContext, String.valueOf(mBean.CreateDate), 2, mBean);
					mAdapter.clear();
					mAdapter.request();
					ToastUtil.show(mContext, mFetcher.getErrorDes(), Toast.LENGTH_SHORT);
				}	
			}
		});
	}

	/**
	 * 删除聊天记录
	 */
	private void DeleMsg(final int pos)
	{
		// Deletes the row at pos after confirmation; for a voice message (type 7) the audio file
		// at FileUrl is removed too. The row leaves the on-screen list even when the table delete
		// reports 0 rows, in which case only the success toast is skipped.
		new AlertDialog.Builder(mContext)
		.setTitle("删除")
		.setMessage("确认删除此信息？")
		.setPositiveButton("确定", new DialogInterface.OnClickListener() {
			public void onClick(DialogInterface dialog, int which) {
				MsgBean mBean = mAdapter.getItem(pos);
				if(mBean.MsgType==7)
				{	
					FileUtil.delele(mBean.FileUrl);
				}
				int result = ChatToSingleUserTable.DeleteOneMsg(mContext, String.valueOf(mBean.ID),ChatToSingleUserTable.tableName(mBean));
				LogUtil.i(TAG, "-----mBean.id = "+mBean.ID);
				if(result > 0)
					ToastUtil.show(mContext, "删除成功", Toast.LENGTH_SHORT);
				mAdapter.GetBeanList().remove(pos);
				mAdapter.notifyDataSetChanged();
			}
		}).setNegativeButton("取消", new DialogInterface.OnClickListener() {
			public void onClick(DialogInterface dialog, int which) {
				dialog.dismiss();											
			}
		}).show();

	}
	
	/**
	 * posArr is the adapter's own delArrs, so removing index pos shrinks the very list being
	 * walked. The bean list is cut in the same step, keeping flags and beans paired by index. If a
	 * row fails to delete, both entries stay and the loop moves on to the next index.
	 */
	private void DeleMsgs(List<Boolean> posArr){
		for(int i=0;i<posArr.size();i++){ 
			if(posArr.get(i)){
				int pos = i;
				MsgBean mBean = mAdapter.getItem(pos);
				LogUtil.i(TAG, "position ="+pos);
				if(mBean.MsgType==7){	
					FileUtil.delele(mBean.FileUrl);
				}
				int result = ChatToSingleUserTable.DeleteOneMsg(mContext, String.valueOf(mBean.ID),ChatToSingleUserTable.tableName(mBean));
				LogUtil.i(TAG, "-----mBean.id = "+mBean.ID);
				if(result > 0){
					mAdapter.delArrs.remove(pos);
					// After removing index pos, the next flag slides into that slot; decrementing
					// i makes the loop check it. Example: flags [T,T,F] delete row 0, the list
					// becomes [T,F], and i returns to 0 to delete the former row 1.
					i--;
					mAdapter.GetBeanList().remove(mBean);
				}
			}
		}
		// Delete mode always ends after one pass: the delete button is hidden, the normal buttons
		// come back and the adapter leaves its selection state.
		mAdapter.notifyDataSetChanged();
		delChatsBtn.setVisibility(View.GONE);
        chatBtnsLy.setVisibility(View.VISIBLE);
        mAdapter.isDelState = false;
	}

	/**
	 * 显示或隐藏键盘
	 */
	private void ShowOrHideKeyboard(View v,boolean isHide)
	{
		// Showing the keyboard first makes the edit field focusable and focused, because
		// showSoftInput only acts on a view that has focus.
		InputMethodManager imm = (InputMethodManager) mContext
				.getSystemService(Context.INPUT_METHOD_SERVICE);
		if(isHide)
		{
			imm.hideSoftInputFromWindow(v.getWindowToken(), 0);
		}else{
			edit.setFocusable(true); 
			edit.setFocusableInTouchMode(true);
			edit.requestFocus();
			edit.findFocus();
			imm.showSoftInput(edit, 0);					
		}			
	}
	
	/**
	 * Switches between voice mode (hold-to-talk button shown, text row gone) and text mode. Either
	 * way the attachment bar is emptied and hidden and the keyboard is dropped.
	 */
	private void SetVoiceBtnStatus(){
		if (voiceButton.getVisibility() == View.VISIBLE) {
			
			showVoBtn.setBackgroundResource(R.drawable.chatting_setmode_voice_btn);
			voiceButton.setVisibility(View.INVISIBLE);
			editVLy.setVisibility(View.VISIBLE);
		} else {
			showVoBtn.setBackgroundResource(R.drawable.chat_keybord_btn_bg);
			voiceButton.setVisibility(View.VISIBLE);
			editVLy.setVisibility(View.GONE);
		}
		mActionBar.removeAllViews();
		mActionBar.setVisibility(View.GONE);
		InputMethodManager imm = (InputMethodManager) mContext
				.getSystemService(Context.INPUT_METHOD_SERVICE);
		imm.hideSoftInputFromWindow(mActionBar.getWindowToken(), 0);
				
	}
	/**
	 * 初始化录音按钮
	 */
	private void initVoiceButton()
	{
		// One dialog is shared by all recordings; TimeTextDialog sets its content each time a
		// recording starts.
		dlg= new Dialog(mContext, R.style.Textdialog);
		showVoBtn.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				// Voice mode can only be turned on when CheckSDUtil reports an SD card.
				if(CheckSDUtil.CheckSD()){
					SetVoiceBtnStatus();
				}else
					ToastUtil.show(mContext, "没有SD卡,录音暂时不可用。", Toast.LENGTH_SHORT);
			}
		});

		// The recorder writes into this peer's voice child folder, the same folder name used by
		// CreateSystemFile and deleteDialog.
		mRecoder = new MyRecoder(mContext,SystemConst.getVoiceChildFolder(mID),true,true);
		voiceButton.setOnTouchListener(new View.OnTouchListener() {
			// 按下时的纵坐标，用于判断上滑
			private int mDown;
			@Override
			public boolean onTouch(View v, MotionEvent event) {
				switch (event.getAction()) {
				// Press: record the start Y, pause any voice playback and clear the playing
				// animation index, then start recording and the countdown timer.
				case MotionEvent.ACTION_DOWN:
					mDown = (int) event.getY();	
					VoiceBtnStatusSet(true);
					mAdapter.mediaPlay.SetOnPause();
					mAdapter.mAnimPos = -1;
					mRecoder.startRecording();
					startTimerTask();
					mAdapter.notifyDataSetChanged();
					break;
				case MotionEvent.ACTION_UP:
					VoiceBtnStatusSet(false);
					dlg.dismiss();
					second = FULL_TIME;
					timer.cancel();
					// On release a clip is sent only if finishRecord succeeds and the clip is at
					// most FULL_TIME_SEND_FILE (60) long; longer clips are kept from being sent
					// here.
					if (mRecoder.finishRecord()) {
						if(mRecoder.getFileTime()<=FULL_TIME_SEND_FILE)
							sendVoiceFile(mRecoder.GetFileName(),mRecoder.getFileTime());
					}
					break;
				// A cancelled gesture finishes the recording but never sends it; the timer is
				// null-checked here because a cancel may arrive without a prior down.
				case MotionEvent.ACTION_CANCEL:
					VoiceBtnStatusSet(false);
					dlg.dismiss();
					second = FULL_TIME;
					if(timer != null)
						timer.cancel();
					mRecoder.finishRecord();
					break;
				case MotionEvent.ACTION_MOVE:
					// Worked example with mDown 500 and mVoiceMotion 80: a move to Y 400 (100 up)
					// pauses, and a move back to Y 450 (50 up) resumes. At exactly 80 neither
					// branch runs and the state is left as it was.
					if (mDown - event.getY() > mVoiceMotion) {
						mRecoder.PauseRecord();						
					}
					if (mDown - event.getY() < mVoiceMotion) {
						mRecoder.continueRecord();
					}
					break;
				}
				return true;

			}
		});
	}

	/**
	 * 按钮动画状态设置
	 * @param downStatus true 按下    false 松开
	 */
	private void VoiceBtnStatusSet(boolean downStatus)
	{
		if(downStatus)
		{
			voiceButton.setBackgroundResource(R.drawable.btn_talk_pressed);
			voiceButton.setText("松开结束");
			voiceButton.setTextColor(getResources().getColor(R.color.chat_voice_press));
			BgVoiceHelpUtil.setAudioFocus(mContext,false);
		}else{
			voiceButton.setBackgroundResource(R.drawable.btn_talk_normal);
			voiceButton.setText("按住说话");
			voiceButton.setTextColor(getResources().getColor(R.color.true_white));
			BgVoiceHelpUtil.setAudioFocus(mContext,true);
		}
	}
	/**
	 * 录音倒计时提示框 
	 */
	private void TimeTextDialog(){
		// Builds a new text view for each recording and pins the dialog to the bottom of the
		// window, raised by the image_trends_size dimension; it is not shown here, only on the
		// first alert tick.
		mTimetext = new TextView(mContext);
		mTimetext.setPadding(10, 10, 10, 10);
		mTimetext.setBackgroundColor(android.R.color.black);
		mTimetext.setTextSize(mContext.getResources().getDimensionPixelOffset(R.dimen.middle_text_size));
		dlg.setContentView(mTimetext,
				new WindowManager.LayoutParams(WindowManager.LayoutParams.MATCH_PARENT, WindowManager.LayoutParams.MATCH_PARENT));
		Window w = dlg.getWindow();
		WindowManager.LayoutParams lp = w.getAttributes();
		lp.x = 0;
		lp.y = mContext.getResources().getDimensionPixelSize(R.dimen.image_trends_size); 
		lp.gravity=Gravity.BOTTOM;
		LogUtil.v(TAG, "X:"+lp.x+" Y:"+lp.y+" width:");
		dlg.setCanceledOnTouchOutside(false);
		w.setAttributes(lp);
	}

	/**
	 * Timeline with FULL_TIME 10: the first tick is at 50 s, when second is 10 and nothing is
	 * posted. Ticks at 51–59 s see second 9 down to 1 and post an alert, and the tick at 60 s sees
	 * 0 and posts the auto-finish.
	 */
	private void startTimerTask(){
		TimerTask timerTask = new TimerTask() {
			@Override
			public void run() {
				LogUtil.v(TAG, "开启记时线程:"+second);
				if(second<MSG_TIME_ALERT&&second>0){
					Message msg2Handler = mHandler.obtainMessage();
					msg2Handler.what = MSG_TIME_ALERT;
					mHandler.sendMessage(msg2Handler);
				}
				if(second == 0){
					Message msg2Handler = mHandler.obtainMessage();
					msg2Handler.what = MINUTE_FULL_TIME;
					mHandler.sendMessage(msg2Handler);
				}				
				second--;
			}
		};
		timer = new Timer();
		// First run after 50,000 ms, then every 1,000 ms, so the countdown only covers the last
		// ten seconds of a minute.
		timer.schedule(timerTask, 50000L, 1000L);
		TimeTextDialog();
	}	

	/**
	 * Runs on the main thread, where touching the recorder, the dialog and the views is allowed;
	 * the timer thread only posts codes to it.
	 */
	Handler mHandler = new Handler() {
		@Override
		public void handleMessage(Message msg) {
			// At the limit the recording is finished and sent without the length check used on
			// release, and the timer and dialog are stopped as if the finger had been lifted.
			if(msg.what == MINUTE_FULL_TIME)
			{			
				if(mRecoder.finishRecord())
				{					
					sendVoiceFile(mRecoder.GetFileName(),mRecoder.getFileTime());
				}			
				second = FULL_TIME;
				timer.cancel();
				dlg.dismiss();
				mAdapter.doRequest();
				mAdapter.notifyDataSetChanged();
			}
			// The dialog is shown on the first alert tick and its text updated on each later one;
			// the shown value is whatever second holds when this message is handled.
			if(msg.what == MSG_TIME_ALERT)
			{
				try {
					if(!dlg.isShowing())
						dlg.show();
				} catch (Exception e) {
					e.printStackTrace();
				}
				
				mTimetext.setText("录音结束还有"+second+"秒");
			}

		}
	};

	/**
	 * Adds the voice bean to the on-screen list at once, then uploads. The callback writes status
	 * 0 or 2 to the table row keyed by CreateDate and reloads from the table.
	 */
	private void sendVoiceFile(String filePath,int fileLen)
	{
		SendMsgFilePostFetch mFetcher = new SendMsgFilePostFetch();
		File file = new File(filePath);
		// A missing file is dropped without any message to the user.
		if(file.exists())
		{
			// Sent with message type 7 to the static toID, which holds mID while the screen is
			// visible; the file path is passed twice.
			final MsgBean mBean = mFetcher.addParams("",toID, 1, 7, fileLen, name, Icon, filePath, filePath, false, buyerAge, buyerSex);
			LogUtil.v(TAG, "语音写入数据库，准备上传----mbean.create="+mBean.CreateDate+"--filepath="+filePath);
			LogUtil.v(TAG, "FromUID: "+mBean.FromUID+ "  ToUID: "+mBean.ToUID);
			mAdapter.GetBeanList().add(mBean);
			mAdapter.notifyDataSetChanged();
			
			mFetcher.request(new Handler(){
				@Override
				public void handleMessage(Message msg) {
					if(msg.what == 0)
					{	
						LogUtil.i(TAG, "语音发送成功-----------");
						ChatToSingleUserTable.setSendStatus(mContext, String.valueOf(mBean.CreateDate), 0, mBean);
						mAdapter.clear();
						mAdapter.request();
					}	
					else
					{
						ChatToSingleUserTable.setSendStatus(mContext, String.valueOf(mBean.CreateDate), 2, mBean);
						ToastUtil.show(mContext, "发送失败。", Toast.LENGTH_SHORT);
						mAdapter.clear();
						mAdapter.request();
					}
				}
			});
		}	
	}
	

	/**
	 * 聊天子菜单按钮
	 */
	private void initAttachmentAction() {
		Button addButton = (Button) findViewById(R.id.add_button);

		addButton.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				// Opening the attachment bar also leaves voice mode, so the text row and the bar
				// are never hidden together.
				if (voiceButton.getVisibility() == View.VISIBLE) {
					showVoBtn.setBackgroundResource(R.drawable.chatting_setmode_voice_btn);
					voiceButton.setVisibility(View.INVISIBLE);
					editVLy.setVisibility(View.VISIBLE);
				}

				if (mActionBar.getVisibility() == View.VISIBLE) {
					LogUtil.i(TAG, "隐藏照片，相机，地图-----------------------------");
					mActionBar.setVisibility(View.GONE);
				} else {
					LogUtil.i(TAG, "显示照片，相机，地图-----------------------------");
					mActionBar.setVisibility(View.VISIBLE);
					ShowOrHideKeyboard(v,true);
					// A failure while building the attachment fragment is logged and leaves the
					// bar visible but empty.
					try {
						intitChatActionFragment();
					} catch (Exception e) {
						e.printStackTrace();
					}
				}
			}
		});
	}

	private void intitChatActionFragment()
	{
		LinearLayout mLy = (LinearLayout)findViewById(R.id.actionbar_ly);
		// Old views are cleared before the fragment replaces the container's content.
		mLy.removeAllViews();
		Fragment newFragment = ChatActionFragment.newInstance(toID, name);
		FragmentTransaction ft = getSupportFragmentManager().beginTransaction();
		ft.replace(R.id.actionbar_ly, newFragment);
		// commitAllowingStateLoss does not throw if the activity has already saved its state, at
		// the cost of the change being lost on restore.
		ft.commitAllowingStateLoss();
	}
	
	
	/**
	 * Clears the whole conversation: the pair's records, the list, the recent-contact entry and
	 * this peer's voice folder, and broadcasts a chat-count change so other screens recount.
	 */
	private void deleteDialog()
	{
		new AlertDialog.Builder(mContext)
		.setTitle("确定删除聊天信息？")
		.setPositiveButton("确定", new DialogInterface.OnClickListener() {
			public void onClick(DialogInterface dialog, int which) {
					dialog.dismiss();
					ChatToSingleUserTable.deleteChatRecord(mID);
					mAdapter.clear();
					UserRecentlyContantTable.DeleteFriendMsg(SystemConst.appContext, String.valueOf(mID));
					Intent intent = new Intent();
					intent.setAction("WACO.CITYLIFE.HI.MESSAGE.CHATCOUNT.CHANGED");
					intent.putExtra("BroadFlag", 0);
					sendBroadcast(intent);
					String mFileName = SystemConst.voice_file_path + "/" + SystemConst.getVoiceChildFolder(mID);
					FileUtil.delAllFile(mFileName);					
				}				
		}).setNegativeButton("取消",new DialogInterface.OnClickListener() {
			public void onClick(DialogInterface dialog, int which) {
				dialog.dismiss();											
			}
		}).show();			
	}
	
	/**
	 * Items map to button indexes 0–2; the x and y values are passed through to MMAlert unchanged.
	 */
	protected void managerFriend() {
		final String[] items = { "删除聊天信息", "删除好友", "添加到黑名单" };
		int x = 0;
		int y = -1000;
		MMAlert.showAlert(mContext, null, items, null,
				new MMAlert.OnAlertSelectId() {
			@Override
			public void onClick(int whichButton) {
				switch (whichButton) {
				// Index 0 does not delete anything yet: it switches into multi-select delete mode,
				// and delChatsBtn then runs DeleMsgs.
				case 0:
					delChatsBtn.setVisibility(View.VISIBLE);
					chatBtnsLy.setVisibility(View.GONE);
					mAdapter.isDelState = true;
					break;
				case 1:
					deleteFri();
					break;
				case 2:
					addFriToBlackList();
					break;
				default:
					break;
				}
			}
		}, x, y);
	}

	protected void managerNoFriend() {
		final String[] items = { "删除聊天信息","添加好友","添加到黑名单" };
		int x = 0;
		int y = -1000;
		MMAlert.showAlert(mContext, null, items, null,
				new MMAlert.OnAlertSelectId() {
			@Override
			public void onClick(int whichButton) {
				switch (whichButton) {
				case 0:
					delChatsBtn.setVisibility(View.VISIBLE);
					chatBtnsLy.setVisibility(View.GONE);
					mAdapter.isDelState = true;
					break;
				case 1:
					// For a non-friend, index 1 opens the friend-request screen with the peer's ID
					// instead of removing a friend.
					Intent intent = new Intent(mContext,SendCheckInfoActivity.class);
					intent.putExtra("ID", mID);
					mContext.startActivity(intent);
					break;
				case 2:
					addFriToBlackList();
					break;
				default:
					break;
				}
			}
		}, x, y);
	}
	
	protected void managerSecretary() {
		final String[] items = { "删除聊天信息"};
		int x = 0;
		int y = -1000;
		MMAlert.showAlert(mContext, null, items, null,
				new MMAlert.OnAlertSelectId() {
			@Override
			public void onClick(int whichButton) {
				switch (whichButton) {
				case 0:
					delChatsBtn.setVisibility(View.VISIBLE);
					chatBtnsLy.setVisibility(View.GONE);
					mAdapter.isDelState = true;
					break;
				default:
					break;
				}
			}
		}, x, y);
	}
	
	/** 加入黑名单 */
	protected void addFriToBlackList() {
		// Asks for confirmation; only the positive button calls doAddFriToBlackList.
		AlertDialog.Builder builder = new AlertDialog.Builder(mContext);
		builder.setTitle("提示")
		.setMessage(
				"确定要将该好友(" + name + ")加入黑名单?");
		builder.setPositiveButton("确定",
				new DialogInterface.OnClickListener() {
			public void onClick(DialogInterface dialog,
					int which) {
				doAddFriToBlackList();
			}
		}).setNegativeButton("取消",
				new DialogInterface.OnClickListener() {
			public void onClick(DialogInterface dialog,
					int which) {
				dialog.dismiss();
			}
		});
		builder.create().show();
	}

	private void doAddFriToBlackList() {
		// The local chat log is cleared before the request, so it is gone even if the server call
		// fails.
		DeleteChatLog();
		blackListFetch.setParams(mID, true);
		blackListFetch.request(new Handler() {
			@Override
			public void handleMessage(Message msg) {
				// On success the friend lists are told to refresh, the peer is removed from the
				// friend and recent-contact tables, and the screen closes; what -1 adds a retry
				// hint to the error, any other code shows the error alone.
				if (msg.what == 0) {
					ToastUtil.show(mContext, "已成功加入黑名单",
							Toast.LENGTH_SHORT);
					sendBroadcast(new Intent("WACO.CITYLIFE.HI.FRIEND.NEWLIST"));
					UserTable.DeleteFriends(mContext, String.valueOf(mID));
					UserRecentlyContantTable.DeleteFriendMsg(mContext, String.valueOf(mID));
					finish();
				} else if( msg.what== -1){
					ToastUtil.show(
							mContext,
							blackListFetch.getErrorDes()
							+ ",请重试。", Toast.LENGTH_LONG);
				}else {
					ToastUtil.show(mContext,
							blackListFetch.getErrorDes(),
							Toast.LENGTH_LONG);
				}
			}
		});
	}
	/**
	 * Both fetchers are fields reused across requests, so a second tap reuses the same instance
	 * and its error text.
	 */
	DeleteFriend deleteFriFetch = new DeleteFriend() ;
	AddFriToBlackList blackListFetch = new AddFriToBlackList();
	/** 删除好友 */
	protected void deleteFri() {
		AlertDialog.Builder builder = new AlertDialog.Builder(mContext);
		builder.setTitle("提示").setMessage(
				"确定要删除该好友(" + name + ")?");
		builder.setPositiveButton("确定",
				new DialogInterface.OnClickListener() {
			public void onClick(DialogInterface dialog,
					int which) {
				doDeleteRequest();
			}
		}).setNegativeButton("取消",
				new DialogInterface.OnClickListener() {
			public void onClick(DialogInterface dialog,
					int which) {
				dialog.dismiss();
			}
		});
		builder.create().show();
	}

	/**
	 * Mirrors doAddFriToBlackList: clear the local log, send the request, and on what 0 remove the
	 * peer locally, refresh friend lists and close.
	 */
	protected void doDeleteRequest() {
		DeleteChatLog();
		deleteFriFetch.addParams(mID);
		deleteFriFetch.request(new Handler() {
			@Override
			public void handleMessage(Message msg) {
				if (msg.what == 0) {
					ToastUtil.show(mContext, "删除友好成功",
							Toast.LENGTH_SHORT);
					SharePrefs.set(SystemConst.appContext,"key_fromfri",9);
					sendBroadcast(new Intent("WACO.CITYLIFE.HI.FRIEND.NEWLIST"));
					UserTable.DeleteFriends(mContext, String.valueOf(mID));
					UserRecentlyContantTable.DeleteFriendMsg(mContext, String.valueOf(mID));
					finish();
				} else if(msg.what== -1){
					ToastUtil.show(
							mContext,
							deleteFriFetch.getErrorDes()
							+ ",请重试.", Toast.LENGTH_LONG);
				}else {
					ToastUtil.show(mContext,
							deleteFriFetch.getErrorDes(),
							Toast.LENGTH_LONG);
				}
			}
		});

	}
	
	/**
	 * 删除消息记录
	 */
	protected void DeleteChatLog() {
		// Deletes the peer's file path from SystemConst and then the T_MSG rows exchanged in
		// either direction between the logged-in user and the peer, limited to message types 1, 6,
		// 7, 8 and 10.
		FileUtil.delele(SystemConst.getAbsolutyFilePath(mID));
		SQLiteDatabase db = SQLiterSyncFetcherImp.getHelper();
		try {
			db.delete("T_MSG",
					"((UID=? AND FROME_UID=?) OR (UID=? AND FROME_UID=?)) AND (MSGTYPE IN (1,6,7,8,10) )",
					new String[] { String.valueOf(UserSessionManager.getUserID(SystemConst.appContext)),String.valueOf(mID),String.valueOf(mID),String.valueOf(UserSessionManager.getUserID(SystemConst.appContext)) }
			);
			
		} catch (Exception e) {
			e.printStackTrace();
		}finally{
			// The helper's database is closed in finally, so it is released even if the delete
			// throws.
			db.close();
		}

	}
	/**
	 * Like DeleteChatLog but for any given ID and with no message-type limit; the list is cleared
	 * only when at least one row was deleted.
	 */
	private void deleteMsg(int id) {
		FileUtil.delele(SystemConst.getAbsolutyFilePath(id));
		SQLiteDatabase db = SQLiterSyncFetcherImp.getHelper();
		int result = 0;
		try {
			result = db.delete("T_MSG",
					"(UID = ? AND Frome_Uid=?) or(Frome_Uid=? AND UID = ? )",
					new String[] {String.valueOf( id ),String.valueOf(UserSessionManager.getUserID(SystemConst.appContext)),String.valueOf(id),String.valueOf(UserSessionManager.getUserID(SystemConst.appContext)) }
					);
		} catch (Exception e) {
			e.printStackTrace();
		} finally {
			if (result != 0) {
				mAdapter.clear();
				mAdapter.notifyDataSetChanged();
			}
			db.close();
		}
	}
	ImageCropHelper mPicFetch ;
	/**
	 * Exposes the crop helper made in onCreate so other screens can reach its captured-image path.
	 */
	public ImageCropHelper getImageCropHelper()
	{
		return mPicFetch;
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		LogUtil.e(TAG, "requestCode: " + requestCode+", resultCode: "+resultCode);
		super.onActivityResult(requestCode, resultCode, data);
		try {
			String patha = "";
			boolean hasBitmapData = false;
			// Request code 1 with RESULT_OK hands the camera image path to
			// CameraPhotoProcessActivity; this branch does not need data, so it runs before the
			// null check.
			if (resultCode == Activity.RESULT_OK && requestCode == 1) {
				patha = mPicFetch.getImageCapturePaths();			
				LogUtil.e(TAG, "CAMERA patha: " + patha);
				Intent intent = new Intent(mContext, CameraPhotoProcessActivity.class);
				intent.putExtra("path", patha);
				intent.putExtra("ToUID", mID);
				intent.putExtra("ToNick", name);
				intent.putExtra("ToIcon", Icon);
				startActivity(intent);
			}
			if (data == null) {
				LogUtil.v(TAG, "is not data");
			} else 
			{
				// Request code 4 forwards the picked path to PhotoProcessActivity for a result
				// under SEND_PIC_REQUEST_CODE; hasBitmapData is always false here.
				if(requestCode == 4)
				{
					if(data!=null)
						patha = data.getStringExtra("path");
					LogUtil.v(TAG, "PATH: "+patha);
					Intent intent = new Intent(mContext, PhotoProcessActivity.class);
					intent.putExtra("path", patha);
					intent.putExtra("ToUID", mID);
					intent.putExtra("ToNick", name);
					intent.putExtra("ToIcon", Icon);
					intent.putExtra("hasBitmapData", hasBitmapData);
					startActivityForResult(intent, SEND_PIC_REQUEST_CODE);
				}	
				// A location result is recognised by its result code equal to 12355, not by the
				// request code, and is sent as message type 10.
				if(resultCode==GET_LOCATION_REQUEST_CODE)
				{	
					double lat = data.getDoubleExtra("lat", 0.0);
					double lng = data.getDoubleExtra("lng", 0.0);
					String locationDesc = data.getStringExtra("LocDesc");
					SendLocation2SomeOne(locationDesc,lat,lng,10);					

				}	
				// Result 100 from the photo screen means the picture was sent there, so the list
				// is reloaded from the table.
				if(requestCode==SEND_PIC_REQUEST_CODE && resultCode==100)
				{
					//pic send complete
					mAdapter.clear();
					mAdapter.request();
				}
			}
		} catch (Exception e) {
			e.printStackTrace();
			ToastUtil.show(mContext, "图片获取失败！", Toast.LENGTH_SHORT);
		}
	}

	private final int GET_LOCATION_REQUEST_CODE = 12355;
	private final int SEND_PIC_REQUEST_CODE = 12354;
	/**
	 * Follows the voice pattern: the bean is added to the list first, then the callback writes
	 * status 0 or 2 by CreateDate and reloads. The text passed is msgString, the last text that
	 * was sent.
	 */
	private void SendLocation2SomeOne(String locaDesc,double lat,double lng,int msgType)
	{			
		final MsgBean mBean = fetch.setParams(mID, msgString,name,Icon,locaDesc,lat,lng,msgType,false,buyerAge,buyerSex);
		mAdapter.GetBeanList().add(mBean);
		mAdapter.notifyDataSetChanged();
		fetch.request(new Handler(){
			@Override
			public void handleMessage(Message msg) {				
				if(msg.what == 0)
				{
					ChatToSingleUserTable.setSendStatus(mContext, String.valueOf(mBean.CreateDate), 0, mBean);
					mAdapter.clear();
					mAdapter.request();
				}	
				else
				{
					ChatToSingleUserTable.setSendStatus(mContext, String.valueOf(mBean.CreateDate), 2, mBean);
					ToastUtil.show(mContext, fetch.getErrorDes(), Toast.LENGTH_SHORT);
					mAdapter.clear();
					mAdapter.request();
				}
			}
		});		
	}
	
	/**
	 * 赠送礼物
	 */
	private void sendGift(){
		// Opens the gift list for this peer, passing the ID and nickname.
		Intent intent=new Intent(mContext,GiftsListActivity.class);
		intent.putExtra("UID", mID);
		intent.putExtra("toUserName",name);
		startActivity(intent);			
	}
	
	/**
	 * 创建与好友的聊天表
	 * @param context
	 * @param uId 当前好友id
	 * @param fromId 自己的id
	 */
	public void createChatTable(Context context,int uId,int fromId)
	{
		// Opens its own helper and writable database just to create the per-pair table, and closes
		// it in finally even if creation throws.
		SQLiteHelper helper = new SQLiteHelper(context);		
    	SQLiteDatabase db = helper.getWritableDatabase();
    	try {
    		ChatToSingleUserTable.create(db, ChatToSingleUserTable.tableName(uId, fromId));
		} catch (Exception e) {
			e.printStackTrace();
		}finally{
			if (db!=null) {
				db.close();
			}
		}
	}
	
	GetUserDetailInfo fetcher = new GetUserDetailInfo();
	/**
	 * Fills buyerAge and buyerSex only when what is 0; on any other reply both stay 0.
	 */
	private void getDetailInfo(int uid) {
		fetcher.setParams(uid);
		fetcher.request(new Handler() {
			@Override
			public void handleMessage(Message msg) {
				LogUtil.i(TAG, "-----------------msgwhat ="+msg.what);
				if (msg.what == 0) {
					UserDetailBean mbean = fetcher.getUserDetailInfo();
					buyerAge = mbean.Age;
					buyerSex = mbean.Sex;
				}
			}	
		});
	}
	
	@Override
	public void onResume() {
		// toID is set again because onPause resets it to -1 each time the screen leaves the front.
		super.onResume();
		toID = mID;
		// Rebuilds the views if the adapter is missing, so the notify and request below always
		// have an adapter.
		if(mAdapter == null)
			initView();
		mAdapter.notifyDataSetChanged();
		mAdapter.request();
		// Paired with the unregisterReceiver in onPause; each resume registers exactly once.
		registerReceiver(mReceiver, new IntentFilter("WACO.CITYLIFE.HI.MESSAGE.GET.NEW.CHAT"));  
	}
	
	@Override
	public void onPause() {
		// Cleared first so that, from now on, this chat no longer counts as the open one.
		toID = -1;
		unregisterReceiver(mReceiver);
		super.onPause();
		// The static animation index is reset and recording and playback are paused, so no audio
		// keeps running behind another screen.
		ChatAdapter.mAnimPos = -1;		
		if(mRecoder!=null){
			mRecoder.SetOnPause();			
		}
		if(mAdapter.mediaPlay!=null){
			mAdapter.mediaPlay.SetOnPause();			
		}
	}
	
	@Override
	public void onDestroy() {
		// The timer and any queued handler messages are stopped before teardown, so no late
		// auto-finish reaches the recorder or the dismissed dialog.
		if(timer != null)
			timer.cancel();
		mHandler.removeCallbacksAndMessages(null);
		if(dlg != null)
			dlg.dismiss();
		super.onDestroy();
		// Marks the conversation read once more on exit and broadcasts a chat-count change with
		// BroadFlag 0 so other screens recount unread messages.
		ChatToSingleUserTable.readSomeBodyConversation(mContext, ChatToSingleUserTable.tableName(mID,UserID));
		Intent intent = new Intent();
		intent.setAction("WACO.CITYLIFE.HI.MESSAGE.CHATCOUNT.CHANGED");
		intent.putExtra("BroadFlag", 0);
		sendBroadcast(intent);	
	}
}
