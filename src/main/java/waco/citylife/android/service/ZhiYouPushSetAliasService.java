/*
 * Loops on the AsyncTask thread pool, sleeping 15 seconds per pass, then setting or clearing the
 * push alias through PushUtil according to login state. XGPushReceiver starts it after a failed
 * registration and stops it after a successful one. onDestroy ends the loop by clearing mRuning
 * and interrupting the sleep.
 */
package waco.citylife.android.service;

import android.app.Service;
import android.content.Intent;
import android.os.AsyncTask;
import android.os.IBinder;

import com.nostra13.universalimageloader.utils.LogUtil;

import waco.citylife.android.data.SystemConst;
import waco.citylife.android.data.UserSessionManager;
import waco.citylife.android.receiver.PushUtil;

/**
 * 每隔15秒设置推送别名：已登录时设置为用户ID，未登录时清除别名
 */
public class ZhiYouPushSetAliasService extends Service {
	private static final String TAG = "ZhiYouPushSetAliasService";
	protected boolean mRuning = false;
	public AsyncTask<Integer, Integer, String> mMsgTask = new AsyncTask<Integer, Integer, String>() {
		@Override
		protected String doInBackground(Integer... params) {

			mRuning = true;
			try {
				while (mRuning) {
					Thread.sleep(15000);
					if (UserSessionManager.isLogin()) {
						LogUtil.d(TAG, "设置别名："
								+ UserSessionManager
										.getUserID(SystemConst.appContext));
						// The user ID is read again here after being read for the log line.
						PushUtil.PushSetAlias(SystemConst.appContext,
								UserSessionManager
										.getUserID(SystemConst.appContext));
					} else {
						LogUtil.d(TAG, "清除别名：");
						PushUtil.PushCleanAlias(SystemConst.appContext);
					}
				}
			} catch (Exception e) {
				e.printStackTrace();
			}
			mRuning = false;
			return "";
		}
	};

	@Override
	public IBinder onBind(Intent arg0) {

		return null;
	}

	@Override
	public void onStart(Intent intent, int startId) {
		LogUtil.v(TAG, "START CLService: ");
		super.onStart(intent, startId);
	}

	@Override
	public void onCreate() {
		super.onCreate();

		// The thread pool keeps the endless loop off AsyncTask's serial executor.
		mMsgTask.executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR, 0);

	}

	@Override
	public void onDestroy() {
		mRuning = false;
		// cancel(true) interrupts the sleep, and the catch block then ends the loop.
		mMsgTask.cancel(true);
		super.onDestroy();
	}

}
