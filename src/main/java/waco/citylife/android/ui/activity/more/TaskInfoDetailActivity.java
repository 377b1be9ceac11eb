/*
 * Shows one reward task from the task hall, sets up its claim button, and sends the claim request
 * when the button is clicked. The task comes in as a serialized TaskBean, and two JSON lists carry
 * the per-day reward rules. Branches on TaskId decide the text, image and button label, and a
 * click handler switches on the same TaskId to start a check-in, a Weibo share, a WeChat share,
 * phone binding or an app-market page before claiming. Results from async fetches, Weibo callbacks
 * and a broadcast come back through the Handler or the receiver, which update the button. Per-day
 * flags (check-in, Weibo share, WeChat share) live in SharedPreferences, keyed by a formatted date
 * and a user ID.
 */
package waco.citylife.android.ui.activity.more;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.SharedPreferences;
import android.content.SharedPreferences.Editor;
import android.graphics.Bitmap;
import android.graphics.Bitmap.CompressFormat;
import android.graphics.BitmapFactory;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.View;
import android.view.View.OnClickListener;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;
import android.widget.Toast;

import com.amap.api.location.AMapLocation;
import com.nostra13.universalimageloader.utils.LogUtil;
import com.tencent.mm.sdk.modelmsg.SendMessageToWX.Req;
import com.tencent.mm.sdk.modelmsg.WXMediaMessage;
import com.tencent.mm.sdk.modelmsg.WXWebpageObject;
import com.brabetix.util.StringUtil;

import java.io.ByteArrayOutputStream;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;

import waco.citylife.android.bean.LocationTempBean;
import waco.citylife.android.bean.ShopBean;
import waco.citylife.android.bean.TaskBean;
import waco.citylife.android.bean.TaskEveryDaysBean;
import waco.citylife.android.data.SystemConst;
import waco.citylife.android.data.UserSessionManager;
import waco.citylife.android.fetch.CheckInShopFetch;
import waco.citylife.android.fetch.ShopNearFetch;
import waco.citylife.android.ui.activity.account.BindTelphoneActivity;
import waco.citylife.android.ui.activity.account.sina.SinaWeiboAuthUtil;
import waco.citylife.android.ui.activity.account.sina.SinaWeiboCheckTool;
import waco.citylife.android.ui.activity.webpager.WebViewActivity;
import waco.citylife.android.ui.tools.WaitingView;
import waco.citylife.android.ui.tools.bmap.BaseLocationActivity;
import waco.citylife.android.util.SharePrefs;
import waco.citylife.android.util.ToastUtil;
import waco.citylife.hi.R;
import waco.citylife.hi.wxapi.WeiXinShareHelper;

//签到任务ID = 7
//五星好评任务ID = 8

public class TaskInfoDetailActivity extends BaseLocationActivity {
	/**
	 * Derived in onCreate as a quarter of the screen height, less a margin, minus 12.
	 */
	int displayHight = 0;
	boolean fromPersonGiftPage = false;
	/**
	 * Position of this task in the caller's list, read from the "pos" extra and sent back with
	 * result code 123 after a successful claim; -1 when absent.
	 */
	int pos = -1;
	/**
	 * Listens for the "share_wx_success" broadcast, registered in onStart. It hides the WeChat
	 * share button and shows the claim button, so the reward can be claimed once the share is
	 * reported.
	 */
	private BroadcastReceiver mReceiver = new BroadcastReceiver() {
		@Override
		public void onReceive(Context context, Intent intent) {
			LogUtil.i(TAG, "---------------分享微信成功的广播");
			shareWXBtn.setVisibility(View.INVISIBLE);
			gifButton.setVisibility(View.VISIBLE);
		}
	};
	
	final int ADD_DATA_TO_VIEWPAGE=10001;	//派发GridView数据的广播
	final int ACTION_GET_GIFT_SUCCESS=10002;//领取奖励成功
	final int ACTION_CHECK_IN_SUCCESS=10003;//签到成功
	final int ACTION_CHECK_IN_FAILE=10004;	//签到失败
	final int ACTION_GET_GIFT_FAIL=10008;//领取奖励失败
	final int ACTION_SHOW_QRGIFT_ALERT=10005;
	
