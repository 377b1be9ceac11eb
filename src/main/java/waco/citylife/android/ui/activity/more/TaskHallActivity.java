/*
 * Shows a list of reward tasks and lets the user claim a task's gift once its condition is met.
 * Tapping a row stores its position in mPos and passes the TaskBean to getGiftAction. That method
 * either checks the task's condition or starts the step that fulfils it. Conditions include
 * profile completeness, a same-day sign-in or share record in SharedPreferences, and a bound
 * phone. Steps include a market rating page, phone binding, a Weibo post and a WeChat Moments
 * share. Claims go out through SubmitTaskFetch, and every reply is forwarded to the shared
 * handler, which removes the row at mPos on success.
 */
package waco.citylife.android.ui.activity.more;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.SharedPreferences;
import android.graphics.Bitmap;
import android.graphics.Bitmap.CompressFormat;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.View;
import android.widget.AdapterView;
import android.widget.AdapterView.OnItemClickListener;
import android.widget.Button;
import android.widget.ListView;
import android.widget.Toast;

import com.nostra13.universalimageloader.utils.LogUtil;
import com.umeng.socialize.bean.RequestType;
import com.umeng.socialize.controller.UMServiceFactory;
import com.umeng.socialize.controller.UMSocialService;
import com.umeng.socialize.sso.UMSsoHandler;
import com.brabetix.util.StringUtil;

import java.io.ByteArrayOutputStream;
import java.text.SimpleDateFormat;
import java.util.Date;

import waco.citylife.android.bean.TaskBean;
import waco.citylife.android.data.SystemConst;
import waco.citylife.android.data.UserSessionManager;
import waco.citylife.android.ui.activity.BaseActivity;
import waco.citylife.android.ui.activity.account.BindTelphoneActivity;
import waco.citylife.android.ui.activity.account.sina.SinaWeiboAuthUtil;
import waco.citylife.android.ui.activity.account.sina.SinaWeiboCheckTool;
import waco.citylife.android.ui.activity.account.sina.SinaWeiboSendWeiboUtil;
import waco.citylife.android.ui.activity.account.wechat.WechatShareUtil;
import waco.citylife.android.ui.activity.webpager.WebViewActivity;
import waco.citylife.android.ui.tools.WaitingView;
import waco.citylife.android.util.SharePrefs;
import waco.citylife.android.util.ToastUtil;
import waco.citylife.hi.R;

public class TaskHallActivity extends BaseActivity {
	/**
	 * Listens for the share_wx_success broadcast registered in onStart and claims task 11 by id,
	 * without going through a list row.
	 */
	private BroadcastReceiver mReceiver = new BroadcastReceiver() {
		@Override
		public void onReceive(Context context, Intent intent) {
			LogUtil.i(TAG, "---------------微信分享成功的广播");
			getGiftByTaskID(11);
		}
	};

	UMSocialService mController;

	ListView mList;

	TaskListAdapter mTaskListAdapter;

	private int mUserID;

	/**
	 * Comes from the DeatilTaskId extra and is 0 when the extra is absent; it is only handed on to
	 * TaskListAdapter.
	 */
	int mTaskId ;

	/**
	 * onActivityResult pairs this request code with result code 123 to drop a finished task's row.
	 */
	public static final int task_detail_request_code = 1009;

