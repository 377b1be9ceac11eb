/*
 * Runs Sina Weibo authorization and binds the resulting account to the app's user. BindWeibo opens
 * the social SDK's OAuth dialog. AuthDialogListener then copies the uid, access key and expiry
 * into fields and SinaBean, and AfterAuthSuccess sends them to the server with
 * WeiboAccountBindFetch. On a successful bind the bean is stored in UserSessionManager and
 * AfterBindSuccess, an empty hook for subclasses, runs. bindToken separately saves a given token
 * with the SDK and uploads it, only logging the results.
 */
package waco.citylife.android.ui.activity.account.sina;

import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;

import com.nostra13.universalimageloader.utils.LogUtil;
import com.umeng.socialize.bean.MultiStatus;
import com.umeng.socialize.bean.SHARE_MEDIA;
import com.umeng.socialize.bean.SNSPair;
import com.umeng.socialize.bean.SocializeConfig;
import com.umeng.socialize.bean.SocializeEntity;
import com.umeng.socialize.bean.UMToken;
import com.umeng.socialize.controller.UMServiceFactory;
import com.umeng.socialize.controller.UMSocialService;
import com.umeng.socialize.controller.listener.SocializeListeners;
import com.umeng.socialize.exception.SocializeException;
import com.umeng.socialize.utils.OauthHelper;
import com.brabetix.util.StringUtil;

import java.util.Map;
import java.util.Set;

import waco.citylife.android.bean.SinaWeiboBean;
import waco.citylife.android.data.UserSessionManager;
import waco.citylife.android.fetch.WeiboAccountBindFetch;
import waco.citylife.android.ui.tools.WaitingView;
import waco.citylife.android.util.ToastUtil;

public class SinaWeiboAuthUtil {
	
	 protected static final String TAG = "SinaWeiboAuthUtil";
	 /**
	  * Filled by AuthDialogListener and handed to UserSessionManager after binding; getBean
	  * returns this same instance.
	  */
	 SinaWeiboBean SinaBean = new SinaWeiboBean();
	 String token;
	 String expires_in;
	 String weibo_uid;
	 Long mWeiboUid;
	
	 Context mContext;
	 Handler mHandler;
	
	public SinaWeiboAuthUtil(Context ctx,Handler handler){
		mContext = ctx;
		mHandler = handler;
	}
	public void bindToken(String uid,String token){
		UMSocialService controller = UMServiceFactory.getUMSocialService("com.umeng.login");
		OauthHelper.saveAccessToken(mContext, SHARE_MEDIA.SINA, token, token);
		OauthHelper.setUsid(mContext, SHARE_MEDIA.SINA, uid);
        // Status 200 with a non-null map is logged key by key, and any other status is logged as
        // an error; nothing else depends on this result.
        controller.getPlatformKeys(mContext, new SocializeListeners.UMDataListener() {
               @Override
               public void onStart() {

               }
               public void onComplete(int status, Map<String, Object> info)
                {
                   if(status == 200 && info != null){
                           StringBuilder sb = new StringBuilder();
                           Set<String> keys = info.keySet();
                           for(String key : keys){
                                   // 只记录键名，不把密钥值写入日志
                                   sb.append(key+"\r\n");
                           }
                           LogUtil.e(TAG,"TestData:"+sb.toString());
                   }
                   else{
                           LogUtil.e(TAG,"发生错误："+status);
                   }
               }
       });
		// The token is paired with the SINA platform name and the uid before upload; the upload
		// outcome is only logged.
		UMToken umToken = UMToken.buildToken(new SNSPair(SHARE_MEDIA.SINA.toString(),uid),token);
		controller.uploadToken(mContext, umToken, new SocializeListeners.SocializeClientListener(){


			@Override
			public void onComplete(int status, SocializeEntity entity) {
			    if(status == 200)
			    {
			        LogUtil.e(TAG,"更新成功");
			    }
			    else
			    {
			        LogUtil.e(TAG,"发生错误："+status +" "+ entity.toString());
			    }
			}

			@Override
			public void onStart() {
				
			}
		});
	}
	/**
	 * Receives the OAuth result started by BindWeibo. Cancel, error and start do nothing, so only
	 * a completed dialog leads on to binding.
	 */
	class AuthDialogListener implements SocializeListeners.UMAuthListener {

		@Override
		public void onCancel(SHARE_MEDIA platform) {
		}

