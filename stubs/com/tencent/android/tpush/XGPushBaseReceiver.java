package com.tencent.android.tpush;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

/**
 * Stand-in for the XG push SDK's receiver. There is no push service here; a broadcast of ACTION
 * reaches the callback its "type" extra names:
 * register (errorCode, token), unregister (errorCode), setTag / deleteTag (errorCode, tagName),
 * text (title, content, customContent), showed (title, content, customContent),
 * clicked (title, content, customContent, actionType: 0 opened, 2 cleared; a long).
 * errorCode is an int, SUCCESS when absent.
 */
public abstract class XGPushBaseReceiver extends BroadcastReceiver {
	public static final String ACTION = "com.tencent.android.tpush.ACTION_PUSH";
	public static final int SUCCESS = 0;

	@Override
	public void onReceive(Context context, Intent intent) {
		String type = intent.getStringExtra("type");
		int errorCode = intent.getIntExtra("errorCode", SUCCESS);
		String tagName = intent.getStringExtra("tagName");
		if ("register".equals(type)) {
			onRegisterResult(context, errorCode, new XGPushRegisterResult(intent.getStringExtra("token")));
		} else if ("unregister".equals(type)) {
			onUnregisterResult(context, errorCode);
		} else if ("setTag".equals(type)) {
			onSetTagResult(context, errorCode, tagName);
		} else if ("deleteTag".equals(type)) {
			onDeleteTagResult(context, errorCode, tagName);
		} else if ("text".equals(type)) {
			onTextMessage(context, new XGPushTextMessage(intent));
		} else if ("showed".equals(type)) {
			onNotifactionShowedResult(context, new XGPushShowedResult(intent));
		} else if ("clicked".equals(type)) {
			onNotifactionClickedResult(context, new XGPushClickedResult(intent));
		}
	}

	public abstract void onRegisterResult(Context context, int errorCode, XGPushRegisterResult message);

	public abstract void onUnregisterResult(Context context, int errorCode);

	public abstract void onSetTagResult(Context context, int errorCode, String tagName);

	public abstract void onDeleteTagResult(Context context, int errorCode, String tagName);

	public abstract void onTextMessage(Context context, XGPushTextMessage message);

	public abstract void onNotifactionShowedResult(Context context, XGPushShowedResult notifiShowedRlt);

	public abstract void onNotifactionClickedResult(Context context, XGPushClickedResult message);
}
