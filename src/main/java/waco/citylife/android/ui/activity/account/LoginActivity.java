/*
 * Runs the login screen, covering account-and-password login and third-party login through WeChat,
 * QQ and Sina Weibo. Password login sends LoginFetch straight to mHandler. Each third-party flow
 * first stores the uid, token and expiry in fields and then calls checkOtherUserRegYDS. A known
 * account is forwarded to mHandler as a what-0 success, and an unknown one gets its profile
 * fetched from the platform and is sent to SinaWeiboRegisterActivity. On success mHandler saves
 * credentials, sends refresh broadcasts and starts GetFriendListAsyncTask, which later posts
 * SUCCESS_GETFRIENDLIST back to mHandler. The "flag" extra decides where the user lands: buyer
 * chat (orderPo), friend list (ShareYdsFri), or the callback URL.
 */
package waco.citylife.android.ui.activity.account;

import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.os.AsyncTask;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.telephony.TelephonyManager;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.util.Log;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;

import com.nostra13.universalimageloader.utils.LogUtil;
import com.tencent.tauth.Tencent;
import com.umeng.analytics.MobclickAgent;
import com.umeng.socialize.bean.SHARE_MEDIA;
import com.brabetix.util.StringUtil;
import com.brabetix.util.TimeUtil;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;

import waco.citylife.android.bean.SinaWeiboBean;
import waco.citylife.android.bean.UserBean;
import waco.citylife.android.data.SystemConst;
import waco.citylife.android.data.UserSessionManager;
import waco.citylife.android.fetch.GetFriListAsyncFetch;
import waco.citylife.android.fetch.GetUserNoFazeByUserIdFetch;
import waco.citylife.android.fetch.GetWeiboAccountFetch;
import waco.citylife.android.fetch.LoginFetch;
import waco.citylife.android.fetch.LogoutFetch;
import waco.citylife.android.fetch.MsgFetch;
import waco.citylife.android.fetch.WeiboLogin;
import waco.citylife.android.qqlog.BaseApiListener;
import waco.citylife.android.qqlog.QQLogWebviewActivity;
import waco.citylife.android.receiver.PushUtil;
import waco.citylife.android.table.UserTable;
import waco.citylife.android.ui.activity.BaseActivity;
import waco.citylife.android.ui.activity.account.sina.SinaWeiboAuthUtil;
import waco.citylife.android.ui.activity.account.sina.SinaWeiboInfoUtil;
import waco.citylife.android.ui.activity.account.wechat.WechatAuthUtil;
import waco.citylife.android.ui.activity.chat.ChatActivity;
import waco.citylife.android.ui.activity.friend.FriActivity;
import waco.citylife.android.ui.activity.friend.SFriendListFetch;
import waco.citylife.android.ui.activity.message.MsgUtil;
import waco.citylife.android.ui.activity.webpager.WebViewActivity;
import waco.citylife.android.ui.tools.WaitingView;
import waco.citylife.android.util.MMAlert;
import waco.citylife.android.util.SharePrefs;
import waco.citylife.android.util.ToastUtil;
import waco.citylife.android.util.UrlSelectUtil;
import waco.citylife.hi.R;

/**
 * All network callbacks here arrive through Handlers created on the main thread, so the UI and
 * field updates in them run on the UI thread.
 */
public class LoginActivity extends BaseActivity {
  public final String TAG = "LoginActivity";

  EditText mUsernameEdit;
  EditText mPwdEdit;
  Button   accountCleanBtn;
  Button   pwdCleanBtn;
  /**
   * One instance is reused for every password attempt, and mHandler's failure branch reads its
   * getErrorDes to show the server's reason.
   */
  LoginFetch   fetch= new LoginFetch();
  /**
   * Used only by the register link, and its result is ignored.
   */
  LogoutFetch  outfetch= new LogoutFetch();
  /**
   * onActivityResult closes this screen when a result for this request code comes back with result
   * code 0 and non-null data.
   */
  private static final int RESULT_OTHER_LOGIN           = 3;
  private int buyerId;                                         // 买家账号
  private String buyerIcon;                                    // 买家icon
  private String buyerName;                                    // 买家昵称
  private int buyerAge;
  private int buyerSex;
  private String mFlag;
  
  /**
   * These codes go to WeiboLogin and into SinaWeiboBean.AccountType, and they choose the
   * registration branch in checkOtherUserRegYDS.
   */
  final int ACCOUNT_TYPE_SINA    = 1;
  final int ACCOUNT_TYPE_QQ      = 2;
  final int ACCOUNT_TYPE_TM      = 3;
  final int ACCOUNT_TYPE_RENREN  = 4;   // 人人相关的没用
  final int ACCOUNT_TYPE_WECHAT  = 5;
  
