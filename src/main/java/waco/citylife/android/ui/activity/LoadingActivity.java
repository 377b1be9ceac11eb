/*
 * Splash screen that either forwards an order or share launch to login, chat or friends, or runs
 * the startup sequence before opening CityLifeActivity. On a normal start it caches ad info from
 * an earlier run, then queues three background tasks: the ad fetch, the system-config download and
 * the database copy. The database copy posts COPYDATABASE_TASK_DONE to the main-thread handler,
 * which sets up the city and posts ASYNCTASK_DONE. ASYNCTASK_DONE either opens the main screen at
 * once or calls reload, whose thread waits, can fade in the ad image and then leaves. The
 * downloaded config is kept in static beans so other screens can read it.
 */
package waco.citylife.android.ui.activity;

import android.app.Activity;
import android.content.Context;
import android.content.DialogInterface;
import android.content.DialogInterface.OnClickListener;
import android.content.Intent;
import android.content.res.Resources;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.ColorDrawable;
import android.graphics.drawable.Drawable;
import android.graphics.drawable.TransitionDrawable;
import android.os.AsyncTask;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.format.Time;
import android.view.Display;
import android.view.Window;
import android.view.WindowManager;
import android.widget.ImageView;
import android.widget.Toast;

import com.nostra13.universalimageloader.utils.LogUtil;
import com.nostra13.universalimageloader.utils.UrlParse;
import com.brabetix.maacdn.CDNUtil;
import com.brabetix.util.FileUtil;
import com.brabetix.util.StringUtil;
import com.brabetix.util.TimeUtil;
import com.xiaomi.gamecenter.sdk.MiCommplatform;
import com.xiaomi.gamecenter.sdk.entry.MiAppInfo;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.InputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.net.URLEncoder;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.apache.http.util.EncodingUtils;

import waco.citylife.android.bean.GetSysConfigBean;
import waco.citylife.android.bean.LocationTempBean;
import waco.citylife.android.bean.ShopStartPicBean;
import waco.citylife.android.data.SystemConst;
import waco.citylife.android.data.UserSessionManager;
import waco.citylife.android.fetch.GetShopStartPicFetch;
import waco.citylife.android.fetch.LogoutFetch;
import waco.citylife.android.net.UrlParamsHelp;
import waco.citylife.android.receiver.PushUtil;
import waco.citylife.android.table.CopyDatabase;
import waco.citylife.android.ui.activity.account.LoginActivity;
import waco.citylife.android.ui.activity.chat.ChatActivity;
import waco.citylife.android.ui.activity.friend.FriActivity;
import waco.citylife.android.util.LogoutUtil;
import waco.citylife.android.util.MMAlert;
import waco.citylife.android.util.NTPTimeUtil;
import waco.citylife.android.util.SharePrefs;
import waco.citylife.android.util.ToastUtil;
import waco.citylife.android.util.UmengLineParamsUtil;
import waco.citylife.android.util.VersionUtil;
import waco.citylife.hi.R;

public class LoadingActivity extends Activity{

	private static final String TAG = "LoadingActivity";
	/**
	 * Duration in milliseconds that setMyImageBitmap passes to TransitionDrawable.startTransition.
	 */
	private static final int FADE_IN_TIME = 700;

	// 延迟加载 任务
	protected static final int START_ASYNCTASK = 5;
	/**
	 * Handling this message marks startup as finished and leaves the splash screen, either at once
	 * or through reload.
	 */
	protected static final int ASYNCTASK_DONE = 6;
	//CopyDatabase完成
	private static final int COPYDATABASE_TASK_DONE = 10001;
	/**
	 * Posted from the reload thread, so decoding the image and touching the ImageView happen on
	 * the main thread.
	 */
	private static final int SET_START_IMAGE_WORK = 10002;

	//是否已经属于热点城市
	public static boolean isInHotCity = false;//默认不是热点城市

	// 弹层类型动画
	protected static final int START_ANIMATION = 7;

	protected static final String GetCityName = "GetCityName";
	protected static final int GET_CITYNAME = 4;

