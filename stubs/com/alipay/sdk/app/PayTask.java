package com.alipay.sdk.app;

import android.app.Activity;

/**
 * Stand-in for the Alipay SDK's payment task. There is no Alipay here: every payment answers
 * cancelled, unpaid, in Alipay's result format
 * resultStatus={code};memo={text};result={signed result}
 * (9000 paid, 8000 waiting for confirmation, 6001 cancelled by the user).
 */
public class PayTask {
	public static final String CANCELLED = "resultStatus={6001};memo={用户取消};result={}";

	private static String sResult = CANCELLED;

	/** For tests only: sets the answer of the next payments (CANCELLED until a test sets another). */
	public static void setResultForTest(String result) {
		sResult = result;
	}

	public PayTask(Activity activity) {
	}

	/** Pays the order described by orderInfo and returns the result string. */
	public String pay(String orderInfo) {
		// orderInfo is ignored; the real SDK opens Alipay to pay.
		return sResult;
	}

	/** Whether an Alipay account is signed in on this device. */
	public boolean checkAccountIfExist() {
		return false;
	}
}
