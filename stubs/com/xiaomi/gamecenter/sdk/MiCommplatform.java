package com.xiaomi.gamecenter.sdk;

import android.app.Activity;
import android.content.Context;

import com.xiaomi.gamecenter.sdk.entry.MiAppInfo;
import com.xiaomi.gamecenter.sdk.entry.MiBuyInfo;

/**
 * Stand-in for the Xiaomi game center SDK. There is no Xiaomi account or payment service here:
 * sign-in is cancelled and a payment is cancelled, unpaid.
 */
public class MiCommplatform {
	public static final int LOGIN_CANCEL = -12;
	public static final int PAY_CANCEL = -18004;

	private static final MiCommplatform sInstance = new MiCommplatform();

	private static int sPayCode = PAY_CANCEL;

	/** For tests only: sets the code the next payments answer (PAY_CANCEL until a test sets another). */
	public static void setPayCodeForTest(int code) {
		sPayCode = code;
	}

	public static void Init(Context context, MiAppInfo appInfo) {
	}

	public static MiCommplatform getInstance() {
		return sInstance;
	}

	/**
	 * Cancels at once; Xiaomi's SDK first shows its sign-in screen.
	 */
	public void miLogin(Activity activity, OnLoginProcessListener listener) {
		listener.finishLoginProcess(LOGIN_CANCEL, null);
	}

	public void miUniPay(Activity activity, MiBuyInfo buyInfo, OnPayProcessListener listener) {
		listener.finishPayProcess(sPayCode);
	}
}