	/**
	 * Set from the FromPerGift extra; together with hasPersonalGiftChanged it decides whether
	 * finish() sets result 1003.
	 */
	boolean fromPersonGiftPage = false;
	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.task_list_page);
		mTaskId = this.getIntent().getIntExtra("DeatilTaskId", 0);

		// 通知新任务状态已变化
		Intent newtaskcount = new Intent();
		// Tells the tab host that the new-task state changed, using flag 2, and then stores -2
		// under key_new_task.
		newtaskcount.putExtra("flag", 2);
		newtaskcount
				.setAction("WACO.CITYLIFE.HI.TABHOST.NEWTASK.CHANGED");
		sendBroadcast(newtaskcount);
		SharePrefs.set(SystemConst.appContext,
				"key_new_task", -2);

		initTitle("任务大厅");
		fromPersonGiftPage = getIntent().getBooleanExtra("FromPerGift", false);

		initViews();

		// The social service must exist before the WechatShareUtil below is built with it and
		// before onActivityResult asks it for an SSO handler.
		mController = UMServiceFactory.getUMSocialService("com.umeng.share",
				RequestType.SOCIAL);

		// Overrides the Moments share success hook so that task 11 is claimed as soon as the share
		// completes.
		mWechatUtil = new WechatShareUtil(this,mController){
			@Override 
			protected void AfterShareCircleSuccess() { 
				super.AfterShareCircleSuccess(); 
				getGiftByTaskID(11);
			} 
		}; 
	}

	private void initViews() {
		Button backBtn = (Button) findViewById(R.id.back_btn);
		backBtn.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				finish();
			}
		});

		mTaskListAdapter = new TaskListAdapter(this,mTaskId);
		mList = (ListView) findViewById(R.id.list);
		mList.setAdapter(mTaskListAdapter);
		mTaskListAdapter.doRequest();
		mList.setOnItemClickListener(new OnItemClickListener() {

			@Override
			public void onItemClick(AdapterView<?> parent, View view, int pos, long id) {
				int size = mTaskListAdapter.getCount();
				// The bounds check ignores taps on positions the adapter no longer holds; for
				// example, pos 3 is skipped when getCount() is 3.
				if (pos >= 0 && pos < size) {
					// Remembered so that the success branch of the handler removes exactly this
					// row once the claim is accepted.
					mPos = pos;
					TaskBean bean = mTaskListAdapter.getItem(pos);
					getGiftAction(bean);
				}
			}
		});

	}

	/**
	 * Returns 0, 1 or 2, where a higher value means more profile information is filled in.
	 * PerfectDegree == 1 gives 2 even when Status is not Y, because the second check overrides the
	 * first. Only task 6 uses this, and it requires 2.
	 */
	private int isFillAllInfo() {
		int fillAllInfoType = 0;//未填写基本信息；
		if (UserSessionManager.UserInfo.Status.equals("Y")) {
			fillAllInfoType = 1;//部分填写基本信息；
		}
		if (UserSessionManager.PerfectDegree == 1) {
			fillAllInfoType = 2;//完整填写个人信息
		}
		return fillAllInfoType;
	}

	/**判断当前的状态，是否可以领取礼物
	 * */
	private void getGiftAction(TaskBean bean) {
		// Each case either claims at once through getMyGigft or starts the step that fulfils the
		// task. When a step is started, the later claim comes from onActivityResult, the share
		// callbacks, the broadcast receiver or the handler.
		switch (bean.TaskId) {
		case 6://完善个人资料；
			if (isFillAllInfo() >= 2) {
				getMyGigft(bean);
			} else {
				ToastUtil.show(mContext, "请完善个人资料再来领取。", Toast.LENGTH_SHORT);
			}
			break;
		case 7://签到；
			// When isSign() is false nothing happens and no message is shown.
			if (isSign()) {
				getMyGigft(bean);
			}
			break;
		case 8://五星好评；
			gotomarket(bean);
			return;
		case 9://绑定手机；
			// With a phone number on record the gift is claimed at once. Otherwise
			// BindTelphoneActivity starts, and onActivityResult claims task 9 when it returns
			// result 1.
			if(!StringUtil.isEmpty(UserSessionManager.UserInfo.Tel)){
				getMyGigft(bean);
			}else{
				Intent intent = new Intent(mContext,BindTelphoneActivity.class);
				startActivityForResult(intent, RESULT_CODE_TO_GET_BING_TEL);
			}
			break;
		case 10://分享到微博
			// Without a bound Weibo account the bind dialog is shown instead, and it reports
			// through the shared handler.
			if (UserSessionManager.hasBindSinaWeibo()
					) {
				if(isShareWeiBo()){
					getMyGigft(bean);
				}else{
					// The post is sent only when the stored access token passes the check;
					// otherwise the tap does nothing.
					if (SinaWeiboCheckTool.CheckAccessToken(mContext)) {
						WaitingView.show(mContext);
						LogUtil.e(TAG, "开始分享到微博");
						// On success the gift is claimed for this bean. On failure, message 10007
						// hides the waiting view and shows a failure toast.
						SinaWeiboSendWeiboUtil mUtil = new SinaWeiboSendWeiboUtil(mContext) {
							@Override
							public void afterSuccess() {
								super.afterSuccess();
								getMyGigft(bean);
							}

							public void afterFailed() {
								super.afterFailed();
								handler.sendEmptyMessage(10007);
							}
						};
						mUtil.sendWeibo(this, bean.TaskDetail, -1);
					}
				}

			} else {
				SinaWeiboAuthUtil mWeiboUtil = new SinaWeiboAuthUtil(mContext, handler);
				mWeiboUtil.ShowBindWeiboDlg();
			}
			return;
		case 11://分享到微信
			if (isShareWX()) {
				getMyGigft(bean);
			} else {
				// The share text is kept in wxShareContent, and the picture argument is null when
				// SharePicUrl is empty. The claim then follows from AfterShareCircleSuccess or
				// from the share_wx_success broadcast.
				wxShareContent = bean.TaskDetail;
				if (!StringUtil.isEmpty(bean.SharePicUrl)) {
					mWechatUtil.shareFriendCircle(wxShareContent, bean.ShareUrl, bean.SharePicUrl);
				}else{
					mWechatUtil.shareFriendCircle(wxShareContent, bean.ShareUrl,null);
				}

			}
			break;
		default:
				getMyGigft(bean);
				break;
		}
	}

	/**判断，用户是否已经分享过微信***/
	public boolean isShareWX() {
		// Returns true only when the ShareWX preferences hold both today's date, formatted as
		// yyyy年MM月dd日, and the current user's id. A record from yesterday, or one written for
		// another account, gives false. This method only reads the record.
		SimpleDateFormat formatter = new SimpleDateFormat("yyyy年MM月dd日");
		Date curDate = new Date(System.currentTimeMillis());
		String currentDate = formatter.format(curDate);

		SharedPreferences sharedPreferences = getSharedPreferences("ShareWX",
				Activity.MODE_PRIVATE);

		String signDate = sharedPreferences.getString("ShareDate", "");
		// When nothing is stored, the date is empty and the user is 0; an empty string never
		// equals a formatted date, so the result is false.
		int userId = sharedPreferences.getInt("UserID", 0);

		mUserID  = UserSessionManager.getUserID(mContext);
		LogUtil.i(TAG, "currentDate = "+currentDate+" signDate= "+signDate +"  单前用户= "+mUserID+" 签到用户="+userId);
		return currentDate.equals(signDate)&&userId == mUserID;
	}

	/**
	 * Encodes the bitmap as PNG into a byte array; PNG is lossless, so the quality value 100 has
	 * no effect. With needRecycle set, the bitmap is recycled after compress and must not be drawn
	 * again. An error while closing the stream is only printed.
	 */
	public byte[] bmpToByteArray(Bitmap bmp, boolean needRecycle) {
		ByteArrayOutputStream output = new ByteArrayOutputStream();
		bmp.compress(CompressFormat.PNG, 100, output);
		if (needRecycle) {
			bmp.recycle();
		}

		byte[] result = output.toByteArray();
		try {
			output.close();
		} catch (Exception e) {
			e.printStackTrace();
		}

		return result;
	}

	/**
	 * 判断 用户是否已经签到
	 */
	public boolean isSign() {
		// Applies the same date-and-user test as isShareWX, here against the SignDate preferences.
		// The current user id comes from key_user_uid in SharePrefs rather than from
		// UserSessionManager.
		SimpleDateFormat formatter = new SimpleDateFormat("yyyy年MM月dd日");
		Date curDate = new Date(System.currentTimeMillis());
		String currentDate = formatter.format(curDate);

		SharedPreferences sharedPreferences = getSharedPreferences("SignDate",
				Activity.MODE_PRIVATE);

		String signDate = sharedPreferences.getString("signDate", "");
		int userId = sharedPreferences.getInt("UserID", 0);

		mUserID = SharePrefs.get(SystemConst.appContext,
				"key_user_uid", 0);
		LogUtil.i(TAG, "currentDate = "+currentDate+" signDate= "+signDate +"  单前用户= "+mUserID+" 签到用户="+userId);
		if (currentDate.equals(signDate)&&userId == mUserID) {
			return true;
		}
		return false;
	}

	/**
	 * Writes the two keys that isShareWeiBo reads. The Weibo task then counts as shared until the
	 * date changes or a different user id is current.
	 */
	public void saveWeiBoStatus(){
		SimpleDateFormat formatter = new SimpleDateFormat("yyyy年MM月dd日");
		Date curDate = new Date(System.currentTimeMillis());
		String currentDate = formatter.format(curDate);
		SharePrefs.set(mContext, "ShareWeiboDate", currentDate);
		SharePrefs.set(mContext, "ShareWeiboUserID", UserSessionManager.getUserID(mContext));
	}

	public boolean isShareWeiBo(){
		SimpleDateFormat formatter = new SimpleDateFormat("yyyy年MM月dd日");
		Date curDate = new Date(System.currentTimeMillis());
		String currentDate = formatter.format(curDate);

		mUserID = UserSessionManager.getUserID(mContext);
		String signDate = SharePrefs.get(mContext, "ShareWeiboDate", "");
		int userId = SharePrefs.get(mContext, "ShareWeiboUserID", 0);
		return currentDate.equals(signDate)&&userId == mUserID;
	}

	/**
	 * Chooses the rating page from the build channel; each matching branch overwrites url. A
	 * channel that matches none keeps the field's initial value.
	 */
	protected void gotomarket(TaskBean bean) {
		if (SystemConst.GetCHANNEL().equals("360Market")) {
			url = "http://zhushou.360.cn/detail/index/soft_id/154590?recrefer=SE_D_夜都市";
		}
		if (SystemConst.GetCHANNEL().equals("AnMarket")) {
			url = "http://apk.hiapk.com/html/2013/10/1890553.html?module=256&info=HFn9kAJe";
		}
		if (SystemConst.GetCHANNEL().equals("AnZhiMarket")) {
			url = "http://www.anzhi.com/soft_1114513.html";
		}
		if (SystemConst.GetCHANNEL().equals("YingYong")) {
			url = "http://www.appchina.com/app/waco.citylife.android";
		}
		if (SystemConst.GetCHANNEL().equals("BeanMarket")) {
			url = "http://www.wandoujia.com/apps/waco.citylife.android";
		}
		if (SystemConst.GetCHANNEL().equals("Baidu")) {
			url = "http://as.baidu.com/a/item?docid=4484275&pre=web_am_se";
		}
		if (SystemConst.GetCHANNEL().equals("91Market")) {
			url = "http://apk.91.com/Soft/Android/waco.citylife.android-221.html";
		}
		if (SystemConst.GetCHANNEL().equals("Tencent")) {
			url = "http://android.myapp.com/android/appdetail.jsp?appid=743121&actiondetail=0&pageNo=1&clickpos=1&transactionid=1386734058917379&lmid=1022&softname=夜都市";
		}

		// A FiveStartComment value of 0 opens the page in WebViewActivity with request code 101;
		// when it returns, the flag is set to 1 and task 8 is claimed. Any other value claims the
		// task at once.
		if (SharePrefs.get(mContext, "FiveStartComment", 0)==0) {
			Intent intent2 = new Intent(mContext,
					WebViewActivity.class);
			intent2.putExtra("mUrl", url);
			intent2.putExtra("Title", "五星好评");
			startActivityForResult(intent2, 101);
		}else{
			getMyGigft(bean);
		}
	}

	/**
	 * Resets result to 0 and sends the claim request for this bean; the reply callback sets result
	 * to 1 on success. The method returns result as it stands when request() returns.
	 */
	private int getMyGigft(final TaskBean bean) {
		WaitingView.show(mContext);
		result=0;
		final SubmitTaskFetch fetch = new SubmitTaskFetch();
		// Tasks 5 and 12 also send a day count taken from ContinuationTimes. For task 5 it is
		// capped at 5; for task 12 it is capped at the size of the adapter's task-12 list. For
		// example, 7 consecutive days with a 4-entry list sends 4.
		if (bean.TaskId==5) {
			int day = UserSessionManager.UserInfo.ContinuationTimes;
			if (UserSessionManager.UserInfo.ContinuationTimes>=5) {
				day=5;
			}
			fetch.setParams(SystemConst.getAndroidDeviceID(), bean.TaskId,day);
		}else if (bean.TaskId==12) {
			int day = UserSessionManager.UserInfo.ContinuationTimes;
			if (UserSessionManager.UserInfo.ContinuationTimes>=mTaskListAdapter.getEveryFetchListTask12().size()) {
				day=mTaskListAdapter.getEveryFetchListTask12().size();
			}
			fetch.setParams(SystemConst.getAndroidDeviceID(), bean.TaskId,day);
		}else {
			fetch.setParams(SystemConst.getAndroidDeviceID(), bean.TaskId);
		}

		fetch.request(new Handler(){
			public void handleMessage(Message msg) {
				// A what of 0 means success. The handler shows the toast and removes row mPos, and
				// FiveStartComment is reset to 0 so the next rating task opens the page again.
				if(msg.what == 0){
					Message msg2Hand = handler.obtainMessage();
					msg2Hand.what = ACTION_GET_GIFT_SUCCESS;
					handler.sendMessage(msg2Hand);
					result=1;
					SharePrefs.set(mContext, "FiveStartComment", 0);
				}else{
					// On failure, the text from getErrorDesc() becomes the toast shown by the
					// handler.
					Message msg2Hander = handler.obtainMessage(ACTION_GET_GIFT_FAIL);
					msg2Hander.obj = fetch.getErrorDesc();
					handler.sendMessage(msg2Hander);
				}

			}
		});
		return result;
	}

	/**
	 * Claims a task by id alone, after an outside step has finished. Replies go through the same
	 * handler, so a success removes the row at mPos only if a tap set mPos.
	 */
	public void getGiftByTaskID(int taskID) {
		WaitingView.show(this);
		final SubmitTaskFetch fetch = new SubmitTaskFetch();
		fetch.setParams(SystemConst.getAndroidDeviceID(), taskID);
		fetch.request(new Handler() {
			@Override
			public void handleMessage(Message msg) {
				if (msg.what == 0) {
					Message msg2Hand = handler.obtainMessage();
					msg2Hand.what = ACTION_GET_GIFT_SUCCESS;
					handler.sendMessage(msg2Hand);
					result = 1;
					SharePrefs.set(mContext, "FiveStartComment", 0);
				} else {
					Message msg2Hander = handler.obtainMessage(ACTION_GET_GIFT_FAIL);
					msg2Hander.obj = fetch.getErrorDesc();
					handler.sendMessage(msg2Hander);
				}

			}
		});
	}
	/**
	 * A value of -1 means no row is waiting for removal; it is set back to -1 after each removal.
	 */
	int mPos = -1;
	boolean isGetCheckGifts = false;
	final int ADD_DATA_TO_VIEWPAGE = 10001;
	final int ACTION_GET_GIFT_SUCCESS = 10002;
	final int ACTION_CHECK_IN_SUCCESS = 10003;//检查签到状态；
	final int ACTION_CHECK_IN_FAILE   = 10004;
	final int ACTION_GET_GIFT_FAIL    = 10008;
	final int ACTION_SHOW_QRGIFT_ALERT= 10005;
	/**
	 * Created with the activity on the main thread, so it carries out all the UI updates that
	 * follow claim and share results.
	 */
	@SuppressLint("HandlerLeak") Handler handler = new Handler() {
		@Override
		public void handleMessage(Message msg) {
			if (msg.what == ADD_DATA_TO_VIEWPAGE) {
				LogUtil.v("", "initGridView();");
			}
			if (msg.what == ACTION_GET_GIFT_SUCCESS) {
				WaitingView.hide();
				ToastUtil.show(mContext, "领取成功。", Toast.LENGTH_SHORT);
				// The bounds check matters because rows can be removed in onActivityResult between
				// the tap and the reply.
				if (mPos >= 0&&mPos<mTaskListAdapter.getList().size()) {
					mTaskListAdapter.getList().remove(mPos);
					mTaskListAdapter.notifyDataSetChanged();
					mPos = -1 ;
				}
			}
			if (msg.what == ACTION_GET_GIFT_FAIL) {
				WaitingView.hide();
				String info = (String) msg.obj;
				ToastUtil.show(mContext, info, Toast.LENGTH_SHORT);
			}
			// Saves the Weibo share record before claiming task 10, so the next tap on that task
			// claims directly.
			if (msg.what == 10006) {
				WaitingView.hide();
				saveWeiBoStatus();
				ToastUtil.show(mContext, "分享成功，请领取奖励！", Toast.LENGTH_SHORT);
				getGiftByTaskID(10);
			}
			if (msg.what == 10007) {
				WaitingView.hide();
				ToastUtil.show(mContext, "微博分享失败。", Toast.LENGTH_SHORT);
			}

		}
	};
	String mWXShareUrl = "";
	String url = "http://zhushou.360.cn/detail/index/soft_id/154590?recrefer=SE_D_夜都市";
	int result=0;
	/**
	 * Request code used when starting BindTelphoneActivity; onActivityResult expects result 1 for
	 * it.
	 */
	final int RESULT_CODE_TO_GET_BING_TEL = 10086;
	boolean hasPersonalGiftChanged = false;

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent intent) {
		LogUtil.e(TAG, "requestCode:"+requestCode + " resultCode:" + resultCode);
		if (requestCode == RESULT_CODE_TO_GET_BING_TEL && resultCode == 1) {
			getGiftByTaskID(9);
		}
		// Any return from the rating page, whatever its resultCode, sets FiveStartComment to 1 and
		// claims task 8.
		if (requestCode==101) {
			SharePrefs.set(mContext, "FiveStartComment", 1);
			getGiftByTaskID(8);
		}
		// When a task detail screen returns 123 with a pos extra, that row is removed and the
		// personal gift list is marked as changed. If pos is -1 or past the end of the list, only
		// the flag is set.
		if (requestCode==task_detail_request_code&&resultCode==123) {
			hasPersonalGiftChanged = true;
			int finshPos = intent.getIntExtra("pos", -1);
			if (finshPos != -1) {
				LogUtil.e(TAG, "做完任务，刷新列表");
				if (finshPos < mTaskListAdapter.getCount()) {
					mTaskListAdapter.mBeanList.remove(finshPos);
					mTaskListAdapter.notifyDataSetChanged();
				}

			}
		}
		// Every result is also passed to the Umeng SSO handler for its request code, so social
		// login callbacks can complete.
		UMSsoHandler ssoHandler = mController.getConfig().getSsoHandler(
				requestCode);
		if (ssoHandler != null) {
			ssoHandler.authorizeCallBack(requestCode, resultCode, intent);
		}
	}
	WechatShareUtil mWechatUtil;

	@Override
	public void finish() {
		LogUtil.e(TAG,"fromPersonGiftPage:"+fromPersonGiftPage +" hasPersonalGiftChanged: "+hasPersonalGiftChanged);
		// Result 1003 is set only when the page was opened from the personal gift page and a task
		// detail screen reported a finished task.
		if (fromPersonGiftPage&&hasPersonalGiftChanged) {
			LogUtil.e(TAG,"set result to PersonGiftShownFragment");
			setResult(1003);
		}
		super.finish();
	};
	@Override
	protected void onStart() {
		super.onStart();
		IntentFilter filter = new IntentFilter();
		filter.addAction("share_wx_success");
		// onStart runs again after every stop, and the flag keeps the receiver from being
		// registered twice.
		if (!mReceiverRegistered) {
			registerReceiver(mReceiver, filter);
			mReceiverRegistered = true;
		}

	}
	private boolean mReceiverRegistered = false;

	public String wxShareContent;

	@Override
	public void onDestroy() {
		super.onDestroy();
		// The receiver stays registered from the first onStart until this point.
		unregisterReceiver(mReceiver);
	}
}
