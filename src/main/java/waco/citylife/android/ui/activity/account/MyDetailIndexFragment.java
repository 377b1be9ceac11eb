/*
 * Shows the user's own profile details as a fragment and lets them edit the signature, city, birth
 * year with constellation, hobbies, profession, salary and marital status, and bind WeChat, QQ and
 * Sina Weibo accounts. Profile data comes either from the cache pool through reSetData or from
 * GetUserDetailInfo, and initdata copies it into the views; onCreateView also fetches the video
 * list for the trend item. Every edit ends in saveInfo, which sends the whole profile through
 * EditInfoFetch and, on success, posts the edit type as a message to mHandler, which refreshes
 * that one view and stores the session UserBean in shared prefs. Bindings are read by hasBindWeibo
 * and changed by BindOrCancelWeiboAccount or the Sina helper, and all of them post
 * FLUSH_WEIBOBINDS_MSG to redraw the icons. City names come from a local SQLite file.
 */
package waco.citylife.android.ui.activity.account;

import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.ClipboardManager;
import android.text.Spannable;
import android.text.SpannableString;
import android.text.format.Time;
import android.text.style.ForegroundColorSpan;
import android.view.LayoutInflater;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.View.OnLongClickListener;
import android.view.ViewGroup;
import android.widget.AbsListView;
import android.widget.BaseAdapter;
import android.widget.EditText;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.nostra13.universalimageloader.utils.LogUtil;
import com.umeng.socialize.bean.SHARE_MEDIA;
import com.brabetix.util.ClickUtil;
import com.brabetix.util.DisplayUtil;
import com.brabetix.util.StringUtil;
import com.brabetix.util.TimeUtil;

import java.io.File;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.List;

import waco.citylife.android.bean.AchievementBean;
import waco.citylife.android.bean.OtherWeiboAccountBean;
import waco.citylife.android.bean.SinaWeiboBean;
import waco.citylife.android.bean.UserBean;
import waco.citylife.android.bean.UserDefalutHobbyBean;
import waco.citylife.android.bean.UserDetailBean;
import waco.citylife.android.bean.UserMedalGainBean;
import waco.citylife.android.data.SystemConst;
import waco.citylife.android.data.UserSessionManager;
import waco.citylife.android.fetch.EditInfoFetch;
import waco.citylife.android.fetch.GetOtherWeiboAccount;
import waco.citylife.android.fetch.GetUserDetailInfo;
import waco.citylife.android.fetch.GetUserHobbysFetch;
import waco.citylife.android.fetch.WeiboAccountBindFetch;
import waco.citylife.android.qqlog.QQLogWebviewActivity;
import waco.citylife.android.ui.activity.BaseFrament;
import waco.citylife.android.ui.activity.account.sina.SinaWeiboAuthUtil;
import waco.citylife.android.ui.activity.account.sina.SinaWeiboCheckTool;
import waco.citylife.android.ui.activity.account.wechat.WechatAuthUtil;
import waco.citylife.android.ui.emojipase.ParseMsgUtil;
import waco.citylife.android.ui.model.CacheDataPools;
import waco.citylife.android.ui.tools.WaitingView;
import waco.citylife.android.util.MMAlert;
import waco.citylife.android.util.SharePrefs;
import waco.citylife.android.util.ToastUtil;
import waco.citylife.android.util.UserInfoUtil;
import waco.citylife.hi.R;
import waco.citylife.hi.bean.VideoDetalis;
import waco.citylife.hi.fetch.mine.GetVideoListFetch;
import waco.citylife.hi.video.minevideo.MineVideoActivity;

public class MyDetailIndexFragment extends BaseFrament implements OnClickListener{
	/**
	 * Request code for the QQ login web view; onActivityResult compares against this constant,
	 * while onClick passes the same value as the literal 10000.
	 */
	private static final int REQUEST_CODE_QQLOGIN = 10000;
	private Context mContext;
	private TextView mSignature;
	private TextView maccount;
	private TextView mDS;
	private TextView msex;
	private TextView maddress;
	private TextView mage;
	private TextView mhobby;
	private TextView moccupational;
	private TextView msalary;
	private TextView mmarital;
	private TextView mPopValueTv,mPopLVTv;
	private TextView mWealValueTv,mWealLVTv;
	private ProgressBar mPopProBar,mWealProBar;
	private RelativeLayout mAchieveRy,mSexly, mAgely,mHobbyLy,mProfessionLy,msalaryLy,mMarryLy,mZoneLy ,mDyEmptyV;
	private GridView mHornorgv ;
	private TextView mQQBindView,mWechatBindView,msina,mHorCountTv,mNoHonorTv,mBindTelTv;
	private ImageView mDivSexIv,mDivAgeIv;
	private RelativeLayout mSignLy;
	private LinearLayout mWealthLy;
	TextView mTrendCountTv,mMsgTv,mTimeTv;
	ImageView mTrendIv;
	View dyItem ;
	
	
	/**
	 * True when the account list holds a type 1 account or after a Sina bind succeeds; it decides
	 * whether a Sina click opens WeiboDataActivity or the bind dialog.
	 */
	private boolean hasBindWeibo = false;
	/**
	 * Message code that makes mHandler redraw the three binding icons; value 1 stays clear of the
	 * edit type codes 17 to 25 that are also sent to mHandler.
	 */
	private final int FLUSH_WEIBOBINDS_MSG = 1;
	private GetUserDetailInfo fetcher = new GetUserDetailInfo();
	private UserDetailBean mDetailInfo;
	private int uid=0;
	private final String TAG = "MyDetailIndexFragment";
	/**
	 * Icon URLs of at most seven medals; this same list instance is handed to HornorAdapter.
	 */
	private List<String> mHorUrls = new ArrayList<String>();
	/**
	 * UserInfoHobbyId values of the current hobbies, filled by initdata; saveInfo sends them as
	 * they are for every edit type except 20.
	 */
	private String[] oldhobbyid =null;
	
	String[]province = null;
	/**
	 * Index into years that the birth year picker preselects; onCreate points it at the current
	 * year and inintdioge moves it to the birth year.
	 */
	private int yearposition = 0;
	private int year_curr;
	/**
	 * One label per year from 1950 through the current year; the +1 makes the current year itself
	 * part of the list.
	 */
	String[] years =new String[Calendar.getInstance().get(Calendar.YEAR)-1950+1];
	protected String mYears;
	/**
	 * Name of the last constellation picked in the birth year dialog.
	 */
	protected String mConstellationConst ="";
	String[]constellation  = null;
	/**
	 * Hobby names offered in the multi-choice dialog and, on the next line, their checked flags;
	 * both arrays are always replaced together, so index i refers to the same hobby in each.
	 */
	private String[] mhobbys =new String[0];
	private boolean[] hobbyischoice = new boolean[0];
	private GetUserHobbysFetch hobbysFetch =new GetUserHobbysFetch();
	private List<UserDefalutHobbyBean> hobbyslist = new ArrayList<UserDefalutHobbyBean>();
	/**
	 * Slash-joined label of the checked hobbies, rebuilt by mHandler case 20 and cleared when the
	 * hobby dialog is cancelled.
	 */
	private String mchoicehobby ="";
	private String[] moccupationals =new String[0];
	/**
	 * 1-based indexes into moccupationals, msalarys and mmaitals, where 0 means no choice yet;
	 * saveInfo sends these three values.
	 */
	private int choicepro =0;
	private int choicesal =0;
	private int choicemar=0;
	private String[] msalarys = new String[0];
	private String[] mmaitals = new String[0];
	
