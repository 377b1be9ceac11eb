package com.xiaomi.gamecenter.sdk.entry;

/**
 * Stand-in for the Xiaomi game center SDK's signed-in account.
 */
public class MiAccountInfo {
	long uid;
	String nikename;
	String sessionId;

	public long getUid() {
		return uid;
	}

	public String getNikename() {
		return nikename;
	}

	public String getSessionId() {
		return sessionId;
	}
}