	/**
	 * All UI updates from async work go through this main-thread Handler: claim success or failure
	 * from getMyGigft, and Weibo share results posted by SinaWeiboAuthUtil, which is given this
	 * handler. Each what code is checked separately, so one message never triggers two branches.
	 */
	Handler handler = new Handler(){

		@Override
		public void handleMessage(Message msg) {
			if(msg.what==ADD_DATA_TO_VIEWPAGE){
				LogUtil.v("", "initGridView();");
			}
			if(msg.what==ACTION_GET_GIFT_SUCCESS){
				WaitingView.hide();
				gifButton.setClickable(false);
				gifButton.setText("已领取");
				gifButton.setTextColor(getResources().getColor(R.color.no_gift));
				ToastUtil.show(mContext, "领取成功。", Toast.LENGTH_SHORT);
				
				// The caller gets the list position back with result code 123 so it can update
				// that row; the activity then closes.
				Intent intent = new Intent();
				intent.putExtra("pos", pos);
				setResult(123, intent);
				finish();
			}
			
			if(msg.what==ACTION_CHECK_IN_SUCCESS){
				ToastUtil.show(mContext, checkInError, Toast.LENGTH_SHORT);
			}
			if(msg.what==ACTION_CHECK_IN_FAILE){
				ToastUtil.show(mContext, checkInError, Toast.LENGTH_SHORT);
			}
			int what = msg.what;
			//分享微博成功
			if(msg.what == 10006) {
				WaitingView.hide();
				// Setting hasSend and saving today's date means the next click on task 10 claims
				// instead of sharing again, here and after a reopen the same day.
				hasSend = true;
				saveWeiBoStatus();
				gifButton.setText("马上领取");
				ToastUtil.show(mContext, "分享成功，请领取奖励！", Toast.LENGTH_SHORT);
			}
			//分享微博失败
			if(msg.what == 10007) {
				WaitingView.hide();
				ToastUtil.show(mContext, "微博分享失败。", Toast.LENGTH_SHORT);
			}
			if(msg.what == ACTION_GET_GIFT_FAIL)
			{
				WaitingView.hide();
				// msg.obj carries the fetch's error description, set in getMyGigft's failure
				// branch.
				Object temp = msg.obj;
				String info = (String)temp;
				ToastUtil.show(mContext, info, Toast.LENGTH_SHORT);
				
			}
		}
		
		
	};
	
