/*
 * Runs one upload at a time in the background and shows its progress in an ongoing notification.
 * onStart reads the filePath, key and token extras and passes them to startDownLoad, which refuses
 * a second job while isStop is true, posts the notification and hands the file to QiNiuUpHelper.
 * The helper's progress and completion callbacks become messages on handler, so notification
 * updates and result toasts run in its handleMessage. A response whose isOK is true is then
 * reported through QiNiuVideoUpCallBackFetch. isStop, _progress and the shared notification are
 * reset on completion, at 100 percent, and in onDestroy.
 */
package waco.citylife.hi.service;

import android.app.Notification;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.app.Service;
import android.content.Intent;
import android.os.Binder;
import android.os.Handler;
import android.os.IBinder;
import android.os.Message;
import android.widget.RemoteViews;

import com.qiniu.android.http.ResponseInfo;

import org.json.JSONObject;

import waco.citylife.android.data.SystemConst;
import waco.citylife.android.ui.activity.CityLifeActivity;
import waco.citylife.android.ui.tools.WaitingView;
import waco.citylife.android.util.ToastUtil;
import waco.citylife.hi.R;
import waco.citylife.hi.video.upvideo.QiNiuUpHelper;
import waco.citylife.hi.video.upvideo.QiNiuVideoUpCallBackFetch;

/** 
 *  @Description : 上传后台服务
 */
public class UpFileService extends Service{
	
	private Notification notification = null;  
	private NotificationManager manager = null;  
	private int _progress = 0;  
	private final static int NOTIFICATION_ID = 18;  
	/**
	 * True while an upload is running; it is the single-job guard that startDownLoad checks, and
	 * it is cleared when the job ends or the service is destroyed.
	 */
	private boolean isStop = false;
	/**
	 * Returned by onBind, so a bound client can call getService and reach this instance directly.
	 */
	private Binder serviceBinder = new DownLoadServiceBinder();  

	
	@Override
	public void onCreate() {
		super.onCreate();

		// Built once here and reused; handleMessage edits its contentView in place and reposts it
		// under NOTIFICATION_ID.
		notification = new Notification(R.drawable.notification_icon, "上传进度", System.currentTimeMillis()); 

		// 实例化remoteViews  
		notification.contentView = new RemoteViews(getApplication().getPackageName(), R.layout.notification_version);  
		// 设置进度条的百分比  
		notification.contentView.setProgressBar(R.id.progressBar1, 100, _progress, false);  
		notification.contentView.setTextViewText(R.id.textView1, _progress+"%");  
		// Tapping the notification opens CityLifeActivity.
		notification.contentIntent = PendingIntent.getActivity(this, 0, new Intent(this,CityLifeActivity.class), 0);  
		manager = (NotificationManager) this.getSystemService(NOTIFICATION_SERVICE); 
	}

	@Override
	public IBinder onBind(Intent intent) {
		return serviceBinder;
	}
	
	@Override
	public void onStart(Intent intent, int startId) {
		super.onStart(intent, startId);
		try {
			String filePath = intent.getStringExtra("filePath");
			String key = intent.getStringExtra("key");
			String token = intent.getStringExtra("token");
			
			startDownLoad(filePath,key,token);

		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	public class DownLoadServiceBinder extends Binder {
		public UpFileService getService(){
			return UpFileService.this;
		}
	}

	
	private final int UP_PROGRESSBAR = 1001;
	private final int AFTER_QINIU_UP = 10002;
	/**
	 * Created without a Looper argument, so it binds to the looper of the thread that constructs
	 * the service; the upload callbacks post here, and that thread does the notification and toast
	 * work.
	 */
	public Handler handler = new Handler() {
		@Override
		public void handleMessage(Message msg) {
			if (msg.what == UP_PROGRESSBAR) {
				// 更新进度
				notification.contentView.setProgressBar(R.id.progressBar1, 100,msg.arg1, false);  
				notification.contentView.setTextViewText(R.id.textView1, msg.arg1+"%");  
				manager.notify(NOTIFICATION_ID, notification);
				// At exactly 100 the notification is removed and the guard cleared; a later
				// AFTER_QINIU_UP message repeats the same reset.
				if (msg.arg1 == 100) {

					_progress = 0;
					manager.cancel(NOTIFICATION_ID);
					isStop = false;
					ToastUtil.show(SystemConst.appContext,"上传成功",0);
				}
			}
			else if(msg.what == AFTER_QINIU_UP) {
				_progress = 0;
				manager.cancel(NOTIFICATION_ID);
				isStop = false;
				// A null info and a non-OK info both end in the same error toast.
				ResponseInfo info = (ResponseInfo)msg.obj;
				if (info != null) {
					if (info.isOK()) {
						upQiNiuVideoUpCallBack(info.statusCode,info.error);
					}
					else {
						ToastUtil.show(SystemConst.appContext,"上传出错",0);
					}
				}else {
					ToastUtil.show(SystemConst.appContext,"上传出错",0);
				}
				
			}
		};
	};

	@Override
	public void onDestroy() {
		isStop = false;
		manager.cancel(NOTIFICATION_ID);
		super.onDestroy();
	}

	public void startDownLoad(String filePath,String key,String token) {
 
		// A second request while a job runs only shows a toast; its path, key and token are
		// dropped.
		if (isStop) {
			ToastUtil.show(SystemConst.appContext,"已有任务在进行中。",0);
		}else{
			isStop = true;
			manager.notify(NOTIFICATION_ID, notification);

			useQiNiuUp(filePath, key, token);
		}
	}
	
	public void useQiNiuUp(String filePath,String key,String token) {

		QiNiuUpHelper.getInstance().SimpleUp(filePath, key, token,

				new QiNiuUpHelper.SimpleUpListener() {
					@Override
					public void afterSimpleUp(String key, ResponseInfo info, JSONObject response) {
						Message msg = handler.obtainMessage();
						msg.what = AFTER_QINIU_UP;
						msg.obj = info;
						handler.sendMessage(msg);
					}
				},
				new QiNiuUpHelper.UpProgressListener() {
					@Override
					public void afterUpProgress(String key, double percent) {
						Message msg = handler.obtainMessage();
						msg.what = UP_PROGRESSBAR;
						// percent is a fraction, and the cast truncates, so 0.456 becomes 45.
						msg.arg1 = (int)(percent*100);
						msg.sendToTarget();
					}
				});
	}
	

	/**
	 * Sends the status code and error text to the server; only a what of 0 hides WaitingView and
	 * shows the success toast, and other results are silent.
	 */
	public void upQiNiuVideoUpCallBack(int errcode,String Msg) {
		QiNiuVideoUpCallBackFetch fetch = new QiNiuVideoUpCallBackFetch();
		fetch.SetParam(errcode,Msg);
		fetch.request(new Handler() {
			@Override
			public void handleMessage(Message msg) {
				super.handleMessage(msg);
				if (msg.what == 0) {
					WaitingView.hide();
					ToastUtil.show(SystemConst.appContext,"上传成功",0);
				}
			}
		});
	}

}
