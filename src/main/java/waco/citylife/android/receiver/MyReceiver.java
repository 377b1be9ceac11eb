/*
 * Turns push broadcasts into status-bar notifications. A pushed chat or system count is added to a
 * running total kept in preferences. A launch intent for CityLifeActivity is built, carrying the
 * sender ID when one is given. Sound and vibration are chosen from user preferences and a
 * do-not-disturb hour window. The notification is posted under one of two resource ids, or not at
 * all when the ID matches ChatActivity.toID.
 */
package waco.citylife.android.receiver;

import android.annotation.TargetApi;
import android.app.Notification;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.os.SystemClock;
import android.text.format.Time;

import com.nostra13.universalimageloader.utils.LogUtil;
import com.brabetix.util.StringUtil;

import waco.citylife.android.data.SystemConst;
import waco.citylife.android.ui.activity.CityLifeActivity;
import waco.citylife.android.ui.activity.chat.ChatActivity;
import waco.citylife.android.ui.activity.message.MsgFragmentActivity;
import waco.citylife.android.util.SharePrefs;
import waco.citylife.hi.R;

/**
 * 处理消息推送过来的Broadcast的类 这里处理通知消息，并显示到通知栏当中
 */

@TargetApi(11)
public class MyReceiver extends BroadcastReceiver
{
    /**
     * These fields are rebuilt on every onReceive; msgCount holds the stored total of whichever
     * counter was updated last.
     */
    Intent                 m_Intent;
    final String           SELECT_PAGE_FOUR      = "tab4";
    final int              MSG_TO_DIALOGUE       = 5;
    final int              MSG_TO_NOTIFITION     = 6;

    PendingIntent          m_PendingIntent;
    // 状态栏通知显示
    Notification           m_Notification, m_Notification_notIcon;
    NotificationManager    m_NotificationManager;
    private static final String TAG = "MsgNotifyReceiver";
    private int            msgCount              = 0;

    @Override
    @TargetApi(11)
    public void onReceive(Context context, Intent intent)
    {
    	LogUtil.e(TAG, "onReceive");
        // When the background-run preference is true the broadcast is dropped before any count is
        // stored or shown.
        if (SharePrefs.get(SystemConst.appContext, "key_background_run" , false )) {
        	return;
        }
        // 点击接受到通知栏显示的推送通知后，通过识别id将内容传递到activity中显示
        if (m_NotificationManager == null)
            m_NotificationManager = (NotificationManager) context.getSystemService(Context.NOTIFICATION_SERVICE);
        // 从intent获取当前推送消息所包含的键值对
        int i = intent.getIntExtra("ID",0);
        int msgChatNum = intent.getIntExtra("WACO.CITYLIFE.HI.MESSAGE.GET.NEW.CHAT",0);
        int msgSysNum = intent.getIntExtra("WACO.CITYLIFE.HI.MESSAGE.GET.NEW.SYS",0);
        String mNotifyMsgStr = intent.getStringExtra("NotifyMsgStr");
        boolean isIntentMsg = intent.getBooleanExtra("IsIntentMsg",false);
             
        // Chat counts take precedence: if both extras are positive only the chat total grows. For
        // example, a stored chat total of 3 and an extra of 2 store 5. When neither is positive,
        // msgCount keeps its current field value.
        if(msgChatNum > 0 ){
        	msgCount = SharePrefs.get(SystemConst.appContext, "NotifiChatMsgCount", 0);
        	msgCount +=msgChatNum;
        	SharePrefs.set(SystemConst.appContext, "NotifiChatMsgCount", msgCount);
        }else{
        	if (msgSysNum > 0) {
        		msgCount = SharePrefs.get(SystemConst.appContext, "NotifiSysMsgCount", 0);
        		msgCount +=msgSysNum;
        		SharePrefs.set(SystemConst.appContext, "NotifiSysMsgCount", msgCount);
			}
        }

        // 指定包名，跳转的类
        m_Intent = new Intent(context,CityLifeActivity.class);
        m_Intent.addCategory(Intent.CATEGORY_LAUNCHER);
        m_Intent.setClass(context, CityLifeActivity.class);
        // FLAG_ACTIVITY_NEW_TASK is required to start an activity from a receiver's non-activity
        // context.
        m_Intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK| Intent.FLAG_ACTIVITY_RESET_TASK_IF_NEEDED);
        // 从通知栏上跳转到APP的activity中
        if (i != 0)
        {
        	// A non-zero ID means the extras bundle exists, so getExtras() is not null here.
        	String iconUrl = intent.getExtras().getString("IconUrl");
        	LogUtil.i(TAG, "intent = "+intent+"----值 ="+intent.getExtras().getString("IconUrl"));
        	// 跳转至ID标识的私信或留言
            m_Intent.putExtra("ID", i);
            m_Intent.putExtra("IconUrl", iconUrl);
            m_Intent.putExtra("FromNofity", 1); // 表示从notify界面跳过去的
        }

        // A fresh request code per broadcast keeps each PendingIntent distinct, so
        // FLAG_UPDATE_CURRENT does not overwrite the extras of an earlier notification.
        int mRequestkey = (int)SystemClock.uptimeMillis();
        // 创建PendingIntent对象，用于激活Activity
        m_PendingIntent = PendingIntent.getActivity(context, mRequestkey, m_Intent, PendingIntent.FLAG_UPDATE_CURRENT);