	boolean isGetCheckGifts = false;
	TaskBean mTaskInfoBean;
	List<TaskEveryDaysBean> mEveryFetchList = new ArrayList<TaskEveryDaysBean>();
	List<TaskEveryDaysBean> mEveryFetchListTask12 = new ArrayList<TaskEveryDaysBean>();
	TaskCheckInAdapter mAdapter;
	ShopNearFetch mFetch;
	/**
	 * Set only by GetTaskId6Msg, so it stays 0 until task 6's message has been built. The task 6
	 * button text and click check need it to be at least 2.
	 */
	int fillAllInfoType = 0;//个人信息完整度：0=个人头像，基本资料没有通过，1=头像通过，资料没有完整，2=资料完整
	Button gifButton,shareWXBtn;
	/**
	 * True once the Weibo share is done today; task 10's click claims when set, otherwise it
	 * shares.
	 */
	boolean hasSend = false;
	String url = "http://zhushou.360.cn/detail/index/soft_id/154590?recrefer=SE_D_夜都市";
	/**
	 * Request code for the phone-binding screen; onActivityResult matches it with result code 1.
	 */
	final int RESULT_CODE_TO_GET_BING_TEL = 10086;
	boolean isFinshCheck = false;
	private int mUserID;
	String checkInError = "";
	List<ShopBean> mfetchList = new ArrayList<ShopBean>();
	/**
	 * Reads the task, the position and two JSON rule lists from the intent before building views.
	 * list1 feeds the task 5 daily gift lookup and list2 the task 12 streak rewards. The lists are
	 * cleared first so a repeated onCreate does not append duplicates.
	 */
	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.task_detail_page);
		pos = getIntent().getIntExtra("pos", -1);
		initTitle("任务详情");
		fromPersonGiftPage = getIntent().getBooleanExtra("FromPerGift", false);
		int unidDip = getResources().getDimensionPixelSize(R.dimen.image_detail_pager_margin);
		displayHight = (getWindowManager().getDefaultDisplay().getHeight() - unidDip) / 4 - 12;
		mTaskInfoBean = (TaskBean)getIntent().getSerializableExtra("TaskData");
		mEveryFetchList.clear();
		mEveryFetchListTask12.clear();
		
		String list1Json = getIntent().getStringExtra("list1");
		mEveryFetchList.addAll(TaskEveryDaysBean.getListFromJArray(list1Json));
		
		String list2Json = getIntent().getStringExtra("list2");
		mEveryFetchListTask12.addAll(TaskEveryDaysBean.getListFromJArray(list2Json));
		initViews();
	}
	private void initViews(){
		Button backBtn=(Button) findViewById(R.id.back_btn);	
		
		backBtn.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				finish();
			}
		});
		// With no TaskBean extra, only the back button is wired and the page stays empty.
		if(mTaskInfoBean != null)
			createChildView(mTaskInfoBean);
	}
	
	/**
	 * Builds the page only for a logged-in user. Task 6's message is set before the button logic
	 * because GetTaskId6Msg fills fillAllInfoType, which the later label and click branches read.
	 * A bean with IfYouCanGet other than "Y" gets only a greyed "claimed" label and no click
	 * listener.
	 */
	private void createChildView(final TaskBean bean)
	{
		if(UserSessionManager.isLogin())
		{
			ImageView image = (ImageView)findViewById(R.id.image);
			TextView title = (TextView)findViewById(R.id.task_name);
			TextView msg = (TextView)findViewById(R.id.task_msg);
			LinearLayout getGoldLy = (LinearLayout)findViewById(R.id.taskhall_getgold_ly);
			TextView daytv = (TextView)findViewById(R.id.taskhall_day_tv);
			TextView daygoldtv = (TextView)findViewById(R.id.taskhall_daygold_tv);
			TextView tomorrowtv = (TextView)findViewById(R.id.taskhall_tomorrow_tv);
			TextView tomgoldtv = (TextView)findViewById(R.id.taskhall_tomorrowgold_tv);
			LinearLayout listRly = (LinearLayout)findViewById(R.id.check_ly);
			ListView list = (ListView)findViewById(R.id.list);
			gifButton = (Button)findViewById(R.id.get_gift_btn);
			if(bean.TaskId == 5)
			{
				
				
				// Task 5 shows the gift for the current login streak; with no matching rule, the
				// message is blanked and the image hidden.
				TaskEveryDaysBean mEveryBean = getTaskInfoFromTaskEveryDayList(bean);
				if(mEveryBean != null)
				{
					LogUtil.e(TAG, "mEveryBean :"+mEveryBean.toJSONObj(mEveryBean).toString());
					if(StringUtil.isEmpty(mEveryBean.GiftName))
						msg.setText(" ");
					else
						msg.setText("连续登陆"+UserSessionManager.UserInfo.ContinuationTimes+"天啦！送您"+mEveryBean.GiftName+"。");
					ShowImageViewByUrl(mEveryBean.GiftUrl, image);
				}
				else
				{
					msg.setText(" ");
					image.setVisibility(View.INVISIBLE);
				}
			}
			else{
				if(bean.TaskId == 6)
					msg.setText(GetTaskId6Msg());
				else
				{
					if(StringUtil.isEmpty(bean.TaskDetail))
						msg.setText(" ");
					else
						msg.setText(bean.TaskDetail);
				}				
				ShowImageViewByUrl(bean.TaskAwardGiftUrl, image);
			}
			title.setText(bean.TaskName);
			// For task 7 the nearby-shop check-in list is shown only when the user has not checked
			// in today and the task is still claimable. The shop request is started even when the
			// list is hidden.
			if(bean.TaskId == 7)
			{
				//显示签到区域
				if(isSign() || !bean.IfYouCanGet.equals("Y"))
					listRly.setVisibility(View.GONE);
				else{
					listRly.setVisibility(View.VISIBLE);
					gifButton.setTextColor(getResources().getColor(R.color.no_gift));
				}
				//签到
				addCheckInView(list,gifButton);
			}
			else{
				listRly.setVisibility(View.GONE);
			}
			// Label choice runs in order: the general label first, then task-specific overrides
			// for tasks 8, 10 and 11, then the task 7 override at the end.
			if(bean.IfYouCanGet.equals("Y"))
			{
				if(bean.TaskId == 6){
					if(fillAllInfoType >= 2){
						gifButton.setText(bean.ButtonText);
						gifButton.setTextColor(getResources().getColor(R.color.text_green_color));
					}
					else{
						gifButton.setText("暂时无法领取");
						gifButton.setTextColor(getResources().getColor(R.color.no_gift));
					}
				} else if(bean.TaskId == 9){
					if (StringUtil.isEmpty(UserSessionManager.UserInfo.Tel)) {
						gifButton.setText("去绑定");
					} else {
						gifButton.setText(bean.ButtonText);
					}
				} else {
					gifButton.setText(bean.ButtonText);
				}
				
				if(bean.TaskId == 8){
					// A stored flag of 1 means the rating page has been visited, set in
					// onActivityResult for request 101, so the button offers the claim directly.
					if(SharePrefs.get(mContext, "FiveStartComment", 0)==1){
						gifButton.setText("马上领取");
					}else{
						gifButton.setText(bean.ButtonText);
					}
				}
				if(bean.TaskId == 10) {//分享微博
					hasSend = isShareWeiBo();
					if(hasSend){
						gifButton.setText("马上领取");
					}else{
						gifButton.setText("分享到微博");
					}
				}
				if(bean.TaskId == 11) {
					shareWXBtn = (Button)findViewById(R.id.share_wx_btn);
					// The share button appears only if today's WeChat share is not yet recorded
					// for this user.
					if(!isShareWX()) {
						shareWXBtn.setVisibility(View.VISIBLE);
						shareWXBtn.setOnClickListener(new OnClickListener() {
							@Override
							public void onClick(View arg0) {
								wxShareContent = bean.TaskDetail;
								// The helper is created once on first click and reused. Its
								// override sends a webpage message that uses the task's ShareUrl
								// and title text, and it uses mBitmap as the thumbnail when
								// present, else the app logo. It always sends to scene 1, whatever
								// the WXScene argument is.
								if(WeiXinShareHelper == null) {
									WeiXinShareHelper = new WeiXinShareHelper(mContext){
										@Override
										public void sendMegToWX(boolean WXScene) {
											String text = wxShareContent;
											Bitmap bmp = BitmapFactory.decodeResource(getResources(), R.drawable.logo_right_angle);
											if(mBitmap != null) {
												bmp = mBitmap;
											}
											WXWebpageObject webpage = new WXWebpageObject();
											webpage.webpageUrl = bean.ShareUrl;
											WXMediaMessage msg = new WXMediaMessage(webpage);
											msg.title = text;
											// Passing true recycles the thumbnail bitmap once it
											// has been compressed to bytes.
											msg.thumbData = bmpToByteArray(bmp, true);
											Req req = new Req();
											req.transaction = buildTransaction("image");
											req.message = msg;
											req.scene = 1;
											api.sendReq(req);
											LogUtil.e("WeiXinShareHelper", "WeiXinShareHelper");
										}
									};
								}
								
								// With a picture URL the helper's ToWechat path is used instead,
								// through shareWX.
								if(!StringUtil.isEmpty(bean.SharePicUrl)) {
									shareWX(wxShareContent, bean.ShareUrl, bean.SharePicUrl);
								}else {
									WeiXinShareHelper.sendMegToWX(true);
								}
								
							}
						});
					}
					else{
						shareWXBtn.setVisibility(View.INVISIBLE);
					}	
				}
				// Task 12 swaps the text message for today and tomorrow rewards. The size > 2
				// check skips filling when getTodayAndTomorrowGold returned an empty list, which
				// happens for a streak of 0.
				if(bean.TaskId == 12){
					getGoldLy.setVisibility(View.VISIBLE);
					msg.setVisibility(View.GONE);
					List<String> golds = getTodayAndTomorrowGold();
					if(golds != null && golds.size() > 2){
						daytv.setText("连续登录"+UserSessionManager.UserInfo.ContinuationTimes+"天");
						tomorrowtv.setText("连续登录"+(UserSessionManager.UserInfo.ContinuationTimes+1)+"天");
						daygoldtv.setText(golds.get(0));
						tomgoldtv.setText(golds.get(1));
						ShowImageViewByUrl(golds.get(2), image);
					}
					LogUtil.v(TAG, "--------------连续登录天数 = "+UserSessionManager.UserInfo.ContinuationTimes);
				}else{
					getGoldLy.setVisibility(View.GONE);
					msg.setVisibility(View.VISIBLE);
				}
				
				gifButton.setOnClickListener(new OnClickListener() {
					@Override
					public void onClick(View v) {
						// Every branch that ends in getMyGigft sends the claim request; the others
						// only start a step (phone binding, rating page, Weibo bind or share) that
						// must finish before a later click claims.
						switch (bean.TaskId) {
						case 6:
							if(fillAllInfoType >= 2){
								getMyGigft(bean);
							} else{
								ToastUtil.show(mContext, "请完善个人资料再来领取。", Toast.LENGTH_SHORT);
							}
							break;
						case 7:
							// A task 7 click does nothing until today's check-in is recorded by
							// sharedPreferSign.
							if(isSign()){
								getMyGigft(bean);
							}
							break;
						case 8:
							gotomarket(bean);
							break;
						case 9:
							if (!StringUtil.isEmpty(UserSessionManager.UserInfo.Tel)) {
								getMyGigft(bean);
							} else {
								Intent intent = new Intent(mContext, BindTelphoneActivity.class);
								startActivityForResult(intent, RESULT_CODE_TO_GET_BING_TEL);
							}
							break;
						case 10://分享到微博任务
							if(!UserSessionManager.hasBindSinaWeibo()) {
								SinaWeiboAuthUtil mWeiboUtil = new SinaWeiboAuthUtil(mContext,handler);
								mWeiboUtil.ShowBindWeiboDlg();
							}else 
								if (hasSend) {
									getMyGigft(bean);
								} else {
									// A Weibo share is sent only when the stored access token
									// passes the check; the result arrives as message 10006 or
									// 10007.
									if (SinaWeiboCheckTool.CheckAccessToken(
											mContext)) {
										WaitingView.show(mContext);
										SinaWeiboAuthUtil mWeiboUtil = new SinaWeiboAuthUtil(
												mContext, handler);
										mWeiboUtil.SendWeibo(mContext,
												bean.TaskDetail);
									}
								}
							break;
						default:
							getMyGigft(bean);
							break;
						}
					}
				});
				// Runs last, so it overrides any label set above for task 7 while today's check-in
				// is missing.
				if(bean.TaskId == 7 && bean.IfYouCanGet.equals("Y") && !isSign()){
					gifButton.setText("暂时无法领取");
				}
			}	
			else
			{
				gifButton.setText("已领取");
				gifButton.setTextColor(getResources().getColor(R.color.no_gift));
			}
		}
	}
	/**
	 * An empty URL hides the image instead of leaving a stale one; otherwise the shared
	 * imageLoader loads it.
	 */
	private void ShowImageViewByUrl(String giftUrl,ImageView image)
	{
		if(StringUtil.isEmpty(giftUrl))
			image.setVisibility(View.INVISIBLE);
		else
		{
			image.setVisibility(View.VISIBLE);
			imageLoader.displayImage(giftUrl, image);
		}
	}
	
	/**
	 * Builds the two-line profile status for task 6 and sets fillAllInfoType as it goes: 1 when
	 * Status is "Y", then 2 when PerfectDegree is 1. For example, a user with PerfectDegree 1 gets
	 * 2 even if Status is not "Y".
	 */
	private String GetTaskId6Msg(){
		LogUtil.e(TAG, "GetTaskId6Msg");
		String passHeadPic = "未通过";
		String detailInfo = "未完整";
		if(UserSessionManager.UserInfo.Status.equals("Y")){
			passHeadPic = "已通过";
			fillAllInfoType = 1;
		}	
		if(UserSessionManager.PerfectDegree == 1){
			detailInfo = "已完整";
			fillAllInfoType = 2;
		}
		String msg= "个人头像                    "+passHeadPic+"\n\n基本资料                    "+detailInfo;
		return msg;
	}
	
	/**
	 * Picks the rating page for the build channel; each matching check overwrites url, and an
	 * unmatched channel keeps the field's initial value. The first click opens the page with
	 * request 101. Once the flag is 1, a click claims the reward instead.
	 */
	protected void gotomarket(TaskBean bean) {
		if(SystemConst.GetCHANNEL().equals("360Market")){
			url = "http://zhushou.360.cn/detail/index/soft_id/154590?recrefer=SE_D_夜都市";
		}
		if(SystemConst.GetCHANNEL().equals("AnMarket")){
			url = "http://apk.hiapk.com/html/2013/10/1890553.html?module=256&info=HFn9kAJe";
		}
		if(SystemConst.GetCHANNEL().equals("AnZhiMarket")){
			url = "http://www.anzhi.com/soft_1114513.html";
		}
		if(SystemConst.GetCHANNEL().equals("YingYong")){
			url = "http://www.appchina.com/app/waco.citylife.android";
		}
		if(SystemConst.GetCHANNEL().equals("BeanMarket")){
			url = "http://www.wandoujia.com/apps/waco.citylife.android";
		}
		if(SystemConst.GetCHANNEL().equals("Baidu")){
			url = "http://as.baidu.com/a/item?docid=4484275&pre=web_am_se";
		}
		if(SystemConst.GetCHANNEL().equals("91Market")){
			url = "http://apk.91.com/Soft/Android/waco.citylife.android-221.html";
		}
		if(SystemConst.GetCHANNEL().equals("Tencent")){
			url = "http://android.myapp.com/android/appdetail.jsp?appid=743121&actiondetail=0&pageNo=1&clickpos=1&transactionid=1386734058917379&lmid=1022&softname=夜都市";
		}
		if(SharePrefs.get(mContext, "FiveStartComment", 0)==0){
			Intent intent2 = new Intent(mContext,WebViewActivity.class);
			intent2.putExtra("mUrl",url);
			intent2.putExtra("Title","五星好评");
			startActivityForResult(intent2,101);
		}else{
			getMyGigft(bean);
		}				
	}
	/**
	 * Request 101 sets the rating flag whatever the result code is, so returning from the page by
	 * any means enables the claim. getMyGigft resets the flag to 0 on a successful claim.
	 */
	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		LogUtil.v(TAG, "resultCode: "+resultCode +"requestCode : "+requestCode);
		if(requestCode == RESULT_CODE_TO_GET_BING_TEL && resultCode == 1) {
			gifButton.setText("领取奖励");
			gifButton.setTextColor(getResources().getColor(R.color.text_green_color));
		}
		//五星好评
		if(requestCode == 101){
			this.gifButton.setText("领取奖励");
			gifButton.setTextColor(getResources().getColor(R.color.text_green_color));
			SharePrefs.set(mContext, "FiveStartComment", 1);
		}
	}
	/*
	 *处理签到
	 */
	private void addCheckInView(final ListView list, final Button getGiftBtn)
	{
		// Check-in uses the last location saved in preferences; with none saved, no shop list is
		// loaded.
		LocationTempBean mBean = LocationTempBean.getSharePrefsLocation(SystemConst.appContext);
		if(mBean != null)
		{
			checkInNearbyShop(list, mBean, getGiftBtn);
		}
	}
	
	/**
	 * Creates the shop fetch and an adapter whose per-shop check-in posts a CheckInShopFetch. On
	 * result 2 it greys the tapped item, hides the list, enables the claim label and records
	 * today's check-in for the current user. Either way the fetch's error description is shown as
	 * a toast.
	 */
	private void checkInNearbyShop(final ListView list, LocationTempBean location, final Button getGiftBtn)
	{
		mFetch = new ShopNearFetch();
		mAdapter = new TaskCheckInAdapter(this)
		{
			@Override
			protected void checkInShop(final View view,final ShopBean bean)
			{
				final CheckInShopFetch checkInFetch = new CheckInShopFetch();
				checkInFetch.setParams(bean.ShopID, 1);
				checkInFetch.request(new Handler()
				{
					@Override
					public void handleMessage(Message msg)
					{
						if(msg.what == 2)
						{
							view.setBackgroundResource(R.drawable.btn_allgray_normal);
							list.setVisibility(View.GONE);
							getGiftBtn.setTextColor(getResources().getColor(R.color.text_green_color));
							getGiftBtn.setText("领取奖励");
								  
							sharedPreferSign(currentDate());
							ToastUtil.show(context, checkInFetch.getErrorDes(), 0);
							
							
						}
						else
						{
							ToastUtil.show(context, checkInFetch.getErrorDes(), 0);
						}
					}
				});
			}
		};
		
		list.setAdapter(mAdapter);
		requestShops(location);
	}
	
	//请求商圈
	private void requestShops(LocationTempBean location)
	{
		// Saves the location string and clears earlier results before the request, so each call
		// shows only the new batch.
		SharePrefs.set(mContext, "taskhall_check_in_loc_info", location.toString());
		mfetchList.clear();
		mFetch.setParamters(location.lat, location.lng, 0, 0);
		mFetch.request(new Handler(){
			@Override
			public void handleMessage(Message msg) {
				if (msg.what==0) {
					int fetchSize = mFetch.getShopList().size();
					for (int i = 0; i < fetchSize; i++) {
						ShopBean bean = mFetch.getShopList().get(i);
						// Copying stops at the first shop whose Distance is over 1000, so the
						// order of the fetched list decides which shops appear.
						if(bean.Distance > 1000) break;
						mfetchList.add(bean);
					}
					mAdapter.appendData(mfetchList);
					mAdapter.notifyDataSetChanged();
				} else {
					// On failure the adapter is left unchanged and only the waiting view is
					// hidden.
					WaitingView.hide();	
				}
			}
         });
	}

	//获取任务的精确规则的实体类
	private TaskEveryDaysBean getTaskInfoFromTaskEveryDayList(TaskBean bean)
	{
		// Returns the rule for the current streak from the first entries with this task's ID. When
		// the streak is 5 or more it returns the last entry of the whole list, whatever its task
		// ID. Otherwise it returns the entry whose Days equals the streak, e.g. streak 3 returns
		// the Days 3 entry. It returns null when none matches.
		int count = mEveryFetchList.size();
		
		for(int i = 0 ; i < count ; i++)
		{
			TaskEveryDaysBean mBean = mEveryFetchList.get(i);
			if(bean.TaskId == mBean.TaskID)
			{
				if(UserSessionManager.UserInfo.ContinuationTimes >= 5)
				{
					mBean = mEveryFetchList.get(count - 1);
					return mBean;
				}
				else if(UserSessionManager.UserInfo.ContinuationTimes == mBean.Days)
					return mBean;
			}
		}	
		
		return null;
	
	}
	
	/**
	 * Returns [today's gift name, tomorrow's gift name, today's image URL], indexed by the streak
	 * counted from 1. With 7 rules and streak 3 it uses indices 2, 3 and 2. At streak 6 tomorrow
	 * falls back to index 6, and at streak 7 or more all three come from the last rule. A streak
	 * of 0 yields an empty list, and an empty rule list yields three empty strings.
	 */
	private List<String> getTodayAndTomorrowGold(){
		List<String> goldArr = new ArrayList<String>();
		int continuationTimes = UserSessionManager.UserInfo.ContinuationTimes;
		int size = mEveryFetchListTask12.size();
		if(size > 0){
			int pos = size-1;
			if(continuationTimes >= size){
				goldArr.add(mEveryFetchListTask12.get(pos).GiftName);
				goldArr.add(mEveryFetchListTask12.get(pos).GiftName);
				goldArr.add(mEveryFetchListTask12.get(pos).GiftUrl);
			}else{
				if(continuationTimes > 0 && continuationTimes < size){
					goldArr.add(mEveryFetchListTask12.get(continuationTimes-1).GiftName);
					if(continuationTimes+1 < size)
						goldArr.add(mEveryFetchListTask12.get(continuationTimes).GiftName);
					else
						goldArr.add(mEveryFetchListTask12.get(pos).GiftName);
					goldArr.add(mEveryFetchListTask12.get(continuationTimes-1).GiftUrl);
				}
			}
		}else{
			goldArr.add("");
			goldArr.add("");
			goldArr.add("");
		}
		return goldArr;
	}
	
	/**
	 * Set to 1 only inside the async success callback of getMyGigft.
	 */
	int result = 0;
	String mWXShareUrl="";
	//领取奖励连接
	private int getMyGigft(final TaskBean bean)
	{
		// Shows the waiting view, which the Handler hides on success or failure. Tasks 5 and 12
		// also send the streak day, capped at 5 and at the task 12 rule count, e.g. streak 9 with
		// 7 rules sends 7. Other tasks send only the device ID and task ID. Success also resets
		// the rating flag so task 8 starts over.
		WaitingView.show(mContext);
		result = 0;
		final SubmitTaskFetch fetch = new SubmitTaskFetch();
		if(bean.TaskId == 5){
			int day = UserSessionManager.UserInfo.ContinuationTimes;
			if(UserSessionManager.UserInfo.ContinuationTimes >= 5){
				day = 5;
			}
			fetch.setParams(SystemConst.getAndroidDeviceID(), bean.TaskId, day);
		}else if(bean.TaskId == 12){
			int day = UserSessionManager.UserInfo.ContinuationTimes;
			if(UserSessionManager.UserInfo.ContinuationTimes >= mEveryFetchListTask12.size()){
				day = mEveryFetchListTask12.size();
			}
			fetch.setParams(SystemConst.getAndroidDeviceID(), bean.TaskId, day);
		}
		else fetch.setParams(SystemConst.getAndroidDeviceID(), bean.TaskId);
		
		fetch.request(new Handler()
		{
			@Override
			public void handleMessage(Message msg)
			{
				if(msg.what == 0)
				{
					Message msg2Hand = handler.obtainMessage();
					msg2Hand.what = ACTION_GET_GIFT_SUCCESS;
					handler.sendMessage(msg2Hand);
					result = 1;
					SharePrefs.set(mContext, "FiveStartComment", 0);
				}
				else
				{
					Message msg2Hander = handler.obtainMessage(ACTION_GET_GIFT_FAIL);
					msg2Hander.obj = fetch.getErrorDesc();
					handler.sendMessage(msg2Hander);
				}
			}
		});
		return result;
	}
	
	
	/**
	 * Stores today's date and the current user ID in the "SignDate" preferences; isSign compares
	 * against both, so another user on the same device is not treated as checked in.
	 */
	public void sharedPreferSign(String date)
	{
		mUserID = SharePrefs.get(SystemConst.appContext, "key_user_uid", 0);
		SharedPreferences sharedPreferences= getSharedPreferences("SignDate", 0);
		Editor editor = sharedPreferences.edit();//获取编辑器  
		editor.putString("signDate", date);
		editor.putInt("UserID", mUserID);
		editor.commit();//提交修改  
	}
	public String currentDate()
	{
		// The date is formatted to the day, so the stored check-in counts for the rest of that
		// calendar day in the device's time zone.
		SimpleDateFormat formatter = new SimpleDateFormat("yyyy年MM月dd日");       
		Date curDate = new Date(System.currentTimeMillis());//获取当前时间       
		String currentDate = formatter.format(curDate);   
		return currentDate;
	}
	/**
	 * True only when the stored check-in date equals today's formatted date and the stored user ID
	 * matches the current one.
	 */
	public boolean isSign()
	{
		SimpleDateFormat formatter = new SimpleDateFormat("yyyy年MM月dd日");       
		Date curDate = new Date(System.currentTimeMillis());//获取当前时间       
		String currentDate = formatter.format(curDate);  
		SharedPreferences sharedPreferences= getSharedPreferences("SignDate", 0); 
		String signDate = sharedPreferences.getString("signDate", "");
		int UserId = sharedPreferences.getInt("UserID", 0);
		mUserID = SharePrefs.get(SystemConst.appContext, "key_user_uid", 0);
		LogUtil.i(TAG, "currentDate = "+currentDate +" signDate= "+signDate+ "  单前用户= "+mUserID+" 签到用户="+UserId);
		return currentDate.equals(signDate)&&UserId==mUserID;
	}
	
	/**
	 * Same date and user test as isSign, but against the Weibo keys written by saveWeiBoStatus,
	 * with the user ID taken from the session.
	 */
	public boolean isShareWeiBo()
	{
		SimpleDateFormat formatter = new SimpleDateFormat("yyyy年MM月dd日");       
		Date curDate = new Date(System.currentTimeMillis());//获取当前时间       
		String currentDate = formatter.format(curDate);  
		mUserID = UserSessionManager.getUserID(mContext);
		String signDate = SharePrefs.get(mContext, "ShareWeiboDate", "");
		int UserId = SharePrefs.get(mContext, "ShareWeiboUserID", 0);
		return currentDate.equals(signDate)&&UserId==mUserID;
	}
	
	public void saveWeiBoStatus(){
		SimpleDateFormat formatter = new SimpleDateFormat("yyyy年MM月dd日");       
		Date curDate = new Date(System.currentTimeMillis());//获取当前时间       
		String currentDate = formatter.format(curDate);
		SharePrefs.set(mContext, "ShareWeiboDate", currentDate);
		SharePrefs.set(mContext, "ShareWeiboUserID", UserSessionManager.getUserID(mContext));
	}
	
	
	/**
	 * Reads the "ShareWX" preferences; no code in this class writes them, so the values come from
	 * elsewhere in the app.
	 */
	public boolean isShareWX()
	{
		SimpleDateFormat formatter = new SimpleDateFormat("yyyy年MM月dd日");       
		Date curDate = new Date(System.currentTimeMillis());//获取当前时间       
		String currentDate = formatter.format(curDate);  
		SharedPreferences sharedPreferences= getSharedPreferences("ShareWX", 0); 
		String signDate = sharedPreferences.getString("ShareDate", "");
		int UserId = sharedPreferences.getInt("UserID", 0);
		mUserID = UserSessionManager.getUserID(mContext);
		LogUtil.i(TAG, "currentDate = "+currentDate +" signDate= "+signDate+ "  单前用户= "+mUserID+" 签到用户="+UserId);
		return currentDate.equals(signDate)&&UserId==mUserID;
	}
	
	WeiXinShareHelper WeiXinShareHelper;
	public String wxShareContent;
	/**
	 * Requires WeiXinShareHelper to be created already; the task 11 click handler creates it
	 * before calling here.
	 */
	public void shareWX(String shareDetail,String shareUrl, String picUrl) {
		this.mWXShareUrl = shareUrl;
		WeiXinShareHelper.ToWechat(true, picUrl);
	}
	
	@Override
	public void afterlocation(AMapLocation location,
			LocationTempBean locationbean) {
		
	}
	
	/**
	 * Posts ACTION_SHOW_QRGIFT_ALERT, which the Handler has no branch for.
	 */
	@Override
	public void dosomething() {
		handler.sendEmptyMessage(ACTION_SHOW_QRGIFT_ALERT);
	}
	
	/**
	 * Encodes the bitmap as PNG, where the quality argument has no effect, and optionally recycles
	 * it, so the caller must not use the bitmap afterward when needRecycle is true.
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
	 * Registers the receiver for the WeChat share success broadcast on every start; onDestroy
	 * unregisters it.
	 */
	@Override
	protected void onStart() {
		super.onStart();
		IntentFilter filter = new IntentFilter();
		filter.addAction("share_wx_success");
		
		this.registerReceiver(mReceiver, filter);
	}
	@Override
	public void onDestroy() {
		super.onDestroy();
		this.unregisterReceiver(mReceiver);
	}
}
