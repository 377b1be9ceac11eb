package com.brabetix.util;

import android.content.Context;
import android.os.Handler;

/**
 * 后台执行任务，结束后在主线程回调
 */
public class ThreadUtil {

	public interface ITasker {
		/** 后台线程执行，返回结果交给 onFinish */
		Object onExcute();

		/** 主线程回调 */
		void onFinish(Object result);
	}

	public void addTask(Context context, final ITasker tasker) {
		// Bound to the main looper, so onFinish runs on the UI thread from whichever thread calls
		// addTask.
		final Handler handler = new Handler(context.getMainLooper());
		// Each task gets a new thread. No pool is used.
		new Thread(new Runnable() {
			@Override
			public void run() {
				// If onExcute throws, the thread ends and onFinish is never called.
				final Object result = tasker.onExcute();
				handler.post(new Runnable() {
					@Override
					public void run() {
						tasker.onFinish(result);
					}
				});
			}
		}).start();
	}
}