  /**
   * Request code for QQLogWebviewActivity. onActivityResult reads the openid, access_token and
   * expires_in extras whenever data is non-null, whatever the result code.
   */
  final int REQUEST_CODE_QQLOGIN = 10000;
  final int QQ_LOGIN_RESULT_CODE_SUCCESS = 10001;
  
  //用于注册的相关
  String weibo_uid;
  /**
   * These three fields (with weibo_uid) carry the third-party credentials from the auth callback
   * into the registration callbacks. getQQInfo2Reg and getWeChatInfo2Reg read the fields rather
   * than their parameters, so the fields must be set before checkOtherUserRegYDS runs.
   */
  String access_token;
  String expires_in;
  Long mWeiboUid;
  String mCallBackUrl;
  private Tencent mTencent;
  private String tmResponse;
  /**
   * Holds the account type of the most recent checkOtherUserRegYDS call.
   */
  int loginType = 0;

  /**
   * Replaced in onCreate by the "InfoList" extra, which is null when the caller did not send it.
   * The list is passed on unchanged to FriActivity.
   */
  private ArrayList<String> mshareFriInfoList = new ArrayList<String>();
  
  @Override
  protected void onCreate(Bundle savedInstanceState) {
    super.onCreate(savedInstanceState);
    setContentView(R.layout.login);
    // Opens with a bottom-up slide. The finish override plays the matching top-down exit.
    super.overridePendingTransition(R.anim.anmi_bottom_up,
        R.anim.anmi_null);
    super.initTitle("登录");
    
    // 如果是点买家电话， type会为orderPo, 如果点分享，type为ShareYdsFri
    mFlag = getIntent().getStringExtra("flag");
    // 如果是点买家电话，会传买家的userid/nick/icon/sex/age，如果点分享只有nick/icon
    buyerId = getIntent().getIntExtra("ID", 0);
    buyerIcon = getIntent().getStringExtra("Icon");
    buyerName = getIntent().getStringExtra("NickName");
    buyerAge= getIntent().getIntExtra("BuyerAge", 0);
    buyerSex= getIntent().getIntExtra("BuyerSex", 0);

    // 点击一个分享的朋友，登录传递过来的info(icon和nickname)
    mshareFriInfoList = getIntent().getStringArrayListExtra("InfoList");
    
    LogUtil.i(TAG, "----------icon ="+ getIntent().getStringExtra("Icon")
    		+ "--------Nickname =" + getIntent().getStringExtra("NickName")
        + "----id=" + getIntent().getIntExtra("ID", 0)
        +"----buyerAge="+buyerAge);

    Button backBtn = (Button) this.findViewById(R.id.back_button);

    backBtn.setOnClickListener(new Button.OnClickListener() {

      public void onClick(View v) {
        finish();
      }
    });
    
    initLoginView();

    ImageView wechatBtn = (ImageView) this.findViewById(R.id.wechat_btn);
    wechatBtn.setOnClickListener(new View.OnClickListener() {
		
		@Override
		public void onClick(View arg0) {
			// The WeChat auth bundle supplies the token, expiry and uid. The uid is then used as
			// the account identifier for WeiboLogin.
			WechatAuthUtil mUtil = new WechatAuthUtil(mContext){

				@Override
				public void AfterAuthSuccess(
						Bundle values,
						SHARE_MEDIA platform) {
					super.AfterAuthSuccess(values, platform);
					access_token = values.getString("access_token");
					expires_in = values.getString("expires_in");
					weibo_uid = values.getString("uid");
					checkOtherUserRegYDS(weibo_uid,access_token,
	         			expires_in,ACCOUNT_TYPE_WECHAT);
				}
			};
			mUtil.AuthWechatLogin();
		}
	});
    
    // 加qq登录
    ImageView QQLogin= (ImageView) this.findViewById(R.id.qq_btn);
    QQLogin.setOnClickListener(new View.OnClickListener() {
      public void onClick(View v) {
        Intent intent=new Intent(mContext,QQLogWebviewActivity.class);
        startActivityForResult(intent, REQUEST_CODE_QQLOGIN);
      }
    });
    
    ImageView sinaLogin= (ImageView) this.findViewById(R.id.sina_btn);
    sinaLogin.setOnClickListener(new View.OnClickListener() {
      public void onClick(View v) {
        SinaWeiboAuthUtil mUtil = new SinaWeiboAuthUtil(mContext,null){

					@Override
					public void AfterAuthSuccess() {
						SinaWeiboBean bean = getBean();
						// Turns the relative ExpiresIn into an absolute value. For current time T
						// and ExpiresIn "7200", bean.ExpiresIn becomes String.valueOf(T + 7200).
						// If parsing throws, currentT stays 0 and ExpiresIn becomes "0".
						long currentT = 0;
						try {
							currentT = TimeUtil.getCurrentTime() + Long.parseLong(bean.ExpiresIn);
						} catch (Exception e) {
							e.printStackTrace();
						}
						bean.ExpiresIn = String.valueOf(currentT);
						// This waiting view is hidden later by mHandler (on a what-0 success) or
						// by initSinaReg's AfterSuccess.
						WaitingView.show(mContext);
						// 去登录
						weibo_uid = bean.weiboUID;
		        access_token = bean.AccessToken;
		        // expires_in now holds the absolute value computed above, and initSinaReg later
		        // copies it into the registration bean.
		        expires_in = bean.ExpiresIn;
		        checkOtherUserRegYDS(weibo_uid,access_token,
           			expires_in,ACCOUNT_TYPE_SINA);
					}
        };
        mUtil.BindWeibo();        
      }
    });
    
    // Read only by getFriendList, after a successful login.
    mCallBackUrl = getIntent().getStringExtra("CallBackUrl");
  }
  
