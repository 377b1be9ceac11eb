/*
 * Runs the pay-and-share step for a points-mall order whose product bean and order id arrive as
 * intent extras. On open, the SMS-code button starts a 60-second cooldown driven by a Timer that
 * posts ticks to mHandler, and later presses request a new code for the order. The pay button
 * sends the session id, the typed code and the order id. On success a dialog offers a WeChat
 * Moments share: the product picture is downloaded, scaled into a thumbnail and sent with a link
 * to the item page. A "share_wx_success" broadcast then closes the activity with result 123456.
 */
package waco.citylife.android.ui.activity.more;

import android.app.Dialog;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.graphics.Bitmap;
import android.os.AsyncTask;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.TextView;
import android.widget.Toast;

import com.nostra13.universalimageloader.utils.LogUtil;
import com.tencent.mm.sdk.modelmsg.SendMessageToWX;
import com.tencent.mm.sdk.modelmsg.WXMediaMessage;
import com.tencent.mm.sdk.modelmsg.WXWebpageObject;
import com.tencent.mm.sdk.openapi.IWXAPI;
import com.tencent.mm.sdk.openapi.WXAPIFactory;
import com.brabetix.util.StringUtil;
import com.brabetix.util.TimeUtil;

import java.net.URL;
import java.util.Timer;
import java.util.TimerTask;

import waco.citylife.android.bean.PointsMallProductBean;
import waco.citylife.android.bean.UserBean;
import waco.citylife.android.data.SystemConst;
import waco.citylife.android.data.UserSessionManager;
import waco.citylife.android.fetch.OrderFetch;
import waco.citylife.android.fetch.OrderPayFetch;
import waco.citylife.android.ui.activity.BaseActivity;
import waco.citylife.android.ui.activity.account.BindTelFetch;
import waco.citylife.android.ui.activity.account.GetOrderSMSCodeFetch;
import waco.citylife.android.ui.tools.DBBitmapDownLoader;
import waco.citylife.android.ui.tools.WaitingView;
import waco.citylife.android.util.MMAlert;
import waco.citylife.android.util.SharePrefs;
import waco.citylife.android.util.ToastUtil;
import waco.citylife.android.util.WXUtil;
import waco.citylife.hi.R;

