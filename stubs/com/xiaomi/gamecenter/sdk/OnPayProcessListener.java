package com.xiaomi.gamecenter.sdk;

/**
 * Stand-in for the Xiaomi game center SDK's payment callback; code 0 is a payment.
 */
public interface OnPayProcessListener {
	void finishPayProcess(int code);
}