  @Override
	public void finish() {
  	// Every finish() call in this class goes through here, so each exit plays the closing
  	// animation.
  	super.finish();
  	overridePendingTransition(R.anim.anmi_null,
        R.anim.anmi_top_down);
	}
  
  private void checkOtherUserRegYDS(String weiboUID, String accessToken,
  		String expiresIn, int AccountType) {
  	// Sends the third-party credentials plus the constant 2 and the device ID to WeiboLogin. A
  	// reply of 0 means the account logged in, and -1 starts platform-specific registration. Any
  	// other code is not handled in this callback.
  	loginType = AccountType;
  	WeiboLogin weiboFetch = new WeiboLogin();
  	weiboFetch.setParams(weiboUID,accessToken,expiresIn,AccountType,2,getAndroidDeviceID());
  	weiboFetch.request(new Handler(){

			@Override
			public void handleMessage(Message msg) {
				if (msg.what == 0) {
					// Re-posted as a fresh what-0 message so that third-party logins run the same
					// post-login path in mHandler as password logins.
					Message toHandlerMsg = LoginActivity.this.mHandler.obtainMessage();
					toHandlerMsg.what = 0;
					LoginActivity.this.mHandler.sendMessage(toHandlerMsg);
				}
				if(msg.what == -1) {
					// The TM and RENREN branches are empty, so for those types a -1 reply does
					// nothing.
					if (AccountType == ACCOUNT_TYPE_SINA) {
						initSinaReg(accessToken, weiboUID);
					} else if (AccountType == ACCOUNT_TYPE_QQ) {
						getQQInfo2Reg(weiboUID, accessToken, expiresIn);
					} else if (AccountType == ACCOUNT_TYPE_TM) {
						
					} else if (AccountType == ACCOUNT_TYPE_RENREN) {
						
					} else if (AccountType == ACCOUNT_TYPE_WECHAT) {
						getWeChatInfo2Reg();
					}
				}
			}
  		
  	});
  }

  /**
   * 得到微信信息用于注册
   */
  private void getWeChatInfo2Reg() {
  	// Asks WeChat for the user profile. AfterGetInfo then builds the bean from the map keys
  	// openid, nickname, headimgurl and sex. A missing key makes toString throw. A sex of "1" maps
  	// to 1, and any other value maps to 2.
  	WechatAuthUtil mUtil = new WechatAuthUtil(mContext){

			@Override
			public void AfterGetInfo(Map<String, Object> info) {
				super.AfterGetInfo(info);
				SinaWeiboBean mbean = new SinaWeiboBean();
				// The uid here comes from the profile's openid, not from the weibo_uid field set
				// at auth time.
				mbean.weiboUID = info.get("openid").toString();
      	mbean.AccessToken = access_token;
      	mbean.ExpiresIn = expires_in;
      	mbean.AccountType = ACCOUNT_TYPE_WECHAT;
      	mbean.nickName = info.get("nickname").toString();
      	mbean.IconUrl = info.get("headimgurl").toString();
      	if (info.get("sex").toString().equals("1"))
      		mbean.Sex = 1;
      	else
      		mbean.Sex = 2;
      	
      	Intent intent = new Intent(mContext,
      			SinaWeiboRegisterActivity.class);
      	// The bean travels as its toString form under "WeiboRegisterData". This screen then
      	// closes, so the back button does not return to login.
      	intent.putExtra("WeiboRegisterData", mbean.toString());
      	startActivity(intent);
      	finish();
			}
    };
    mUtil.getUserInfo();
	}