		@Override
		public void onComplete(Bundle values, SHARE_MEDIA platform) {

			// A bundle with a non-empty uid counts as authorized; otherwise a failure toast is
			// shown and nothing is stored.
			if (values != null && !TextUtils.isEmpty(values.getString("uid"))) {
				token = values.getString("access_key");
				expires_in = values.getString("expires_in");
				weibo_uid = values.getString("uid");
				// Long.parseLong throws NumberFormatException for a non-numeric uid, which ends
				// this callback before the bean is filled.
				mWeiboUid = Long.parseLong(weibo_uid);

				if (!StringUtil.isEmpty(weibo_uid)) {
					SinaBean.AccessToken = token;
					SinaBean.AccountType = 1;
					SinaBean.ExpiresIn = expires_in;
					SinaBean.weiboUID = weibo_uid;
					AfterAuthSuccess();
				}
			} else {
				ToastUtil.show(mContext, "授权失败", 0);
			}
		}

		@Override
		public void onError(SocializeException e, SHARE_MEDIA platform) {
		}

		@Override
		public void onStart(SHARE_MEDIA platform) {
			
		}
	}


	public SinaWeiboBean getBean(){
		return SinaBean;
	}
	/**
	 * An empty title is replaced with a default prompt. Confirming calls BindWeibo; cancel only
	 * closes the dialog.
	 */
	public void ShowBindWeiboDlg(String title){
		if(StringUtil.isEmpty(title)){
			title = "您还未绑定微博，是否绑定？";
		}

		new AlertDialog.Builder(mContext)
		.setTitle("绑定微博")
		.setMessage(title)
		.setNegativeButton("取消", new DialogInterface.OnClickListener() {
			public void onClick(DialogInterface dialog, int which) {
				dialog.dismiss();
			}
		})
		.setPositiveButton("确定", new DialogInterface.OnClickListener() {
			public void onClick(DialogInterface dialog, int whichButton) {
				BindWeibo();
			}
		})
		.show();   
	}
	public void ShowBindWeiboDlg(){
		ShowBindWeiboDlg("");
	}
	/** 
	 * 发起新浪微博授权，授权时关注指定账号。 
	 */ 
	public void BindWeibo(){		
		UMSocialService mController = UMServiceFactory.getUMSocialService("com.umeng.login");
		SocializeConfig config = mController.getConfig();

		// Asks the OAuth dialog to follow a Sina account as part of authorizing. The follow
		// listener below only logs its start.
		config.addFollow(SHARE_MEDIA.SINA,"YOUR_WEIBO_FOLLOW_UID");
		
		config.setOauthDialogFollowListener(new SocializeListeners.MulStatusListener(){

			@Override
			public void onStart() {
				LogUtil.d("TestData","Follow Start");
			}

			@Override
			public void onComplete(MultiStatus multiStatus, int st,
					SocializeEntity entity) {
			}
			
		});
		
		// Authorization finishes asynchronously in AuthDialogListener, which calls
		// AfterAuthSuccess.
		mController.doOauthVerify(mContext, SHARE_MEDIA.SINA, new AuthDialogListener());
	}	

	public void AfterAuthSuccess() {

		// The waiting view stays up until the bind request's handler runs, which hides it before
		// checking the result.
		WaitingView.show(mContext);
		final WeiboAccountBindFetch weiboFetch = new WeiboAccountBindFetch();
		weiboFetch.setParams(weibo_uid, token, expires_in,1, 1);

		weiboFetch.request(new Handler() {
			public void handleMessage(Message msg) {
				WaitingView.hide();
				// what 0 is success for this fetch. The server's expiry replaces the one from the
				// OAuth bundle before the bean is saved, so later expiry checks read the server
				// value.
				if (msg.what == 0) {
					SinaBean.ExpiresIn = weiboFetch.getExpiresIn();
					UserSessionManager.WeiboBean = SinaBean;
					UserSessionManager.setWeiboBindStatus(true,SinaBean.toString());
					AfterBindSuccess();
					ToastUtil.show(mContext, "绑定成功", 0);
				} else {
					// Any other what shows the fetch's error description as a toast.
					ToastUtil.show(mContext, ""+weiboFetch.getErrorDes(), 0);
				}

			}
		});

	}

	/**
	 * Runs after a successful bind, before the success toast. SinaWeiboSendWeiboUtil overrides it
	 * to send a pending post.
	 */
	public void AfterBindSuccess(){
		
	}

	public void SendWeibo(Context act, String content){
		if (UserSessionManager.hasBindSinaWeibo()) { 
			 SinaWeiboSendWeiboUtil mUtil = new SinaWeiboSendWeiboUtil(act);
			 // -1 is not a positive image id and picUrl is null, so this sends a text-only post.
			 // Nothing happens when no account is bound.
			 mUtil.sendWeibo(act,content, -1);
		}
	}
	

}
