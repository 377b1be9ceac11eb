package com.umeng.update;

/**
 * Stand-in for the Umeng update SDK's callback. updateStatus: 0 update found, 1 no update,
 * 2 no wifi, 3 timeout.
 */
public interface UmengUpdateListener {
	void onUpdateReturned(int updateStatus, UpdateResponse updateInfo);
}
