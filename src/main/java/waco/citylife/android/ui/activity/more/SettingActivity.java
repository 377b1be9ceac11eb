/*
 * Drives the settings screen: it picks the login/register or logout buttons from the current
 * session, opens the per-setting screens, and runs the clear-chat, clear-cache and logout actions
 * behind confirmation dialogs. The button state is rebuilt by initLoginView on every onResume and
 * on each "WACO.CITYLIFE.HI.RERFESH.SETTINGPAGE" broadcast. The receiver for that broadcast is
 * registered in onStart and unregistered in onDestroy. Login and register are started for result,
 * and onActivityResult finishes the screen. Logout and cache clearing run off the UI thread and
 * report back through handlers.
 */
package waco.citylife.android.ui.activity.more;

import android.app.NotificationManager;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.IntentFilter;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.View;
import android.widget.Button;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.umeng.newxp.controller.ExchangeDataService;
import com.umeng.newxp.view.ExchangeViewManager;
import com.brabetix.util.FileUtil;
import com.brabetix.util.StringUtil;

import waco.citylife.android.data.SystemConst;
import waco.citylife.android.data.UserSessionManager;
import waco.citylife.android.fetch.LogoutFetch;
import waco.citylife.android.table.ChatToSingleUserTable;
import waco.citylife.android.table.MsgTable;
import waco.citylife.android.table.UserRecentlyContantTable;
import waco.citylife.android.ui.activity.BaseActivity;
import waco.citylife.android.ui.activity.account.LoginActivity;
import waco.citylife.android.ui.activity.account.RegisterAccountActivity;
import waco.citylife.android.ui.activity.webpager.WebViewActivity;
import waco.citylife.android.util.LogoutUtil;
import waco.citylife.android.util.MMAlert;
import waco.citylife.android.util.SharePrefs;
import waco.citylife.android.util.ToastUtil;
import waco.citylife.hi.R;