	/**
   * 得到QQ的信息用于注册
   */
  private void getQQInfo2Reg(String openID,String accessToken,String expiresIns) {
  	LogUtil.v(TAG, "start qq reg.openID:" + openID + " expiresIns: " + expiresIns);
  	// A new Tencent instance is created on each call and primed with the token and openid passed
  	// in, so the user-info request below is authorised for that account.
  	mTencent = Tencent.createInstance("YOUR_QQ_APP_ID", mContext);
  	mTencent.setAccessToken(accessToken, expiresIns);
  	mTencent.setOpenId(openID);
  	mTencent.requestAsync("user/get_simple_userinfo", null,
  			"GET", new BaseApiListener("get_simple_userinfo", false, this,mTencent) {
					
					@Override
					protected void doComplete(JSONObject response, Object state) {
						try {
							// The value is not compared. A missing "ret" key still throws
							// JSONException, which skips registration and logs the raw response.
							response.getInt("ret");
							SinaWeiboBean mbean = new SinaWeiboBean();
							// The uid, token and expiry come from the fields set in
							// onActivityResult, not from this method's parameters.
							mbean.weiboUID = weibo_uid;
	          	mbean.AccessToken = access_token;
	          	mbean.ExpiresIn = expires_in;
	          	mbean.AccountType = ACCOUNT_TYPE_QQ;
	          	mbean.nickName = response.getString("nickname");
	          	mbean.IconUrl = response.getString("figureurl_2");
	          	// A gender of "男" maps to 1, and any other value, including an empty one, maps to
	          	// 2.
	          	if (response.getString("gender").equals("男"))
	          		mbean.Sex = 1;
	          	else
	          		mbean.Sex = 2;
	          	
	          	Intent intent = new Intent(mContext,
	          			SinaWeiboRegisterActivity.class);
	          	intent.putExtra("WeiboRegisterData", mbean.toString());
	          	startActivity(intent);
	          	finish();
						} catch (JSONException e) {
							e.printStackTrace();
							Log.e("qqlogintest",response.toString());
						}
					}
	    },null);
  }
  
  /**
   * 得到新浪微博的信息用于注册
   */
  private void initSinaReg(String access_token,String weiboUID) {
  	LogUtil.v("", "fill weibologin ");
  	// Fetches the Sina profile for weiboUID. A reply without "uid" is routed to mHandler as
  	// SINA_LOGIN_ERROR with the raw stream. Otherwise the reply fills a registration bean.
  	SinaWeiboInfoUtil util = new SinaWeiboInfoUtil(){

			@Override
			public void AfterSuccess(String stream) {
				WaitingView.hide();
				try {
					JSONObject object = new JSONObject(stream);
					SinaWeiboBean mbean = new SinaWeiboBean();
					if (object.isNull("uid")) {
						Message msg2Handler = LoginActivity.this.mHandler.obtainMessage(
								SINA_LOGIN_ERROR);
						msg2Handler.obj = stream;
						LoginActivity.this.mHandler.sendMessage(msg2Handler);
					} else {
						mbean.weiboUID = object.getString("uid");
	        	// The access_token parameter shadows the field of the same name, so the token here
	        	// is the one passed to this method.
	        	mbean.AccessToken = access_token;
	        	mbean.nickName = object.getString("screen_name");
	        	mbean.IconUrl = object.getString("profile_image_url");
	        	// A gender of "1" maps to 1, and any other value maps to 2, matching the WeChat
	        	// mapping.
	        	if (object.getString("gender").equals("1"))
	        		mbean.Sex = 1;
	        	else
	        		mbean.Sex = 2;
	        	// Uses the field, which for Sina holds the absolute expiry computed in the auth
	        	// callback.
	        	mbean.ExpiresIn = expires_in;
	          Intent intent = new Intent(mContext,
	        			SinaWeiboRegisterActivity.class);
	          intent.putExtra("WeiboRegisterData", mbean.toString());
	          startActivity(intent);
	        	finish();
					}
				} catch (JSONException e) {
					e.printStackTrace();
				}
			}

			@Override
			public void AfterFailed() {
				super.AfterFailed();
			}
  		
  	};
  	util.getWeiboInfo(mContext, weiboUID);
  }
  
