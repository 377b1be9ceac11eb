/*
 * Receives the threedaynotify broadcast and posts a status-bar reminder that the app has not been
 * used for three days; tapping the reminder opens CityLifeActivity.
 */
package waco.citylife.android.ui.activity;

import android.app.Notification;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

import waco.citylife.hi.R;

public class AlarmReceiver extends BroadcastReceiver{
	/**
	 * Reuses a view resource id as the notification id, so each repeat post replaces the previous
	 * reminder instead of stacking a new one.
	 */
	public static final  int ACTION_ALARM_NOTIFY = R.id.add_err;//以此为alarm nofify id
	
	Intent m_Intent;
	PendingIntent m_PendingIntent;
	Notification m_Notification;
	NotificationManager m_NotificationManager;
	
	@Override
	public void onReceive(Context context, Intent intent){
		// Any other action is ignored, so the sender must use exactly this action string.
		if(intent.getAction().equals("threedaynotify")){
			m_NotificationManager = (NotificationManager)context.getSystemService(Context.NOTIFICATION_SERVICE);        
			m_Intent = new Intent(context, CityLifeActivity.class);
			// With request code 0 and no flags, repeated calls get back a matching existing
			// PendingIntent rather than a new one.
			m_PendingIntent = PendingIntent.getActivity(context, 0, m_Intent, 0);
			m_Notification = new Notification();  
			m_Notification.icon = R.drawable.notification_icon;
			m_Notification.tickerText = "您已经3天没使用夜都市了。";
			m_Notification.defaults = Notification.DEFAULT_SOUND;
			m_Notification.setLatestEventInfo(context, "夜都市", "您已经3天没使用夜都市了。", m_PendingIntent);
			m_NotificationManager.notify(ACTION_ALARM_NOTIFY, m_Notification);
		}
	}
}
