package com.brabetix.util;

/**
 * 防止连续快速点击
 */
public class ClickUtil {
	private static long lastClickTime;
	/**
	 * This is a separate timestamp, so the recording buttons neither block nor are blocked by
	 * other clicks.
	 */
	private static long lastClickTime1;

	/**
	 * 距上次点击不足500毫秒时返回 true
	 */
	public static synchronized boolean isFastDoubleClick() {
		long time = System.currentTimeMillis();
		// The first call always passes because the time starts at 0. Blocked clicks don't move the
		// time, so the 500 ms counts from the last accepted click.
		if (time - lastClickTime < 500) {
			return true;
		}
		lastClickTime = time;
		return false;
	}

	/**
	 * 同 isFastDoubleClick，单独计时(录制界面的按钮用)
	 */
	public static synchronized boolean isFastDoubleClick1() {
		long time = System.currentTimeMillis();
		if (time - lastClickTime1 < 500) {
			return true;
		}
		lastClickTime1 = time;
		return false;
	}
}
