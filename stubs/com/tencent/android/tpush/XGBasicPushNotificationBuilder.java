package com.tencent.android.tpush;

import android.net.Uri;

/**
 * Stand-in for the XG push SDK's look of a push notification (icon, sound, defaults, flags).
 */
public class XGBasicPushNotificationBuilder {
	int icon;
	Uri sound;
	int defaults;
	int flags;

	public XGBasicPushNotificationBuilder setIcon(int icon) {
		this.icon = icon;
		return this;
	}

	public XGBasicPushNotificationBuilder setSound(Uri sound) {
		this.sound = sound;
		return this;
	}

	public XGBasicPushNotificationBuilder setDefaults(int defaults) {
		this.defaults = defaults;
		return this;
	}

	public XGBasicPushNotificationBuilder setFlags(int flags) {
		this.flags = flags;
		return this;
	}
}
