/*
 * Lets the user see and change which accounts are bound to the login. The screen shows the phone
 * number and Sina Weibo, and tracks QQ and WeChat bindings in flags. On start it reads the phone
 * number from the session and asks the server for the bound third-party accounts. It stores each
 * account's flag and bean, then posts MSG_REFRESH_TEXTVIEW so mHandler redraws the labels. Binding
 * and unbinding both go through BindOrCancelWeiboAccount, which updates the flags and the
 * session's Weibo status on success. Unbinding is allowed only while at least two accounts are
 * bound, and when the stored login type is non-zero it also logs the user out.
 */
package waco.citylife.android.ui.activity.more;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.View;
import android.widget.Button;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.nostra13.universalimageloader.utils.LogUtil;
import com.brabetix.util.ClickUtil;
import com.brabetix.util.StringUtil;

import waco.citylife.android.bean.SinaWeiboBean;
import waco.citylife.android.data.SystemConst;
import waco.citylife.android.data.UserSessionManager;
import waco.citylife.android.fetch.GetWeiboAccountFetch;
import waco.citylife.android.fetch.LogoutFetch;
import waco.citylife.android.fetch.WeiboAccountBindFetch;
import waco.citylife.android.ui.activity.BaseActivity;
import waco.citylife.android.ui.activity.account.BindTelphoneActivity;
import waco.citylife.android.ui.activity.account.sina.SinaWeiboAuthUtil;
import waco.citylife.android.ui.tools.WaitingView;
import waco.citylife.android.util.LogoutUtil;
import waco.citylife.android.util.SharePrefs;
import waco.citylife.android.util.ToastUtil;
import waco.citylife.hi.R;

public class BindOtherAccountActivity extends BaseActivity {
	TextView sinaText,telText,qqText,wechatText;
	/**
	 * Fields default to false, so all four flags start false even though only wechatBind is
	 * initialized explicitly.
	 */
	boolean sinaBind,qqBind,wechatBind = false,telBind ;
	/**
	 * Each bean holds the uid, token and expiry sent when binding or unbinding that account type.
	 * It stays null until the server list, the Sina auth or a QQ login result fills it.
	 */
	SinaWeiboBean SinaBean,QQBean,weChatBean;
	final int TENCENT_WEIBO_BIND_ACTION = 10003;
	Handler mHandler = new Handler() {
		public void handleMessage(Message msg) {     
			if(msg.what == MSG_REFRESH_TEXTVIEW) {
				RefreshTextView();
			}            
			// This action calls BindOrCancelWeiboAccount with type 3, which matches no case there,
			// so the request is built from a fresh SinaWeiboBean rather than a stored one.
			if(msg.what ==  TENCENT_WEIBO_BIND_ACTION){
				BindOrCancelWeiboAccount(3, 1);
			}
		}
	};
	private final static int MSG_REFRESH_TEXTVIEW = 10001;
	private static final int REQUEST_CODE_TEL = 20;

