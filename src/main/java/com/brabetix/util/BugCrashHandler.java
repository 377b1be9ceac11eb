package com.brabetix.util;

import android.content.Context;
import android.util.Log;

/**
 * 全局未捕获异常处理：记录异常日志后交给系统默认处理
 */
public class BugCrashHandler implements Thread.UncaughtExceptionHandler {
	private static final String TAG = "BugCrashHandler";
	/**
	 * Created eagerly. One handler serves the whole process.
	 */
	private static BugCrashHandler instance = new BugCrashHandler();
	private Thread.UncaughtExceptionHandler mDefaultHandler;

	private BugCrashHandler() {
	}

	public static BugCrashHandler getInstance() {
		return instance;
	}

	/**
	 * @param handle 为 true 时接管未捕获异常(发布版)，否则保持系统默认处理
	 */
	public void init(Context context, boolean handle) {
		// 已接管时不再接管，免得把自己当成上一个处理者
		if (handle && Thread.getDefaultUncaughtExceptionHandler() != this) {
			// The earlier handler is kept so the crash still reaches the system after logging.
			mDefaultHandler = Thread.getDefaultUncaughtExceptionHandler();
			Thread.setDefaultUncaughtExceptionHandler(this);
		}
	}

	@Override
	public void uncaughtException(Thread thread, Throwable ex) {
		Log.e(TAG, "uncaught exception in " + thread.getName(), ex);
		// With no earlier handler, the exception is only logged.
		if (mDefaultHandler != null) {
			mDefaultHandler.uncaughtException(thread, ex);
		}
	}
}