	private void initLoginView() {
    // The login button validates input and then sends LoginFetch. The reply arrives at mHandler,
    // where what 0 means success and anything else is shown as an error.
    Button btn = (Button) this.findViewById(R.id.login);

    btn.setOnClickListener(new View.OnClickListener() {
      public void onClick(View v) {
        String account = mUsernameEdit.getText().toString().trim();
        String pwd = mPwdEdit.getText().toString().trim();
        
        // 要求手机号码不能超过11位
        if (account.matches("^[0-9]+$")) {
          if ("orderPo".equals(mFlag)) {
            // Long.valueOf cannot overflow here because the length is at most 11 digits. With
            // buyerId 12345, typing "12345" shows the alert and stops the login.
            if (account.length() <= 11 && buyerId == Long.valueOf(account)) {
            	MMAlert.showAlert(LoginActivity.this, "亲，您要登的是买家账号，这样就不能和买家聊天了哦.", "提示");
              return;
            }
            // 如果是从下单电话过来的，账号大于11位会提示账号有误
            if (account.length() > 11) {
              ToastUtil.show(mContext, "输入的账号有误！", 0);
              return;
            }
          } else { // 如果其它入口的，大于11位不让登录！
            if (account.length() > 11) {
              ToastUtil.show(mContext, "输入的账号有误！", 0);
              LogUtil.v(TAG, "输入的账号有误！2147483647");
              return;
            }
          }         
        }
        
        // An empty account never matches the digits pattern above, so it always reaches this
        // check.
        if (account.equals("") || pwd.equals("")) {
          ToastUtil.show(mContext, "账号密码不能为空", 0);
        } else {
            // The password is read trimmed, so leading and trailing spaces are never sent.
            fetch.setParams(account, pwd,false, getAndroidDeviceID());
            WaitingView.show(mContext);
            fetch.request(mHandler);
        }
      }
    });
    
    TextView RegView = (TextView) this.findViewById(R.id.reg);
    RegView.setOnClickListener(new View.OnClickListener() {
      public void onClick(View v) {
        // Sends a logout before opening registration and ignores the reply. This screen then
        // finishes, so registration replaces it.
        outfetch.request(new Handler(){

          public void handleMessage(Message msg) {
            int Status = msg.what;
            // 退出登录 不管使用者是否退出成功 都不进行任何处理
          }});       
        startActivityForResult(new Intent(mContext,RegisterAccountActivity.class),0);
        finish();
      }
    });
    
    initEditView();
    
    Button findAccount = (Button) this.findViewById(R.id.find_account);
    // Opens SystemConst.FIND_ACCOUNT_URL through an external VIEW intent. Any exception, such as
    // having no app that can handle it, is only printed.
    findAccount.setOnClickListener(new View.OnClickListener() {
      public void onClick(View v) {
        try {
          Intent intent = new Intent();
          intent.setAction("android.intent.action.VIEW");
          Uri content_url = Uri.parse(SystemConst.FIND_ACCOUNT_URL);
          intent.setData(content_url);
          startActivity(intent);
        } catch (Exception e) {
          e.printStackTrace();
        }
      }
    });
  }

	private void initEditView() {
      mUsernameEdit = (EditText) this.findViewById(R.id.username);
      mPwdEdit = (EditText) this.findViewById(R.id.pwd);
      // Pre-fills both fields from SharePrefs. The password is restored only when key_remember_pwd
      // is true, and mHandler writes that flag on every successful login.
      mUsernameEdit.setText(SharePrefs.get(mContext, "account", ""));
      if (SharePrefs.get(mContext, "key_remember_pwd", false)) {
        mPwdEdit.setText(SharePrefs.get(mContext, "password", ""));
      }
    
    accountCleanBtn = (Button) this.findViewById(R.id.account_clear_button);
    accountCleanBtn.setOnClickListener(new View.OnClickListener() {
      public void onClick(View v) {
        // Clearing also erases the stored value, so the field stays empty on the next launch.
        SharePrefs.set(mContext, "account", "");
        mUsernameEdit.setText("");
        accountCleanBtn.setVisibility(View.INVISIBLE);
      }
    });
    pwdCleanBtn = (Button) this.findViewById(R.id.pwd_clear_button);
    pwdCleanBtn.setOnClickListener(new View.OnClickListener() {
      public void onClick(View v) {
        SharePrefs.set(mContext, "password", "");
        mPwdEdit.setText("");
        pwdCleanBtn.setVisibility(View.INVISIBLE);
      }
    });
    
    // On focus, the clear button shows only when the field is focused and non-empty. The text
    // watcher below shows it during typing whether or not the field has focus.
    mUsernameEdit.setOnFocusChangeListener(new View.OnFocusChangeListener() {

      @Override
      public void onFocusChange(View v, boolean hasFocus) {
        String  eString = mUsernameEdit.getText().toString().trim();
        if (hasFocus && !StringUtil.isEmpty(eString)) {
          accountCleanBtn.setVisibility(View.VISIBLE);
        } else {
          accountCleanBtn.setVisibility(View.INVISIBLE);
        }
      }
    });
    mUsernameEdit.addTextChangedListener(new TextWatcher() {

      @Override
      public void afterTextChanged(Editable s) {
      }

      @Override
      public void beforeTextChanged(CharSequence s, int start, int count,
          int after) {
      }

      @Override
      public void onTextChanged(CharSequence s, int start, int before,
          int count) {
        String eString = mUsernameEdit.getText().toString().trim();
        if (!StringUtil.isEmpty(eString)) {
          accountCleanBtn.setVisibility(View.VISIBLE);
        } else {
          accountCleanBtn.setVisibility(View.INVISIBLE);
        }
      }
    });
    
    mPwdEdit.setOnFocusChangeListener(new View.OnFocusChangeListener() {

      @Override
      public void onFocusChange(View v, boolean hasFocus) {
        String eString = mPwdEdit.getText().toString().trim();
        if (hasFocus && !StringUtil.isEmpty(eString)) {
          pwdCleanBtn.setVisibility(View.VISIBLE);
        } else {
          pwdCleanBtn.setVisibility(View.INVISIBLE);
        }
      }
    });
    mPwdEdit.addTextChangedListener(new TextWatcher() {

      @Override
      public void afterTextChanged(Editable s) {
      }

      @Override
      public void beforeTextChanged(CharSequence s, int start, int count,
          int after) {
      }

      @Override
      public void onTextChanged(CharSequence s, int start, int before,
          int count) {
        String eString = mPwdEdit.getText().toString().trim();
        if (!StringUtil.isEmpty(eString)) {
          pwdCleanBtn.setVisibility(View.VISIBLE);
        } else {
          pwdCleanBtn.setVisibility(View.INVISIBLE);
        }
      }
    });
  }