	String telNum = "";
	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.bind_weibo_page);
		overridePendingTransition(R.anim.guide_in_right, R.anim.anmi_null);
		initTitle("账号绑定设置");
		initViews();
		hasBindWeibo();

		// When no user is logged in, telBind stays false and telText keeps the text from the
		// layout.
		if(UserSessionManager.isLogin() && UserSessionManager.getUserInfo() != null){
			if(!StringUtil.isEmpty(UserSessionManager.getUserInfo().Tel)){
				telBind = true;
				telText.setText("已绑定");
				telNum = UserSessionManager.getUserInfo().Tel;
			}else{
				telBind = false;
				telText.setText("未绑定");
			}                 
		}
	}

	public void hasBindWeibo(){
		final GetWeiboAccountFetch wAccountFetch = new GetWeiboAccountFetch();
		wAccountFetch.request(new Handler(){
			public void handleMessage(Message msg) {
				// A what of 0 is treated as success; any other value shows the fetch's error text.
				if (msg.what == 0) {
					int count = wAccountFetch.getBeanList().size();
					// Both branches post the same refresh; with no accounts, the flags simply keep
					// their earlier values.
					if(count > 0){
						for (int i = 0; i < count; i++) {
							SinaWeiboBean bean = wAccountFetch.getBeanList().get(i);
							RefreshStatusFlag(bean);
						}        
						Message msg2Handler = mHandler.obtainMessage();
						msg2Handler.what = MSG_REFRESH_TEXTVIEW;
						mHandler.sendMessage(msg2Handler);
					}else{//没有微博绑定
						Message msg2Handler = mHandler.obtainMessage();
						msg2Handler.what = MSG_REFRESH_TEXTVIEW;
						mHandler.sendMessage(msg2Handler);
					}
				} else {
					ToastUtil.show(mContext, wAccountFetch.getErrorDes(),
							Toast.LENGTH_SHORT);
				}
			}
		});    
	}

	private void RefreshStatusFlag(SinaWeiboBean bean) {
		// Types 1, 2 and 5 are Sina, QQ and WeChat, as listed in BindOrCancelWeiboAccount. Only
		// the Sina binding is also written to the session.
		switch (bean.AccountType) {
		case 1:
			sinaBind = true;
			SinaBean = bean;
			UserSessionManager.setWeiboBindStatus(true, bean.toString());
			break;
		case 2:
			qqBind = true;
			QQBean = bean;
			break;
		case 5:
			wechatBind = true;
			weChatBean = bean;
			break;
		default:
			break;
		}
	}

	private void initViews() {
		// 返回按钮点击
		Button backBtn = (Button) findViewById(R.id.back_btn);
		backBtn.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				finish();
			}
		});

		sinaText = (TextView)findViewById(R.id.sina_text);
		telText = (TextView)findViewById(R.id.tel_text);    

		RelativeLayout TelLy = (RelativeLayout)findViewById(R.id.tel_ly);
		TelLy.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				// ClickUtil.isFastDoubleClick keeps a quick second tap from opening a second
				// dialog.
				if(telBind){//已经绑定了手机号
					//更换手机号
					if(!ClickUtil.isFastDoubleClick()){
						ReBindTelDlg();
					}

				}else{//绑定手机号
					// Flag 2 opens the bind screen for a first number, while ReBindTelDlg uses
					// flag 120; both return through REQUEST_CODE_TEL.
					Intent  intent = new Intent(mContext,BindTelphoneActivity.class);
					intent.putExtra("flag", 2);
					startActivityForResult(intent, REQUEST_CODE_TEL);
				}

			}
		});
		
		RelativeLayout SinaLy = (RelativeLayout)findViewById(R.id.sina_ly);
		SinaLy.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				if(sinaBind){//解除绑定
					if(!isCanCancelBind()){//至少需要绑定一个帐号
						ToastUtil.show(mContext, "您至少需要绑定一个账号。", Toast.LENGTH_SHORT);
					}else{//可以解除绑定
						// Action 2 means unbind, matching CANCEL_BIND_ACCOUNT.
						CancelBindAlertDialog("新浪微博", 1, 2);
					}
				}else{//绑定
					getWeiboAccessToken();
				}
			}
		});
	}

	private void RefreshTextView(){
		if(sinaBind){
			sinaText.setText("已绑定");
		}else{
			sinaText.setText("未绑定");
		}

		if(telBind){       
			telText.setText("已绑定");
		}else{
			telText.setText("未绑定");
		}
	}

	private void ReBindTelDlg(){
		new AlertDialog.Builder(mContext).setTitle("更换手机号绑定")
		.setMessage("是否更换手机号码绑定？")
		.setPositiveButton("是", new DialogInterface.OnClickListener() {
			@Override
			public void onClick(DialogInterface dialog, int whichButton) {
				Intent I =new Intent(mContext,BindTelphoneActivity.class);
				I.putExtra("flag", 120);
				I.putExtra("Title","更换手机号绑定");
				startActivityForResult(I, REQUEST_CODE_TEL);
			}
		}).setNegativeButton("否", new DialogInterface.OnClickListener() {
			public void onClick(DialogInterface dialog, int which) {
				dialog.dismiss();
			}
		}).show();

	}

	private void CancelBindAlertDialog(String AccountName,final int AccountType,final int Action){
		new AlertDialog.Builder(mContext).setTitle("解除绑定")
		.setMessage("您确定要解除"+AccountName+"帐号绑定吗？")
		.setPositiveButton("是", new DialogInterface.OnClickListener() {
			@Override
			public void onClick(DialogInterface dialog, int whichButton) {
				BindOrCancelWeiboAccount(AccountType, Action);
			}
		}).setNegativeButton("否", new DialogInterface.OnClickListener() {
			public void onClick(DialogInterface dialog, int which) {
				dialog.dismiss();
			}
		}).show();

	}

	private final int CANCEL_BIND_ACCOUNT = 2;
	/**
	 * Action 1 binds and action 2 unbinds. The bean stored for the given type must be set, because
	 * its fields are read to build the request. On success the flags are reset first, then a Sina
	 * bind stores the expiry returned by the server, and an unbind logs out when isSystemAccount
	 * holds.
	 */
	protected void BindOrCancelWeiboAccount(final int AcctionType ,final int action) {//1、新浪  2、腾讯 5、微信
		SinaWeiboBean bean = new SinaWeiboBean();
		switch (AcctionType) {   
		case 1:
			bean = SinaBean;
			break;
		case 2:
			bean = QQBean;
			break;
		case 5:
			bean = weChatBean;
			break;
		default:
			break;
		}
		final WeiboAccountBindFetch weiboFetch = new WeiboAccountBindFetch();
		weiboFetch.setParams(bean.weiboUID,bean.AccessToken, String.valueOf(bean.ExpiresIn),AcctionType,action);
		weiboFetch.request(new Handler(){
			public void handleMessage(Message msg) {
				// Hides the waiting view that getWeiboAccessToken shows before a Sina bind.
				WaitingView.hide();
				if (msg.what == 0) {
					ResetBindStatus( AcctionType ,  action );
					//绑定新浪微博
					if(action == 1 && AcctionType == 1){
						SinaBean.ExpiresIn = weiboFetch.getExpiresIn();   
						UserSessionManager.setWeiboBindStatus(true, SinaBean.toString());
					}
					if(action == 2){//解除绑定
						if(AcctionType == 1){//如果微博解绑，就把UserSessionManager中微博用户信息重置为NULL
							UserSessionManager.setWeiboBindStatus(false, null);
						}
						if(isSystemAccount()){
							loginOut();
						}
					}
				} else {
					ToastUtil.show(mContext, ""+weiboFetch.getErrorDes(),Toast.LENGTH_SHORT);
				}
			}
		});
	}

	private void ResetBindStatus(int AccountType ,int Action) {
		// Example: action 2 with type 5 sets wechatBind false, and action 1 with type 1 sets
		// sinaBind true. Any action other than 2 counts as binding.
		boolean value = Action == 2 ? false : true;
		switch (AccountType) {
		case 1:
			sinaBind = value;
			break;
		case 2:
			qqBind = value;
			break;
		case 5:
			wechatBind = value;
			break;
		default:
			break;
		}
		// The session's Weibo status is rebuilt from sinaBind after every change, so SinaBean must
		// be non-null whenever sinaBind is true.
		if(!sinaBind) {
			UserSessionManager.setWeiboBindStatus(false, null);
		} else {
			UserSessionManager.setWeiboBindStatus(true, SinaBean.toString());
		}
		Message msg2Handler = mHandler.obtainMessage();
		msg2Handler.what = MSG_REFRESH_TEXTVIEW;
		mHandler.sendMessage(msg2Handler);
	}   

	LogoutFetch logoutfetch = new LogoutFetch();
	private void loginOut(){           
		// Two logout requests run in sequence, and the second starts only after the first
		// succeeds. Only the second one's success clears local data, sends the friend-list and
		// chat-count broadcasts and closes the screen.
		logoutfetch.request(new Handler(){
			@Override
			public void handleMessage(Message msg) {
				if (msg.what == 0) {
					LogoutFetch mlogoutfetcher = new LogoutFetch();
					mlogoutfetcher.request(new Handler(){
						public void handleMessage(Message msg) {
							if (msg.what == 0) {
								LogoutUtil.CleanData();
								SystemConst.appContext.sendBroadcast(new Intent("WACO.CITYLIFE.HI.FRIEND.NEWLIST"));
								//更新消息
								Intent intent = new Intent();
								sendBroadcast(intent.setAction("WACO.CITYLIFE.HI.MESSAGE.CHATCOUNT.CHANGED"));
								finish();
							}
						}
					});

					// Set as soon as the first logout succeeds, without waiting for the second
					// request.
					SystemConst.IS_CHANGED_STATUS = true;

				}else {
					ToastUtil.show(mContext, logoutfetch.getErrorDes(), Toast.LENGTH_SHORT);
				}
			}
		});


	}

	final int REQUEST_CODE_QQLOGIN = 10000 ;
	final int QQ_LOGIN_RESULT_CODE_SUCCESS = 10001 ;

	public void getWeiboAccessToken() {
		// After a successful Sina auth, the auth helper's bean becomes SinaBean, the waiting view
		// is shown and a type 1 bind is sent.
		SinaWeiboAuthUtil mUtil = new SinaWeiboAuthUtil(mContext,mHandler){
			@Override
			public void AfterAuthSuccess() {
				SinaBean = getBean();
				WaitingView.show(mContext);
				BindOrCancelWeiboAccount(1, 1) ;
			}
		};
		mUtil.BindWeibo();
	}

	//判断是否为系统登录帐号
	protected boolean isSystemAccount(){
		int flag = SharePrefs.get(SystemConst.appContext, "key_login_type",0);
		// Any stored login type other than the default 0 counts as a system account.
		return flag != 0  ;
	}


	//可以解除绑定的条件:至少绑定了两个帐号。
	protected boolean isCanCancelBind() {
		int bindCount = 0 ;
		if(telBind)
			bindCount++;
		if(sinaBind)
			bindCount++;
		if(qqBind)
			bindCount++;
		if(wechatBind)
			bindCount++;

		// Example: phone and Sina bound gives a count of 2 and allows unbinding, while only Sina
		// bound gives 1 and blocks it.
		return bindCount <= 1 ? false: true  ;
	}
	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		LogUtil.v(TAG, "  requestCode="+requestCode+" resultCode ="+resultCode);      
		super.onActivityResult(requestCode, resultCode, data);
		if(requestCode == REQUEST_CODE_TEL){
			// 888 marks the phone as bound and 1200 clears telBind; any other result code leaves
			// the flag unchanged.
			if(resultCode == 888){//绑定
				telBind = true;
				telText.setText("已绑定");
			}else if(resultCode == 1200)
			{
				telBind = false;
				telText.setText("已绑定");
			}
		}
		//腾讯微博登陆请求结果
		if(data != null) {        
			// The QQ login result carries openid, access_token and expires_in. These form a new
			// QQBean, which is bound at once with type 2.
			if(requestCode == REQUEST_CODE_QQLOGIN){
				LogUtil.v(TAG, "get QQLogin result");
				QQBean = new SinaWeiboBean();
				QQBean.weiboUID = data.getStringExtra("openid");
				QQBean.AccessToken = data.getStringExtra("access_token");
				QQBean.ExpiresIn = data.getStringExtra("expires_in");
				QQBean.AccountType = 2;
				BindOrCancelWeiboAccount(2,1);
			}         
		}

	}
}
