/*
 * Wraps the Umeng social SDK for WeChat login: authorizing, fetching the user's profile and
 * removing the stored authorization. Each of the three public operations looks up the
 * "com.umeng.login" service and registers a WeChat handler built from the app credentials. It then
 * starts an asynchronous SDK call whose listener reports progress by toast or log. Successful
 * results are handed to AfterGetInfo or AfterAuthSuccess. The constructor's context is shared by
 * every SDK call and toast.
 */
package waco.citylife.android.ui.activity.account.wechat;

import android.content.Context;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;
import android.widget.Toast;

import com.nostra13.universalimageloader.utils.LogUtil;
import com.umeng.socialize.bean.SHARE_MEDIA;
import com.umeng.socialize.bean.SocializeEntity;
import com.umeng.socialize.controller.UMServiceFactory;
import com.umeng.socialize.controller.UMSocialService;
import com.umeng.socialize.controller.listener.SocializeListeners;
import com.umeng.socialize.exception.SocializeException;
import com.umeng.socialize.weixin.controller.UMWXHandler;

import java.util.Map;

import waco.citylife.android.util.ToastUtil;

public class WechatAuthUtil{
	
	/**
	 * Context passed to every SDK call and every toast.
	 */
	Context mContext;

	public WechatAuthUtil(Context ctx){
		mContext=ctx;
	}
	
	private final int GET_USER_INFO=1002;
	
	/**
	 * Created without a Looper argument, so it is bound to the Looper of the thread that
	 * constructs this object. A GET_USER_INFO message runs a profile fetch on that thread.
	 */
	Handler mHandler = new Handler(){
    	@Override
    	public void handleMessage(Message msg){
    		if(msg.what==GET_USER_INFO){
    			getUserInfo();
    		}
    	}
    };
    
    /**
	 * 获取用户资料
	 */
	public void getUserInfo(){
		// All three operations look up the service by this same descriptor.
		UMSocialService mController=UMServiceFactory.getUMSocialService("com.umeng.login");
		String appKey="YOUR_WECHAT_APP_ID";
		String appSecret="YOUR_WECHAT_APP_SECRET";
		UMWXHandler wxHandler = new UMWXHandler(mContext,appKey,appSecret);
		// Each call registers a fresh WeChat handler before using the controller, so WeChat is
		// added to the SDK even if this is the first call made.
		wxHandler.addToSocialSDK();
		
		mController.getPlatformInfo(mContext, SHARE_MEDIA.WEIXIN, new SocializeListeners.UMDataListener() {
			
			@Override
			public void onStart() {
				ToastUtil.show(mContext, "获取平台数据开始...",Toast.LENGTH_SHORT);
			}
			
			@Override
			public void onComplete(int status, Map<String, Object> info) {
				// Success requires both status 200 and a non-null map. Any other result is only
				// logged with its status code, and AfterGetInfo is not called.
				if(status == 200 && info != null){
					AfterGetInfo(info);
				}
				else{
					LogUtil.e("TestData","发生错误："+status);
				}
			}
		});
	}
	
	public void AfterGetInfo(Map<String,Object> result){
		
	}
    
	/**
	 * 授权微信登录
	 */
	public void AuthWechatLogin(){
		UMSocialService mController = UMServiceFactory.getUMSocialService("com.umeng.login");
		String appKey="YOUR_WECHAT_APP_ID";
		String appSecret="YOUR_WECHAT_APP_SECRET";
		final UMWXHandler wxHandler = new UMWXHandler(mContext,appKey,appSecret);
		wxHandler.addToSocialSDK();
		mController.doOauthVerify(mContext,SHARE_MEDIA.WEIXIN,new SocializeListeners.UMAuthListener() {

			@Override
			public void onComplete(Bundle values, SHARE_MEDIA platform) {
				LogUtil.e("TestData","授权完成");
				// Authorization is passed on only when the bundle carries a non-empty "uid". A
				// null bundle or a missing uid ends silently after the log line.
				if(values != null && !TextUtils.isEmpty(values.getString("uid"))){
					AfterAuthSuccess(values,platform);
				}
			}

			@Override
			public void onCancel(SHARE_MEDIA platform) {
				ToastUtil.show(mContext, "授权取消",Toast.LENGTH_SHORT);
			}

			@Override
			public void onError(SocializeException e,
					SHARE_MEDIA platform) {
				ToastUtil.show(mContext, "授权错误",Toast.LENGTH_SHORT);
			}

			@Override
			public void onStart(SHARE_MEDIA platform) {
				ToastUtil.show(mContext, "授权开始",Toast.LENGTH_SHORT);
			}
			
		});
	}
    
	public void AfterAuthSuccess(Bundle values,SHARE_MEDIA platform){
		
	}
	
	/**
	 * 关闭授权
	 */
	public void LoginOut(){
		UMSocialService mController=UMServiceFactory.getUMSocialService("com.umeng.login");
		String appKey="YOUR_WECHAT_APP_ID";
		String appSecret="YOUR_WECHAT_APP_SECRET";
		UMWXHandler wxHandler = new UMWXHandler(mContext,appKey,appSecret);
		wxHandler.addToSocialSDK();
		// Both callbacks are empty, so the caller gets no report of whether the WeChat
		// authorization was removed.
		mController.deleteOauth(mContext,SHARE_MEDIA.WEIXIN,new SocializeListeners.SocializeClientListener() {
			
			@Override
			public void onStart() {
				
			}
			
			@Override
			public void onComplete(int status, SocializeEntity entity) {
			}
		});
	}
	
}