	public static void getAgainReceiveMSG() {
    // Replays a stored push message once. It runs only when key_recently_ds matches the logged-in
    // UID, or matches the empty string when nobody is logged in. After a successful parse the
    // stored message is cleared. On a parse error it is kept for a later attempt.
    String strobj = SharePrefs.get(SystemConst.appContext, 
        "key_again_receive_msg", "");
    String recentlyDS = SharePrefs.get(SystemConst.appContext, 
        "key_recently_ds", "");
    String tempStr = "";
    if(UserSessionManager.isLogin()){
      tempStr = String.valueOf(UserSessionManager.getUserInfo().UID);
    }
    if (!StringUtil.isEmpty(strobj) && recentlyDS.equals(tempStr)) {
      try {
        JSONObject msgJson = new JSONObject(strobj);
        MsgFetch mfet = new MsgFetch();
        mfet.doTestPase(msgJson, SystemConst.appContext);
        SharePrefs.set(SystemConst.appContext, "key_again_receive_msg", "");
      } catch (JSONException e) {
        e.printStackTrace();
      } catch (Exception e) {
        e.printStackTrace();
      }
    }
  }

  private void GetMsgFromCLService(){
    // 登录的时候获取消息
    MsgUtil mMsg = new MsgUtil(mContext);
    // Fetches messages and then broadcasts that the chat count changed, so listening screens
    // refresh their badges.
    mMsg.getMsg();
    mContext.sendBroadcast(new Intent().setAction("WACO.CITYLIFE.HI.MESSAGE.CHATCOUNT.CHANGED"));
  
  }

  /**
   * 获取设备的ID
   */
  protected String getAndroidDeviceID(){
    // Needs the phone-state permission, and TelephonyManager.getDeviceId can return null. The
    // result is sent with both password and third-party logins.
    TelephonyManager tm = (TelephonyManager) this.getSystemService(Context.TELEPHONY_SERVICE);
    String myDeviceID = tm.getDeviceId();
    return myDeviceID;
  }
  
  public void hasBindWeibo(){
    // Looks up the accounts bound to the new session. Every Sina account gets its token bound
    // locally, and when there are several, the last one's toString wins as the stored info.
    // Failures show the server's error text or a generic network toast.
    final GetWeiboAccountFetch wAccountFetch = new GetWeiboAccountFetch();
      wAccountFetch.request(new Handler(){

    public void handleMessage(Message msg) {
      if (msg.what == 0) {
          int count = wAccountFetch.getBeanList().size();
          boolean hasSinaBind = false;
          SinaWeiboBean sBean;
          String info = "";
          for(int i = 0; i < count; i++){
            sBean = wAccountFetch.getBeanList().get(i);
            if (sBean.AccountType == ACCOUNT_TYPE_SINA) {
            	hasSinaBind = true;
              info = sBean.toString();
              SinaWeiboAuthUtil util = new SinaWeiboAuthUtil(mContext,null);
              util.bindToken(sBean.weiboUID,sBean.AccessToken);
            }
          }

          SetMyWeiboBindStatus(hasSinaBind,info);
        }else{
          //错误提示
          if (!StringUtil.isEmpty(wAccountFetch.getErrorDes())) {
            ToastUtil.show(mContext, wAccountFetch.getErrorDes(), 0);
          } else {
            ToastUtil.show(LoginActivity.this, "网络异常，请重试。", 1);
          }
        }
      }

    });

  }

  private void SetMyWeiboBindStatus(boolean hasBind,String info){
    // The bind info is stored only with a true status. A false status always clears it to null.
    if(hasBind){
      UserSessionManager.setWeiboBindStatus(true,info);
    }else{
      UserSessionManager.setWeiboBindStatus(false,null);
    }
  }
  
