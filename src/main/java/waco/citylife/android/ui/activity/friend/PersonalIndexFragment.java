/*
 * Shows another user's profile page: on creation it fetches that user's detail record for the uid
 * stored by newinstance, and once the views exist it fills in the signature, ID, sex, city, age
 * and constellation, hobbies, a wealth or popularity level bar chosen by sex, and a grid of medal
 * icons. The detail fetch starts in onCreate and can finish before or after onCreateView, so both
 * paths call initdata. onCreateView also requests the user's video list and shows the latest entry
 * with its total count and a relative timestamp. A separate account lookup records which Weibo,
 * WeChat and QQ accounts are bound and posts FLUSH_WEIBOBINDS_MSG to mHandler, which swaps in the
 * bound icons. Clicks open the Weibo data screen or the achievements screen.
 */
package waco.citylife.android.ui.activity.friend;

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
import android.text.style.ForegroundColorSpan;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AbsListView;
import android.widget.BaseAdapter;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.nostra13.universalimageloader.utils.LogUtil;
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
import waco.citylife.android.bean.UserDetailBean;
import waco.citylife.android.bean.UserMedalGainBean;
import waco.citylife.android.data.UserSessionManager;
import waco.citylife.android.fetch.GetOtherWeiboAccount;
import waco.citylife.android.fetch.GetUserDetailInfo;
import waco.citylife.android.ui.activity.BaseFrament;
import waco.citylife.android.ui.activity.account.AchievementActivity;
import waco.citylife.android.ui.activity.account.WeiboDataActivity;
import waco.citylife.android.ui.activity.account.sina.SinaWeiboAuthUtil;
import waco.citylife.android.ui.activity.account.sina.SinaWeiboCheckTool;
import waco.citylife.android.ui.activity.webpager.WebViewActivity;
import waco.citylife.android.ui.emojipase.ParseMsgUtil;
import waco.citylife.android.ui.tools.WaitingView;
import waco.citylife.android.util.MMAlert;
import waco.citylife.android.util.ToastUtil;
import waco.citylife.android.util.UserInfoUtil;
import waco.citylife.hi.R;
import waco.citylife.hi.bean.VideoDetalis;
import waco.citylife.hi.fetch.mine.GetVideoListFetch;
import waco.citylife.hi.video.minevideo.MineVideoActivity;

public class PersonalIndexFragment extends BaseFrament implements View.OnClickListener{
	/**
	 * Message code that mHandler handles by repainting the three account-binding icons from the
	 * hasBind flags.
	 */
	private static final int FLUSH_WEIBOBINDS_MSG = 1;
	
	private RelativeLayout mDyEmptyV;
	private LinearLayout mPopularLy;
	private LinearLayout mWealthLy;
	
	/**
	 * getDetailInfo reads the id back from the arguments in onCreate, so the arguments must carry
	 * "uid" before the fragment is created.
	 */
	public static PersonalIndexFragment newinstance(int UID){
		PersonalIndexFragment pf = new PersonalIndexFragment();
		Bundle bundle = new Bundle();
		bundle.putInt("uid", UID);
		pf.setArguments(bundle);
		return pf;
	}

	private Context mContext;
	private RelativeLayout mAchieveRy;
	private UserDetailBean mDetailInfo;
	private View account;
	private GridView mHornorgv;
	private TextView mSignature;
	private TextView mQQBindView;
	private TextView mWechatBindView;
	private TextView msina;
	private TextView mDS;
	/**
	 * Set by the account lookup in hasBindWeibo() or after a successful bind in onClick. Read by
	 * mHandler and onClick.
	 */
	private boolean hasBindWeibo = false;
	private TextView msex;
	private TextView maddress;
	private TextView mage;
	private TextView mhobby;
	private TextView moccupational;
	private TextView msalary;
	private TextView mmarital;
	private TextView mWealValueTv, mPopValueTv, mWealLvTv, mPopLvTv, mHorCountTv, mNoHonorTv;
	private ProgressBar mWealProBar;
	private ProgressBar mPopProBar;
	/**
	 * Shared by getDetailInfo, which sets its parameters and reads the result from it in the
	 * response callback.
	 */
	private GetUserDetailInfo fetcher  = new GetUserDetailInfo();
	TextView mTimeTv;
	
