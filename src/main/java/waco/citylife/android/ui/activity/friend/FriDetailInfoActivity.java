/*
 * Shows another user's profile page and the actions a viewer can take on it. onCreate reads the
 * intent extras, finds the views and calls getDetailInfo. That fetch's callback stores the result
 * in mbean, refreshes the local friend and recent-contact tables, and parses the privacy map into
 * flags. initdata then fills the header, the like/gift/add-or-chat bar and the four tab fragments
 * that the radio group switches between. The like, star-mark, remark, delete, blacklist, report
 * and friend-request actions each run a fetch whose Handler callback updates local tables, sends
 * broadcasts or closes the page. Most of those paths read mbean, so they rely on the detail fetch
 * having succeeded. An executor started in onStart advances the picture ViewPager every 7 seconds
 * through the main-thread handler.
 */
package waco.citylife.android.ui.activity.friend;

import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.graphics.Bitmap;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.os.Parcelable;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentTransaction;
import android.support.v4.view.PagerAdapter;
import android.support.v4.view.ViewPager;
import android.text.ClipboardManager;
import android.view.Display;
import android.view.KeyEvent;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RadioButton;
import android.widget.RadioGroup;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.assist.ImageScaleType;
import com.nostra13.universalimageloader.core.display.FadeInBitmapDisplayer;
import com.nostra13.universalimageloader.core.display.RoundedBitmapDisplayer;
import com.nostra13.universalimageloader.utils.LogUtil;
import com.brabetix.util.DisplayUtil;
import com.brabetix.util.StringUtil;

import java.io.File;
import java.text.DecimalFormat;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.concurrent.Executors;
import java.util.concurrent.ScheduledExecutorService;
import java.util.concurrent.TimeUnit;

import waco.citylife.android.bean.FriendChatBean;
import waco.citylife.android.bean.MsgBean;
import waco.citylife.android.bean.PrivacyBean;
import waco.citylife.android.bean.UserDetailBean;
import waco.citylife.android.bean.UserPicBean;
import waco.citylife.android.bean.UserVipBean;
import waco.citylife.android.data.SystemConst;
import waco.citylife.android.data.UserSessionManager;
import waco.citylife.android.fetch.AddFriToBlackList;
import waco.citylife.android.fetch.CheckFrindFetch;
import waco.citylife.android.fetch.DeleteFriend;
import waco.citylife.android.fetch.GetUserDetailInfo;
import waco.citylife.android.fetch.GetUserPicFetch;
import waco.citylife.android.fetch.PopularityLikeYouFetch;
import waco.citylife.android.fetch.PopulartyDisLikeYouFetch;
import waco.citylife.android.fetch.RemarkNameFetch;
import waco.citylife.android.fetch.ReportPicFetch;
import waco.citylife.android.fetch.StarMarkFriendFetch;
import waco.citylife.android.sqlite.SQLiterSyncFetcherImp;
import waco.citylife.android.table.UserRecentlyContantTable;
import waco.citylife.android.table.UserTable;
import waco.citylife.android.ui.activity.BaseActivity;
import waco.citylife.android.ui.activity.account.MyDetailGalleryFragment;
import waco.citylife.android.ui.activity.account.MyDetailGiftFragment;
import waco.citylife.android.ui.activity.chat.ChatActivity;
import waco.citylife.android.ui.activity.newview.OverView;
import waco.citylife.android.ui.tools.WaitingView;
import waco.citylife.android.util.FriendUtil;
import waco.citylife.android.util.MMAlert;
import waco.citylife.android.util.SharePrefs;
import waco.citylife.android.util.ToastUtil;
import waco.citylife.android.util.UserInfoUtil;
import waco.citylife.hi.R;

/**
 * Also acts as the click listener for the header and action-bar views, and as the pull-to-refresh
 * listener of the OverView root.
 */
public class FriDetailInfoActivity extends BaseActivity implements View.OnClickListener, OverView.RefreshListener {
	private FragmentTransaction ft;
	// 滑动条
	
	private ViewPager mTopviewPager;
	/**
	 * Filled by inPersonBackground with one ImageView per picture that has a non-empty BigPicUrl.
	 * ScrollTask uses its size as the wrap-around modulus, so it only holds pages once the picture
	 * fetch has come back.
	 */
	private ArrayList<ImageView> imageViews;


	/**
	 * Set in getBoundleData from FriendUtil and forced true for uid 10000. It selects the manage
	 * menu, chat versus add-friend, and makes Str2Boolean return true.
	 */
	private boolean isfriend = false;                // 是否是好友关系
	/**
	 * Starts from mbean.LikeStatus and is flipped by successful like or dislike responses. It is
	 * returned to the caller as "backisfov".
	 */
	private boolean isfov = false;                   // 是否喜欢
	private boolean isfrommsg = false;				 // 是否从消息模块进入

	private MsgBean msgbean;                          // 消息模块传入的个人信息

	/**
	 * Database file opened directly by getCityName.
	 */
	private File f = new File("/data/data/waco.citylife.hi/databases/mycity.db");
	
	private int uid = 0;                             // 来自哪里的uid
	private int mLogUid = 0;                         // 当前用户id
	/**
	 * -1 when no "Position" extra was passed. sendChat resets the stored chat count only when this
	 * differs from -1.
	 */
	private int FriListPos = -1;   					 // 如果来自好友页面,则应更改阅读数
	private GetUserDetailInfo fetcher = new GetUserDetailInfo();
	
	/**
	 * Reply code passed to responseCheckInfo: 1 when the gift/agree button accepts a request, 0
	 * when the refuse button is pressed.
	 */
	private int ok = 0;
	
	int diswidth = 0;
	int dishight = 0;
	/**
	 * -2 means no "positions" extra was passed. Only another value is put back into the result as
	 * "position".
	 */
	private int Pos = -2;
	
	private Button mback;
	private Button medit;
	private Button mManagerBtn;
	private ImageView msexiv;
	private TextView msextv;
	private TextView mcity;
	private TextView mfriName;
	private TextView mLikeNum;
	
	private LinearLayout mlikell;
	private LinearLayout mgiftll;
	private ImageView pesonalvip;
	private LinearLayout maddfriendll;
	private TextView mgifttv;
	private TextView maddfriendtv;
	private ImageView mlikeiv;
	private ImageView mgiftiv;
	private ImageView maddfriendiv;
	private ImageView mChatFriendiv;
	private TextView mpopularity;
	   private TextView mgold;
	private ImageView mbackround;
	private ImageView mhead;
	RelativeLayout mLikeRly;

	
	LinearLayout ply;

	private RadioGroup mRadioGroup;

	/**
	 * The index order must match the cases in managerFriend's switch. Slot 0 is rewritten before
	 * each showing to match the current star state.
	 */
	private String[] mFriDialogStr = new String[] { "星标好友", "设置别名", "删除好友", "添加到黑名单" ,"举报好友"};
	/**
	 * Index 0 maps to reportUserDialog and index 1 to addFriToBlackList in managerNoFriend.
	 */
	private String[] mNoFriDialogStr = new String[] { "举报用户", "添加到黑名单" };
	
	String currentIconUrl = "";