	/**
	 * Request code for profession, salary and marital pickers; onActivityResult tells those three
	 * apart by result code instead.
	 */
	private final int RENATURE = 272;
	/**
	 * Request code for the city picker; onActivityResult handles it before looking at the result
	 * data.
	 */
	private final int RECITY = 273;
	
	/**
	 * Edit type codes: saveInfo takes one as its type and on success sends it to mHandler, whose
	 * switch uses the same numbers as literals. MyDetailParamActivity is started with the matching
	 * Nature extra, and its result codes 23 to 25 are read back in onActivityResult.
	 */
	public final int RENAME = 17;
	public final int RESIGN = 18;
	public final int REBIRDAY = 19;
	public final int REHOBBY = 20;
	public final int REZONEID = 21;
	public final int REAGECONS = 22;
	public final int REPROFESSION = 23;
	public final int RESALARY = 24;
	public final int REMARITAL = 25;
	
	
	/**
	 * Applies a saved edit to the screen on the looper of the thread that built the fragment;
	 * cases 18 and 22 to 25 also copy the changed field into the session UserBean and store its
	 * toString under key_user_detailinfo.
	 */
	Handler mHandler = new Handler(){
		@Override
		public void handleMessage(Message msg) {
			final int action = msg.what;
			LogUtil.v(TAG, "--- mhandler.action="+action);
			switch (action) {
			
			case FLUSH_WEIBOBINDS_MSG:
			{
				// Icons only ever switch to the bound look here; nothing in this case resets them
				// to unbound.
				if(hasBindWeibo){
					msina.setBackgroundResource(R.drawable.icon_sina_weibo_bind);
				}
				if (hasBindWechat) {
					mWechatBindView.setBackgroundResource(R.drawable.icon_wechat_bind);
				}
				if (hasBindQQ) {
					mQQBindView.setBackgroundResource(R.drawable.icon_qq_bind);
				}
				break;
			}
			case 18 :
			{
				// Changes the shared UserSessionManager.UserInfo object in place, so every reader
				// of the session sees the new signature before it is written to prefs.
				UserBean signBean= UserSessionManager.UserInfo;
				signBean.Signature = mDetailInfo.Signature;
				SharePrefs.set(SystemConst.appContext, "key_user_detailinfo", signBean.toString());
				mSignature.setText(mDetailInfo.Signature);
				break;
			}
			case 25 :
			{
				UserBean marBean = UserSessionManager.UserInfo;
				marBean.Marital = mDetailInfo.Marital;
				SharePrefs.set(SystemConst.appContext, "key_user_detailinfo", marBean.toString());
				if(StringUtil.isEmpty(mDetailInfo.MaritalName)){
					mmarital.setText(secretlyStr);
				}else{
					mmarital.setText(mDetailInfo.MaritalName);
				}
				break;
			}
			case  24 :
			{
				UserBean salBean = UserSessionManager.UserInfo;
				salBean.Salary = mDetailInfo.Salary;
				SharePrefs.set(SystemConst.appContext, "key_user_detailinfo", salBean.toString());
				if(StringUtil.isEmpty(mDetailInfo.SalaryName)){
					msalary.setText(secretlyStr);
				}else{
					msalary.setText(mDetailInfo.SalaryName);
				}
				break;
			}
			case  23 :
			{
				UserBean proBean = UserSessionManager.UserInfo;
				proBean.Profession = mDetailInfo.Profession;
				SharePrefs.set(SystemConst.appContext, "key_user_detailinfo", proBean.toString());
				if(StringUtil.isEmpty(mDetailInfo.ProfessionName)){
					moccupational.setText(secretlyStr);
				}else{
					moccupational.setText(mDetailInfo.ProfessionName);
				}
				break;
			}
			case  22 :
			{
				UserBean constellatBean = UserSessionManager.UserInfo;
				constellatBean.Constellation = mDetailInfo.Constellation;
				constellatBean.Age = mDetailInfo.Age;
				SharePrefs.set(SystemConst.appContext, "key_user_detailinfo", constellatBean.toString());
				// Shows the age, a slash, then the constellation name looked up for the 1-based
				// Constellation value.
				String mstr =mDetailInfo.Age+"/" +UserInfoUtil.getConstellation(mContext, mDetailInfo.Constellation);
				mage.setText(mstr);
				break;
			}
			case  21 :
			{
				// onActivityResult has already set mDetailInfo.ZoneID to the new city, so this
				// lookup returns the new name.
				maddress.setText(getCityName());
				break;
			}
			case  20 :
			{
				// Rebuilt from scratch in dialog order: flags {true,false,true} over names {A,B,C}
				// give A/C, and no checks give an empty label.
				mchoicehobby = "";
				for(int i=0;i<hobbyischoice.length;i++){
					if(hobbyischoice[i]){
						if(StringUtil.isEmpty(mchoicehobby)){
							mchoicehobby = mhobbys[i];
						}else{
						mchoicehobby =mchoicehobby+ "/"+mhobbys[i];
						}
					}
				}
				mhobby.setText(mchoicehobby); 
				LogUtil.v(TAG, "--handler兴趣爱好："+mchoicehobby);
				break;
			}
			case  19 :
			{
				
				break;
			}
			}
		}
		
	};
	/**
	 * WeiboUID of the type 1 account found by hasBindWeibo, passed to WeiboDataActivity as ToUID.
	 */
	private Long ToWeiboUID;
	
