/*
 * Polls for new messages from a started service: onCreate launches mMsgTask, which loops every 5
 * seconds while mRuning is true. Each pass fetches only when another activity is in use, the user
 * is logged in and the "is_do_asytask" preference is false; GetMsgTask then broadcasts chat,
 * system and count-change events from the MsgFetch counters. onDestroy clears mRuning and cancels
 * the task, whose interrupt breaks the sleep.
 */
package waco.citylife.android.service;

import android.app.Service;
import android.content.Intent;
import android.os.AsyncTask;
import android.os.IBinder;

import com.nostra13.universalimageloader.utils.LogUtil;

import java.util.List;

import waco.citylife.android.bean.MsgBean;
import waco.citylife.android.data.SystemConst;
import waco.citylife.android.data.UserSessionManager;
import waco.citylife.android.fetch.MsgFetch;
import waco.citylife.android.ui.activity.friend.FriActivity;
import waco.citylife.android.util.SharePrefs;

public class CLService extends Service {
	private static final String TAG = "CLService";
	/**
	 * Loop flag set by the background thread and cleared by onDestroy to end polling.
	 */
	protected boolean mRuning = false;
	public AsyncTask<Integer, Integer, String> mMsgTask = new AsyncTask<Integer, Integer, String>() {
		@Override
		protected String doInBackground(Integer... params) {

			mRuning = true;
			try {
				// 每5秒轮询一次新消息
				while (mRuning) {
					// The sleep comes first, so the first poll happens 5 seconds after creation.
					Thread.sleep(5000);
					if (SystemConst.HAS_OTHER_ACTIVITY_IN_USE
							&& UserSessionManager.isLogin()) {
						// The preference defaults to false, so a missing entry allows polling.
						boolean isDoing = SharePrefs.get(
								SystemConst.appContext,
								"is_do_asytask", false);
						if (!isDoing) {
							GetMsgTask();
						}
					}
				}
			} catch (Exception e) {
				// An InterruptedException from cancel(true) lands here and ends the loop.
				e.printStackTrace();
			}
			mRuning = false;
			return "";
		}
	};
	MsgFetch fetcher = new MsgFetch();

	private void GetMsgTask() {

		fetcher.requestAync(new MsgFetch.FetchCallback() {

			@Override
			public void callback(int errorCode, List<MsgBean> dataList) {
				if (errorCode != 0) {
					LogUtil.v("MyPushReceiver", " get msg from CLService: "
							+ fetcher.getErrorDes());
				} else {
					// One intent serves both the chat and system broadcasts, so extras from the
					// first carry into the second.
					Intent intent = new Intent();
					if (fetcher.mChatMsgCount > 0) {
						FriActivity.mMsgId = fetcher.getList().get(0).FromUID;
						intent.putExtra("ID", fetcher.getList().get(0).FromUID);
						intent.putExtra("IconUrl",
								fetcher.getList().get(0).IconPicUrl);
						// Unlike the push receiver, the counts sent here are mChatMsgCount and
						// mSystemMsgCount directly.
						intent.putExtra(
								"WACO.CITYLIFE.HI.MESSAGE.GET.NEW.CHAT",
								fetcher.mChatMsgCount);
						SystemConst.appContext
								.sendBroadcast(intent
										.setAction("WACO.CITYLIFE.HI.MESSAGE.GET.NEW.CHAT"));
					}
					if (fetcher.mSystemMsgCount > 0) {
						if (fetcher.getList().get(0).MsgType == 0) {
							SystemConst.appContext
									.sendBroadcast(new Intent(
											"WACO.CITYLIFE.HI.FRIEND.NEWLIST"));
						}
						intent.putExtra(
								"WACO.CITYLIFE.HI.MESSAGE.GET.NEW.SYS",
								fetcher.mSystemMsgCount);
						intent.putExtra("NotifyMsgStr",
								fetcher.mNotifyMsgstr);
						SystemConst.appContext
								.sendBroadcast(intent
										.setAction("WACO.CITYLIFE.HI.MESSAGE.GET.NEW.SYS"));
					}
					// The change broadcast goes out if any of the three counters is positive.
					if (fetcher.mChatMsgCount > 0
							|| fetcher.mSystemMsgCount > 0
							|| fetcher.mQuietMsgCount > 0) {
						SystemConst.appContext
								.sendBroadcast(new Intent()
										.setAction("WACO.CITYLIFE.HI.MESSAGE.CHATCOUNT.CHANGED"));
					}
				}
			}
		});

	}

	@Override
	public IBinder onBind(Intent arg0) {

		// Returning null means the service cannot be bound, only started.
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

		// The thread pool keeps this endless loop from occupying AsyncTask's serial executor used
		// by other tasks.
		mMsgTask.executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR, 0);

	}

	@Override
	public void onDestroy() {
		mRuning = false;
		// Interrupting the thread wakes it from Thread.sleep so the loop exits promptly.
		mMsgTask.cancel(true);
		super.onDestroy();
	}

}