	/**
	 * Set from the first three entries of the downloaded config in GetSysInfoTask.onPostExecute.
	 * Before that, distancebean and photomaxbean are null, while irregularitiesbean already holds
	 * an empty bean.
	 */
	public static GetSysConfigBean distancebean;
	public static GetSysConfigBean irregularitiesbean=new GetSysConfigBean();
	public static GetSysConfigBean photomaxbean;

	/**
	 * Read from the display in onCreate and sent with the ad request so it can match the screen
	 * size.
	 */
	private int diswidth=0;
	private int disheight=0;
	private String startpic="";
	private ShopStartPicBean startbean=new ShopStartPicBean();

	boolean isFinishCopy = false;
	boolean isFinishLoadPic=false;

	private ArrayList<String> mShareInfoList=new ArrayList<String>();

	LogoutFetch logoutfetch=new LogoutFetch();


	/**
	 * Turned on by showCityADinfo when cached ad info exists. It decides whether
	 * SET_START_IMAGE_WORK is posted and whether reload waits the extra 1.5 s.
	 */
	boolean isCanShowStartPic = false;
	/**
	 * When true the ad image fades in over the welcome image; nothing in this class sets it to
	 * false.
	 */
	boolean mFadeInBitmap = true;
	Context mContext;
	Resources mResources;
	ImageView myImage;
	SearchShopTask mtask = null;
	boolean GPSDone = false;
	boolean isAnimation = false;
	boolean hasAnimation = false;
	long pos = 0;//动画开始的时间

	/**
	 * Copied from the "flag" bundle so loginOut can pass the same order data to LoginActivity
	 * after a forced logout.
	 */
	private int mBuyId;
	private String mBuyName;
	private String mBuyIcon;
	private int mBuyerAge;
	private int mBuyerSex;

	/**
	 * Set when ASYNCTASK_DONE is handled. setCityInfoExeTask checks it on first run so it does not
	 * post a second ASYNCTASK_DONE.
	 */
	boolean IS_ASYNCTASK_DONE = false;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		//取得屏幕属性
		 Display dis=getWindowManager().getDefaultDisplay();
		 diswidth=dis.getWidth();
		 disheight=dis.getHeight();