	/**
	 * Stores the user id and whether onCreate should fetch details at once; onCreate and
	 * getDetailInfo read these arguments back.
	 */
	public static MyDetailIndexFragment newinstance(int UID,boolean isGetInfo){
		MyDetailIndexFragment pf = new MyDetailIndexFragment();
		Bundle bundle = new Bundle();
		bundle.putInt("uid", UID);
		bundle.putBoolean("isGetInfo1", isGetInfo);
		pf.setArguments(bundle);
		LogUtil.v("MydetailIndexFragment0", "----fragment isgetinfo="+isGetInfo);
		return pf ;
	}
	
	
	
	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// Kept for dialogs, toasts, intents and database lookups; set here, so it exists before
		// the view does.
		mContext = getActivity();
		boolean isGetInfo2 =getArguments().getBoolean("isGetInfo1");
		 uid = getArguments().getInt("uid");//获取用户uid
		Time t=new Time();
		t.setToNow();
		year_curr = t.year;
		// This is the index of the current year in a list that starts at 1950. The list covers
		// 1950 through the current year.
		yearposition =year_curr-1950;
		int initYear = 1950;
		for(int i=0;i<years.length;i++){
			// Fills the entries from "1950年" through the current year; the post-increment moves
			// initYear one step per entry.
			years[i] = initYear+++"年";
		}
		LogUtil.v(TAG, "----fragment isgetinfo="+isGetInfo2+"---uid="+uid);
		// When false, details arrive later through reSetData; onCreateView fills the views only if
		// mDetailInfo is already set.
		if(isGetInfo2){
			getDetailInfo();//获取用户信息
		}
		// Pixel size of emoji images drawn in the signature; replaces the default of 24.
		emojiWi = getActivity().getResources().getDimensionPixelSize(R.dimen.d_15sp);
	}
	
	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		View v = inflater.inflate(R.layout.detail_index_fragment_page,
				container, false);
		initview(v);
		// Fills the views at once when details already arrived; otherwise the fetch callback in
		// getDetailInfo calls initdata.
		if(mDetailInfo != null){
			initdata();
		}
		LinearLayout layout = (LinearLayout) v.findViewById(R.id.dy_ly);
	    // Runs on every view creation, because the trend item views exist only after initview.
	    getVideoData();
		return v;
	}
	/**
	 * Reloads details from the cache pool under DetailInfoActivity's simple class name, taking the
	 * phone number from the logged-in session instead of the cached bean; with nothing cached it
	 * falls back to a network fetch.
	 */
	public void reSetData() {
		mDetailInfo = CacheDataPools.get(DetailInfoActivity.class.getSimpleName(), UserDetailBean.class);
		if(UserSessionManager.isLogin() && mDetailInfo != null){
			mDetailInfo.Tel = UserSessionManager.UserInfo.Tel;
		}
		
		if (mDetailInfo != null) {
			initdata();
		}else{
			//网络请求
			getDetailInfo();
		}
		
	}
	 /**
	  * Label shown when hobby, salary, profession or marital values are empty.
	  */
	 String secretlyStr =  "保密";
	int emojiWi = 24;  


	
	/**
	 * Requests details for the uid argument; on success (what 0) the bean is taken only when a
	 * user is logged in, and initdata runs in both cases.
	 */
	private void getDetailInfo(){
		 uid = getArguments().getInt("uid");//获取用户uid
		 fetcher.setParams(uid);
		 fetcher.request(new Handler(){
			@Override
			public void handleMessage(Message msg) {
				if(msg.what == 0){
					if(UserSessionManager.isLogin()){
						mDetailInfo = fetcher.getUserDetailInfo();
						mDetailInfo.Tel =UserSessionManager.UserInfo.Tel;
					}
					initdata();
				}
			}
		});
	}
	/**
	 * Shows the latest video and the total count; a total below 1 shows the empty view, and a null
	 * bean leaves the rest of the item as it was.
	 */
	private void setTrendItem(final VideoDetalis mDyBean,final int total ) {
		if (total < 1) {
			mDyEmptyV.setVisibility(View.VISIBLE);
		} else {
			mDyEmptyV.setVisibility(View.GONE);
		}
		//动态
		if(mDyBean != null){
			mTrendCountTv.setText(String.valueOf(total));
			mMsgTv.setText(""+mDyBean.getMsg());
			if (!StringUtil.isEmpty(mDyBean.getVideoCoverUrl())) {
				// 有图片
				mTrendIv.setVisibility(View.VISIBLE);
				imageLoader.displayImage(mDyBean.getVideoCoverUrl(), mTrendIv,options);
			} else {
				mTrendIv.setVisibility(View.GONE);
			}
			// A missing or non-numeric CreateDate leaves time at 0, which is still formatted and
			// shown.
			long time = 0;
			if(!StringUtil.isEmpty(mDyBean.getCreateDate())){
                try {
                	time = Long.valueOf( mDyBean.getCreateDate());
				} catch (Exception e) {
					e.printStackTrace();
				}
			}
			mTimeTv.setText(getTimeText(time));
			
			 // The listener is attached only when a bean exists and ignores fast double clicks; a
			 // total below 1 shows a toast but still opens MineVideoActivity for that video's
			 // user.
			 dyItem.setOnClickListener(new OnClickListener() {
				@Override
				public void onClick(View v) {
					if(ClickUtil.isFastDoubleClick()){
						return;
					}
					if (mDyBean != null) {
						if (total < 1) {
							ToastUtil.show(mContext, "暂无更多动态", Toast.LENGTH_SHORT);
						}
						Intent intent = new Intent(mContext,MineVideoActivity.class);
						intent.putExtra("mVideoUID", mDyBean.getUID());
						intent.putExtra("mVideoNickName", mDyBean.getNickName());
						startActivity(intent);
					}
				}
			});
		}
	}
	// 将后台时间转换为现在间隔时间 
		private String getTimeText(long CreateDate){
			// Picks a format by comparing with today: an earlier year gives the full date without
			// seconds, the same day gives 今天 plus hour and minute, the day before within the same
			// month gives 昨天, and anything else uses the short form. Calendar.MONTH counts from 0,
			// so month+1 is compared with the month from TimeUtil.
			Calendar c=Calendar.getInstance();
			int year = c.get(Calendar.YEAR);
			int month = c.get(Calendar.MONTH);
			int day = c.get(Calendar.DAY_OF_MONTH);
			int tempYear = Integer.valueOf(TimeUtil.getTimeStrYear(CreateDate));
			int tempMonth = Integer.valueOf(TimeUtil.getTimeStrMonths(CreateDate));
			int tempDay = Integer.valueOf(TimeUtil.getTimeStrDay(CreateDate));
			return year-tempYear>0 ? TimeUtil.getTimeNoSS(String.valueOf(CreateDate)) 
					: (year == tempYear && (month+1) ==tempMonth && day ==tempDay  ? "今天 "+TimeUtil.getTimeHourseMinute(CreateDate)
					:(year == tempYear && (month+1) ==tempMonth && (day-1) ==tempDay  ? "昨天 "+TimeUtil.getTimeHourseMinute(CreateDate)
					:TimeUtil.getTimeStrSimple(CreateDate)));
		}



		/**
		 * Looks up every view and registers this fragment as click listener for the editable rows
		 * and the three binding icons; the achievement row gets its listener later in initdata.
		 */
		private void initview(View v) {
		mWealthLy = (LinearLayout) v.findViewById(R.id.fri_wealth_ly);
		mWealthLy.setVisibility(View.VISIBLE);
		mSignature = (TextView) v.findViewById(R.id.mydetail_index_whatsay);
		maccount = (TextView) v.findViewById(R.id.mydetail_index_account);
		mDS = (TextView) v.findViewById(R.id.mydetail_index_dsaccount);
		msex = (TextView) v.findViewById(R.id.mydetail_index_sex);
		maddress = (TextView) v.findViewById(R.id.mydetail_index_address);
		mage = (TextView) v.findViewById(R.id.mydetail_index_age);
		mhobby = (TextView) v.findViewById(R.id.mydetail_index_hobby); 
		mSexly = (RelativeLayout) v.findViewById(R.id.my_sex_ly);
		mAgely = (RelativeLayout) v.findViewById(R.id.my_age_ly);
		mDivSexIv = (ImageView) v.findViewById(R.id.my_sex_iv);
		mDivAgeIv = (ImageView) v.findViewById(R.id.my_age_iv);
		mSexly.setVisibility(View.VISIBLE);
		mAgely.setVisibility(View.VISIBLE);
		mDivSexIv.setVisibility(View.VISIBLE);
		mDivAgeIv.setVisibility(View.VISIBLE);;
		moccupational = (TextView) v.findViewById(R.id.mydetail_index_occupational);
		msalary = (TextView) v.findViewById(R.id.mydetail_index_salary);
		mmarital = (TextView) v.findViewById(R.id.mydetail_index_marital);
		mAchieveRy = (RelativeLayout) v.findViewById(R.id.fri_achievement_ry);
		mPopValueTv = (TextView) v.findViewById(R.id.my_popular_value_tv);
		mPopLVTv = (TextView) v.findViewById(R.id.my_popular_lv_tv);
		mWealValueTv = (TextView) v.findViewById(R.id.fri_wealth_value_tv);
		mWealLVTv = (TextView) v.findViewById(R.id.fri_wealth_lv_tv);
		mPopProBar = (ProgressBar) v.findViewById(R.id.my_popular_progressBar);
		mWealProBar = (ProgressBar) v.findViewById(R.id.fri_wealth_progressBar);
		mHornorgv = (GridView) v.findViewById(R.id.fri_hornor_gv);
		mHorCountTv = (TextView) v.findViewById(R.id.fri_hornercount_tv);
		mNoHonorTv = (TextView) v.findViewById(R.id.fri_nohornor_tv);
		dyItem = v.findViewById(R.id.dy_item);
		mTrendCountTv = (TextView) v.findViewById(R.id.trend_count_tv);
		mMsgTv = (TextView) v.findViewById(R.id.persoanl_msg_tv);
		mTimeTv= (TextView) v.findViewById(R.id.time_tv);
		mTrendIv= (ImageView) v.findViewById(R.id.personal_image);
		mDyEmptyV = (RelativeLayout) v.findViewById(R.id.list_empty);
		mWechatBindView = (TextView) v.findViewById(R.id.mydetail_index_wechatrl);
		mQQBindView = (TextView) v.findViewById(R.id.mydetail_index_qqrl);
		msina = (TextView) v.findViewById(R.id.mydetail_index_sinarl);
		
		 // onActivityResult turns an id n from the picker into element n-1 of these arrays, so id
		 // 1 is the first entry.
		 province = getResources().getStringArray(R.array.province);
		 constellation = getResources().getStringArray(R.array.constellation);
		 moccupationals =getResources().getStringArray(R.array.occupationals);
		 msalarys =getResources().getStringArray(R.array.salarys);
		mmaitals =getResources().getStringArray(R.array.marital);
		
		mSignLy = (RelativeLayout) v.findViewById(R.id.mydetail_sign_ly);
		mZoneLy = (RelativeLayout) v.findViewById(R.id.mydetail_zone_ly);
		mHobbyLy = (RelativeLayout) v.findViewById(R.id.mydetail_hobby_ly);
		mProfessionLy = (RelativeLayout) v.findViewById(R.id.mydetail_Profession_ly);
		msalaryLy = (RelativeLayout) v.findViewById(R.id.mydetail_salary_ly);
		mMarryLy = (RelativeLayout) v.findViewById(R.id.mydetail_marry_ly);
		mSignLy.setOnClickListener(this);
		mZoneLy.setOnClickListener(this);
		mAgely.setOnClickListener(this);
		mHobbyLy.setOnClickListener(this);
		mProfessionLy.setOnClickListener(this);
		msalaryLy.setOnClickListener(this);
		mMarryLy.setOnClickListener(this);
		mWechatBindView.setOnClickListener(this);
		mQQBindView.setOnClickListener(this);
		msina.setOnClickListener(this);
	}
	
	/**
	 * Copies mDetailInfo, which must be non-null, into every view, then starts the account binding
	 * lookup.
	 */
	private void initdata() {
		
		if(mDetailInfo.HonnerTotal ==0){
			mHornorgv.setVisibility(View.GONE);
			mNoHonorTv.setVisibility(View.VISIBLE);
		}else{
			mHornorgv.setVisibility(View.VISIBLE);
			mNoHonorTv.setVisibility(View.GONE);
		}
		if(StringUtil.isEmpty(mDetailInfo.Signature)){
			mSignature.setText("这家伙很懒，什么都没留下");
		}else{
			mSignature.setText(ParseMsgUtil.convetToHtml(mDetailInfo.Signature, mContext,emojiWi,emojiWi));	
		}
		if(UserSessionManager.isLogin()){
			maccount.setText(UserSessionManager.UserInfo.Account);
		}
		// A long press copies the numeric UID to the clipboard; returning false leaves the event
		// unconsumed.
		mDS.setText(String.valueOf(mDetailInfo.UID)+"(长按可复制)");
		mDS.setOnLongClickListener(new OnLongClickListener() {
			
			@Override
			public boolean onLongClick(View v) {
				ClipboardManager cmb = (ClipboardManager) mContext.getSystemService(Context.CLIPBOARD_SERVICE); 
	            cmb.setText(String.valueOf(mDetailInfo.UID));
	            ToastUtil.show(mContext, "复制成功！", Toast.LENGTH_SHORT);
				return false;
			}	
		});
		String str ;
		// Sex 1 shows 男; any other value, 0 included, shows 女.
		if(mDetailInfo.Sex ==1) {
			str ="男";
			msex.setText(str);
		}else {
			str ="女";
			msex.setText(str);
		}
		// A ZoneID with no row in the city table gives an empty name and shows 火星; getCityName
		// opens the database again for each of the two calls.
		if(StringUtil.isEmpty(getCityName())){
			maddress.setText("火星");
		}else{
			maddress.setText(getCityName());
		}
		String mstr =mDetailInfo.Age+"/" +UserInfoUtil.getConstellation(mContext, mDetailInfo.Constellation);
		mage.setText(mstr);
	final	StringBuffer bf = new StringBuffer();
	// Keeps hobby ids and names in the same order: hobbies A with id 7 and B with id 9 give the
	// label A/B and oldhobbyid {7,9}; no hobbies give an empty id array and the 保密 label.
	int hobbyCount = mDetailInfo.hobbies.size();
		if(hobbyCount >0){
			oldhobbyid = new String[hobbyCount];
		for(int i =0;i<mDetailInfo.hobbies.size();i++){
			 oldhobbyid[i] = String.valueOf(mDetailInfo.hobbies.get(i).UserInfoHobbyId);
			 bf.append(String.valueOf(mDetailInfo.hobbies.get(i).HobbyName));
			if(i != mDetailInfo.hobbies.size()-1){
				bf.append("/");
			}
		} 
		}else{
			oldhobbyid = new String[0];
		}
		if(StringUtil.isEmpty(bf.toString())){
			mhobby.setText(secretlyStr);
		}else{
			mhobby.setText(bf.toString());
		}
		
		if(StringUtil.isEmpty(mDetailInfo.SalaryName)){
			msalary.setText(secretlyStr);
		}else{
			msalary.setText(mDetailInfo.SalaryName);
		}
		if(StringUtil.isEmpty(mDetailInfo.ProfessionName)){
			moccupational.setText(secretlyStr);
		}else{
			moccupational.setText(mDetailInfo.ProfessionName);
		}
		if(StringUtil.isEmpty(mDetailInfo.MaritalName)){
			mmarital.setText(secretlyStr);
		}else{
			mmarital.setText(mDetailInfo.MaritalName);
		}
		
		mAchieveRy.setOnClickListener(this);
		
		float   minwea =Float.valueOf( mDetailInfo.SendWealthMinNum);
		float  maxwea = Float.valueOf( mDetailInfo.SendWealthMaxNum);
		float  wealvalue = Float.valueOf( mDetailInfo.SendWealthNum);
		float  minpop = Float.valueOf( mDetailInfo.PopularityMinNum);
		float  maxpop = Float.valueOf( mDetailInfo.PopularityMaxNum);
		float  popvalue = Float.valueOf( mDetailInfo.PopularityNum);
		
		// Percent of the way from the level minimum to the maximum, cut to an int: value 150 in a
		// range of 100 to 300 gives 25.
		int popProgress = (int) (((popvalue-minpop)/(maxpop-minpop))*100);
		mPopValueTv.setText(mDetailInfo.PopularityNum+"/" +mDetailInfo.PopularityMaxNum);
		mPopLVTv.setText("LV"+mDetailInfo.PopularityLevel);
		
		int weaProgress = (int) (((wealvalue-minwea)/(maxwea-minwea))*100);
		mWealProBar.setProgress(weaProgress);
		mWealValueTv.setText(mDetailInfo.SendWealthNum+"/" +mDetailInfo.SendWealthMaxNum);
		mWealLVTv.setText("LV"+mDetailInfo.SendWealthLevel);
		mHorCountTv.setText(mDetailInfo.HonnerTotal+"个");
		mPopProBar.setProgress(popProgress);
		
			List<UserMedalGainBean> medals = mDetailInfo.medals;
		// Only indexes 0 to 6 are added, so the grid shows at most seven medal icons.
		if(medals.size() > 0){
			mHorUrls.clear();
		for(int i=0;i<medals.size();i++){
			if(i<=6){
			mHorUrls.add(medals.get(i).Icon);
			}
		}}
		LogUtil.v(TAG, "-----mHorUrls ="+mHorUrls.size());
		// A new adapter is set on every call, so the grid always reads the current mHorUrls.
		mHornorgv.setAdapter(new HornorAdapter(mContext, mHorUrls));
		hasBindWeibo();
	}
	
	
	
	
	/**
	 * Asks whether to change the bound phone number; yes starts BindTelphoneActivity with flag 120
	 * through the host activity with request code 2, so the result goes to the activity, not this
	 * fragment.
	 */
	private void ReBindTelDlg(){
		new AlertDialog.Builder(mContext)
		.setTitle("解除绑定")
		.setMessage("是否更换手机号码绑定？")
		.setPositiveButton("是", new
			DialogInterface.OnClickListener() {
			public void onClick(
			DialogInterface dialog,
			int whichButton) {
				Intent intent = new Intent(mContext,BindTelphoneActivity.class);
				intent.putExtra("flag", 120);//更换手机
				getActivity().startActivityForResult(intent, 2);
			}
			})
		.setNegativeButton("否",
			new DialogInterface.OnClickListener() {
				@Override
				public void onClick(DialogInterface dialog, int which) {
					dialog.dismiss();
				}
		}).show();

	}
	/**
	 * Shows a one-item menu; picking item 0 copies the given text to the clipboard.
	 */
	private void ManagerLongClick(final String ds){
		String[] str = new String[1];
		str[0] = "复制文本";
		MMAlert.showAlert(mContext, null, str, null, new MMAlert.OnAlertSelectId() {
			
			@Override
			public void onClick(int whichButton) {
				switch (whichButton) {
				case 0:
					ClipboardManager cmb = (ClipboardManager) mContext.getSystemService(Context.CLIPBOARD_SERVICE); 
		            cmb.setText(ds);
					break;
					default:
						break;
				}
			}
		}, 0, -1000);
	}

	/**
	 * Colours str from start, inclusive, to end, exclusive; SPAN_EXCLUSIVE_EXCLUSIVE keeps text
	 * inserted at either edge uncoloured.
	 */
	public SpannableString getForegroundColorSpan(Context context, String str, 
            int start, int end, int color) { 
        SpannableString ss = new SpannableString(str); 
        ss.setSpan(new ForegroundColorSpan(color),start, end, 
  
        Spannable.SPAN_EXCLUSIVE_EXCLUSIVE); 
        return ss; 
	} 

	/**
	 * Looks up mDetailInfo.ZoneID in the mycity table of file f; if several rows match, the last
	 * name read wins, and no match returns an empty string. The database is opened and closed on
	 * each call.
	 */
	public String getCityName(){
		SQLiteDatabase db1 = SQLiteDatabase.openOrCreateDatabase(f, null);
		Cursor cursor = db1 .query("mycity", null,
				"city_num=" + mDetailInfo.ZoneID, null, null, null, null);
		String cityName = "";
		while (cursor.moveToNext()) {
			cityName = cursor.getString(cursor
					.getColumnIndexOrThrow("name"));
		}
		cursor.close();
		db1.close();
		return cityName;
		}

	/**
	 * Grid adapter that shows each URL as a 20dp square, center-cropped image, reusing convertView
	 * when the grid supplies one.
	 */
	class HornorAdapter extends BaseAdapter 
	{
		private Context mContext;
		List<String> picUrlArr;
		AbsListView.LayoutParams pm;
		HornorAdapter(Context context,List<String> picUrlArr) 
		{
			mContext = context;
			this.picUrlArr = picUrlArr;
			pm = new AbsListView.LayoutParams(DisplayUtil.dip2px(mContext, 20),DisplayUtil.dip2px(mContext, 20));
		}

		@Override
		public int getCount() {
			return picUrlArr.size();
		}

		@Override
		public Object getItem(int item) {
			// Returns the position itself rather than the URL at it.
			return item;
		}

		@Override
		public long getItemId(int id) {
			return id;
		}

		@Override
		public View getView(int position, View convertView, ViewGroup parent)
		{

			ImageView  imageView;
			if (convertView == null) {
				imageView = new ImageView(mContext);

				imageView.setLayoutParams(pm);

				imageView.setAdjustViewBounds(false);

				imageView.setScaleType(ImageView.ScaleType.CENTER_CROP);
			} else {
				imageView = (ImageView) convertView;
			}

			imageLoader.displayImage(picUrlArr.get(position),imageView);
			return imageView;
		}
	}


	/**
	 * Fetches the linked accounts for the profile UID and marks type 1 as Sina, also keeping its
	 * WeiboUID, type 2 as QQ and type 5 as WeChat. The QQ and WeChat flags are only ever set to
	 * true here, while hasBindWeibo is overwritten with the result; a failed request changes
	 * nothing.
	 */
	public void hasBindWeibo(){

		if(UserSessionManager.isLogin()){
		}
		GetOtherWeiboAccount wAccountFetch = new GetOtherWeiboAccount();
		wAccountFetch.setParams(mDetailInfo.UID);
		wAccountFetch.request(new Handler(){
			@Override
			public void handleMessage(Message msg) {
				if(msg.what != 0) return;
				int count = wAccountFetch.getBeanList().size();
				int mType ;
				boolean contains = false;
				for(int i=0;i<count;i++){
					mType = wAccountFetch.getBeanList().get(i).AccountType;
					if(mType==1){
						contains = true;
						ToWeiboUID = wAccountFetch.getBeanList().get(i).WeiboUID;
					}
					if(mType==5){
						hasBindWechat = true;
					}
					if(mType==2){
						hasBindQQ = true;
					}
				}
				hasBindWeibo = contains;
				// Redraws the icons through mHandler once all flags are set.
				Message msg2Handle = mHandler.obtainMessage(FLUSH_WEIBOBINDS_MSG);
				mHandler.sendMessage(msg2Handle);
			}
		});
	}

	boolean hasBindWechat = false;
	boolean hasBindQQ = false;


	/**
	 * Routes a click by view id: binding icons start the matching login flow unless already bound,
	 * and editable rows open a dialog or MyDetailParamActivity with a Nature code equal to the
	 * edit type.
	 */
	@Override
	public void onClick(View v) {
		int id = v.getId();
		switch (id) {
		case R.id.fri_achievement_ry:
		{	
			Intent achiIntent = new Intent(mContext, AchievementActivity.class);
			Bundle bundle = new Bundle();
			bundle.putSerializable("data", pare(mDetailInfo));
			achiIntent.putExtras(bundle);
			startActivity(achiIntent);
			break;
		}
		case R.id.mydetail_index_wechatrl://微信
			// An unbound WeChat click starts authorization; a result with a non-empty uid is bound
			// as account type 5 with action 1.
			if(hasBindWechat){return;}
			WechatAuthUtil mUtil=new WechatAuthUtil(mContext){
				@Override
				public void AfterAuthSuccess(Bundle values,SHARE_MEDIA platform) {
					super.AfterAuthSuccess(values,platform);
					String access_token = values.getString("access_token");
					String expires_in = values.getString("expires_in");
					String weibo_uid = values.getString("uid");
					if(!StringUtil.isEmpty(weibo_uid)){
					SinaWeiboBean mBean = new SinaWeiboBean();
					mBean.AccessToken = access_token;
					mBean.AccountType = 5;//微信
					mBean.ExpiresIn = expires_in;
					mBean.weiboUID = weibo_uid;	
					BindOrCancelWeiboAccount(mBean,5,1);
					}
				}
				
			};
			mUtil.AuthWechatLogin();	
			break;
		case R.id.mydetail_index_qqrl:
			if(hasBindQQ){return;}
			Intent intent1 = new Intent(mContext,QQLogWebviewActivity.class);
			// Started from the fragment, so the result comes back to this onActivityResult, which
			// reads openid, access_token and expires_in from it.
			startActivityForResult(intent1, 10000);
			break;
		case R.id.mydetail_index_sinarl://新浪微博
		{
			LogUtil.e(TAG, "hasBindWeibo: "+hasBindWeibo);
			// An already bound Sina account opens WeiboDataActivity only when the stored token
			// passes the check; otherwise the click does nothing.
			if(hasBindWeibo){
				if(SinaWeiboCheckTool.CheckAccessToken(getActivity())){
					Intent intent = new Intent(mContext,WeiboDataActivity.class);
					intent.putExtra("ToUID",ToWeiboUID);
					mContext.startActivity(intent);
				}
					break;
			}
			// After a successful bind the flag is set locally and the icon redrawn without
			// fetching the account list again.
			SinaWeiboAuthUtil mWeiboUtil = new SinaWeiboAuthUtil(mContext,mHandler){
				@Override
				public void AfterBindSuccess() {
					super.AfterBindSuccess();
					hasBindWeibo = true;
					Message msg2Handle = mHandler.obtainMessage(FLUSH_WEIBOBINDS_MSG);
					mHandler.sendMessage(msg2Handle);
				}
			};	
			mWeiboUtil.ShowBindWeiboDlg();
			break;
		}
		case R.id.mydetail_sign_ly:
			ReSignDialog();
			break;
		case R.id.mydetail_zone_ly:
			// Nature 21 asks for a city; the chosen id is read back from SharePrefs CHOICECITYID,
			// not from the result intent.
			Intent zoneIntent = new Intent(mContext,MyDetailParamActivity.class);
			zoneIntent.putExtra("Nature", 21);
			startActivityForResult(zoneIntent, RECITY);
			break;
		case R.id.my_age_ly:
			inintdioge();
			break;
		case R.id.mydetail_hobby_ly:
			getdefaulthobby();//获取兴趣爱好
			break;
		case R.id.mydetail_Profession_ly:
			Intent professIntent = new Intent (mContext,MyDetailParamActivity.class);
			professIntent.putExtra("Nature", 23);
			startActivityForResult(professIntent, RENATURE);
			break;
		case R.id.mydetail_salary_ly:
			Intent salaryIntent = new Intent(mContext,MyDetailParamActivity.class);
			salaryIntent.putExtra("Nature", 24);
			startActivityForResult(salaryIntent, RENATURE);
			break;
		case R.id.mydetail_marry_ly://获取婚姻
			Intent maritalIntent = new Intent(mContext,MyDetailParamActivity.class);
			maritalIntent.putExtra("Nature", 25);
			startActivityForResult(maritalIntent, RENATURE);
		default:
			break;
		}
	}
	
	/**
	 * Edits the signature in a 50dp-high EditText filled with the current text. Empty input is
	 * ignored, and text that SystemConst.CheckSensitive flags shows a toast without saving;
	 * accepted text goes into mDetailInfo, then saveInfo runs with type 18.
	 */
	public void ReSignDialog(){
		final EditText et = new EditText(mContext);
		LinearLayout.LayoutParams lp = new LinearLayout.LayoutParams(
				LinearLayout.LayoutParams.MATCH_PARENT, DisplayUtil.dip2px(mContext, 50));
		et.setLayoutParams(lp);
		et.setText(mDetailInfo.Signature);
		new AlertDialog.Builder(mContext).setIcon(null).setTitle("新签名")
				.setView(et).setPositiveButton("确定", new
				DialogInterface.OnClickListener() {
			public void onClick(DialogInterface arg0, int arg1) {
				String temp = et.getText().toString();
				if (!StringUtil.isEmpty(temp)) {
					if (SystemConst.CheckSensitive(temp)) {
						ToastUtil.show(mContext,"签名中包含敏感词语,请修改。",Toast.LENGTH_SHORT);
						return;
					}
					mDetailInfo.Signature = temp;
					saveInfo(mDetailInfo,18);
				}
			}
		})
		.setNegativeButton("取消", null).show();
		
	}
	/********************************城市选择*********************************/
			File f = new File("/data/data/waco.citylife.hi/databases/mycity.db");
			/**
			 * Same path as f; getCityName() reads f, while getCityNum and getCityName(int) read
			 * this field.
			 */
			File file = new File("/data/data/waco.citylife.hi/databases/mycity.db");
			private List<String> citset = new ArrayList<String>();
			/**
			 * Province id that getCityNum uses as its filter.
			 */
			int pro_id=0;
			/**
			 * Returns the city_num at a position among the province's rows sorted by city_num;
			 * position must be from 0 to the row count minus 1. The value is read as text, parsed
			 * as a long and narrowed to int.
			 */
			protected int getCityNum(int position) {
				SQLiteDatabase db1 = SQLiteDatabase.openOrCreateDatabase(file, null);
				Cursor cursor = db1.query("mycity", null, "province_id=" + pro_id,
						null, null, null, "city_num");
				cursor.moveToPosition(position);
				int citynum = (int) Long.parseLong(cursor.getString(cursor
						.getColumnIndexOrThrow("city_num")));
				cursor.close();
				db1.close();
				return citynum;
			}
			/**
			 * Same lookup as getCityName() but for a given city id, returning an empty string when
			 * no row matches.
			 */
			protected String getCityName(int cityId) {
				SQLiteDatabase db1 = SQLiteDatabase.openOrCreateDatabase(file, null);
				Cursor cursor = db1.query("mycity", null, "city_num=" + cityId,
						null, null, null, null);
				String cityName = "";
				while (cursor.moveToNext()) {
					cityName = cursor.getString(cursor
							.getColumnIndexOrThrow("name"));
				}
				cursor.close();
				db1.close();
				return cityName;
			}
			/**************** 城市选择  *********************/

	int iYears =0;
	
	/**
	 * Opens a two-column picker of years and constellations. On confirm MMAlert.mPosition is the
	 * year index and whichButton the constellation index; Constellation is stored 1-based and Age
	 * as current year minus the picked year, so year index 40 with whichButton 2 gives birth year
	 * 1950+40 and Constellation 3.
	 */
	private void inintdioge(){
		// The preselected year is the birth year, recomputed from the current year and the age
		// every time the dialog opens.
		yearposition=year_curr-1950-mDetailInfo.Age;
		MMAlert.showDoubleAlert(mContext, null, years, null, new MMAlert.OnAlertSelectId() {
			
			@Override
			public void onClick(int whichButton) {
				mYears = years[MMAlert.mPosition];
				iYears = MMAlert.mPosition + 1950;
				Time t=new Time();
				t.setToNow();
				int year = t.year;
				mConstellationConst = constellation[whichButton];
				mDetailInfo.Constellation = whichButton+1;
				mDetailInfo.Age = year - iYears;
				saveInfo(mDetailInfo,22);
			}
		}, 0,0,yearposition);
	}
	/*********************************************兴趣爱好************************************/
	
	protected void getdefaulthobby() {
		// Uses the cached comma-joined names when present; split drops the empty piece after the
		// final comma, and the flags start all false on each read. Otherwise a fetch starts, but
		// initDialog runs at once and shows nothing until mhobbys has names, so the dialog appears
		// on a later tap.
		String str =SharePrefs.get(mContext, "key_deaufle_hobbly", "");
		if(!StringUtil.isEmpty(str)){
			mhobbys =str.split(",");
			hobbyischoice =new boolean[mhobbys.length];
		}else{
			requesthobbly();
		}
		initDialog();
	}
	/**
	 * On success stores the names and fresh unchecked flags, and caches the names joined with
	 * commas plus a trailing comma, for example A,B, for two hobbies. An empty list leaves both
	 * arrays as they were; a failure shows the error text.
	 */
	private void requesthobbly(){
		final StringBuffer buffer = new StringBuffer();
		hobbysFetch =new GetUserHobbysFetch();
		hobbysFetch.request(new Handler() {
			public void handleMessage(Message msg) {
				hobbyslist.clear();
				if (msg.what == 0) {
					hobbyslist = hobbysFetch.getHobbylist();
					int hobycount = hobbyslist.size();
					if(hobycount != 0){
						mhobbys = new String[hobycount];
						hobbyischoice = new boolean[hobycount];
						for(int i=0;i<hobycount;i++){
							mhobbys[i] = hobbyslist.get(i).HobbyName;
							buffer.append(hobbyslist.get(i).HobbyName);
							buffer.append(",");
						}
						SharePrefs.set(mContext, "key_deaufle_hobbly", buffer.toString());
					}
				} else {
					ToastUtil.show(mContext, ""+hobbysFetch.getErrorDes(),Toast.LENGTH_SHORT);
				}
			}
		});
	}
	
	/**
	 * Does nothing while no names are loaded. Each check writes straight into hobbyischoice, so
	 * checks stay set even after cancel; confirm saves with type 20.
	 */
	private void initDialog(){
		if (mhobbys.length > 0) {
			AlertDialog.Builder hobbydialog = new AlertDialog.Builder(
					mContext);
			hobbydialog.setTitle("爱好");
			hobbydialog.setMultiChoiceItems(mhobbys, hobbyischoice,
					new DialogInterface.OnMultiChoiceClickListener() {
						public void onClick(DialogInterface dialog,
								int which, boolean isChecked) {
							if (isChecked)
								hobbyischoice[which] = true;
							else
								hobbyischoice[which] = false;
						}
					});
			hobbydialog.setPositiveButton("确定",
					new DialogInterface.OnClickListener() {
						public void onClick(DialogInterface dialog,
								int which) {
							saveInfo(mDetailInfo,20);
						}
					});
			hobbydialog.setNegativeButton("取消",
					new DialogInterface.OnClickListener() {
						@Override
						public void onClick(DialogInterface dialog,
								int which) {
							mchoicehobby = "";
						}
					});
			hobbydialog.create();
			hobbydialog.show();
		}
	}
	/**
	 * Sends the whole profile in one EditInfoFetch request, and type decides which fields come
	 * from the latest choices. Hobbies use the checked indexes for type 20 and the stored ids
	 * otherwise; profession, salary and marital come from the bean except for their own type. On
	 * success the type is posted to mHandler so the matching view updates.
	 */
	@SuppressWarnings("deprecation")
	protected void saveInfo(UserDetailBean bean,int type) {
		WaitingView.show(getActivity());
		LogUtil.v(TAG, "saveinfo type ="+type);
		// Birth year sent to the server, worked back from the age: age 30 gives the current year
		// minus 30.
		int iYears = year_curr-mDetailInfo.Age;
		String hobby = mhobby.getText().toString();
		StringBuffer buffer = new StringBuffer();
		String hobbystr ;
		if(type!=20){
			for (int i = 0; i < oldhobbyid.length; i++) {
				buffer.append(oldhobbyid[i]);
				if (i != oldhobbyid.length - 1) {
					buffer.append(",");
				}
			}
			hobbystr = buffer.toString();
			// An empty hobby label sends a single space in place of the joined ids.
			if(StringUtil.isEmpty(mhobby.getText().toString())){
				hobbystr = " ";
			}
		}else{
			List<Integer> tempHobby =new ArrayList<Integer>() ;
			for(int i =0;i<hobbyischoice.length;i++){
				if(hobbyischoice[i]){
					tempHobby.add(i);
				}
			}
			for (int i = 0; i < tempHobby.size(); i++) {
				// Turns a checked index into a hobby id: indexes 0 to 3 become 1 to 4, and index 4
				// and above skip one, so index 4 becomes 6 and index 5 becomes 7.
				if(tempHobby.get(i) < 4){
					buffer.append(tempHobby.get(i)+1);
				}else{
					buffer.append(tempHobby.get(i)+2);
				}
				if (i != tempHobby.size() - 1) {
					buffer.append(",");
				}
			}
			hobbystr = buffer.toString();
		}
		if(type !=23){
			choicepro = bean.Profession;
        }else{
        	// With no recorded choice, the 1-based index is recovered by matching the shown label
        	// against the name array.
        	if(choicepro ==0){
        	for(int i =0;i<moccupationals.length;i++){
        		if(moccupational.getText().equals(moccupationals[i])){
        			if(i == moccupationals.length){
        				choicepro =0;
        			}else{
        				choicepro =i+1;
        			}
        		}
        	}}
		}
		if(type != 24){
			choicesal = bean.Salary;
		}else{
			if(choicesal ==0){
			for(int i=0;i<msalarys.length;i++){
				if(msalary.getText().equals(msalarys[i])){
					if(i != msalarys.length)
					choicesal =i+1;
				}
			}}
		}
		if(type != 25 ){
			choicemar = bean.Marital;
		}else{
			if(choicemar ==0){
			for(int i=0;i<mmaitals.length;i++){
				if(mmarital.getText().equals(mmaitals[i])){
					if(i != msalarys.length)
					choicemar =i+1;
				}
			}}
		}
		
		EditInfoFetch mfetch = new EditInfoFetch();
		mfetch.addParams(bean.Nickname, bean.Signature, iYears,
				bean.ZoneID, bean.Constellation, bean.Mood,
				bean.Sex, hobbystr,choicepro,
				choicesal,choicemar);
		LogUtil.v(TAG, "--nickname="+bean.Nickname+"--signature="+bean.Signature+"--iYears="+iYears+"--zoneid="+bean.ZoneID+" constellation="+bean.Constellation
				+" mood="+bean.Mood+" hobbystr="+hobbystr+"  progra="+choicepro
				+"--sallary="+choicesal+"  marray"+choicemar);
		mfetch.request(new Handler() {
			@Override
			public void handleMessage(Message msg) {
				WaitingView.hide();
				if (msg.what == 0) {
					LogUtil.v(TAG, "---save success-type ="+type);
					// The type doubles as the handler message code, so only the matching case
					// updates its view.
					mHandler.sendEmptyMessage(type);
					ToastUtil.show(mContext, "保存成功",Toast.LENGTH_SHORT);
				} else {
					ToastUtil.show(mContext, mfetch.getErrorDes(),Toast.LENGTH_SHORT);
				}
			}
		});
	}
	
	/**
	 * Copies the level, value and medal fields into an AchievementBean for AchievementActivity;
	 * the medal list is the same object, not a copy.
	 */
	public AchievementBean pare(UserDetailBean bean){
		AchievementBean achiBean = new AchievementBean();
		achiBean.SendWealthMinNum = bean.SendWealthMinNum;
		achiBean.SendWealthMaxNum = bean.SendWealthMaxNum;
		achiBean.SendWealthLevel = bean.SendWealthLevel;
		achiBean.sendWealthNum = bean.SendWealthNum;
		achiBean.PopularityMinNum = bean.PopularityMinNum;
		achiBean.PopularityMaxNum = bean.PopularityMaxNum;
		achiBean.PopularityLevel = bean.PopularityLevel;
		achiBean.PopularNum = bean.PopularityNum;
		achiBean.HonnerTotal = bean.HonnerTotal;
		achiBean.medals = bean.medals;
		return achiBean;
	}
	
	@Override
	public void onActivityResult(int requestCode, int resultCode, Intent data) {
		LogUtil.v(TAG, "mydetailindexfragment "+" requset="+requestCode+" result="+resultCode+"data ="+data);
		super.onActivityResult(requestCode, resultCode, data);
		// Handled for the RECITY request whatever the result code or data; an unchanged city id
		// skips saving.
		if(requestCode == RECITY){
			int cityid = SharePrefs.get(mContext, SharePrefs.CHOICECITYID, 0);
			if(mDetailInfo.ZoneID == cityid){return;}
			String cityname = getCityName(cityid);
			mDetailInfo.ZoneID =cityid;
			saveInfo(mDetailInfo, 21);
			LogUtil.v(TAG, "----cityname ="+getCityName(cityid));
		}
		if(data!=null){
			// Binds the returned QQ openid as account type 2 with action 1.
			if(requestCode == REQUEST_CODE_QQLOGIN){
				LogUtil.v(TAG, "get QQ Login result");
				String weibo_uid = data.getStringExtra("openid");
				String token = data.getStringExtra("access_token");
				String expires_in = data.getStringExtra("expires_in");
				SinaWeiboBean qqBean = new SinaWeiboBean();
				qqBean.AccountType = 2;
				qqBean.AccessToken = token;
				qqBean.ExpiresIn = expires_in;
				qqBean.weiboUID = weibo_uid;
				BindOrCancelWeiboAccount(qqBean, 2, 1);
			}
			int professionId = 0;
			int salaryId = 0;
			int maritalId = 0;
			// Switches on the result code, not the request code: MyDetailParamActivity returns 23,
			// 24 or 25 with a 1-based id shown as element id-1, so ProfessionID 3 shows
			// moccupationals[2]. An id of 0 changes nothing.
			switch (resultCode){
				case 23:
					professionId = data.getIntExtra("ProfessionID", 0);
					if(professionId !=0){
						mDetailInfo.ProfessionName = moccupationals[professionId-1];
						mDetailInfo.Profession = professionId;
						choicepro = professionId;
						saveInfo(mDetailInfo,23);
					}
					LogUtil.v(TAG, "---"+data.getIntExtra("ProfessionID", 0));
					break;
				case 24:
					salaryId = data.getIntExtra("SalaryID", 0);
					if(salaryId !=0){
						mDetailInfo.SalaryName = msalarys[salaryId-1];
						mDetailInfo.Salary = salaryId;
						choicesal =salaryId;
						saveInfo(mDetailInfo,24);
					}
					LogUtil.v(TAG, "---"+data.getIntExtra("SalaryID", 0));
					break;
				case 25:
					maritalId = data.getIntExtra("MaritalID", 0);
					if(maritalId !=0){
						mDetailInfo.MaritalName= mmaitals[maritalId-1];
						mDetailInfo.Marital = maritalId;
						choicemar = maritalId;
						saveInfo(mDetailInfo,25);
					}
					LogUtil.v(TAG, "---"+data.getIntExtra("MaritalID", 0));
					break;

			}
			

		}
	}
	
	/**
	 * Sends a bind request with AcctionType as the account type (2 for QQ, 5 for WeChat in the
	 * calls here) and the given action; success sets the matching flag and redraws the icons,
	 * failure shows the error text.
	 */
	protected void BindOrCancelWeiboAccount(SinaWeiboBean tempBean,final int AcctionType,int action) {
		final SinaWeiboBean bean = tempBean;
		WeiboAccountBindFetch weiboFetch = new WeiboAccountBindFetch();
		weiboFetch.setParams(bean.weiboUID, bean.AccessToken, 
				String.valueOf(bean.ExpiresIn), AcctionType, action);
		weiboFetch.request(new Handler(){
			public void handleMessage(Message msg) {
				WaitingView.hide();
				if (msg.what == 0) {
					if(AcctionType==5){
						hasBindWechat = true;
					}else if(AcctionType == 2){
						hasBindQQ = true;
					}
					mHandler.sendEmptyMessage(FLUSH_WEIBOBINDS_MSG);
				}else {
					ToastUtil.show(mContext, ""+weiboFetch.getErrorDes(),Toast.LENGTH_SHORT);
				}
			}
		});
	}
	
	//获取视频列表
	private void getVideoData() {
		// Requests videos for the fragment's uid; on success the first video detail and the total
		// record count go to setTrendItem.
		GetVideoListFetch mFetch = new GetVideoListFetch();
		mFetch.setParams(0L, UserSessionManager.getSessionID(), 2, uid,null);
		mFetch.request(new Handler() {
			@Override
			public void handleMessage(Message msg) {
				if (msg.what == 0) {
					setTrendItem(mFetch.getFriVideoDetalis(),mFetch.getTotalRecords());
				}
			}
		});
	}
	
	
}