  @Override
  protected void onActivityResult(int requestCode, int resultCode, Intent data) {
    super.onActivityResult(requestCode, resultCode, data);
    LogUtil.v(TAG, "LoginActivity onActivityResult.requestCode:  "
         + requestCode + "  resultCode: " + resultCode);
    // Without data nothing happens, so a cancelled QQ login page with no result intent is ignored.
    if (data != null) {
      if (requestCode == RESULT_OTHER_LOGIN && resultCode == 0) {
        // 第三方登录成功后关闭登录页
        LogUtil.v(TAG, "第三方登录成功");
        finish();
      }
      
      if(requestCode == REQUEST_CODE_QQLOGIN) {
      	LogUtil.v(TAG, "get QQLogin result");
      	weibo_uid = data.getStringExtra("openid");
      	access_token = data.getStringExtra("access_token");
      	expires_in = data.getStringExtra("expires_in");
      	checkOtherUserRegYDS(weibo_uid,access_token,
      			expires_in,ACCOUNT_TYPE_QQ);
      }
    }
  }
  
  public void getFriendList() {
    // Cancels a still-running friend-list task only when both the persisted flag and the task
    // status agree. mTask is a single instance, and an AsyncTask instance can be executed only
    // once.
    boolean isDoing = SharePrefs.get(mContext, "is_do_asytask", false);
    if (isDoing && mTask.getStatus() == AsyncTask.Status.RUNNING) {
      mTask.cancel(true);
    }
    
    // Returns result code 2 to any activity that started this one for a result.
    setResult(2);
    ToastUtil.show(this, "登录成功", 1);
    mTask.execute("");
    
    // For ShareYdsFri the screen stays open behind a waiting view until SUCCESS_GETFRIENDLIST
    // arrives. Otherwise a callback URL that UrlSelectUtil.UrlSelection does not handle opens in
    // WebViewActivity, and in every case the screen finishes.
    if ("ShareYdsFri".equals(mFlag)) {
        WaitingView.show(mContext);
    } else {
    	if (!StringUtil.isEmpty(mCallBackUrl)) {
    		if (!UrlSelectUtil.UrlSelection(mContext, mCallBackUrl)) {
    			Intent intent = new Intent(mContext,WebViewActivity.class);
    			intent.putExtra("mUrl", mCallBackUrl);
    			intent.putExtra("Title", "");
    			mContext.startActivity(intent);
    			finish();
    		} else {
    			finish();
    		}
    	} else {
    		finish();
    	}
      
    }
  }
  
  GetFriendListAsyncTask mTask = new GetFriendListAsyncTask();
  GetFriListAsyncFetch fetcher;
  
  /**
   * Chosen so they cannot be confused with the what-0 success code.
   */
  public final int SUCCESS_GETFRIENDLIST = 16;
  public final int SINA_LOGIN_ERROR = 17;
  
  /**
   * Receives the password-login result, the forwarded third-party success, friend-list completion
   * and the Sina profile error. It hides the waiting view first on every message.
   */
  protected Handler mHandler = new Handler() {

    public void handleMessage(Message msg) {
      WaitingView.hide();
      if (msg.what == 0) {
      	mContext.sendBroadcast(new Intent().setAction("WACO.CITYLIFE.HI.REFRESH_CIRCLE_STAT_INFO"));
      	LogUtil.v(TAG,"-------登录完成-----");
      	hasBindWeibo();
        String account = mUsernameEdit.getText().toString().trim();
        SharePrefs.set(mContext, "key_new_task", -1);
        // Stores the account field text so that initEditView can pre-fill it next time.
        SharePrefs.set(mContext, "account" , account);
        Map<String, String> values = new HashMap<String, String>();
        values.put("CITY", String.valueOf(SystemConst.getCurrentZoneID()));
        UserBean bean = UserSessionManager.getUserInfo();
        // String.valueOf of the UID is never empty, so this check effectively only tests that bean
        // is non-null.
        if (bean != null && !TextUtils.isEmpty(String.valueOf(bean.UID))) {
          values.put("USER", String.valueOf(bean.UID));
        }
        MobclickAgent.onEvent(mContext, SystemConst.ACTION_USER_ACTIVATED);
        // remember is always true, so the password is always saved and key_remember_pwd is always
        // set to true.
        boolean remember = true;
        if (remember) {            
          String pwd = mPwdEdit.getText().toString().trim();
          SharePrefs.set(mContext, "password", pwd);
        } else {
          SharePrefs.set(mContext, "password", "");
        }
        SharePrefs.set(mContext, "key_remember_pwd", remember);
        
        // 设置登陆标志位
        SharePrefs.set(mContext, "key_is_logout_by_user", false);
        //保存sessionID
        SharePrefs.set(mContext, "key_sessionID", UserSessionManager.getSessionID());

        // Sets the push alias to the logged-in user ID, so pushes reach this account.
        PushUtil.PushSetAlias(mContext, UserSessionManager.getUserID(SystemConst.appContext));

        // 刷新并通知主页用户登录了
        sendBroadcast(new Intent("refresh_user_circle_info"));
        sendBroadcast(new Intent("refresh_videon_attention_info"));
        sendBroadcast(new Intent("main_is_out_login"));
        
        // Must run before the orderPo branch. getFriendList may already call finish(), and the
        // chat screen is still started afterwards.
        getFriendList(); 
        
        DetailInfoActivity.isGetDetail = false;
        
        // For orderPo, the buyer details received in onCreate are passed on, so chat opens
        // directly with that buyer.
        if ("orderPo".equals(mFlag)) {
          Intent toChat = new Intent(LoginActivity.this, ChatActivity.class);
          toChat.putExtra("ID", buyerId);
          toChat.putExtra("Icon", buyerIcon);
          toChat.putExtra("NickName", buyerName);
          toChat.putExtra("BuyerAge", buyerAge);
          toChat.putExtra("BuyerSex", buyerSex);
          startActivity(toChat);
          finish();
        } 
      } else if(msg.what == SUCCESS_GETFRIENDLIST) {
      	// Only the ShareYdsFri flow waits for this message. Other flows have already finished the
      	// screen in getFriendList.
      	if ("ShareYdsFri".equals(mFlag)) {
          Intent toAddrBook = new Intent(LoginActivity.this, FriActivity.class);
          toAddrBook.putStringArrayListExtra("InfoList", mshareFriInfoList);
          startActivity(toAddrBook);
          WaitingView.hide();
          finish();
          LogUtil.i(TAG, "---in---SUCCESS_GETFRIENDLIST------");
        }
      } else if(msg.what == SINA_LOGIN_ERROR) {
      	// The raw Sina reply is kept in msg.obj, but only a generic toast is shown.
      	String obj = (String) msg.obj;
      	ToastUtil.show(mContext, "登录异常", 0 );
      } else {
        WaitingView.hide();
        // Shows the password fetch's error text when it has one, and a generic network message
        // otherwise.
        if (!StringUtil.isEmpty(fetch.getErrorDes())) {
          String msgErrorDes = fetch.getErrorDes();
          ToastUtil.show(LoginActivity.this, msgErrorDes, 1);
        } else {
          ToastUtil.show(LoginActivity.this, "网络异常，请重试。", 1);
        }
      }
    }
    
  };
  
