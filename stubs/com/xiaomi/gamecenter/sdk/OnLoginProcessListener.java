package com.xiaomi.gamecenter.sdk;

import com.xiaomi.gamecenter.sdk.entry.MiAccountInfo;

/**
 * Stand-in for the Xiaomi game center SDK's sign-in callback; code 0 is a sign-in.
 */
public interface OnLoginProcessListener {
	void finishLoginProcess(int code, MiAccountInfo account);
}
