/*
 * Static helpers that route push setup, binding and unbinding by
 * SystemConst.PUSH_CTRL_IS_USE_ZYPUSH. When the flag is false the XG push SDK does the work. On
 * login the user id is registered as the push account and a notification style is installed. On
 * logout the registration is removed.
 */
package waco.citylife.android.receiver;

import android.app.Activity;
import android.app.Notification;
import android.content.Context;
import android.media.RingtoneManager;

import com.tencent.android.tpush.XGBasicPushNotificationBuilder;
import com.tencent.android.tpush.XGPushConfig;
import com.tencent.android.tpush.XGPushManager;

import waco.citylife.android.data.SystemConst;
import waco.citylife.hi.R;

public class PushUtil {
    private static final String TAG="PushUtil";
    /*
     * 初始化
     */
    public static void InitialisePushTool(Context context)
    {
        if(SystemConst.PUSH_CTRL_IS_USE_ZYPUSH)
        {
            
        }else
        {
            XGPushConfig.enableDebug(context, false);
        }
    }
    
    
    /*
     * 登陆进行推送的绑定
     */
    public static void PushSetAlias(Context context,int UID)
    {
        if(SystemConst.PUSH_CTRL_IS_USE_ZYPUSH)
        {
            ZYPushStopReceiverMsg(context,false);
        }else
        {
            // The user id is registered as a string account on the application context, while the
            // notification builder below is set on the caller's context.
            XGPushManager.registerPush(SystemConst.appContext,String.valueOf(UID));
            XGBasicPushNotificationBuilder build = new XGBasicPushNotificationBuilder() ;
            // Notifications from this builder use the app icon, the alarm ringtone and default
            // vibration, and FLAG_NO_CLEAR keeps them from being removed by a clear-all.
            build.setIcon(R.drawable.notification_icon)
                    .setSound(RingtoneManager.getActualDefaultRingtoneUri(context, RingtoneManager.TYPE_ALARM))
                    .setDefaults(Notification.DEFAULT_VIBRATE)
                    .setFlags(Notification.FLAG_NO_CLEAR);
            // The builder is registered under id 2.
            XGPushManager.setPushNotificationBuilder(context, 2, build);
        }
    }
    
    /*
     * 清楚推送的绑定（注销的时候）
     */
    public static void PushCleanAlias(Context context)
    {
        if(SystemConst.PUSH_CTRL_IS_USE_ZYPUSH)
        {
            ZYPushStopReceiverMsg(context,true);
        }else
        {
            // Unregistering on logout stops pushes bound to the account registered at login.
            XGPushManager.unregisterPush(SystemConst.appContext);
        }
    }
    
    public static void ZYPushStopReceiverMsg(Context context,boolean isAccept)
    {
        if(SystemConst.PUSH_CTRL_IS_USE_ZYPUSH)
        {
            
        }else 
        {
            XGPushManager.unregisterPush(SystemConst.appContext);
        }
    }
    
    public static void OnNotifyClickStart(Activity atc)
    {
        if(SystemConst.PUSH_CTRL_IS_USE_ZYPUSH)
        {
            
        }else 
        {
            
        }
    }
    
    public static void OnNotifyClickPause(Activity atc)
    {
        if(SystemConst.PUSH_CTRL_IS_USE_ZYPUSH)
        {
            
        }else 
        {
            
        }
    }
}