  /**
   * Loads the friend list off the UI thread. While it runs, is_do_asytask stays true so
   * getFriendList can detect a run in progress. doInBackground always returns 0.
   */
  class GetFriendListAsyncTask extends AsyncTask<String, Integer, Integer> {

    @Override
    protected Integer doInBackground(String... params) {
      SharePrefs.set(mContext, "is_do_asytask", true);
      fetcher = new GetFriListAsyncFetch();
      LogUtil.v(TAG, "AsyncTask do in background");
      // When isNullFriendTable returns 0, the per-user LatestUpdateTime key is reset to "0" so the
      // fetch starts from scratch.
      if(UserTable.isNullFriendTable(LoginActivity.this) == 0){
        //初始化立即获取
        SharePrefs.set(mContext, UserSessionManager.getUserID(mContext) + "LatestUpdateTime", "0");
      }
      fetcher.getFriendList();
      return 0;
    }

    @Override
    protected void onPostExecute(Integer res) {
      SharePrefs.set(mContext, "is_do_asytask", false);
      if (res == 0) {
        // Chains the follow-up work in order: the faze-status task, the message fetch, the
        // stored-message replay, the handler notice for ShareYdsFri, and finally sorting the
        // friend list.
        SystemConst.IS_CHANGED_STATUS = true;
        LogUtil.v(TAG,"AsyncTask  over");
        new GetUserNoFazeAsyncTask().execute("");
        GetMsgFromCLService();
        getAgainReceiveMSG();
        mHandler.sendEmptyMessage(SUCCESS_GETFRIENDLIST);
        	SFriendListFetch sff = new SFriendListFetch();
          sff.sortFriendList();
      } else {
        ToastUtil.show(mContext, "当前没有网络", 0);
      }
    }

    @Override
    protected void onCancelled() {
      // Clears the flag so a later getFriendList does not see a run in progress that no longer
      // exists.
      SharePrefs.set(mContext, "is_do_asytask", false);
      Log.i(TAG, "onCancelled() called");
    }
  }
  
  class GetUserNoFazeAsyncTask extends AsyncTask<String, Integer, Integer> {

    @Override
    protected Integer doInBackground(String... params) {

      // Updates the user's faze status off the UI thread. doInBackground always returns 0, so only
      // the log branch runs afterwards.
      GetUserNoFazeByUserIdFetch noFazeFetcher = new GetUserNoFazeByUserIdFetch();
      LogUtil.v(TAG, "GetUserNoFazeAsyncTask do in background");
      noFazeFetcher.setUserNoFazeStatus();
      return 0;
    }

    @Override
    protected void onPostExecute(Integer res) {
      if (res == 0) {
        LogUtil.v(TAG,"GetUserNoFazeAsyncTask  over");
      } else {
        ToastUtil.show(mContext, "当前没有网络", 0);
      }
    }
  }
}