	TextView mTrendCountTv;
	ImageView mTrendIv;
	private TextView bindTelRl;
	/**
	 * Profile owner's id, loaded from the arguments in getDetailInfo and also passed to the video
	 * list request.
	 */
	private int uid = 0;
	private final String TAG = "PersonalIndexFragment";

	public PersonalIndexFragment() {
	}
	
	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// mContext has to be assigned before getDetailInfo runs, because that method passes it to
		// WaitingView.
		mContext = getActivity();
		getDetailInfo();
		// Pixel size for emoji images in the signature. It replaces the field's default of 24
		// before initdata can render anything.
		emojiWi =  mContext.getResources().getDimensionPixelSize(R.dimen.d_15sp);
	}
	
	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		View v = inflater.inflate(R.layout.mydetail_index_fragment, container, false);
		// initview has to run before initdata, which writes into these views. The initdata call
		// here covers a detail fetch that finished before the view was created.
		initview(v);
		if(mDetailInfo != null)initdata();
		
		LinearLayout layout = (LinearLayout) v.findViewById(R.id.dy_ly);
		getVideoData();
		return v;
	}
	private List<String> mHorUrls = new ArrayList<String>();
	/**
	 * Constructed without a looper argument, so it delivers messages on the thread that creates
	 * the fragment. It only switches icons to their bound state and never back.
	 */
	Handler mHandler = new Handler() {
		@Override
		public void handleMessage(Message msg) {
			if (msg.what == FLUSH_WEIBOBINDS_MSG) {
				if (hasBindWeibo) msina.setBackgroundResource(R.drawable.icon_sina_weibo_bind);
				if (hasBindWechat) mWechatBindView.setBackgroundResource(R.drawable.icon_wechat_bind);
				if (hasBindQQ) mQQBindView.setBackgroundResource(R.drawable.icon_qq_bind);
			}
		}
	};
	View dyItem;
	/**
	 * Shows the empty placeholder when total is below 1. The row is filled and made clickable only
	 * when a bean is present.
	 */
	private void setTrendItem(final VideoDetalis mDyBean, int total) {
		if(total < 1)mDyEmptyV.setVisibility(View.VISIBLE);
		else mDyEmptyV.setVisibility(View.GONE);
		if (mDyBean != null) {
			mTrendCountTv.setText(String.valueOf(total));
			if(mDyBean.getMsg() != null) mMsgTv.setText(""+mDyBean.getMsg());
			if (!StringUtil.isEmpty(mDyBean.getVideoCoverUrl())) {
				mTrendIv.setVisibility(View.VISIBLE);
				imageLoader.displayImage(mDyBean.getVideoCoverUrl(), mTrendIv, options);
			} else {
				mTrendIv.setVisibility(View.GONE);
			}
			// time stays 0 when the create date is empty or cannot be parsed, and getTimeText is
			// then given 0.
			long time = 0 ;
			if(!StringUtil.isEmpty(mDyBean.getCreateDate())){
				try {
					time = Long.valueOf(mDyBean.getCreateDate());
				} catch (Exception e) {
					e.printStackTrace();
				}
			}
			mTimeTv.setText(getTimeText(time));
			dyItem.setOnClickListener(new View.OnClickListener() {
				
				@Override
				public void onClick(View v) {
					if (!ClickUtil.isFastDoubleClick()) {
						if (null != mDyBean) {
							// The toast does not stop navigation: the activity opens even when
							// total is below 1.
							if(total < 1) ToastUtil.show(mContext, "暂无更多动态", 0);
							Intent intent = new Intent(mContext, MineVideoActivity.class);
							intent.putExtra("UID", mDyBean.getUID());
							intent.putExtra("mVideoUID", mDyBean.getUID());
							intent.putExtra("mVideoNickName", mDyBean.getNickName());
							startActivity(intent);
							
						} 
					} 
				}
			});
		}
		
	}
	/**
	 * Calendar.MONTH is zero-based, so month + 1 is compared with the month TimeUtil returns. For
	 * example, on 5 March a video from 4 March of the same year gives "昨天 HH:mm". Any earlier year
	 * gives the full date without seconds. The day - 1 test only matches within one month, so 1
	 * March against 28 February falls through to the simple format.
	 */
	private String getTimeText(long CreateDate) {
		Calendar c = Calendar.getInstance();
		int year = c.get(Calendar.YEAR);
		int month = c.get(Calendar.MONTH);
		int day = c.get(Calendar.DATE);
		int tempYear = Integer.valueOf(TimeUtil.getTimeStrYear(CreateDate));
		int tempMonth = Integer.valueOf(TimeUtil.getTimeStrMonths(CreateDate));
		int tempDay = Integer.valueOf(TimeUtil.getTimeStrDay(CreateDate));
		// Only a strictly earlier year takes this branch. A later year falls through to the
		// comparisons below.
		if (year - tempYear > 0) {
			return TimeUtil.getTimeNoSS(String.valueOf(CreateDate));
		} else {
			if (year == tempYear && month + 1 == tempMonth && day == tempDay) {
				return "今天 "+TimeUtil.getTimeHourseMinute(CreateDate);
			} else if(year == tempYear && month + 1 == tempMonth  && day - 1 == tempDay){
				return "昨天 " +TimeUtil.getTimeHourseMinute(CreateDate);
			} else {
				return TimeUtil.getTimeStrSimple(CreateDate);
			}
		}
	}

	/**
	 * The waiting view is hidden on any response. Only what == 0 stores the bean, and views are
	 * filled only if initview has already run, detected by mHornorgv being non-null.
	 */
	private void getDetailInfo(){
		uid = getArguments().getInt("uid");
		WaitingView.show(mContext);
		fetcher.setParams(uid);
		fetcher.request(new Handler(){
			public void handleMessage(android.os.Message msg) {
				WaitingView.hide();
				if (msg.what == 0) {
					mDetailInfo = fetcher.getUserDetailInfo();
					if (mHornorgv != null) {
						initdata();
					}
				} 
			}
			
		});
	}
	private void initview(View v) {
		mSignature = (TextView)v.findViewById(R.id.mydetail_index_whatsay);
		mDS = (TextView)v.findViewById(R.id.mydetail_index_dsaccount);
		account = v.findViewById(R.id.account);
		// The account row is always hidden on this page.
		account.setVisibility(View.GONE);
		msex = (TextView)v.findViewById(R.id.mydetail_index_sex);
		maddress = (TextView)v.findViewById(R.id.mydetail_index_address);
		mage = (TextView)v.findViewById(R.id.mydetail_index_age);
		mhobby = (TextView)v.findViewById(R.id.mydetail_index_hobby);
		moccupational = (TextView)v.findViewById(R.id.mydetail_index_occupational);
		msalary = (TextView)v.findViewById(R.id.mydetail_index_salary);
		mmarital = (TextView)v.findViewById(R.id.mydetail_index_marital);
		mHornorgv = (GridView) v.findViewById(R.id.fri_hornor_gv);
		mAchieveRy = (RelativeLayout) v.findViewById(R.id.fri_achievement_ry);
		mWealthLy = (LinearLayout) v.findViewById(R.id.fri_wealth_ly);
		mPopularLy = (LinearLayout) v.findViewById(R.id.my_populay_ly);
		mWealProBar = (ProgressBar) v.findViewById(R.id.fri_wealth_progressBar);
		mPopProBar = (ProgressBar) v.findViewById(R.id.my_popular_progressBar);
		mWealValueTv = (TextView) v.findViewById(R.id.fri_wealth_value_tv);
		mPopValueTv = (TextView) v.findViewById(R.id.my_popular_value_tv);		
		mWealLvTv = (TextView) v.findViewById(R.id.fri_wealth_lv_tv);
		mPopLvTv = (TextView) v.findViewById(R.id.my_popular_lv_tv);					
		mHorCountTv = (TextView) v.findViewById(R.id.fri_hornercount_tv);
		mNoHonorTv = (TextView) v.findViewById(R.id.fri_nohornor_tv);
		dyItem = v.findViewById(R.id.dy_item);
		mTrendCountTv = (TextView) v.findViewById(R.id.trend_count_tv);
		mMsgTv = (TextView) v.findViewById(R.id.persoanl_msg_tv);
		mTimeTv = (TextView) v.findViewById(R.id.time_tv);
		mTrendIv = (ImageView) v.findViewById(R.id.personal_image);
		mDyEmptyV = (RelativeLayout) v.findViewById(R.id.list_empty);
	}
	TextView mMsgTv;

	String secretlyStr = "保密";
	int emojiWi = 24;
	/**
	 * Empty text fields show secretlyStr. Sex 1 shows the male label and the wealth bar, and any
	 * other value shows the female label and the popularity bar.
	 */
	private void initdata() {
		if (mDetailInfo.HonnerTotal == 0) {
			mHornorgv.setVisibility(View.GONE);
			mNoHonorTv.setVisibility(View.VISIBLE);
		}else {
			mHornorgv.setVisibility(View.VISIBLE);
			mNoHonorTv.setVisibility(View.GONE);
		}
		if (mDetailInfo != null ) {
			if (StringUtil.isEmpty(mDetailInfo.Signature)) mSignature.setText("这家伙很懒，什么都没留下");
			else mSignature.setText(ParseMsgUtil.convetToHtml(mDetailInfo.Signature, mContext,emojiWi,emojiWi));
			// The suffix is only display text: a long press copies just the bare UID.
			mDS.setText(String.valueOf(mDetailInfo.UID)+"(长按可复制)");
			mDS.setOnLongClickListener(new View.OnLongClickListener() {
				
				@Override
				public boolean onLongClick(View v) {
					ClipboardManager cmb = (ClipboardManager) mContext.getSystemService(Context.CLIPBOARD_SERVICE); 
					cmb.setText(String.valueOf(mDetailInfo.UID));
					ToastUtil.show(mContext, "复制成功！", 0);
					// Returning false leaves the long-click event unconsumed.
					return false;
				}
			});
			if (mDetailInfo.Sex == 1) msex.setText("男");
			else msex.setText("女");
			if (StringUtil.isEmpty(getCityName())) maddress.setText("火星");
			else maddress.setText(getCityName());
			// Produces text such as "25/" followed by the constellation name from UserInfoUtil.
			String mstr = new StringBuilder(String.valueOf(mDetailInfo.Age)).append("/")
											.append(UserInfoUtil.getConstellation(mContext, mDetailInfo.Constellation)).toString();
			mage.setText(mstr);
			StringBuffer bf = new StringBuffer();
			// Joins hobby names with "/", for example "A/B/C". An empty hobby list yields an empty
			// string, which then shows secretlyStr.
			for (int i = 0; i < mDetailInfo.hobbies.size(); i++) {
				bf.append(mDetailInfo.hobbies.get(i).HobbyName);
				if (i != mDetailInfo.hobbies.size()-1) bf.append("/");
			}
			if (StringUtil.isEmpty(bf.toString())) mhobby.setText(secretlyStr);
			else mhobby.setText(bf.toString());
			if (StringUtil.isEmpty(mDetailInfo.SalaryName)) msalary.setText(secretlyStr);
			else msalary.setText(mDetailInfo.SalaryName);
			if (StringUtil.isEmpty(mDetailInfo.ProfessionName)) moccupational.setText(secretlyStr);
			else moccupational.setText(mDetailInfo.ProfessionName);
			if (StringUtil.isEmpty(mDetailInfo.MaritalName)) mmarital.setText(secretlyStr);
			else mmarital.setText(mDetailInfo.MaritalName);
			
			LogUtil.v(TAG, "----mdetail="+mDetailInfo.toString());
			if (mDetailInfo.Sex == 1) {
				mPopularLy.setVisibility(View.GONE);
				mWealthLy.setVisibility(View.VISIBLE);
				float minwea = Float.valueOf(mDetailInfo.SendWealthMinNum);
				float maxwea = Float.valueOf(mDetailInfo.SendWealthMaxNum);
				float wealvalue = Float.valueOf(mDetailInfo.SendWealthNum);
				// Percentage of the way from the level's minimum to its maximum. For min 100, max
				// 300 and value 250: (250 - 100) / (300 - 100) * 100 = 75. The cast to int
				// truncates any fraction.
				int progress = (int) ((wealvalue - minwea) / (maxwea - minwea)*100);
				mWealValueTv.setText(new StringBuilder(String.valueOf(mDetailInfo.SendWealthNum)).append("/").append(mDetailInfo.SendWealthMaxNum).toString());
				mWealLvTv.setText("LV"+mDetailInfo.SendWealthLevel);
				mWealProBar.setProgress(progress);
			} else {
				mWealthLy.setVisibility(View.GONE);
				mPopularLy.setVisibility(View.VISIBLE);
				float minpop = Float.valueOf(mDetailInfo.PopularityMinNum);
				float maxpop = Float.valueOf(mDetailInfo.PopularityMaxNum);
				// Same percentage formula as the wealth bar, applied to the popularity numbers.
				int progress = (int) ((Float.valueOf(mDetailInfo.PopularityNum) - minpop) / (maxpop - minpop)*100);
				mPopValueTv.setText(new StringBuilder(String.valueOf(mDetailInfo.PopularityNum)).append("/").append(mDetailInfo.PopularityMaxNum).toString());
				mPopLvTv.setText("LV"+mDetailInfo.PopularityLevel);
				mPopProBar.setProgress(progress);
			}
			mHorCountTv.setText(new StringBuilder(String.valueOf(mDetailInfo.HonnerTotal)).append("个").toString());
			List<UserMedalGainBean> medals = mDetailInfo.medals;
			// The list is refilled only when medals exist, and only the first page_size (7) icons
			// are kept.
			if (medals.size() > 0) {
				mHorUrls.clear();
				for (int i = 0; i < medals.size(); i++) {
					if (i <= page_size-1) mHorUrls.add(medals.get(i).Icon);
				}
			}
			// A new adapter is built on every initdata call over the shared mHorUrls list.
			mHornorgv.setAdapter(new HornorAdapter(mContext, mHorUrls));
			mAchieveRy.setOnClickListener(this);
		}else {
			ToastUtil.show(mContext, "获取数据失败", 0);
		}
	}

	/**
	 * Shows a one-item menu. Choosing item 0 puts ds on the clipboard, and any other selection
	 * does nothing.
	 */
	private void ManagerLongClick(final String ds) {
        String[] str = { "复制文本" };
        MMAlert.showAlert(mContext, null, str, null, new MMAlert.OnAlertSelectId() {
					@Override
					public void onClick(int whichButton) {
						switch (whichButton) {
						case 0: {
							ClipboardManager cmb = (ClipboardManager) mContext.getSystemService(Context.CLIPBOARD_SERVICE); 
							cmb.setText(ds);
							break;
						}
						default:
							break;
						}
					}
				}, 0, -1000);
	}
	
	/**
	 * Colours the characters from start up to end - 1. SPAN_EXCLUSIVE_EXCLUSIVE keeps text
	 * inserted at either edge uncoloured.
	 */
	public SpannableString getForegroundColorSpan(Context context,String str, int start, int end, int color) {
		SpannableString ss = new SpannableString(str);  
		ForegroundColorSpan span = new ForegroundColorSpan(color);    
        ss.setSpan(span, start, end,Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
        return ss;
	}
	/**
	 * size is the side length, in dp, of each medal cell. page_size caps how many medal icons
	 * initdata keeps.
	 */
	private int size = 20, page_size = 7;

	/**
	 * getItem returns the position itself rather than the URL, and getItemId echoes the position.
	 */
	class HornorAdapter extends BaseAdapter{
		private Context mContext;
		List<String> picUrlArr;
		AbsListView.LayoutParams pm;
        
		HornorAdapter(Context context,List<String> picUrlArr){
			mContext = context;
			this.picUrlArr = picUrlArr;
			// One LayoutParams instance sized size × size dp is reused for every new cell.
			pm = new AbsListView.LayoutParams(DisplayUtil.dip2px(mContext, size), DisplayUtil.dip2px(mContext, size));
		}
		public int getCount() {
			
			return picUrlArr.size();
		}

		public Object getItem(int item) {
			
			return item;
		}

		public long getItemId(int id) {

			return id;
		}

		/**
		 * Recycled cells are reused as they are, and the loader runs on every call so a recycled
		 * view gets the icon for its new position.
		 */
		public View getView(int position, View view, ViewGroup parent) {
			ImageView imageView;
			if(view == null){
				imageView = new ImageView(mContext);
				imageView.setLayoutParams(pm);
				imageView.setAdjustViewBounds(false);
				imageView.setScaleType(ImageView.ScaleType.CENTER_CROP);
			}else{
				imageView = (ImageView) view;
			}
			
			imageLoader.displayImage(picUrlArr.get(position), imageView);
			return imageView;
		}
		
	}
	private File dbFile = new File("/data/data/waco.citylife.hi/databases/mycity.db");
	/**
	 * Opens the database, reads the "name" column of rows whose city_num equals ZoneID, and closes
	 * both cursor and database. With several matches the last row wins, and with none the result
	 * is the empty string.
	 */
	public String getCityName(){
		SQLiteDatabase db1 = SQLiteDatabase.openOrCreateDatabase(dbFile, null);
		Cursor cursor = db1.query("mycity", null,"city_num="+mDetailInfo.ZoneID, null, null, null, null);
		String cityName = "";
		while (cursor.moveToNext()) {
			cityName = cursor.getString(cursor.getColumnIndexOrThrow("name"));
		}
		cursor.close();
		db1.close();
		return cityName;
	}
	
	/**
	 * AccountType 1 sets the Weibo flag and stores its WeiboUID, 5 sets WeChat and 2 sets QQ. The
	 * Weibo flag is overwritten with this result, while WeChat and QQ are only ever set to true.
	 */
	public void hasBindWeibo(){
		final GetOtherWeiboAccount wAccountFetch = new GetOtherWeiboAccount();
		wAccountFetch.setParams(mDetailInfo.UID);
		wAccountFetch.request(new Handler(){
			public void handleMessage(android.os.Message msg) {
				if (msg.what == 0) {
					
					int count = wAccountFetch.getBeanList().size();
					boolean contains = false;
					for(int i = 0 ; i < count ; i++){
						int mType = wAccountFetch.getBeanList().get(i).AccountType;
						if (mType == 1) {
							contains = true;
							ToWeiboUID = wAccountFetch.getBeanList().get(i).WeiboUID;
						}
						if (mType == 5) hasBindWechat = true;
						if (mType == 2) hasBindQQ = true;
					}
					hasBindWeibo = contains;
					// The icon update goes through mHandler, which performs the redraw for
					// FLUSH_WEIBOBINDS_MSG.
					Message msg2Handle = mHandler.obtainMessage();
					msg2Handle.what = FLUSH_WEIBOBINDS_MSG;
					mHandler.sendMessage(msg2Handle);
				}
			}
			
		});
	}
	
	boolean hasBindWechat = false,hasBindQQ = false;
	private Long ToWeiboUID;
	/**
	 * The Weibo row acts only when the viewed user has Weibo bound. If the current user is also
	 * bound and the token check passes, it opens WeiboDataActivity with ToWeiboUID and Self set to
	 * false. Otherwise it offers a bind dialog.
	 */
	@Override
	public void onClick(View v) {
		int id = v.getId();
		LogUtil.v(TAG, "--onclick-----绑定   xinlang = "+hasBindWeibo+ "----tencent ="+hasBindWechat+"----renren = "+hasBindQQ);
		if (id == R.id.mydetail_index_sinarl) {
			{
				if (hasBindWeibo) {
					if (UserSessionManager.hasBindSinaWeibo()) {
						if (SinaWeiboCheckTool.CheckAccessToken(mContext)) {
							LogUtil.e(TAG, "vipbean: "+UserSessionManager.getUserVipInfo().toString());
							Intent intent = new Intent(mContext,WeiboDataActivity.class);
							intent.putExtra("ToUID", ToWeiboUID);
							intent.putExtra("Self", false);
							mContext.startActivity(intent);
						} 
					} else {//绑定微博弹框提示
						new SinaWeiboAuthUtil(mContext, mHandler) {
							@Override
							public void AfterBindSuccess() {
								super.AfterBindSuccess();
								if (!hasBindWeibo) {
									hasBindWeibo = true;
									Message msg2Handle = mHandler.obtainMessage(FLUSH_WEIBOBINDS_MSG);
									mHandler.sendMessage(msg2Handle);
								}
							}
						}.ShowBindWeiboDlg("绑定微博后可查看对方微博,是否绑定？");
					}
				}
			}
		} else if (id == R.id.fri_achievement_ry) {
			Intent achiIntent = new Intent(mContext, AchievementActivity.class);
			Bundle bundle = new Bundle();
			// The detail bean is converted by pare into the serializable AchievementBean that
			// AchievementActivity receives under "data".
			bundle.putSerializable("data", pare(mDetailInfo));
			achiIntent.putExtras(bundle);
			startActivity(achiIntent);
		} 
	}
	
	/**
	 * The confirm button opens the member-centre page in WebViewActivity and then dismisses the
	 * dialog. The cancel button only dismisses it.
	 */
	protected void ShowAlmert() {
		MMAlert.showAlert(mContext,
				"开通会员，享受更多特权", "您没有权限查看他人微博",
				"去看看", "取消", new DialogInterface.OnClickListener() {
					@Override
					public void onClick(DialogInterface dialog, int which) {
							Intent intent = new Intent(mContext, WebViewActivity.class);
							intent.putExtra("mUrl", "http://i.vipcenter.example/manager/vipintro.html");
							intent.putExtra("Title", "会员中心");
							startActivity(intent);
							dialog.dismiss();
					}
				}, new DialogInterface.OnClickListener() {
					@Override
					public void onClick(DialogInterface dialog, int which) {
							dialog.dismiss();
					}
				});
	}
	
	/**
	 * Field-by-field copy of the level numbers and medals. The medals list is assigned, so both
	 * beans refer to the same list object.
	 */
	public AchievementBean pare (UserDetailBean bean){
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
	
	/**
	 * On what == 0, only the single video from getFriVideoDetalis is shown, together with the
	 * total record count. Other response codes leave the row unchanged.
	 */
	private void getVideoData() {
		final GetVideoListFetch mFetch = new GetVideoListFetch();
		mFetch.setParams(0L, UserSessionManager.getSessionID(), 3, uid, null);
		mFetch.request(new Handler(){
			public void handleMessage(Message msg) {
				if (msg.what == 0) {
						setTrendItem(mFetch.getFriVideoDetalis(), mFetch.getTotalRecords());
					}
			}
		});
	}
}