        // 点击通知后，跳转到消息界面
        m_Notification = new Notification();
        // The second notification gets only the sound and vibration settings below; it has no icon
        // and no content set.
        m_Notification_notIcon = new Notification();
        
        // 如果是Push的消息，设置通知栏的图标是后台运行通知栏中的小图标
        m_Notification.icon = R.drawable.notification_icon;
        LogUtil.v(TAG,"---------notifymsgstr="+mNotifyMsgStr);
        // With no message text the ticker shows the running total, e.g. "您有5条新消息" for the example
        // above.
        if(StringUtil.isEmpty(mNotifyMsgStr))
        	m_Notification.tickerText = "您有"+msgCount+"条新消息";
        else{
        	m_Notification.tickerText = mNotifyMsgStr;
        }

        boolean voiceFlag = SharePrefs.get(context, "key_msg_voice", true);
		boolean isInNotDistrub = getNotDistrubStatus(context);
	    LogUtil.v(TAG,"isInNotDistrub: " + isInNotDistrub );

        if (voiceFlag && !isInNotDistrub)
        {
        	// The bundled sound plays only for intent messages while
        	// SystemConst.HAS_OTHER_ACTIVITY_IN_USE is false; every other case uses the system
        	// default sound.
        	if(isIntentMsg){
        		if(!SystemConst.HAS_OTHER_ACTIVITY_IN_USE){
        			m_Notification_notIcon.sound=Uri.parse("android.resource://waco.citylife.hi/" + R.raw.sound_indent_notify);
        			m_Notification.sound=Uri.parse("android.resource://waco.citylife.hi/" + R.raw.sound_indent_notify);
        		}else{
        			m_Notification.defaults |= Notification.DEFAULT_SOUND;
        			m_Notification_notIcon.defaults |= Notification.DEFAULT_SOUND;
        		}
        	}else{
        		m_Notification.defaults |= Notification.DEFAULT_SOUND;
        		m_Notification_notIcon.defaults |= Notification.DEFAULT_SOUND;
        	}
        	 LogUtil.v(TAG,"has Voices.");
        }
        if (SharePrefs.get(context, "key_msg_vibrate", true) 
        		&& !isInNotDistrub)
        {
        	LogUtil.v(TAG,"has Vibrate.");
            m_Notification.defaults |= Notification.DEFAULT_VIBRATE;
            m_Notification_notIcon.defaults |= Notification.DEFAULT_VIBRATE;
            // The pattern alternates off and on: start at once, vibrate 100 ms, pause 200 ms,
            // vibrate 300 ms.
            long[] vibrates = new long[4];
            vibrates[0] = 0 ;
            vibrates[1] = 100 ;
            vibrates[2] = 200 ;
            vibrates[3] = 300 ;
            m_Notification.vibrate = vibrates;
            m_Notification_notIcon.vibrate = vibrates;
        }
		if(StringUtil.isEmpty(mNotifyMsgStr))
			m_Notification.setLatestEventInfo(context, "夜都市", "您有"+msgCount+"条新消息", m_PendingIntent);
		else
			m_Notification.setLatestEventInfo(context, "夜都市", mNotifyMsgStr, m_PendingIntent);

        // 获取推送过来的消息id
        if (i == 0)
        {
            if(MsgFragmentActivity.isRunningPage == 0){
            	m_NotificationManager.notify(R.id.account, m_Notification_notIcon);
            }
            else{
            	m_NotificationManager.notify(R.id.account, m_Notification);
            }
        }// 如果notification id等于某一个用户或者群组的iD
        else if (i != ChatActivity.toID)
        {
        	if(MsgFragmentActivity.isRunningPage == 0){
        		m_NotificationManager.notify(R.id.about, m_Notification_notIcon);
            }
            else{
            	m_NotificationManager.notify(R.id.about, m_Notification);
            }
        }
    }
    
    /**
     * Returns true only when do-not-disturb is enabled and the current hour, taken as GMT plus 8,
     * falls in the stored start/end window.
     */
    private boolean getNotDistrubStatus(Context context){
    	boolean mStatus = SharePrefs.get(context, "key_not_distrub_action", false);
    	if(mStatus){
		    Time time = new Time("GMT");
		    time.setToNow();
		    
		    // Example: at 20:00 GMT, (20 + 8) % 24 gives hour 4.
		    int mHour = (time.hour + 8)%24;
		    int mStartT = SharePrefs.get(context, "key_not_distrub_starttime", 0);
		    int mEndT = SharePrefs.get(context, "key_not_distrub_endtime", 0);
		    
		    LogUtil.v(TAG,"Current: " + mHour + "  mStartT: " + mStartT+ "  mEndT: " + mEndT);
		    //当设定时间结束时间小于 开始时间时，休息时间为当前小时以外的时间
		    if(mEndT<=mStartT){
		    	if(mHour>mEndT && mHour<=mStartT){
		    		return false;
		    	}else{
		    		return true;
		    	}
		    }else{
		    	// With start 1 and end 6, hours 1 to 5 are quiet and hour 6 is not.
		    	if(mHour>=mStartT && mHour < mEndT)
		    		return true;
		    	else
		    		return false;

		    }
    	}else{
    		return false;
    	}
    }
}