public class OrderPayTestActivity extends BaseActivity
	{
		

// ======================
// 字段
// ======================
	private static final int THUMB_SIZE = 100;
	/**
	 * THUMB_SIZE and this value are the width and height of the square thumbnail that the
	 * downloaded picture is scaled to before it is attached to the WeChat message.
	 */
	private static final int THUMB_HIGHT_SIZE = 100;
	/**
	 * Holds the share dialog so that its click handler can dismiss it before the download starts.
	 */
	private Dialog dlg;
	
	private TextView order_number;
	private TextView gitname;
	private TextView gitpoints;
	private TextView phone;
	private IWXAPI api;
	/**
	 * Read once in onCreate; the share handler treats zero as WeChat not being installed.
	 */
	private int wxSdkVersion;

	/**
	 * Share sentence built in showsharedlg; shareWXFriCircle uses it as both title and description
	 * and also stores it under "wxtittle" in SharePrefs.
	 */
	private String text;

	Button nextBtn,extraCodeBtn;
	EditText getnumber;
	
	
	private PointsMallProductBean mbean;
	private String sessionid;
	private String orderid;

	OrderFetch fetch = new OrderFetch();

	@Override
	protected void onStart() {
		super.onStart();
		// Registered in onStart and unregistered in onDestroy, so the share result is caught while
		// the activity is alive.
		IntentFilter filter = new IntentFilter();
		filter.addAction("share_wx_success");
		registerReceiver(mReceiver, filter);
	}

	@Override
	protected void onDestroy() {
		unregisterReceiver(mReceiver);
		super.onDestroy();
	}
	
	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.order_pay_test);
		// Appending "" yields a String whatever Tel holds, so setText in initViews always gets
		// text.
		mTel = UserSessionManager.UserInfo.Tel + "";
		sessionid = UserSessionManager.getSessionID();
		nextBtn = (Button) findViewById(R.id.next_btn);
		extraCodeBtn = (Button) findViewById(R.id.extras_code_btn);
		getnumber = (EditText) findViewById(R.id.getnumber_editText);
		order_number = (TextView) findViewById(R.id.order_test_1);
		gitname = (TextView)findViewById(R.id.order_test_2);
		gitpoints = (TextView)findViewById(R.id.order_test_3);
		phone = (TextView)findViewById(R.id.order_test_4);
		// Setting 60 and then calling startTimerTask puts the code button into its grey cooldown
		// as soon as the page opens, before any press.
		second=60;
		api = WXAPIFactory.createWXAPI(this,"YOUR_WX_APP_ID");
		wxSdkVersion = api.getWXAppSupportAPI();
		
		
		extraCodeBtn.setBackgroundResource(R.drawable.btn_allgray_normal);
		startTimerTask();
		
		
		
		Button backBtn = (Button) findViewById(R.id.back_button);
		backBtn.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				finish();
			}
		});
		initTitle("订单支付");
	
		intidata();
		initViews();
	}

	private void intidata() 
	{
		// Both extras are required: initViews dereferences mbean without a null check.
		mbean = (PointsMallProductBean) getIntent().getSerializableExtra("PointsMallProductBean");
		orderid = getIntent().getStringExtra("orderid");
	}
	private void initViews()
	{
		gitname.setText(mbean.Name);			
		gitpoints.setText(new StringBuilder(String.valueOf(mbean.NeedPoints)).toString());
		phone.setText(mTel);
		order_number.setText(orderid);
		
		
		extraCodeBtn.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				// While the countdown runs the press does nothing, which also keeps GetBindTelCode
				// from starting a second Timer over the running one.
				if (isInColdTime) {
				} else {
					GetBindTelCode();
				}
			}
		});
		getnumber.addTextChangedListener(new TextWatcher() {

			@Override
			public void onTextChanged(CharSequence s, int start, int before,
					int count) {
				// The next button turns green only when the trimmed code is non-empty, so typing
				// only spaces keeps it grey.
				String eString = getnumber.getText().toString().trim();

				if (!StringUtil.isEmpty(eString)) {
					nextBtn.setBackgroundResource(R.drawable.x_green_btn_bg);
				} else {
					nextBtn.setBackgroundResource(R.drawable.btn_allgray_normal);
				}
			}

			@Override
			public void beforeTextChanged(CharSequence s, int start, int count,
					int after) {
			}

			@Override
			public void afterTextChanged(Editable s) {
			}
		});

		nextBtn.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				
	pay();
			}
		});
	}
	
	private void pay()
	{
		 final OrderPayFetch orderpayfetch = new OrderPayFetch();
			// The trimmed content of getnumber is sent as the verification code together with the
			// session id and order id.
			orderpayfetch.setParamters(sessionid, getnumber.getText().toString().trim(), orderid);
			
			orderpayfetch.request(new Handler() {
				public void handleMessage(Message msg) {
					// A what of 0 means payment succeeded and leads to the share dialog; any other
					// value shows the fetcher's error text.
					if (msg.what == 0) 
					{
						showsharedlg();
					} 
					else 
					{
						ToastUtil.show(OrderPayTestActivity.this, orderpayfetch.getErrorDes(), Toast.LENGTH_SHORT);
					}
				};
			});
	}
	
	
	protected void showsharedlg() {
		text = "我在夜都市用积分换了【"+mbean.Name+"】，好开心，好喜欢，小伙伴们快来看看";
		dlg = MMAlert.showexchangecountAlert(this,  new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				// A zero support level stops the share with a prompt to install WeChat; otherwise
				// the dialog closes and the picture download begins.
				if (wxSdkVersion == 0) 
				{
					ToastUtil.show(OrderPayTestActivity.this, "请您在手机上先安装微信", Toast.LENGTH_LONG);
				} 
				else 
				{
					//分享
					dlg.dismiss();
					DownLoadBitmapTask task = new DownLoadBitmapTask();
					task.execute(mbean.PicUrl);
				}
			}
		});
		
	}
	

	private String buildTransaction(final String type){
		// The current millisecond count is appended to the type, giving "image" followed by that
		// number, so each request gets a distinct transaction id.
		return  (type==null)?String.valueOf(System.currentTimeMillis())
				:type+System.currentTimeMillis();
	}
	
	/*微信分享*/
	public void shareWXFriCircle() {
		// Relies on mBitmap being set by DownLoadBitmapTask.onPostExecute, which is the only
		// caller.
		Bitmap thump = Bitmap.createScaledBitmap(mBitmap,  THUMB_SIZE,  THUMB_HIGHT_SIZE, true);
		WXWebpageObject webpage = new WXWebpageObject();
		String url = "http://i.app.example/User/Point/itemsinfo/" + mbean.ID;
		webpage.webpageUrl = url;
		WXMediaMessage msg = new WXMediaMessage();
		msg.mediaObject = webpage;
		msg.title = text;
		msg.description = text;
		byte[] temp = WXUtil.bmpToByteArray(thump, true);
		msg.thumbData = temp;

		SendMessageToWX.Req req = new SendMessageToWX.Req();
		req.transaction = buildTransaction("image");
		req.message = msg;
		// WXSceneTimeline sends the webpage to Moments rather than to a single chat.
		req.scene = SendMessageToWX.Req.WXSceneTimeline;
	
		// Title and type 1 are saved before sendReq so that whatever handles the WeChat reply can
		// read them back.
		SharePrefs.set(SystemConst.appContext, "wxtittle", text);
		SharePrefs.set(SystemConst.appContext, "type", 1);
		api.sendReq(req);
	}
	
	
	private Bitmap mBitmap;
	class DownLoadBitmapTask extends AsyncTask<String, Integer, Bitmap> {
		@Override
		protected Bitmap doInBackground(String... params) {
			try {
				// Only the first URL is used; with no arguments, or when download or URL parsing
				// throws, the result is null and the failure toast is shown.
				int count = params.length;
				if (count > 0) {
					String url = params[0];
					URL u = new URL(url);
					Bitmap result = DBBitmapDownLoader.downloadImage(u);
					return result;
				} else {
					return null;
				}
			} catch (Exception e) {
				e.printStackTrace();
				return null;
			}
		}

		@Override
		protected void onPostExecute(Bitmap res) {
			if (res == null) {
				ToastUtil.show(OrderPayTestActivity.this.mContext, "图片加载失败。", Toast.LENGTH_SHORT);
			} else {
				mBitmap = res;
				shareWXFriCircle();
			}
		}

	}


	final int ACTION_SET_EXTRA_CODE_BTN_TEXT = 10001;
	final int ACTION_RESET_EXTRA_CODE_BTN = 10002;

	/**
	 * Timer ticks run on a background thread, so they only post messages here and the button is
	 * changed on the main thread.
	 */
	Handler mHandler = new Handler() {
		public void handleMessage(android.os.Message msg) {
			if (msg.what == ACTION_SET_EXTRA_CODE_BTN_TEXT) {
				// The label reads second when the message is handled, and the timer thread may
				// already have decremented it by then.
				extraCodeBtn.setText("获取验证码(" + second + ")");
			}
			if (msg.what == ACTION_RESET_EXTRA_CODE_BTN) {
				// Stops the timer and makes the button active again; this is the only place
				// isInColdTime is cleared after a countdown.
				timer.cancel();
				isInColdTime = false;
				extraCodeBtn.setText("获取短信验证码");
				extraCodeBtn.setBackgroundResource(R.drawable.x_green_btn_bg);
			}
		};
	};

	Timer timer;

	private void checkLatestTime() {
		long latestTime = SharePrefs.get(mContext,
				"key_latest_time_extra_code", 0l);
		long currentTime = TimeUtil.getCurrentTime();
		long intervalTime = currentTime - latestTime;
		LogUtil.v(TAG, "intervalTime: " + intervalTime);
		if (intervalTime > 0 && intervalTime < 60) {
			second = 60 - (int) intervalTime;
			if (second > 0) {
				extraCodeBtn.setBackgroundResource(R.drawable.btn_allgray_normal);
				startTimerTask();
			}
		} else {
			extraCodeBtn.setBackgroundResource(R.drawable.x_green_btn_bg);
			isInColdTime = false;
		}
	}

	boolean isInColdTime = false;

	private void startTimerTask() {
		isInColdTime = true;
		TimerTask timerTask = new TimerTask() {
			@Override
			public void run() {
				LogUtil.v(TAG, "开启记时线程:" + second);
				// With second starting at 60 and one tick per second from time zero, ticks 60 down
				// to 1 update the label, the tick at 0 resets the button, and every tick then
				// decrements.
				if (second > 0) {
					Message msg2Handler = mHandler.obtainMessage();
					msg2Handler.what = ACTION_SET_EXTRA_CODE_BTN_TEXT;
					mHandler.sendMessage(msg2Handler);
				}
				if (second == 0) {
					Message msg2Handler = mHandler.obtainMessage();
					msg2Handler.what = ACTION_RESET_EXTRA_CODE_BTN;
					mHandler.sendMessage(msg2Handler);
				}
				second--;
			}
		};
		timer = new Timer();
		timer.schedule(timerTask, 0, 1000);
	}
	
	
	int second = 0;
	String mTel = "";
	String TelNum = "";
	String valiCode = "";
	private void GetBindTelCode() {
		// Starts the cooldown before the request is sent, so the button stays locked for 60
		// seconds even if the request fails.
		second = 60;
		extraCodeBtn.setBackgroundResource(R.drawable.btn_allgray_normal);
		startTimerTask();
		final GetOrderSMSCodeFetch getCodeFetch = new GetOrderSMSCodeFetch();
		getCodeFetch.setParams(orderid);
		getCodeFetch.request(new Handler() {
			@Override
			public void handleMessage(Message msg) {
				// Only failures are reported; on success the running countdown is the only
				// feedback.
				if (msg.what != 0) 
				{
					ToastUtil.show(OrderPayTestActivity.this, getCodeFetch.getErrorDes(), Toast.LENGTH_LONG);
				}
			};
		});
	}
	
	int mAction = 0;//0-绑定手机请求   1-解除绑定手机请求
	private void BindTel(int action) {
		WaitingView.show(mContext);
		TelNum = getnumber.getText().toString().trim();
		valiCode = getnumber.getText().toString().trim();
		if (TelNum.length() != 11) {
			return;
		}
		if (valiCode.length() != 6) {
			return;
		}

		final BindTelFetch bindFetch = new BindTelFetch();
		bindFetch.setParams(TelNum, valiCode, action);
		bindFetch.request(new Handler() {
			@Override
			public void handleMessage(Message msg) {
				WaitingView.hide();
				if (msg.what == 0) {
					String showText = "解绑成功";
					if (mAction == 0) {
						showText = "绑定手机成功";
					}
					ToastUtil.show(mContext,
							showText,
							Toast.LENGTH_LONG);
					if (mAction == 1) {
						TelNum = "";
					}
					UserSessionManager.UserInfo.Tel = TelNum;
					if (UserSessionManager.isLogin()) {
						UserBean bean = UserSessionManager.UserInfo;
						bean.Tel = TelNum;
						SharePrefs.set(SystemConst.appContext, "key_user_detailinfo",
								bean.toString());
						Intent intent = new Intent();
						setResult(1, intent);
						finish();
					}
				} else {
					ToastUtil.show(mContext,
							bindFetch.getErrorDes(),
							Toast.LENGTH_LONG);
				}

			};
		});
	}
	
	
/*分享成功回调*/
	private final BroadcastReceiver mReceiver = new BroadcastReceiver() {

		@Override
		public void onReceive(Context context, Intent intent) {
			// 123456 is the result code the caller receives after a successful share.
			if (intent.getAction().equals("share_wx_success")) {
				OrderPayTestActivity.this.setResult(123456);
				OrderPayTestActivity.this.finish();
			}

		}
	};

	@Override
	public void onResume() {
		super.onResume();
	}

	@Override
	public void onPause() {
		super.onPause();
		LogUtil.v(TAG, "onPause()");
	}
	
	

}