//设置页面
public class SettingActivity extends BaseActivity 
implements View.OnClickListener {
	
	private RelativeLayout modifyPwd;

	/**
	 * Only one group is visible at a time: the logout button when a session exists, otherwise
	 * login and register.
	 */
	private TextView mLogoutBtn;
	private TextView mLoginBtn;
	private TextView mRegBtn;

	/**
	 * A single fetch instance is reused for every logout, and its error description is read back
	 * in the response handler.
	 */
	LogoutFetch logoutfetch = new LogoutFetch();

	NotificationManager m_NotificationManager;
	/**
	 * Re-evaluates the login buttons whenever another screen announces a session change while this
	 * activity is alive.
	 */
	private BroadcastReceiver mReceiver = new BroadcastReceiver() {

		@Override
		public void onReceive(Context context, Intent intent) {
			String action = intent.getAction();
			if (action.equals("WACO.CITYLIFE.HI.RERFESH.SETTINGPAGE")) {
				initLoginView();
			}
		}

	};
	
	Intent intentheadview = new Intent();
	int mAction = 1;
	int head = 301;
	/** 退出 **/
	final String[] mStr = { "退出登录" };
	final String[] mCleanChatRecordStr = {"确定"};
	boolean needHideDeviceItem = false;
	/**
	 * Index 0 clears the image cache straight away; index 1 opens a second warning dialog before
	 * calling exit().
	 */
	final String[] mCleanCacheStr = { "清理缓存","解决图片无法显示" };
	
	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.setting);
		initTitle("设置");
		initViews();
	}


	/**
	 * Most rows share this activity's onClick. The bitmap and app-recommendation rows get their
	 * own listeners. The login, register and logout buttons are wired later by actionView and
	 * changeToRegister.
	 */
	private void initViews() 
	{
		Button back_btn = (Button) findViewById(R.id.back_btn);
		back_btn.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				finish();
			}
		});

		modifyPwd = (RelativeLayout) findViewById(R.id.modify_pwd_ly);
		RelativeLayout privacyLy = (RelativeLayout)findViewById(R.id.privacy_ly);
		RelativeLayout notDistrubingLy = (RelativeLayout)findViewById(R.id.not_distrubing_ly);
		RelativeLayout vibrateLy = (RelativeLayout)findViewById(R.id.vibrate_ly);
		RelativeLayout cleanCacheLy = (RelativeLayout)findViewById(R.id.clean_cache_ly);
		RelativeLayout cleanChatRecordLy = (RelativeLayout)findViewById(R.id.clean_chatrecord_ly);
		RelativeLayout attentionWeibo = (RelativeLayout)findViewById(R.id.attention_weibo_ly);
		
		mLogoutBtn = (TextView) findViewById(R.id.logout);
		mLoginBtn = (TextView) findViewById(R.id.login);
		mRegBtn = (TextView) findViewById(R.id.reg);
		
		attentionWeibo.setOnClickListener(this);
		vibrateLy.setOnClickListener(this);
		
		cleanCacheLy.setOnClickListener(this);
		cleanChatRecordLy.setOnClickListener(this);
		privacyLy.setOnClickListener(this);
		notDistrubingLy.setOnClickListener(this);
		modifyPwd.setOnClickListener(this);
		
		RelativeLayout bmpLoadSetRly = (RelativeLayout)findViewById(R.id.bmp_load_set_ly);
		bmpLoadSetRly.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				Intent intent = new Intent(mContext,BitmapLoadSetActivity.class);
				startActivity(intent);
			}
		});
		
		RelativeLayout appRecomRly = (RelativeLayout)findViewById(R.id.app_recom_ly);
		appRecomRly.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				ExchangeDataService service = new ExchangeDataService();
				ExchangeViewManager mj = new ExchangeViewManager(mContext,service);
				mj.addView(7, null, new Drawable[]{});
			}
		});
		
	}
	
	/**
	 * Any result closes the settings screen. Result code 2 first switches to the logged-in layout
	 * before finishing. Both login and register are started with request code 0, so either can
	 * land here.
	 */
	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) 
	{
		if (resultCode == 2) 
		{
			changeToRegister();
		}
		super.onActivityResult(requestCode, resultCode, data);
		finish();
	}
	
	/**
	 * 退出登陆后清除掉通知圖標
	 */
	private void CleanNotifyIcon(){
		// Cancels the two notifications posted under the ids R.id.account and R.id.about, so the
		// user's status icons disappear on logout.
		m_NotificationManager = (NotificationManager) getSystemService(Context.NOTIFICATION_SERVICE);
		m_NotificationManager.cancel(R.id.account);
		m_NotificationManager.cancel(R.id.about);
	}
	
	/**
	 * Notifications are cleared before the request is sent, so they are gone even if logout fails.
	 * When the handler receives what == 0, local user data is wiped, refresh broadcasts go out,
	 * IS_CHANGED_STATUS is set and the screen closes. Any other result only shows the fetch's
	 * error text, and only when it is not empty.
	 */
	protected void loginOut() {
		CleanNotifyIcon();
		logoutfetch.setParams();
		logoutfetch.request(new Handler() {

			@Override
			public void handleMessage(Message msg) {
				
				if (msg.what == 0) {
					LogoutUtil.CleanData();	//清空用户数据库
					SystemConst.appContext.sendBroadcast(new Intent("WACO.CITYLIFE.HI.FRIEND.NEWLIST"));//刷新好友列表
					Intent intent = new Intent();
					
					//注销时刷新小视频关注数量
					SettingActivity.this.sendBroadcast(new Intent("refresh_videon_attention_info"));
							
					// The same Intent object is reused: its action is set to the chat-count change
					// here, then overwritten with "main_is_out_login" for the later home-page
					// broadcast.
					SettingActivity.this.sendBroadcast(intent.setAction("WACO.CITYLIFE.HI.MESSAGE.CHATCOUNT.CHANGED"));
					
					//更新任务的新消息
					Intent newtaskcount = new Intent();
					newtaskcount.putExtra("flag", 2);
					newtaskcount.setAction("WACO.CITYLIFE.HI.TABHOST.NEWTASK.CHANGED");
					SettingActivity.this.sendBroadcast(newtaskcount);
					SystemConst.IS_CHANGED_STATUS = true;
					//刷新首页的红点(退出登录刷新)
					SettingActivity.this.sendBroadcast(intent.setAction("main_is_out_login"));
					
					finish();
				} else {
					if (!StringUtil.isEmpty(logoutfetch.getErrorDes())) {
						ToastUtil.show(mContext, logoutfetch.getErrorDes(), Toast.LENGTH_SHORT);
					}
				}
			}
		});
	}

	/**
	 * Shows the logged-in state: it hides login and register, shows logout wired to the
	 * confirmation dialog, and still attaches listeners to the hidden buttons through actionView.
	 */
	void changeToRegister() {
		mLoginBtn.setVisibility(View.GONE);
		mRegBtn.setVisibility(View.GONE);
		mLogoutBtn.setVisibility(View.VISIBLE);
		mLogoutBtn.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				showLogoutDialog();
			}

		});
		actionView();
	}

	/** 退出对话框 **/
	private void showLogoutDialog() 
	{
		// Only button index 0 starts the logout; any other index falls through the switch and does
		// nothing.
		MMAlert.showAlert(mContext, "退出后不会删除任何历史数据，下次登录依旧可以使用本账号", mStr, null,
				new MMAlert.OnAlertSelectId() {

					@Override
					public void onClick(int whichButton) {
						switch (whichButton) {
						case 0:
							loginOut();
							break;
						}
					}
				}, 0, 0);
	}

	/**
	 * Both screens start with request code 0, so their return is handled by onActivityResult,
	 * which may switch the layout and then finishes.
	 */
	private void actionView() {
		mRegBtn.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				Intent regAccount = new Intent(SettingActivity.this,
						RegisterAccountActivity.class);
				startActivityForResult(regAccount, 0);

			}
		});

		mLoginBtn.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				Intent login = new Intent(SettingActivity.this,
						LoginActivity.class);
				startActivityForResult(login, 0);
			}
		});
	}

	/**
	 * Runs from onResume and from the refresh receiver, so the buttons match UserSessionManager
	 * each time the screen returns to the front.
	 */
	private void initLoginView() {
		if (UserSessionManager.isLogin()) {
			changeToRegister();
		} else {

			mLoginBtn.setVisibility(View.VISIBLE);
			mRegBtn.setVisibility(View.VISIBLE);
			mLogoutBtn.setVisibility(View.GONE);
			actionView();
		}

	}
	
	@Override
	public void onDestroy() {
		super.onDestroy();
		// Pairs with the registration in onStart.
		unregisterReceiver(mReceiver);
	}

	@Override
	public void onStart() {
		super.onStart();
		IntentFilter intent = new IntentFilter();
		intent.addAction("WACO.CITYLIFE.HI.RERFESH.SETTINGPAGE");
		registerReceiver(mReceiver, intent);
	}

	@Override
	public void onResume() {
		// The buttons are refreshed before the superclass resume runs.
		initLoginView();
		super.onResume();
	}

	@Override
	public void onClick(View v) 
	{
		// Every row except the microblog one needs a session. Without one, LoginActivity is opened
		// with startActivity rather than for result, so coming back from it does not trigger
		// onActivityResult.
		switch (v.getId()) 
		{
		case R.id.modify_pwd_ly://修改密码
			if (UserSessionManager.isLogin())
			{
				startActivity(new Intent(mContext,ModifyPwdActivity.class));
			}
			else
			{
				startActivity(new Intent(SettingActivity.this, LoginActivity.class));
			}
			break;
			
		case R.id.privacy_ly://隐私设置
			if(UserSessionManager.isLogin()){
				startActivity(new Intent(SettingActivity.this, PrivacyActivity.class));
			}else{
				startActivity(new Intent(SettingActivity.this, LoginActivity.class));
			}
			break;
			
		case R.id.not_distrubing_ly://免打扰设置
			if(UserSessionManager.isLogin()){
				startActivity(new Intent(SettingActivity.this, NoDistrubeActivity.class));
			}else{
				startActivity(new Intent(SettingActivity.this, LoginActivity.class));
			}
			break;
			
		case R.id.vibrate_ly://震动设置
			if(UserSessionManager.isLogin()){
				startActivity(new Intent(SettingActivity.this, VibrateContrlActivity.class));
			}else{
				startActivity(new Intent(SettingActivity.this, LoginActivity.class));
			}
			break;
			
		case R.id.clean_chatrecord_ly://清空聊天记录
			if(UserSessionManager.isLogin()){
				cleanChatRecord();
			}else{
				startActivity(new Intent(SettingActivity.this, LoginActivity.class));
			}
			break;
			
		case R.id.clean_cache_ly://清理缓存
			if(UserSessionManager.isLogin()){
				CleanCacheData();
			}else{
				startActivity(new Intent(SettingActivity.this, LoginActivity.class));
			}
			break;

		case R.id.attention_weibo_ly://关注微博
			// Opens the microblog follow page inside WebViewActivity, passing the title and the
			// URL from SystemConst as extras.
			Intent intent = new Intent(mContext,WebViewActivity.class);
			intent.putExtra("Title", "关注新浪微博");
			intent.putExtra("mUrl", SystemConst.ATTENTION_WEIBO_URL);
			startActivity(intent);
			break;
			
		default:
			break;
		}
	}

	private void cleanChatRecord() {
		needHideDeviceItem = SharePrefs.get(mContext,
				"key_device_item_hide", false);
		MMAlert.showAlert(mContext, "将清空所有个人的聊天记录",mCleanChatRecordStr,
				null,
				new MMAlert.OnAlertSelectId() {
					@Override
					public void onClick(int whichButton) {
						switch (whichButton) {
						case 0:
							// The steps run in order: recent contacts are deleted, single-chat
							// tables dropped, all messages marked read, the chat count broadcast
							// with BroadFlag 0, then the voice file path deleted. An exception at
							// any step skips the steps after it without notice.
							try {
								UserRecentlyContantTable
										.DeleteAllMsgs(mContext);
								ChatToSingleUserTable
										.deleteChatToSingleUserTables(SettingActivity.this);
								MsgTable.UpdateALLMsgRead(mContext);// 清掉本地所有聊天记录后所有未读的消息改成已读
								// 刷新界面
								Intent i = new Intent();
								i.setAction("WACO.CITYLIFE.HI.MESSAGE.CHATCOUNT.CHANGED");
								i.putExtra("BroadFlag", 0);
								sendBroadcast(i);

								
								
								/**
								 * 清掉相关的语音文件
								 */
								String mFileName = SystemConst.voice_file_path;
								FileUtil.delele(mFileName);

								
							} catch (Exception e) {
							}
							break;
						}
					}
				}, 0,-1000);
	}

	private void CleanCacheData() {
		MMAlert.showAlert(mContext, "将会清除浏览过的图片缓存。", mCleanCacheStr, null,
				new MMAlert.OnAlertSelectId() {
					@Override
					public void onClick(int whichButton) {
						switch (whichButton) {
						case 0:
							CleanImageViewCatch(0);
							break;
						case 1:
							// The warning dialog's confirm button dismisses it and calls exit();
							// cancel only dismisses.
							MMAlert.showAlertInfo(mContext,
								"警告",
								"执行次操作将退出应用。",
								"确定",
								new DialogInterface.OnClickListener() {

									@Override
									public void onClick(
											DialogInterface dialog,
											int which) {
										dialog.dismiss();
										exit();
									}

								},
								"取消",
								new DialogInterface.OnClickListener() {

									@Override
									public void onClick(
											DialogInterface dialog,
											int which) {
										dialog.dismiss();
									}

							});
							break;
						}
					}
				}, 0, -1000);
	}
	
	/**
	 * Shared message code between the cache-clearing thread and mHandler.
	 */
	private final  int REFRESH_CLEAN_CACHE_OVER = 1009;

	/**
	 * Memory and disk caches are cleared on a new thread to keep disk I/O off the UI thread.
	 * Completion is posted to mHandler, so the toast is shown on the thread that built the
	 * handler.
	 */
	public void CleanImageViewCatch(int action) {
		new Thread(new Runnable() {
			@Override
			public void run() {
				imageLoader.clearMemoryCache();
				imageLoader.clearDiscCache();
				mHandler.sendEmptyMessage(REFRESH_CLEAN_CACHE_OVER);
			}
		}).start();
	}
	
	/**
	 * Created during activity construction with the no-argument Handler constructor, so it binds
	 * to the main looper and can show the toast.
	 */
	Handler mHandler = new Handler() {
		@Override
		public void handleMessage(Message msg) {
			if (msg.what == REFRESH_CLEAN_CACHE_OVER) {
				ToastUtil.show(mContext,"清除缓存成功。", Toast.LENGTH_SHORT);
			}
		};
	};
}