	int bgColor = R.color.bg;
	int otherColor = R.color.circle_setting;
	private Fragment mpsdynamic;     //个人动态
	private Fragment mpsgallery;     //个人相册
	private Fragment mpsgift;        //个人礼物
	
	private Fragment mpersonalindex;
	
	
	private PopularityLikeYouFetch mFetch;
	private PopulartyDisLikeYouFetch mdisFetch;
	private ScheduledExecutorService scheduledExecutorService;

	private OverView mRefreshableView;
	
	/**
	 * Runs on the main thread. ScrollTask posts to it from the executor thread so that
	 * setCurrentItem is never called off the UI thread.
	 */
	private Handler handler = new Handler(){
		public void handleMessage(android.os.Message msg) {
			mTopviewPager.setCurrentItem(currentItem);
		}
	};
	private int currentItem  = 0 ;
	
	String name = "";
	int preId = 0;
	
	List<UserPicBean> piclists = new ArrayList<UserPicBean>();


	ScrollTask task = new ScrollTask();
	private class ScrollTask implements Runnable {
		public void run() {
			synchronized (mTopviewPager) {
				
				// Wraps around the page count. With 3 images, item 2 becomes (2 + 1) % 3 = 0, back
				// to the first page.
				currentItem = (currentItem + 1)%imageViews.size();
				FriDetailInfoActivity.this.handler.obtainMessage().sendToTarget();
			}
		}
	}
	/**
	 * Copies manual swipes into currentItem, so the next automatic step continues from the page
	 * the user chose.
	 */
	private class MyPageChangeListener implements ViewPager.OnPageChangeListener {
		private int oldPosition = 0;
	      //当新的页面被选中时调用
		@Override
		public void onPageSelected(int position) {
			currentItem = position;
			
			oldPosition = position;
		}
		//当滑动状态改变时调用  
		@Override
		public void onPageScrollStateChanged(int arg0) {
			
		}
		//当当前页面被滑动时候调用
		@Override
		public void onPageScrolled(int arg0, float arg1, int arg2) {
			
		}
		
	}

	
	private CheckFrindFetch mCheckFriFetch = new CheckFrindFetch();
	
	private final String SEND_DETAIL_YORN_BOARD = "msg_from_detail_add_or_no";
	
	HashMap<Integer, String> privacyMap = new HashMap<Integer, String>();
	
	/**
	 * Message codes handled by mHandler below.
	 */
	final int ACTION_RESET_WEALTH_VIEW = 101, ACTION＿STARMARK = 102,ACTION_REMARKNAME	=103;
	/**
	 * Applies the UI and local-table effects of fetch results on the main thread. It reads the
	 * shared fields isShowWealth, mbean and mRemarkName at the time the message is handled.
	 */
	Handler mHandler = new Handler() {

		@Override
		public void handleMessage(android.os.Message msg) {
			switch (msg.what) {
			case ACTION_RESET_WEALTH_VIEW:
				if (!isShowWealth) {
					mgold.setVisibility(View.GONE);
				} else {
					mgold.setVisibility(View.VISIBLE);
				}
				break;
			case ACTION＿STARMARK:
				// starMarkFriend queues this message and then flips mbean.StarMark in the same
				// callback, so the new value is read here. Example: StarMark 0, request "1",
				// flipped to 1, then "1" is stored and the success toast is shown.
				if(mbean.StarMark == 1){
					UserTable.UpdateFriendStarMark(SystemConst.appContext, String.valueOf(mbean.UID),"1");
					ToastUtil.show(mContext, "星标成功！", 0);
				}else{
					UserTable.UpdateFriendStarMark(SystemConst.appContext, String.valueOf(mbean.UID),"0");
					ToastUtil.show(mContext, "撤除星标成功！", 0);
				}
				Intent intent = new Intent("WACO.CITYLIFE.HI.FRIEND.NEWLIST");
				sendBroadcast(intent);
				break;
			case ACTION_REMARKNAME:
				UserTable.UpdateFriendRemarkName(SystemConst.appContext, String.valueOf(mbean.UID),mRemarkName);
				
				// An empty remark falls back to the nickname in the title.
				if ("".equals(mRemarkName)) {
					mfriName.setText(mbean.Nickname);
				} else {
					mfriName.setText(mRemarkName);
				}
				Intent intent1 = new Intent("WACO.CITYLIFE.HI.FRIEND.NEWLIST");
				sendBroadcast(intent1);
				
				// The recent-contact row and its broadcast are updated only when the user already
				// appears in that table.
				if(UserRecentlyContantTable.IsRecentlyFriend(SystemConst.appContext, String.valueOf(mbean.UID))!=0){
					UserRecentlyContantTable.UpdataRemarkName(SystemConst.appContext, mRemarkName, String.valueOf(mbean.UID));
					Intent intentChanged = new Intent("WACO.CITYLIFE.HI.MESSAGE.RECETENTL.CONTANT.CHANGED");
					sendBroadcast(intentChanged);
				}
				LogUtil.i(TAG, "-----备注好友成功");
				break;
			default:
				break;
			}
		};
	};
	
	
	/**
	 * Set by formatHideFlag from privacy keys 1, 2 and 3. When isHidePhoto is true, the background
	 * becomes a picture ViewPager and the gallery tab opens. When it is false, a static background
	 * is shown and the gallery tab is refused.
	 */
	boolean isShowWealth = false, isShowDynamic = false, isHidePhoto = false;