		// requestWindowFeature must come before setContentView, or Android throws.
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN,
				WindowManager.LayoutParams.FLAG_FULLSCREEN);
		this.setContentView(R.layout.main);
		// The payment SDK and the CDN choice are set up before the redirect check, so they also
		// run when the activity forwards straight away.
		initMiPay();
		mContext = this;
		CheckUseCDN(this);
		// A true result means a redirect or a mismatch dialog is in progress, so none of the
		// loading tasks start.
		if (!OrderPoJumpIn()) {
			myImage = (ImageView) findViewById(R.id.home_logo_bg);

			// setCityInfoExeTask reads this flag on a first run before it posts ASYNCTASK_DONE.
			SharePrefs.set(mContext, "key_is_in_loadingactivity", true);

			// 先拿到配置
			showCityADinfo();
			//取得常量配置
			GetSysInfoTask sysinfotask=new GetSysInfoTask();
			// On API 11 and later AsyncTask.execute uses one shared serial executor. The ad fetch,
			// config download and database copy then run one after another in that order, so the
			// copy waits for the download.
			sysinfotask.execute("");
			// 复制数据库
			new CopyDataBaseTask().execute("");

			// Guests have their push alias cleared; signed-in users get their user ID as alias.
			if (!UserSessionManager.isLogin()) {
				PushUtil.PushCleanAlias(SystemConst.appContext);
			} else {
				PushUtil.PushSetAlias(SystemConst.appContext,
						UserSessionManager.getUserID(SystemConst.appContext));
			}
		}
	}

	/**
	 * Only the exact online parameter value "Y" turns CDN on; any other value turns it off.
	 */
	public void CheckUseCDN(Context ctx) {
		String CDN = UmengLineParamsUtil.getConfigParams(ctx, "isUseCdn");
		if (CDN.equals("Y")) {
			CDNUtil.SetCDNConfig(true);
			LogUtil.e(TAG, "使用CDN");
		} else {
			CDNUtil.SetCDNConfig(false);
			LogUtil.e(TAG, "废弃CDN");
		}
	}

	public void initMiPay() {
		MiAppInfo appInfo = new MiAppInfo();
		appInfo.setAppId("YOUR_MI_APP_ID");
		appInfo.setAppKey("YOUR_MI_APP_KEY");
		MiCommplatform.Init(this, appInfo);
	}


	/**
	 * The "flag" (order) bundle is checked before "ShareYdsFri", so it wins if both are present.
	 * The method returns false only when neither bundle is present, including when a mismatch
	 * dialog leaves this activity open. The stored uid defaults to 0 when nobody has signed in.
	 */
	private boolean OrderPoJumpIn() {

		Bundle indentBunlde = getIntent().getBundleExtra("flag");
		Bundle shareYdsFri=getIntent().getBundleExtra("ShareYdsFri");
		int uid = SharePrefs.get(mContext, "key_user_uid", 0);

		if (indentBunlde != null) {
			mBuyId=indentBunlde.getInt("ID");
			mBuyIcon=indentBunlde.getString("Icon");
			mBuyName=indentBunlde.getString("NickName");
			mBuyerAge=indentBunlde.getInt("BuyerAge");
			mBuyerSex=indentBunlde.getInt("BuyerSex");
			if (!UserSessionManager.isLogin()) {
				Intent intent = new Intent(this, LoginActivity.class);
				intent.putExtra("flag", "orderPo");
				intent.putExtra("ID", mBuyId);
				intent.putExtra("Icon", mBuyIcon);
				intent.putExtra("NickName", mBuyName);
				intent.putExtra("BuyerAge", mBuyerAge);
				intent.putExtra("BuyerSex", mBuyerSex);
				startActivity(intent);
				finish();
			} else if (uid != indentBunlde.getInt("uid")) {
				MMAlert.showAlert(mContext, "您登录的夜都市账号与订单宝账号不符，是否重新登录！", "提示", new OnClickListener() {

							@Override
							public void onClick(DialogInterface dialog, int which) {
								loginOut("Orderpro");
							}
						}, new OnClickListener() {

							@Override
							public void onClick(DialogInterface dialog, int which) {
								dialog.dismiss();
								finish();
							}
						});
			} else {
				// Signed in as the matching user, so chat with the buyer opens directly.
				Intent intent1 = new Intent(this, ChatActivity.class);
				intent1.putExtra("ID", mBuyId);
				intent1.putExtra("Icon", mBuyIcon);
				intent1.putExtra("NickName", mBuyName);
				intent1.putExtra("BuyerAge", mBuyerAge);
				intent1.putExtra("BuyerSex", mBuyerSex);
				startActivity(intent1);
				LogUtil.i("LoadingActivity", "----加载页面-------跳转到聊天界面---------------");
				finish();
			}
		} else if (shareYdsFri != null) {
			// The share info list is forwarded unchanged to LoginActivity or FriActivity.
			mShareInfoList=shareYdsFri.getStringArrayList("InfoList");
			if (!UserSessionManager.isLogin()) {
				Intent intent=new Intent(this,LoginActivity.class);
				intent.putStringArrayListExtra("InfoList", mShareInfoList);
				intent.putExtra("flag", "ShareYdsFri");
				startActivity(intent);
				finish();
			} else if (uid != shareYdsFri.getInt("uid")) {
				LogUtil.i("LoadingActivity", "-------uid="+uid+"----getuid="+shareYdsFri.getInt("uid"));
				MMAlert.showAlert(mContext, "您登录的夜都市账号与订单宝账号不符，是否重新登录！", "提示", new OnClickListener() {

					@Override
					public void onClick(DialogInterface dialog, int which) {
						loginOut("ShareYdsFri");
					}
				}, new OnClickListener() {

					@Override
					public void onClick(DialogInterface dialog, int which) {
						dialog.dismiss();
						finish();
					}
				});
			}
			else{
				// Matching user, so the friends screen opens with the shared info list.
				Intent intent=new Intent(this,FriActivity.class);
				intent.putStringArrayListExtra("InfoList", mShareInfoList);
				startActivity(intent);
				LogUtil.i("LoadingActivity", "----加载页面-------跳转到聊天界面---------------");
				finish();
			}
		}else {
			return false;
		}
		return true;

	}

	/**
	 * A "what" of 0 means success: local session data is cleared, the friend list and chat count
	 * broadcasts go out, and login opens with the extras for the given type. Any other type gives
	 * a plain login intent. On failure only a non-empty error description is shown.
	 */
	protected void loginOut(final String type) {
		// The Handler is created on the UI thread during the dialog click, so its messages are
		// handled on that thread.
		logoutfetch.request(new Handler() {

			@Override
			public void handleMessage(Message msg) {

				if (msg.what == 0) {
					LogoutUtil.CleanData();
					SystemConst.appContext
							.sendBroadcast(new Intent(
									"WACO.CITYLIFE.HI.FRIEND.NEWLIST"));

					Intent intent = new Intent();
					sendBroadcast(intent
							.setAction("WACO.CITYLIFE.HI.MESSAGE.CHATCOUNT.CHANGED"));
					SystemConst.IS_CHANGED_STATUS = true;

					Intent intent1 = new Intent(mContext, LoginActivity.class);
					if ("Orderpro".equals(type)) {
						intent1.putExtra("flag", "orderPo");
						intent1.putExtra("ID", mBuyId);
						intent1.putExtra("Icon", mBuyIcon);
						intent1.putExtra("NickName", mBuyName);
						intent1.putExtra("BuyerAge", mBuyerAge);
						intent1.putExtra("BuyerSex", mBuyerSex);
					} else if("ShareYdsFri".equals(type)){
						intent1.putStringArrayListExtra("InfoList", mShareInfoList);
						intent1.putExtra("flag", "ShareYdsFri");
					}
					startActivity(intent1);
					finish();
				} else if (!StringUtil.isEmpty(logoutfetch.getErrorDes())) {
					ToastUtil.show(mContext, logoutfetch.getErrorDes(), Toast.LENGTH_SHORT);
				}

			}

		});
	}

	/**
	 * Builds the JSON request for the config download. Location is added only when the stored bean
	 * has both coordinates non-zero, so lat 24.48 with lng 0.0 adds no location keys.
	 */
	private Map<String, Object> getSysConfigParamsMap() {
		Map<String, Object> mMap = new HashMap<String, Object>();
		mMap.put("AppKey", "YOUR_APP_KEY");
		mMap.put("AppVersion", String.valueOf(VersionUtil.getVersionCode()));
		mMap.put("AppPlatform","CitylifeChatAndroid"+SystemConst.GetCHANNEL());
		mMap.put("AppOS", VersionUtil.getOSVersionRelease());
		mMap.put("DeviceID", SystemConst.getAndroidDeviceID());

		// 位置信息
		LocationTempBean mBean = LocationTempBean
				.getSharePrefsLocation(SystemConst.appContext);
		if ( mBean!= null && mBean.lat != 0.0 && mBean.lng != 0.0) {
			mMap.put("ALat", String.valueOf(mBean.lat));
			mMap.put("ALng", String.valueOf(mBean.lng));
		}
		return mMap;
	}

	@Override
	protected void onResume() {
		super.onResume();
	}

	@Override
	protected void onPause() {
		super.onPause();
	}

	/**
	 * The fetch queued here does not feed this launch. The image shown now comes from ad info
	 * already stored under "ket_start_pic_info".
	 */
	private void showCityADinfo() {
		Getguidimagetask gettask=new Getguidimagetask();
		gettask.execute("");
		String startpicinfo;
			startpicinfo = SharePrefs.get(mContext, "ket_start_pic_info", null);
			// Any non-empty cached entry turns on isCanShowStartPic and fills startbean and
			// startpic.
			if (!StringUtil.isEmpty(startpicinfo)) {
				startbean=ShopStartPicBean.getfromSting(startpicinfo);
				startpic=startbean.imgurl;
				isCanShowStartPic=true;

				if (!StringUtil.isEmpty(startpic)) {
					long time = TimeUtil.getCurrentTime();
					// 在广告期内直接显示
					if (time >= startbean.sDate && time < startbean.eDate) {
						isCanShowStartPic = true;
					}
				}
			}
	}

	/**
	 * Decodes the saved ad file at full size (inSampleSize 1); any exception is only logged.
	 */
	private void setStartImage() {
		LogUtil.e(TAG, "设置启动图");
		try {
			BitmapFactory.Options options = new BitmapFactory.Options();
			options.inSampleSize = 1;
			Bitmap bitmap=BitmapFactory.decodeFile(SystemConst.START_IMAGE_PATH, options);

			setMyImageBitmap(myImage,bitmap);
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	/**
	 * 图片从无到显,700毫秒显示
	 * 
	 * @param imageView
	 * @param bitmap
	 */
	private void setMyImageBitmap(ImageView imageView, Bitmap bitmap) {
		// The bundled welcome bitmap becomes the background, and the foreground fades from
		// transparent to the ad bitmap over FADE_IN_TIME.
		Bitmap mLoadingBitmap = BitmapFactory.decodeResource(getResources(),
				R.drawable.welcome_citylife);
		mResources=mContext.getResources();
		if (mFadeInBitmap) {
			final TransitionDrawable td = new TransitionDrawable(
					new Drawable[] {
							new ColorDrawable(android.R.color.transparent),
							new BitmapDrawable(mResources, bitmap) });
			// Set background to loading bitmap
			imageView.setBackgroundDrawable(new BitmapDrawable(mResources,
					mLoadingBitmap));
			imageView.setImageDrawable(td);
			td.startTransition(FADE_IN_TIME);
		} else {
			imageView.setImageBitmap(bitmap);
		}
	}


	/**
	 * When "IsFirst" is 0, a default city name and ID are set, and ASYNCTASK_DONE is posted only
	 * if not already handled and the in-loading flag is set. Otherwise the saved city is applied
	 * and ASYNCTASK_DONE is always posted.
	 */
	private void setCityInfoExeTask() {
		// 初次启动或游客模式
		if (SharePrefs.get(mContext, "IsFirst", 0) == 0) {
			SystemConst.setCurrentCityName(mContext,"厦门市");
			SystemConst.resetCurrentCity(350200);

			boolean isInLoadActivity = SharePrefs.get(mContext, "key_is_in_loadingactivity", false);
			if (!IS_ASYNCTASK_DONE && isInLoadActivity) {
				Message msg2Handler = handler.obtainMessage();
				msg2Handler.what = ASYNCTASK_DONE;
				handler.sendMessage(msg2Handler);
			}

		}  
		// 非首次安装
		else {
			SystemConst.InCityInfoSetting();

			Message msg2Handler = handler.obtainMessage();
			msg2Handler.what = ASYNCTASK_DONE;
			handler.sendMessage(msg2Handler);
		}
	}

	/**
	 * Created in a field initializer while the activity is built on the main thread, so all its
	 * cases run there.
	 */
	Handler handler = new Handler() {
		@Override
		public void handleMessage(Message msg) {
			LogUtil.v(TAG, " 获取的消息值" + msg.what);
			switch (msg.what) {

				case ASYNCTASK_DONE:
					IS_ASYNCTASK_DONE = true;
				// When this version check returns true, the main screen opens at once without the
				// reload delay.
				if (LogoutUtil.IsUpVersion("check_cityLife_version")) {
					startActivity(new Intent(mContext,CityLifeActivity.class));
					finish();
				} else {
					reload();
				}
					break;

				// 复制数据库完成
				case COPYDATABASE_TASK_DONE:
					setCityInfoExeTask();
					break;

				case SET_START_IMAGE_WORK:
					if (isCanShowStartPic) {
						setStartImage();
					}
					break;
			}
		}

	};
	
	/**
	 * Shared with the reload thread: index counts one-second sleeps, and runFlag stops the loop.
	 */
	boolean runFlag=true;
	int index=0;
	/**
	 * The worker sleeps 1 s per pass and stops after the third pass (index 3), about 3000 ms. With
	 * an ad it also posts SET_START_IMAGE_WORK and sleeps 1500 ms more, which leaves time for the
	 * 700 ms fade, for about 4500 ms in total.
	 */
	private void reload() {
		LogUtil.e(TAG, "展示动画");
		new Thread(new Runnable() {

				@Override
				public void run() {
					try {
						while (runFlag) {
							Thread.sleep(1000);
							index++;
							if (index>2) {
								runFlag=false;
								if (isCanShowStartPic) {
									handler.sendEmptyMessage(SET_START_IMAGE_WORK);
									Thread.sleep(1500);
								}
							}
						}
					} catch (InterruptedException e) {
						e.printStackTrace();
					}
					// Resets "key_new_task" to -1, then opens the main screen from this worker
					// thread.
					SharePrefs.set(mContext, "key_new_task", -1);
					startActivity(new Intent(mContext, CityLifeActivity.class));
					finish();
				}
			}).start();
	}

	/**
	 * The result only decides whether the helper is released. COPYDATABASE_TASK_DONE is posted
	 * either way, so startup continues even if the copy fails.
	 */
	class CopyDataBaseTask extends AsyncTask<String, Integer, Integer> {
		CopyDatabase cdb = new CopyDatabase(SystemConst.appContext);

		@Override
		protected Integer doInBackground(String... params) {
			try {
				cdb.copyDatabase();
			} catch (Exception e) {
				e.printStackTrace();
				return -1;
			}
			return 0;
		}

		@Override
		protected void onPostExecute(Integer res) {
			if (res.intValue() == 0) {
				cdb = null;
			} else {
				LogUtil.v(TAG, "数据库复制错误");
			}
			handler.sendEmptyMessage(COPYDATABASE_TASK_DONE);
		}
	}



	/**
	 * @Description:异步获取常量信息
	 */
	class GetSysInfoTask extends AsyncTask<String, Integer, File> {
		/**
		 * Device time taken just before the request and handed to NTPTimeUtil with the server
		 * values and the time after parsing.
		 */
		long ntpTime1=0;
		/**
		 * Milliseconds in one hour, used for the +8 hour offset.
		 */
		static final int HourUnit = 3600000;

		@Override
		protected File doInBackground(String... params) {
			LogUtil.v(TAG, "异步加载系统常量信息");

			String sysconfigUrl = "http://config.example/api/config/GetSysConfigII.txt";
			UrlParse parse = new UrlParse(sysconfigUrl);
			// The parameter map is sent as a URL-encoded JSON string in the ReqMsg query value.
			parse.putValue("ReqMsg", URLEncoder.encode(String.valueOf(UrlParamsHelp.getParamsJSONString(getSysConfigParamsMap()))));

			String filepath = SystemConst.BASE_DIR + "/sysconfig/";
			File file=null;
			try {
				ntpTime1 = TimeUtil.getCurrentTimeMini();
				Time t = new Time("GMT");
				t.setToNow();
				// 东八区时间
				ntpTime1 = t.toMillis(true)
						+ HourUnit * 8L;

				URL url = new URL(parse.toString());
				LogUtil.e(TAG, "get SysConfig url:" + url);
				HttpURLConnection connection = (HttpURLConnection) url
						.openConnection();
				connection.setRequestMethod("GET");
				connection.setConnectTimeout(5000);
				int code = connection.getResponseCode();
				// Any response code other than 200 returns null, and onPostExecute then changes
				// nothing.
				if (code == 200) {
					InputStream is = connection.getInputStream();
					//判断下文件夹是都存在
					File filedir=new File(filepath);
					if (!filedir.exists()) {
						filedir.mkdirs();
					}
					// Each download replaces BASE_DIR/sysconfig/sysconfig.txt.
					String crefilename = filepath+ "sysconfig" + ".txt";
					file = new File(crefilename);
					if (file.exists()) {
						file.delete();
					}
					FileUtil.createFile(file);
					FileOutputStream fos = new FileOutputStream(file);
					byte[] buffer = new byte[1024];
					int len = 0;
					while ((len = is.read(buffer)) != -1) {
						fos.write(buffer, 0, len);
					}
					fos.flush();
					fos.close();
					is.close();
					FileInputStream openfile = new FileInputStream(file);
					byte[] buffer123 = new byte[openfile.available()];
					openfile.read(buffer123);
					String res = EncodingUtils.getString(buffer123, "UTF-8");
					openfile.close();
					// Only the saved file is returned; parsing happens on the UI thread in
					// onPostExecute.
					return file;
				}
			} catch (Exception e) {
				e.printStackTrace();
			}
			return null;
		}

		@Override
		protected void onPostExecute(File result) {
			super.onPostExecute(result);
			if (result!=null) {
				try {
					if (result.exists()) {
						// 读取文件
						FileInputStream openfile = new FileInputStream(result);
						int length = openfile.available();
						byte[] buffer = new byte[length];
						openfile.read(buffer);
						String res = EncodingUtils.getString(buffer, "UTF-8");
						openfile.close();
						// 转换并输出
						List<GetSysConfigBean> lists = new ArrayList<GetSysConfigBean>();
						lists.clear();
						// The beans are matched by position. If only two entries come back, the
						// first two statics are set and get(2) throws, so photomaxbean keeps its
						// old value and the time sync is skipped.
						lists = GetSysConfigBean.getbean(res);
						distancebean = lists.get(0);
						irregularitiesbean=lists.get(1);
						photomaxbean=lists.get(2);


						LogUtil.v(TAG, " 获取到的配置bean"+distancebean.ConfigValue+"   "+irregularitiesbean.ConfigValue+"   "+photomaxbean.ConfigValue);

						// The server time sync runs only when both NTPTime2 and NTPTime3 are
						// present.
						if (GetSysConfigBean.NTPTime2!=null && GetSysConfigBean.NTPTime3!=null) {

							NTPTimeUtil.getInstance().getServerTime(mContext, ntpTime1,
									GetSysConfigBean.NTPTime2.ConfigValue,
									GetSysConfigBean.NTPTime3.ConfigValue,
									TimeUtil.getCurrentTimeMini());
						}
					}
				} catch (Exception e) {
					e.printStackTrace();
				}
			}

		}
	}

	/**
	 * @Description:异步获取广告信息
	 */
	class Getguidimagetask extends AsyncTask<String, Integer, Integer> {

		/**
		 * Requests ad info for the current zone and screen size, ignores every exception and
		 * always returns 0. onPostExecute adds nothing to this screen.
		 */
		@Override
		protected Integer doInBackground(String... params) {
			GetShopStartPicFetch startfetch=new GetShopStartPicFetch();
			try {
			startfetch.setParams(mContext, SystemConst.getCurrentZoneID(), diswidth, disheight);
			startfetch.requestSync();
			} catch (Exception e) {

			}
			return 0;
		}

		@Override
		protected void onPostExecute(Integer result) {
			super.onPostExecute(result);
		}
	}

	/**
	 * If loading the newest shops fails, the task returns -1 and skips the deleted-shops step.
	 * Errors in that step are ignored, and ASYNCTASK_DONE is posted in both cases.
	 */
	class SearchShopTask extends AsyncTask<String, Integer, Integer> {

		@Override
		protected Integer doInBackground(String... params) {
			UpdateShopsBns fetcher;
			try {
				fetcher = new UpdateShopsBns();
				// 最新增的
				fetcher.getLastestShops();
			} catch (Exception e) {
				e.printStackTrace();
				return -1;
			}

			try {
				fetcher.getDeletedShops();
			} catch (Exception e) {
			}

			return 0;
		}

		@Override
		protected void onPostExecute(Integer res) {
			if (res.intValue() == 0) {

			} else {
				ToastUtil.show(mContext, "当前没有网络", Toast.LENGTH_SHORT);
			}
			Message msg2Handler = handler.obtainMessage();
			msg2Handler.what = ASYNCTASK_DONE;
			handler.sendMessage(msg2Handler);
		}
	}

	@Override
	protected void onDestroy() {
		// Asks the VM for a garbage collection before the normal destroy.
		System.gc();
		super.onDestroy();
	}

	

}