	AddFriToBlackList blackListFetch = new AddFriToBlackList();
	private UserVipBean userVipBean;
	PrivacyBean mPrivacyBean;
	DeleteFriend deleteFriFetch = new DeleteFriend();
	private UserDetailBean mbean;
	public String mRemarkName;
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.personal_fridetail_main);
		
		 // Display options used for the background and the gallery pages. The head photo uses
		 // options_head instead.
		 options = new DisplayImageOptions.Builder().cacheOnDisc()
		 .imageScaleType(ImageScaleType.EXACTLY_STRETCHED)// 裁剪到指定大小
		.bitmapConfig(Bitmap.Config.RGB_565).displayer(new FadeInBitmapDisplayer(0))
		.displayer(new RoundedBitmapDisplayer(0)).build();
		
		// Must run first, because uid and isfriend are read by initview and getDetailInfo.
		getBoundleData();

		mLogUid = SharePrefs.get(mContext, "key_user_uid", 0);
		Display display = this.getWindowManager().getDefaultDisplay();
		diswidth = display.getWidth();
		dishight = display.getHeight();
		mgold = (TextView) findViewById(R.id.personal_gold);
		
		RelativeLayout imgRly = (RelativeLayout) findViewById(R.id.image_rly);
		// Keeps the picture area at 5/6 of the screen width. For example, 720 px wide gives 600 px
		// high.
		imgRly.getLayoutParams().height = diswidth*5/6;
		ply = (LinearLayout) findViewById(R.id.parent_view);
		
				//弹出图片
				MMAlert.ShowGuideImage(this , R.drawable.guide_yeds_send_gift);
		// initview must come before getDetailInfo, because the fetch callback's initdata uses the
		// views found there.
		initview();
		getDetailInfo();
	}
	
	private void getBoundleData() {
		uid = getIntent().getIntExtra("UID", 0);
		currentIconUrl = getIntent().getStringExtra("IconUrl");
		FriListPos = getIntent().getIntExtra("Position", -1);
		Pos = getIntent().getIntExtra("positions", -2);
		
		//获取好友判断条件
		isfriend = FriendUtil.isFriend(uid);
		// uid 10000 is always treated as a friend, whatever FriendUtil returns.
		if(uid==10000){
			isfriend = true;
		}
		LogUtil.i(TAG, "uid: "+uid + " isfriend: " + isfriend);
		isfrommsg = getIntent().getBooleanExtra("frommsg", false);
		// msgbean exists only in message mode. initdata and onClick read it only when isfrommsg is
		// true.
		if (isfrommsg) {
			msgbean = (MsgBean) getIntent().getSerializableExtra("msgbean");
			LogUtil.v(TAG, "从消息模块获取的msg信息：" + msgbean.toString());
		}
		/** 显示高清头像 **/
		if(!StringUtil.isEmpty(currentIconUrl)){
			imageLoader.displayImage(currentIconUrl, (ImageView) findViewById(R.id.personal_headphoto_iv), options_head);
		}
	}

	// 初始化个人背景布局
	private void inPersonBackground(List<UserPicBean> piclists) {
		// 创建一个布局并设置参数
		LinearLayout.LayoutParams mparam = new LinearLayout.LayoutParams(diswidth,
				LinearLayout.LayoutParams.WRAP_CONTENT);
		// 处理广告图片
		imageViews = new ArrayList<ImageView>();
		// nList is filled in step with imageViews, so adapter position i always pairs picture i
		// with ImageView i. Entries with an empty URL are skipped in both lists.
		if (piclists.size() > 0) {
			int size = piclists.size();
			List<UserPicBean> nList = new ArrayList<UserPicBean>();
			for (int i = 0; i < size; i++) {
				final UserPicBean picbean = piclists.get(i);
				ImageView imageView = new ImageView(this);
				if(!StringUtil.isEmpty(picbean.BigPicUrl)){
					imageView.setLayoutParams(mparam);
					imageView.setScaleType(ImageView.ScaleType.CENTER_CROP);
					imageViews.add(imageView);
					nList.add(picbean);
				}
			}
			mTopviewPager = (ViewPager) findViewById(R.id.vp);
			mTopviewPager.setAdapter(new MyAdapter(nList));// 设置填充ViewPager页面的适配器
			mTopviewPager.setOnPageChangeListener(new MyPageChangeListener());
		} else {
			// With no pictures, only a placeholder chosen by sex is added and no adapter is set on
			// the ViewPager.
			ImageView imageView = new ImageView(this);
			if (mbean.Sex==1) {
				imageView.setImageResource(R.drawable.male_picbg);
			}else {
				imageView.setImageResource(R.drawable.famale_picbg);
			}
			imageView.setScaleType(ImageView.ScaleType.CENTER_CROP);
			imageViews.add(imageView);
		}
	}

	// 初始化控件

	private void initview() {
		mRefreshableView = (OverView) findViewById(R.id.refresh_root);
		mRefreshableView.setRefreshListener(FriDetailInfoActivity.this);


		mback = (Button) findViewById(R.id.personal_back_btn);
		mback.setOnClickListener(this);
		
		medit = (Button) findViewById(R.id.personal_edit_btn);
		msexiv = (ImageView) findViewById(R.id.personal_sex_age_iv);
		msextv = (TextView) findViewById(R.id.personal_sex_age_tv);
		mcity = (TextView) findViewById(R.id.personal_location);
		mfriName = (TextView) findViewById(R.id.fri_name_tv);
		mLikeNum = (TextView) findViewById(R.id.like_num_tV);
		ImageView vipIcon = (ImageView) findViewById(R.id.v_image);
		// For uid 10000 the manage button is hidden and the V icon is shown. For any other uid the
		// reverse applies.
		if (uid != 10000) {
			medit.setVisibility(View.VISIBLE);
			vipIcon.setVisibility(View.INVISIBLE);
		}else {
			medit.setVisibility(View.GONE);
			vipIcon.setVisibility(View.VISIBLE);
		}
		mlikell = (LinearLayout) findViewById(R.id.personal_fov_ll);
		mlikeiv = (ImageView) findViewById(R.id.personal_fov_iv);
		mgiftll = (LinearLayout) findViewById(R.id.personal_gift_ll);
		mgiftiv = (ImageView) findViewById(R.id.personal_gift_iv);
		pesonalvip = (ImageView) findViewById(R.id.pesonalvip);
		mgifttv = (TextView) findViewById(R.id.personal_gift_tv);
		maddfriendll = (LinearLayout) findViewById(R.id.personal_addorchat_friend_ll);
		maddfriendiv = (ImageView) findViewById(R.id.personal_addorchat_friend_iv);
		maddfriendtv = (TextView) findViewById(R.id.personal_addorchat_friend_tv);
		mChatFriendiv = (ImageView) findViewById(R.id.personal_add_friend_iv);
		mpopularity = (TextView) findViewById(R.id.personal_popularity);
		mbackround = (ImageView) findViewById(R.id.personal_backround_iv);
		mhead = (ImageView) findViewById(R.id.personal_headphoto_iv);
		mLikeRly = (RelativeLayout) findViewById(R.id.fri_like_rly);
		
		mRadioGroup = (RadioGroup) findViewById(R.id.personal_radiogroup);
		
		RadioButton quanRBtn = (RadioButton) findViewById(R.id.personal_radiobtn2);
		// The second tab is shown only when the "is_share_quan" preference is true.
		boolean isShowQuan = SharePrefs.get(SystemConst.appContext, "is_share_quan",	false);
		if (isShowQuan) {
			quanRBtn.setVisibility(View.VISIBLE);
		}else {
			quanRBtn.setVisibility(View.GONE);
		}
	
		ft = getSupportFragmentManager().beginTransaction();
		if (mpersonalindex == null) {
			mpersonalindex = PersonalIndexFragment.newinstance(uid);
		}
		ft.replace(R.id.personal_fragment, mpersonalindex, "fri_info");
		ft.addToBackStack("fri_info");
		ft.commitAllowingStateLoss();
	}

	// 初始化数据
	private void initdata() {
		// Binds the fetched bean into the header, action bar and tabs. It is called only from the
		// success path of getDetailInfo, after formatHideFlag, so the privacy flags are already
		// set.
		LogUtil.i(TAG, "-----个人详情页性别="+mbean.Sex);
		
		if (mbean != null) {
			if (mbean.LikeStatus == 1) {
				isfov = true;
			} else {
				isfov = false;
			}
			/** 用户是否是年费用户 **/
			if (mbean.ISMember == 1) {
				pesonalvip.setVisibility(View.VISIBLE);
				// Year members get the yearvip drawable. Any other member gets morevip.
				if (mbean.uservipben.IsNianFei == 1) {
					new RelativeLayout.LayoutParams(DisplayUtil
							.dip2px(mContext, 28), DisplayUtil.dip2px(
							mContext, 14));
					pesonalvip.setBackgroundResource(R.drawable.yearvip);
				} else {
					new RelativeLayout.LayoutParams(DisplayUtil
							.dip2px(mContext, 32), DisplayUtil.dip2px(
							mContext, 14));
					pesonalvip.setBackgroundResource(R.drawable.morevip);
				}
			} else {
				pesonalvip.setVisibility(View.GONE);
			}
			initbarview(isfov);
			
			// The remark name takes priority over the nickname. The same value is what a long
			// press copies.
			if (!StringUtil.isEmpty(mbean.RemarkName)) {
				name = mbean.RemarkName;
			}else {
				name = mbean.Nickname;
			}
			mfriName.setText(name);
			mfriName.setOnLongClickListener(new View.OnLongClickListener() {

				@Override
				public boolean onLongClick(View v) {
					 ClipboardManager cmb = (ClipboardManager)mContext.getSystemService(Context.CLIPBOARD_SERVICE);  
					 cmb.setText(name);  

		             ToastUtil.show(mContext, "复制成功！", 0);
					// Returns false, so the long press is not consumed.
					return false;
				}
			});
			
			// Negative counts are shown as 0. For example, a PopularityNum of -3 shows "人气:0".
			if (mbean.PopularityNum >= 0) {
				mpopularity.setText("人气:"+mbean.PopularityNum);
			}else {
				mpopularity.setText("人气:"+String.valueOf(0));
			}
			
			if (mbean.WealthNum >= 0) {
				mgold.setText("金币:"+mbean.WealthNum);
			}else {
				mgold.setText("金币:"+String.valueOf(0));
			}
			mLikeNum.setText(FormetLikeNum(mbean.LikeNum));
			mcity.setText(UserInfoUtil.getConstellation(mContext, mbean.Constellation));
		
			/** 显示高清头像 **/
			imageLoader.displayImage(mbean.IconPicUrl, mhead, options_head);
			if (mbean.Sex == 1) {
				msexiv.setImageResource(R.drawable.people_detail_male);
				mbackround.setBackgroundResource(R.drawable.male_picbg);
			} else {
				msexiv.setImageResource(R.drawable.people_detail_female);
				mbackround.setBackgroundResource(R.drawable.famale_picbg);
			}
			// When isHidePhoto is false, the single background image is loaded. When it is true,
			// the background URL becomes the first ViewPager entry and initbackground appends the
			// fetched pictures after it.
			if (!isHidePhoto) {
				if (!StringUtil.isEmpty(mbean.BackgroundImageURL)) {
					mbackround.setScaleType(ImageView.ScaleType.CENTER_CROP);// 裁剪到指定大小
					imageLoader.displayImage(mbean.BackgroundImageURL, mbackround, options);
				}
			} else {
				View viewpagerlayout = this.findViewById(R.id.frame_ad);
				if (!StringUtil.isEmpty(mbean.BackgroundImageURL)) {
					UserPicBean bean = new UserPicBean();
					bean.BigPicUrl = mbean.BackgroundImageURL;
					piclists.add(bean);
				}
				mbackround.setVisibility(View.GONE);
				viewpagerlayout.setVisibility(View.VISIBLE);
				initbackground();
			}
			msextv.setText(StringUtil.getFilterString(String.valueOf(mbean.Age)));
		}
		//从消息过来的好友申请的信息
		if (isfrommsg && msgbean.MsgType == 2) {
			mgiftiv.setBackgroundResource(R.drawable.btn_iconagree);
			mgiftiv.getLayoutParams().width = DisplayUtil.dip2px(this, 20);
			mgiftiv.getLayoutParams().height = DisplayUtil.dip2px(this, 20);
			mgifttv.setText("同意");
			
			maddfriendiv.setVisibility(View.VISIBLE);
			mChatFriendiv.setVisibility(View.GONE);
			maddfriendiv.setBackgroundResource(R.drawable.btn_iconrefuse);
			maddfriendiv.getLayoutParams().width = DisplayUtil.dip2px(this, 20);
			maddfriendiv.getLayoutParams().height = DisplayUtil.dip2px(this, 20);
			maddfriendtv.setText("拒绝");
		}else {
			LogUtil.i(TAG,"---最接近---isfriend-"+isfriend);
			if (isfriend == true) {
				maddfriendiv.setVisibility(View.GONE);
				mChatFriendiv.setVisibility(View.VISIBLE);
				maddfriendtv.setText("聊天");
			} else if(isfriend == false){
				maddfriendiv.setVisibility(View.VISIBLE);
				mChatFriendiv.setVisibility(View.GONE);
				maddfriendtv.setText("加好友");
			}
				
		}
		mgiftll.setOnClickListener(this);
		maddfriendll.setOnClickListener(this);
		mhead.setOnClickListener(this);
		medit.setOnClickListener(this);
		mlikell.setOnClickListener(this);
		mLikeRly.setOnClickListener(this);
		// Creates the default tab fragments. The radio listener still looks each one up by tag
		// first and only creates a new instance when none is found.
		mpsdynamic = PersonalDetailQuanFragment.newinstance(uid);
		mpsgallery = MyDetailGalleryFragment.newinstance(uid,mbean.Nickname,isHidePhoto);
		mpsgift = MyDetailGiftFragment.newinstance(uid);
		
		// preId holds the last tab accepted, so a refused gallery selection can revert the check.
		preId = R.id.personal_radiobtn1;
		mRadioGroup.setOnCheckedChangeListener( new RadioGroup.OnCheckedChangeListener() {
			
			@Override
			public void onCheckedChanged(RadioGroup group, int checkedId) {
				if (checkedId == R.id.personal_radiobtn1) {
					preId = R.id.personal_radiobtn1;
					ply.setBackgroundResource(bgColor);
					ft = getSupportFragmentManager().beginTransaction();
					mpersonalindex = getSupportFragmentManager().findFragmentByTag("fri_info");
					if (mpersonalindex == null) {
						mpersonalindex = PersonalIndexFragment.newinstance(uid);
					}
					ft.replace(R.id.personal_fragment, mpersonalindex , "fri_info");
					ft.addToBackStack("fri_info");
					ft.commitAllowingStateLoss();
				}else if (checkedId == R.id.personal_radiobtn2) {
					preId = R.id.personal_radiobtn2;
					ply.setBackgroundResource(otherColor);
					ft = getSupportFragmentManager().beginTransaction();
					mpsdynamic = getSupportFragmentManager().findFragmentByTag("fri_dyn");
					if (mpsdynamic == null) {
						mpsdynamic = PersonalDetailQuanFragment.newinstance(uid);
					}
					ft.replace(R.id.personal_fragment, mpsdynamic , "fri_dyn");
					ft.addToBackStack("fri_dyn");
					ft.commitAllowingStateLoss();
				}else if (checkedId == R.id.personal_radiobtn3) {
					// The gallery opens only when isHidePhoto is true. Otherwise setCurrentSelect
					// re-checks the previous tab, which fires this listener again for that id, and
					// a toast is shown.
					if (isHidePhoto) {
						preId = R.id.personal_radiobtn3;
						ply.setBackgroundResource(bgColor);
						ft = getSupportFragmentManager().beginTransaction();
						mpsgallery = getSupportFragmentManager().findFragmentByTag("fri_gly");
						if (mpsgallery == null) {
							mpsgallery = MyDetailGalleryFragment.newinstance(uid,mbean.Nickname,isHidePhoto);
						}
						ft.replace(R.id.personal_fragment, mpsgallery , "fri_gly");
						ft.addToBackStack("fri_gly");
						ft.commitAllowingStateLoss();
					}else {
						setCurrentSelect(preId);
						ToastUtil.show(mContext, "非好友，相册不可见。", 0);
					}
				}else if (checkedId == R.id.personal_radiobtn4) {
					preId = R.id.personal_radiobtn4;
					ply.setBackgroundResource(bgColor);
					ft = getSupportFragmentManager().beginTransaction();
					mpsgift = getSupportFragmentManager().findFragmentByTag("fri_gif");
					if (mpsgift == null) {
						mpsgift = MyDetailGiftFragment.newinstance(uid);
					}
					ft.replace(R.id.personal_fragment, mpsgift , "fri_gif");
					ft.addToBackStack("fri_gif");
					ft.commitAllowingStateLoss();
				}
			}
		});
	}
	
	/**
	 * Counts below 10000 are shown as-is. Larger counts are divided by 10000, formatted with "#.0"
	 * and suffixed with W. For example, 12345 gives "1.2W" and 150000 gives "15.0W".
	 */
	public  String FormetLikeNum(int like) {
		DecimalFormat df =   new  DecimalFormat("#.0");
		String fileSizeString;
		if (like < 10000)  
			 fileSizeString = String.valueOf(like);  
	     else
		     fileSizeString =new StringBuilder(String.valueOf(df.format((double) like/ 10000)) ).append("W").toString();  
		return fileSizeString ;
	}
	
	public void setCurrentSelect(int id) {
		// Checking the button fires the radio group's OnCheckedChangeListener.
		RadioButton rb = (RadioButton) findViewById(id);
		rb.setChecked(true);
	}
	private void initbackground() {
		final GetUserPicFetch picfetcher = new GetUserPicFetch();
		
		// On success, the fetched pictures are appended to piclists, which may already hold the
		// background entry, and the ViewPager is rebuilt. Other results are ignored.
		picfetcher.setParams(uid, 0, 4);
		picfetcher.request(new Handler() {
			public void handleMessage(Message msg) {
				if (msg.what == 0) {
					List<UserPicBean> piclist = picfetcher.getList();
					piclists.addAll(piclist);
					inPersonBackground(piclists);
				}
			};
		});
	}

	private void initbarview(boolean fov) {
		// Both the icon and its container switch between the liked and normal drawables.
		if (fov) {
			mlikeiv.setBackgroundResource(R.drawable.btn_iconfav_selected);
			mLikeRly.setBackgroundResource(R.drawable.fri_detal_like_bg_like);
		} else {
			mlikeiv.setBackgroundResource(R.drawable.btn_iconfav_normal);
			mLikeRly.setBackgroundResource(R.drawable.fri_detal_like_bg);
		}
	}

	@Override
	protected void onStart() {
		super.onStart();
		// A new executor is created on each start, since onPause shuts the previous one down. The
		// first advance comes 7 seconds after start, then one every 7 seconds.
		scheduledExecutorService = Executors.newSingleThreadScheduledExecutor();
		scheduledExecutorService.scheduleAtFixedRate(task, 7, 7, TimeUnit.SECONDS);
	}

	@Override
	public void onPause() {
		try {
			if (scheduledExecutorService != null) {
				scheduledExecutorService.shutdown();
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
		super.onPause();
	}

	@Override
	public void onDestroy() {
		super.onDestroy();
		try {
			// Shutting down an executor that onPause has already shut down has no further effect.
			if (scheduledExecutorService != null) {
				scheduledExecutorService.shutdown();
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
		System.gc();
	}


	/**
	 * Pages are the prebuilt ImageViews. isViewFromObject compares identity because
	 * instantiateItem returns the view itself.
	 */
	private class MyAdapter extends PagerAdapter {

		List<UserPicBean> picList = new ArrayList<UserPicBean>();
		public MyAdapter(List<UserPicBean> pic) {
			picList.clear();
			picList.addAll(pic);
		}
		@Override
		public int getCount() {// 获取当前窗体界面数
			return picList.size();
		}

		@Override
		public boolean isViewFromObject(View view, Object object) {// 判断是否由对象生成界面
			return (view == object);
		}

		@Override
		public Object instantiateItem(View container, int position) {// 返回一个对象，这个对象表明了PagerAdapter适配器选择哪个对象放在当前的ViewPager中
			ImageView view = null;
			// Positions beyond imageViews return null and add nothing. Each time a page is
			// instantiated, a new asynchronous image load starts into its view.
			if ( position < imageViews.size() ) {
				UserPicBean picbean = picList.get(position);
				view = imageViews.get(position);
				imageLoader.displayImage(picbean.BigPicUrl, view,options);// 异步加载图片
				((ViewPager) container).addView(view);// 将imageView添加到ViewPager中
			}
			return view;
		}

		@Override
		public void destroyItem(View container, int position, Object object) {// 释放被销毁的对象
			((ViewPager) container).removeView((View) object);// 因为ViewPager存的是View，所以object转换成View
		}

		@Override
		public void restoreState(Parcelable state, ClassLoader loader) {// 恢复ViewPager的状态
		}

		@Override
		public Parcelable saveState() {// 保存ViewPager的状态
			// Returns null, so no pager state is saved. restoreState does nothing.
			return null;
		}

		@Override
		public void startUpdate(View container) {// 开始更新ViewPager的内容
		}

		@Override
		public void finishUpdate(View container) {// 结束更新ViewPager的内容
		}
	}



	


	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		// Only the first press of back is handled, with the same result code 1 and extras as the
		// back button. Repeated key events fall through to the superclass.
		if (keyCode == KeyEvent.KEYCODE_BACK && event.getRepeatCount() == 0) {
			Intent intent = new Intent();
			if (Pos != -2) {
				intent.putExtra("position", Pos);
			}
			intent.putExtra("backisfov", isfov);
			intent.putExtra("backuid", uid);
			setResult(1, intent);
			finish();
			return true;
		}
		return super.onKeyDown(keyCode, event);
	}

	@Override
	public void onClick(View v) {
		
		switch (v.getId()) {
		case R.id.personal_back_btn:
			Intent intent = new Intent();
			intent.putExtra("backisfov", isfov);
			intent.putExtra("backuid", uid);
			if (Pos != -2) {
				intent.putExtra("position", Pos);
			}
			setResult(1, intent);
			finish();
			break;
		case R.id.personal_edit_btn:
			if (isfriend) {
				managerFriend();
			} else {
				managerNoFriend();
			}
			break;
		case R.id.personal_manager_btn:
			Intent intent2 = new Intent(mContext, ManagerDetailInfoActivity.class);
			intent2.putExtra("mUID", mbean.UID);
			intent2.putExtra("IsFromDetailInfo", true);
			mContext.startActivity(intent2);
			break;
		case R.id.personal_fov_ll:
			LogUtil.v(TAG, "是否已关注" + mLogUid + mbean.UID);
			// Liking yourself is blocked by comparing the logged-in uid with the fetched UID.
			// Otherwise the current isfov state chooses dislike or like.
			if (mLogUid == mbean.UID) {
				ToastUtil.show(mContext, "不能喜欢自己。", 0);
			} else {
				if (isfov) {
					DislikeU();
				} else {
					likeU();
				}
			}
			break;
		case R.id.fri_like_rly:
			LogUtil.v(TAG, "是否已关注" + mLogUid + mbean.UID);
			if (mLogUid == mbean.UID) {
				ToastUtil.show(mContext, "不能喜欢自己。", 0);
			} else {
				if (isfov) {
					DislikeU();
				} else {
					likeU();
				}
			}
			break;
		case R.id.personal_gift_ll:
			// Accepting a request first inserts the sender into the local friend table and sends
			// the NEWLIST broadcast, then replies with ok = 1.
			if (isfrommsg ) {
				if (msgbean != null) {
					ok = 1;
					FriendChatBean mBean = new FriendChatBean();
					mBean.IconPicUrl = msgbean.IconPicUrl;
					mBean.UID = msgbean.FromUID;
					mBean.Nickname = msgbean.Nickname;
					mBean.Sex = msgbean.Sex;
					mBean.WealthNum = msgbean.WealthNum;
					mBean.PopularityNum = msgbean.PopularityNum;
					UserTable.insert(mContext, mBean);
					SystemConst.appContext.sendBroadcast(new Intent("WACO.CITYLIFE.HI.FRIEND.NEWLIST"));
				}
				responseCheckInfo(msgbean.FromUID, ok, msgbean);
				
			}else {
				sendGift();
			}
			break;
		case R.id.personal_addorchat_friend_ll:
			if (isfrommsg) {
				// Refusing always sends 0, even if accept was pressed first.
				ok = 0;
				responseCheckInfo(msgbean.FromUID, ok, msgbean);
			} else {
				if (isfriend) {
					sendChat();
				} else {
					addfriend();
				}
			}
			break;
		case R.id.personal_headphoto_iv:
			// The head view's screen position is divided by the screen size to give a relative
			// pivot. For example, x = 36 on a 720 px screen gives 0.05.
			int[] loc = new int[2];
			mhead.getLocationOnScreen(loc);
			int width = loc[0];
			int height = loc[1];
			float privoX = (float)width/diswidth;
			float privoY = (float)height/dishight;
			LogUtil.v(TAG, "相对位置" + loc + " 宽=" + width + " 高" + height);
			MMAlert.showImageAlert(mContext, mbean.IconPicUrl,mbean.BigPicUrl, imageLoader, options, privoX, privoY);
			break;
		}
	}

	/**
	 * Sends the accept or refuse reply. On 0, the request message row is deleted and the page is
	 * closed. On -1, a retry hint is appended to the error text. Any other code shows the error
	 * text as-is.
	 */
	private void responseCheckInfo(int fromUID, int ok, final MsgBean bean) {
		mCheckFriFetch.addParams(fromUID, ok);
		WaitingView.show(mContext);
		mCheckFriFetch.request(new Handler() {
			public void handleMessage(Message msg) {
				WaitingView.hide();
				if (msg.what == 0) {
					deletemsg(msgbean);// 删除本次消息
					ToastUtil.show(mContext, mCheckFriFetch.getErrorDes(), 0);
					finish();
				} else if (msg.what == -1) {
					ToastUtil.show(mContext, mCheckFriFetch.getErrorDes() + ",请重试。", 0);
				} else {
					ToastUtil.show(mContext, mCheckFriFetch.getErrorDes(), 0);
				}
			}
		});
	}

	private void deletemsg(MsgBean bean) {
		// Deletes the single T_MSG row matching the message ID, then closes the helper database.
		SQLiteDatabase imp = SQLiterSyncFetcherImp.getHelper();
		imp.delete("T_MSG", "ID = ?", new String[] { String.valueOf(bean.ID) });
		imp.close();
	}

	/**
	 * Returns the name from the last mycity row whose city_num equals mbean.ZoneID, or "" when no
	 * row matches. It requires mbean to be set.
	 */
	public String getCityName() {
		SQLiteDatabase db1 = SQLiteDatabase.openOrCreateDatabase(f, null);
		Cursor cursor = db1.query("mycity", null, "city_num=" + mbean.ZoneID, null, null, null, null);
		String cityName = "";
		while (cursor.moveToNext()) {
			cityName = cursor.getString(cursor.getColumnIndexOrThrow("name"));
		}
		cursor.close();
		db1.close();
		return cityName;
	}



	/**
	 * Only a result of 0 stores mbean and continues. Any other result just hides the waiting view
	 * and leaves the page unbound.
	 */
	private void getDetailInfo() {
		WaitingView.show(mContext);
		fetcher.setParams(uid);
		fetcher.request(new Handler() {
			public void handleMessage(Message msg) {
				WaitingView.hide();
				if (msg.what == 0) {
					mbean = fetcher.getUserDetailInfo();
					LogUtil.v(TAG, "------------------------------------------好友bean=" + String.valueOf(mbean));
					userVipBean = mbean.uservipben;
					
					//刷新表的基本信息
					if (isfriend) {
						// The friend table row is refreshed only for friends. The recent-contact
						// row is refreshed only when one already exists.
						UserTable.UpdateFriendInfo(mContext, mbean.Nickname,mbean.IconPicUrl, mbean.Signature,String.valueOf(mbean.UID));
					}
					// 刷新表信息
					int count  = UserRecentlyContantTable.IsRecentlyFriend(mContext, String.valueOf(mbean.UID));
					if( count != 0){
					LogUtil.i(TAG, "IS RECENTLY　FRIEND");
					UserRecentlyContantTable.UpdataInfo(mContext, mbean.Nickname,mbean.IconPicUrl, mbean.Signature, String.valueOf(mbean.UID));
					Intent intent = new Intent("WACO.CITYLIFE.HI.MESSAGE.RECETENTL.CONTANT.CHANGED");
					mContext.sendBroadcast(intent);
					}else{
						LogUtil.e(TAG, "IS RECENTLY　FRIEND");
					}
					
					privacyMap = fetcher.getPrivacyMap(); 
					// Must run before initdata, because initdata reads isHidePhoto.
					formatHideFlag();
					initdata();
				}
			}});
	}

	private void formatHideFlag() {
		// Key 1 controls wealth. An empty value or anything other than "N" shows the gold count.
		// The visibility change is posted through mHandler and applied on the next loop pass.
		String value = privacyMap.get(1);
		if (StringUtil.isEmpty(value)) {
			isShowWealth = true;
		} else {
			if (value.equals("N")) {
				isShowWealth = false;
			} else {
				isShowWealth = true;
			}
		}
		isShowDynamic = Str2Boolean(privacyMap.get(2));
		isHidePhoto = Str2Boolean(privacyMap.get(3));
		mHandler.sendEmptyMessage(ACTION_RESET_WEALTH_VIEW);
	}

	private boolean Str2Boolean(String value) {
		// Returns false only for the value "N" when the viewer is not a friend. Friends always get
		// true. For example, "N" with isfriend false gives false, and "N" with isfriend true gives
		// true.
		return StringUtil.isEmpty(value) || !value.equals("N") || isfriend;
	}

	private void likeU() {
		// A new fetch is created on each call, and mFetch is then read by its own callback.
		mFetch = new PopularityLikeYouFetch();
		WaitingView.show(mContext);
		mFetch.setParamters(uid);
		mFetch.request(new Handler() {
			public void handleMessage(Message msg) {
				WaitingView.hide();
				LogUtil.v(TAG, "likeu是否已关注" + isfov + msg.what);
				// A result of 0 marks the user as liked and adds 1 to the shown count. Any other
				// result only shows the error. The same pattern applies to DislikeU with a
				// decrease.
				if (msg.what == 0) {
					ToastUtil.show(mContext, "" + mFetch.getErrorDes(), 0);
					isfov = true;
					initbarview(isfov);
					mbean.LikeNum = mbean.LikeNum + 1;
					mLikeNum.setText(FormetLikeNum(mbean.LikeNum));
					mContext.sendBroadcast(new Intent("videodetail_islike_receiver"));
				} else {
					if (msg.what == -1) {
						ToastUtil.show(mContext, mFetch.getErrorDes() + ",请重试。", 0);
					}
					ToastUtil.show(mContext, "" + mFetch.getErrorDes(), 0);
				}
			}
		});
	}

	private void DislikeU() {
		mdisFetch = new PopulartyDisLikeYouFetch();
		WaitingView.show(mContext);
		LogUtil.v(TAG, "dislikeu  " + uid);
		mdisFetch.setParamters(uid);
		mdisFetch.request(new Handler() {
			public void handleMessage(Message msg) {
				WaitingView.hide();
				LogUtil.v(TAG, "dislike是否已关注" + isfov + msg.what);
				if (msg.what == 0) {
					isfov = false;
					initbarview(isfov);
					mbean.LikeNum = mbean.LikeNum - 1;
					mLikeNum.setText(FormetLikeNum(mbean.LikeNum));
					mContext.sendBroadcast(new Intent("videodetail_islike_receiver"));
					ToastUtil.show(mContext, "" + mdisFetch.getErrorDes(), 0);
				} else {
					if (msg.what == -1) {
						ToastUtil.show(mContext, mdisFetch.getErrorDes() + ",请重试。", 0);
					}
					ToastUtil.show(mContext, "" + mdisFetch.getErrorDes(), 0);
				}
			}
		});
	}

	private void sendGift() {
		// Blocks gifting yourself. Otherwise it opens the gift list with the target uid and
		// nickname.
		if (mLogUid == mbean.UID) {
			ToastUtil.show(mContext, "不能送自己礼物。", 0);
		} else {
			Intent intent = new Intent(mContext, GiftsListActivity.class);
			intent.putExtra("UID", uid);
			intent.putExtra("toUserName", mbean.Nickname);
			startActivity(intent);
		}
	}

	private void sendChat() {
		
		// The chat count is reset before the self-check, whenever the page was opened with a
		// friend-list position.
		if (FriListPos != -1) {
			UserTable.UpdataChatCount(this.mContext, 0, String.valueOf(mbean.UID));//刷新阅读数
		}
		if (mLogUid == mbean.UID) {
			ToastUtil.show(mContext, "不能和自己聊天。", 0);
		} else {
			Intent intent = new Intent(mContext, ChatActivity.class);
			intent.putExtra("ID", mbean.UID);
			intent.putExtra("Icon", mbean.IconPicUrl);
			intent.putExtra("NickName", mbean.Nickname);
			mContext.startActivity(intent);
		}
	}
	
	private void addfriend() {
		// Blocks adding yourself. Otherwise it opens the request screen with the target UID.
		if (mLogUid == mbean.UID) {
			ToastUtil.show(mContext, "不能加自己为好友。", 0);
		} else {
			Intent intent = new Intent(mContext, SendCheckInfoActivity.class);
			intent.putExtra("ID", mbean.UID);
			startActivity(intent);
		}
	}

	/** 管理好友 **/
	protected void managerFriend() {
		// Offsets passed to MMAlert.showAlert. The same pair is used in managerNoFriend.
		int x = 0, y = -1000;
		if(mbean.StarMark == 1){
			mFriDialogStr[0] = "撤除星标";
		}else {
			mFriDialogStr[0] = "星标好友";
		}
		MMAlert.showAlert(this, null, mFriDialogStr, null,new MMAlert.OnAlertSelectId() {

			@Override
			public void onClick(int whichButton) {
				switch (whichButton) {
				case 0:
					// Sends the opposite of the current star state. The local value is flipped
					// only after the request succeeds.
					if(mbean.StarMark == 0){
						starMarkFriend(uid,"1");
					}else {
						starMarkFriend(uid,"0");
					}
					break;
				case 1:
					RemarkNameDialog();
					break;
				case 2:
					deleteFri();
					break;
				case 3:
					addFriToBlackList();
					break;
				case 4:
					reportUserDialog();
					break;
				default:
					break;
				}
			}
		}, x, y);
	}

	/** 管理非好友 **/
	protected void managerNoFriend() {
		int x = 0, y = -1000;
		MMAlert.showAlert(this, null, mNoFriDialogStr, null,
				new MMAlert.OnAlertSelectId() {

					@Override
					public void onClick(int whichButton) {
						switch (whichButton) {
						case 0:
							reportUserDialog();
							break;
						case 1:
							addFriToBlackList();
							break;
						default:
							break;
						}
					}
				}, x, y);
	}

	/** 添加到黑名单 **/
	protected void addFriToBlackList() {
		// Asks for confirmation. Only the positive button sends the blacklist request.
		android.app.AlertDialog.Builder builder = new android.app.AlertDialog.Builder(
				mContext);
		builder.setTitle("提示").setMessage(
				"确定要将(" + mbean.Nickname + ")加入黑名单?");
		builder.setPositiveButton("确定",
				new android.content.DialogInterface.OnClickListener() {

					public void onClick(DialogInterface dialog, int which) {
						doAddFriToBlackList();
					}
				}).setNegativeButton("取消",
				new android.content.DialogInterface.OnClickListener() {

					public void onClick(DialogInterface dialog, int which) {
						dialog.dismiss();
					}
				});
		android.app.AlertDialog dialog = builder.create();
		dialog.show();
	}

	/** 请求 **/
	private void doAddFriToBlackList() {
		// The local chat log is deleted before the request is sent, so it is gone even if the
		// request fails.
		DeleteChatLog();
		blackListFetch.setParams(mbean.UID, true);
		blackListFetch.request(new Handler() {
			public void handleMessage(Message msg) {
				// On success, the friend row and recent-contact row are removed, both lists are
				// told to refresh by broadcast, and the page closes.
				if (msg.what == 0) {
					ToastUtil.show(mContext, "已成功加入黑名单", 0);

					// 刷新好友列表，删除好友
					// 发送广播
					sendBroadcast(new Intent("WACO.CITYLIFE.HI.FRIEND.NEWLIST"));
					UserTable.DeleteFriends(mContext, String.valueOf(mbean.UID));
					UserRecentlyContantTable.DeleteFriendMsg(mContext, String.valueOf(mbean.UID));
					mContext.sendBroadcast(new Intent().setAction("WACO.CITYLIFE.HI.MESSAGE.RECETENTL.CONTANT.CHANGED"));
					finish();
				} else if (msg.what == -1) {
					ToastUtil.show(mContext, blackListFetch.getErrorDes() + ",请重试。", 1);
				} else {
					ToastUtil.show(mContext, blackListFetch.getErrorDes(), 1);
				}
			}
		});
	}

	/** 删除好友 **/
	protected void deleteFri() {
		AlertDialog.Builder builder = new AlertDialog.Builder(mContext);
		builder.setTitle("提示").setMessage(
				"确定要删除该好友(" + mbean.Nickname + ")?");
		builder.setPositiveButton("确定",
				new android.content.DialogInterface.OnClickListener() {

					@Override
					public void onClick(DialogInterface dialog, int which) {
						doDeleteRequest();
					}
				}).setNegativeButton("取消",
				new android.content.DialogInterface.OnClickListener() {

					@Override
					public void onClick(DialogInterface dialog, int which) {
						dialog.dismiss();

					}
				});
		AlertDialog d = builder.create();
		d.show();
	}

	protected void doDeleteRequest() {
		// As with blacklisting, the chat log is deleted before the request, whatever its result.
		DeleteChatLog();
		deleteFriFetch.addParams(mbean.UID);
		deleteFriFetch.request(new Handler() {
			public void handleMessage(Message msg) {
				if (msg.what == 0) {
					ToastUtil.show(mContext, "删除友好成功", 0);
					// 刷新好友列表，删除好友
					// 发送广播
					sendBroadcast(new Intent("WACO.CITYLIFE.HI.FRIEND.NEWLIST"));
					UserTable.DeleteFriends(
							mContext,
							String.valueOf(mbean.UID));
					// Stores 9 under "key_fromfri" after a successful delete.
					SharePrefs.set(SystemConst.appContext,
							"key_fromfri", 9);
					UserRecentlyContantTable.DeleteFriendMsg(mContext,String.valueOf(mbean.UID));
					mContext.sendBroadcast(new Intent().setAction("WACO.CITYLIFE.HI.MESSAGE.RECETENTL.CONTANT.CHANGED"));
					finish();
				} else if (msg.what == -1) {
					ToastUtil.show(mContext, deleteFriFetch.getErrorDes()
							+ ",请重试。", 1);
				} else {
					ToastUtil.show(mContext, deleteFriFetch.getErrorDes(), 1);
				}
			}
		});
	}

	protected void DeleteChatLog() {
		// Removes type-1 messages in both directions between the logged-in user and this profile.
		// The helper database is closed in finally even when the delete throws.
		SQLiteDatabase imp = SQLiterSyncFetcherImp.getHelper();
		try {
			imp.delete(
					"T_MSG",
					"((UID=? AND FROME_UID=?) OR (UID=? AND FROME_UID=?)) AND MSGTYPE=1",
					new String[] {
							String.valueOf(UserSessionManager
									.getUserID(SystemConst.appContext)),
							String.valueOf(mbean.UID),
							String.valueOf(mbean.UID),
							String.valueOf(UserSessionManager
									.getUserID(SystemConst.appContext)) });
		} catch (Exception e) {
			e.printStackTrace();
		} finally {
			imp.close();
		}
	}
	
	/**
	 * 标星好友
	 */
	private void starMarkFriend(int friendId,String starMarkState) {
		// Sends the requested state. On success, ACTION＿STARMARK is queued and the local flag is
		// flipped. On failure, only the error is shown.
		final StarMarkFriendFetch mFetcher = new StarMarkFriendFetch();
		mFetcher.setParams(friendId, starMarkState);
				mFetcher.request(new Handler() {
					public void handleMessage(Message msg) {
						if (msg.what == 0) {
							mHandler.sendEmptyMessage(ACTION＿STARMARK);
							if(mbean.StarMark == 1){
								mbean.StarMark = 0;
							}else {
								mbean.StarMark = 1;
							}
						} else {
							WaitingView.hide();
							ToastUtil.show(mContext, mFetcher.getErrorDes(), 0);
						}
					}
				});
	}
	
	/**
	 * 添加好友备注
	 */
	private void setRemarkName(int friendId,String remarkName){
		// On success, queues ACTION_REMARKNAME, whose handler reads mRemarkName. RemarkNameDialog
		// sets that field right after this call, before the asynchronous response arrives.
		final RemarkNameFetch mFetcher = new RemarkNameFetch();
		mFetcher.setParams(friendId, remarkName);
				mFetcher.request(new Handler() {
					public void handleMessage(Message msg) {
						if (msg.what == 0) {
							mHandler.sendEmptyMessage(ACTION_REMARKNAME);
						} else {
							WaitingView.hide();
							ToastUtil.show(mContext, mFetcher.getErrorDes(), 0);
						}
					}
				});
	}
	
	/**
	 * 设置好友称呼
	 */
	public void RemarkNameDialog() {
		final EditText et = new EditText(this);
		// Prefills the existing remark, or shows a hint when there is none. Empty input is sent
		// as-is, and the handler then shows the nickname.
		if (StringUtil.isEmpty(mbean.RemarkName)) {
			et.setHint("好友别名：");
		} else {
			et.setText(mbean.RemarkName);
		}

		new AlertDialog.Builder(this).setIcon(null)
				.setView(et)
				.setPositiveButton("确定",new DialogInterface.OnClickListener() {

					@Override
					public void onClick(DialogInterface dialog, int which) {
						setRemarkName(mbean.UID,et.getText().toString());
						mRemarkName = et.getText().toString();
						mbean.RemarkName = mRemarkName;
					}
				}).setNegativeButton("取消", null).show();
	}

	
	@Override
	public void  onRefresh(OverView view) {
		// Ends the pull-to-refresh at once without reloading any data.
		mRefreshableView.finishRefresh();
	}
	
	protected void reportUserDialog(){
		// Asks for confirmation before reportUser sends anything.
		AlertDialog.Builder builder = new AlertDialog.Builder(mContext);
		builder.setTitle("提示").setMessage("确定要举报(" + mbean.Nickname
				+ ")吗?");
		builder.setPositiveButton("确定",
				new android.content.DialogInterface.OnClickListener() {

					@Override
					public void onClick(DialogInterface dialog, int which) {
						reportUser();
					}
				}).setNegativeButton("取消",
				new android.content.DialogInterface.OnClickListener() {

					@Override
					public void onClick(DialogInterface dialog, int which) {
						dialog.dismiss();

					}
				});
		AlertDialog d = builder.create();
		d.show();
	}
	private void reportUser(){
		final ReportPicFetch reportFetch = new ReportPicFetch();
		// Sends a report for uid with type code 6, and shows either a success toast or the error
		// text.
		reportFetch.setParams(uid, 6);
		LogUtil.v(TAG, "举报的用户id = " + uid);
		reportFetch.request(new Handler() {
			public void handleMessage(Message msg) {
				if (msg.what == 0) {
					ToastUtil.show(mContext, "举报成功", 0);
				} else {
					ToastUtil.show(mContext, reportFetch.getErrorDes(), 0);
				}
			}
		});
	}
}
