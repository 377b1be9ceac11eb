/*
 * Builds the "discover" tab: a fragment whose ListView holds one adapter row of entry tiles,
 * filled from several asynchronous fetches. onCreate must run first, because it sets mContext and
 * mSizeValue, which onCreateView and the adapter constructor read. ReSetAdapterData posts delayed
 * messages to mHandler, which start the popularity fetch and the circle-stat and task-hall
 * fetches. Each fetch callback hands its result to the adapter through an appendData overload and
 * then calls notifyDataSetChanged. Broadcasts and later onResume calls send work through the same
 * handler or fetch methods, and piclist plus the adapter's stored data act as the shared state.
 */
package waco.citylife.android.ui.activity.a;

import android.app.Activity;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.nostra13.universalimageloader.utils.LogUtil;
import com.tencent.plus.DensityUtil;
import com.brabetix.util.DisplayUtil;
import com.brabetix.util.TextColorUtil;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;

import org.json.JSONObject;

import waco.citylife.android.bean.CircleStatInfoBean;
import waco.citylife.android.bean.FriendBean;
import waco.citylife.android.bean.FriendsMainPicBean;
import waco.citylife.android.bean.UserDynamicBean;
import waco.citylife.android.data.SystemConst;
import waco.citylife.android.data.UserSessionManager;
import waco.citylife.android.fetch.GetCircleStatInfoFetch;
import waco.citylife.android.fetch.GetTaskHallDayGoldFetch;
import waco.citylife.android.fetch.GetUserDynamicMsgListThreadFetch;
import waco.citylife.android.ui.activity.BaseFrament;
import waco.citylife.android.ui.activity.ShakeActivity;
import waco.citylife.android.ui.activity.account.LoginActivity;
import waco.citylife.android.ui.activity.account.myquanzi.MineQuanHomeActivity;
import waco.citylife.android.ui.activity.friend.FindFriActivity;
import waco.citylife.android.ui.activity.friend.topbroad.GetUserPopularitybyDateThreadFetch;
import waco.citylife.android.ui.activity.friend.topbroad.PopularityListActivity;
import waco.citylife.android.ui.activity.friend.topbroad.RichListActivity;
import waco.citylife.android.ui.activity.more.PointsMallActivity;
import waco.citylife.android.ui.activity.more.TaskHallActivity;
import waco.citylife.android.ui.activity.webpager.WebViewActivity;
import waco.citylife.android.util.MMAlert;
import waco.citylife.android.util.SharePrefs;
import waco.citylife.android.util.ToastUtil;
import waco.citylife.hi.R;

/**
 * The fragment owns the fetch callbacks, the broadcast receiver and mHandler, while the inner
 * adapter renders whatever data they last stored in it.
 */
public class FindFragment extends BaseFrament {
	 protected static final String TAG = "FindFragment";
	View page;
	private ListView listview;//发现的主页面
	private FriendmainAdapter mAdapter;
	boolean isFirst = true;
	private Button mToFriendsBtn;//进入好友
	/**
	 * Popularity avatars written by getTopFour and onActivityResult; the adapter copies this list,
	 * so clearing it here does not empty what is already on screen.
	 */
	private List<FriendsMainPicBean> piclist = new ArrayList<FriendsMainPicBean>();
	private FriendsMainPicBean friendpicbean = new FriendsMainPicBean();
	private FriendsMainPicBean recommendpicbean = new FriendsMainPicBean();
	private int diswight = 0;//获取屏幕宽度
	/**
	 * Request code for the circle web page; onActivityResult checks only the result code, not this
	 * value.
	 */
	private final int TOCIRCLE = 16;
	/**
	 * Request code for the task hall; like TOCIRCLE, onActivityResult does not branch on it.
	 */
	private final int TASKHALL = 17;
	private CircleStatInfoBean mCirStatBean;//中部每日动态图片以及是否有新动态更新
	/**
	 * Last "flag" extra received with the new-task broadcast, or -1 when the extra is absent.
	 */
	int flag = 0;
	/**
	 * Creates the fragment with an empty arguments bundle; nothing in this class reads the
	 * arguments.
	 */
	public static FindFragment newinstance() {
		FindFragment pf = new FindFragment();
		Bundle bundle = new Bundle();
		pf.setArguments(bundle);
		return pf;
    }
	
	
	@Override
	public void onAttach(Activity activity) {
		super.onAttach(activity);
		
		System.out.println("AAAAAAAAAA____onAttach");
	}
	
	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		diswight = DisplayUtil.getwidth(getActivity());
		// mContext must be set here, before onCreateView, because initViews and the adapter
		// constructor both use it.
		mContext = getActivity();
		// Pixel size used as both the width and the height of each avatar the adapter draws.
		mSizeValue = getActivity().getResources().getDimensionPixelSize(R.dimen.friends_pic_size);
		
		
	}
	

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		
		page = View.inflate(mContext, R.layout.friends_main, null);
		((TextView)page.findViewById(R.id.title)).setText("发现");
		// initViews looks views up inside page, so page must be inflated first.
		initViews();
		return page;
	}
	

	/**
	 * Wires the friends button and attaches an empty adapter; the fetch callbacks fill the adapter
	 * later.
	 */
	private void initViews() {
		mToFriendsBtn = (Button)page.findViewById(R.id.to_my_friend_btn);
		mToFriendsBtn.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				// Logged-out users are sent to the login screen instead of the friends list.
				if (UserSessionManager.isLogin()) {
					startActivity(new Intent(mContext, FindFriActivity.class));
				}else{
					startActivity(new Intent(mContext, LoginActivity.class));
				}
			}
		});
		
		listview = (ListView) page.findViewById(R.id.friend_main_list);
		// Uses the mSizeValue computed in onCreate, so this must not run before onCreate.
		mAdapter = new FriendmainAdapter(mContext, mSizeValue);
		listview.setAdapter(mAdapter);
		
	}

	@Override
	public void AfterOnCreate() {
		super.AfterOnCreate();
	}
	
	/**
	 * Starts loading after showing the guide image: 500 ms later the popularity avatars are
	 * requested, and 800 ms later the circle stats (plus the task-hall gold when logged in). When
	 * the fragment is detached it only logs.
	 */
	public void ReSetAdapterData(){
		if(getActivity() != null) {
			MMAlert.ShowGuideImage(getActivity(), R.drawable.guide_yeds_find_nearperson);
			mHandler.sendEmptyMessageDelayed(ACTION_TO_RESET_POPU_INFO, 500);//发现界面四张图片
			
			mHandler.sendEmptyMessageDelayed(ACTION_TO_GET_QUANINFO, 800);//有多少人在论坛
			
		} else {
			LogUtil.e(TAG, "getActivity()==null.");
		}
	}
	
	/**
	 * Returns true only when the stored "GetGoldDate" equals today's date in the same yyyy年MM月dd日
	 * format and the stored "GoldUserID" equals the current user. With nothing stored, the
	 * defaults "" and 0 never match a formatted date, so the result is false.
	 */
	public boolean isHiddenGolds(){
		SimpleDateFormat formatter = new SimpleDateFormat("yyyy年MM月dd日");
        Date   curDate = new Date(System.currentTimeMillis());     
        String currentDate = formatter.format(curDate);
        SharedPreferences sharedPreferences;
		String getGoldDate;		
		sharedPreferences = getActivity().getSharedPreferences("GetGoldDate", Context.MODE_PRIVATE);
        
        getGoldDate = sharedPreferences.getString("GetGoldDate", "");
        int userId =sharedPreferences.getInt("GoldUserID", 0);
        // Also refreshes the mUserID field as a side effect.
        mUserID = UserSessionManager.getUserID(mContext);
        LogUtil.i(TAG, "currentDate = "+currentDate+" signDate= "+getGoldDate+"  单前用户= "+mUserID+" 领取用户="+userId);
        if (currentDate.equals(getGoldDate) && mUserID==userId) {
        	 return true;
		}
		return false;
	}
	/**
	 * Hot zones request popularity with date flag 2 and all other zones with flag 1; both go
	 * through getTopFour.
	 */
	public void TopPopuSelectRule() {
		if (isInHotCity()) {
			//本月热门人气
			getTopFour(2);
		} else {
			//最新人气
			getTopFour(1);
		}		
	}
	int mUserID;
	int mSizeValue;
	/**
	 * Linear scan over mHotCity: the first entry equal to the current zone id sets true and
	 * breaks, so the result is true only on an exact match.
	 */
	private boolean isInHotCity(){
		boolean isHot = false;
		for (int i = 0; i < mHotCity.length; i++) {
			if(SystemConst.getCurrentZoneID()==mHotCity[i]){
				isHot = true;
				break;
			}else{
				isHot = false;
			}
		}
		return isHot;
	}
	final int[] mHotCity =
			{110100 ,310100,510100,440100,350200,500100,120100,330100,320500,320200,320100,440300,
			440400, 441900 ,  420100,210200,210100};
		
	/**
	 * Rewrites four zone ids before they are sent, for example 310100 becomes "310000"; any other
	 * id, such as 440100, is returned unchanged as a string.
	 */
	private String resetCurrentCity(){
		String mCity = String.valueOf(SystemConst.getCurrentZoneID());
		if(mCity.equals("110100")){
			mCity = "110000";
		}else if (mCity.equals("310100")) {
			mCity = "310000";
		}else if (mCity.equals("500100")) {
			mCity = "500000";
		}else if (mCity.equals("120100")) {
			mCity = "120000";
		}
		return mCity;
	}
	
	/**
	 * Asks for popularity data for the rewritten city with 3 and dateFlag. On what == 0 it
	 * replaces piclist and posts ACTION_TO_REFRESH_ADAPTER_LIST so that mHandler does the adapter
	 * copy. Any other code is ignored, which keeps the previous avatars.
	 */
	private void getTopFour(final int dateFlag) {
		final GetUserPopularitybyDateThreadFetch fetch = new GetUserPopularitybyDateThreadFetch();
		fetch.setParams(resetCurrentCity(), 3,dateFlag);
		fetch.request(new Handler() {
			public void handleMessage(android.os.Message msg) {
				if (msg.what == 0) {
					piclist.clear();
					piclist.addAll(fetch.getList());
					LogUtil.v("----朋友们模块", piclist.size()+"");
					Message popmsg = mHandler.obtainMessage();
					popmsg.what = ACTION_TO_REFRESH_ADAPTER_LIST;
					mHandler.sendMessage(popmsg);
				}
			};
		});
	}
	
	
	@SuppressWarnings("unused")
	private void getNewestUserInfo(){
		final GetUserDynamicMsgListThreadFetch fetch = new GetUserDynamicMsgListThreadFetch();
		fetch.setParams(SystemConst.getCurrentZoneID(), 0, 1);
		fetch.request(new Handler() {
			public void handleMessage(android.os.Message msg) {
				if (msg.what == 0) {
					int count = fetch.getList().size();
					if (count >0) {
						mNewestUserDynamic = fetch.getList().get(0);
						friendpicbean.IconPicUrl = mNewestUserDynamic.IconPicUrl;
						friendpicbean.flag = 0;//标识为最新动态
						
					}
				}
			};
		});
	}
	UserDynamicBean mNewestUserDynamic;
	/**
	 * Same pattern with parameters 0, 1 and "5": the first entry's icon goes into recommendpicbean
	 * with flag 2. It also overwrites mNewestUserDynamic, which getNewestUserInfo writes as well.
	 */
	private void getrecommenddynamic(){
		final GetUserDynamicMsgListThreadFetch fetch = new GetUserDynamicMsgListThreadFetch();
		fetch.setParams(0, 1, String.valueOf(5));
		fetch.request(new Handler() {
			public void handleMessage(android.os.Message msg) {
				if (msg.what == 0) {
					int count = fetch.getList().size();
					if (count >0) {
						mNewestUserDynamic = fetch.getList().get(0);
						if (recommendpicbean==null) {
							recommendpicbean = new FriendsMainPicBean();
						}
						recommendpicbean.IconPicUrl = mNewestUserDynamic.IconPicUrl;
						recommendpicbean.flag = 2;
					}
				}
			};
		});
	}
	/**
	 * 获取有多少人在圈子互动区,还有每一条动态图片信息
	 */
	protected final int ACTION_TO_REFRESH_ADAPTER_LIST  = 10 ;//更新广播界面列表
	/**
	 * These message codes are distinct, and mHandler tests each one in its own if statement.
	 */
	protected final int ACTION_TO_GET_CHANAGEDINFO_REFRESH = 11;//模块改变,选取规则
	protected final int ACTION_TO_GET_QUANINFO = 12;
	protected final int ACTION_TO_RESET_POPU_INFO = 13;
	/**
	 * Sends the session id when logged in and null otherwise. Codes 0, -1 and -2 all pass the
	 * fetch's bean to the adapter, and getView handles a null bean by hiding the unread dot. Any
	 * other code shows the fetch's error text.
	 */
	@SuppressWarnings("unused")
	private void getCircleStatInfo(){
		LogUtil.v("FindFragment", "---------sessionid = "+UserSessionManager.getSessionID());
		final GetCircleStatInfoFetch fetch = new GetCircleStatInfoFetch();
		if (!UserSessionManager.isLogin()) {
			fetch.setParams(null);
		}else {
			fetch.setParams(UserSessionManager.getSessionID());
		}
		
		fetch.request(new Handler(){
			@Override
			public void handleMessage(Message msg) {
				super.handleMessage(msg);
					if (msg.what == 0||msg.what==-2||msg.what==-1) {
						mCirStatBean =fetch.getCirStatBean();
						mAdapter.appendData(mCirStatBean);
						mAdapter.notifyDataSetChanged();
					}else {
						ToastUtil.show(mContext, fetch.getErrorDes(), Toast.LENGTH_LONG);
					}
			}
		});
	}
	
	/**
	 * Codes 0 and -1 pass the fetch's JSON to the adapter, whose "Remark" field becomes the gold
	 * text for logged-in users; other codes show a toast.
	 */
	private void getTaskHallGoldInfo() {
			LogUtil.v("FindFragment", "------getTaskHallGoldInfo---sessionid = "+UserSessionManager.getSessionID());
			final GetTaskHallDayGoldFetch fetch = new GetTaskHallDayGoldFetch();
			fetch.setParams(UserSessionManager.getSessionID());
			fetch.request(new Handler(){
				@Override
				public void handleMessage(Message msg) {
					super.handleMessage(msg);
						if (msg.what == 0||msg.what==-1) {		
							LogUtil.v("FindFragment", "----fetch.getTaskHallJson()"+fetch.getTaskHallJson());
							mAdapter.appendData(fetch.getTaskHallJson());
							mAdapter.notifyDataSetChanged();
						}else {
							ToastUtil.show(mContext, fetch.getErrorDes(), Toast.LENGTH_LONG);
						}
				}
			});
		}
	

	@Override
	public void onActivityResult(int requestCode, int reusltCode, Intent data) {
		super.onActivityResult(requestCode, reusltCode, data);
		
		if (reusltCode == 3333) {
			
			List<FriendBean> topPopList = (List<FriendBean>) data.getSerializableExtra("topPopularityList");
			piclist.clear();
			if (topPopList!=null) {
				int popCount = topPopList.size();
				for(int i=0;i<popCount;i++){
					FriendsMainPicBean friendspic = new FriendsMainPicBean();
					FriendBean bean = topPopList.get(i);
					friendspic.IconPicUrl = bean.IconPicUrl;
					LogUtil.v("FindFragment", "friendspic.IconPicUrl: "+friendspic.IconPicUrl);
					friendspic.flag = 1;//标识为人气榜
					piclist.add(friendspic);
				}
				mAdapter.appendData(piclist);
				mAdapter.notifyDataSetChanged();
			}
		}
	}
	
	

	/**
	 * The receiver is registered only on the first onStart and unregistered in onDestroy, so a
	 * restart does not register it again.
	 */
	@Override
	public void onStart() {
		super.onStart();
		 IntentFilter filter = new IntentFilter();
	     filter.addAction("WACO.CITYLIFE.HI.SHOPINTRODUCTION.CITYCHANGED");
	     filter.addAction("WACO.CITYLIFE.HI.SHOPINTRODUCTION.FROMOTHER.CITYCHANGED");
	     filter.addAction("WACO.CITYLIFE.HI.REFRESH_CIRCLE_STAT_INFO");
	     filter.addAction("WACO.CITYLIFE.HI.TABHOST.NEWTASK.CHANGED");
	     if (!mReceiverRegistered) {
	         getActivity().registerReceiver(mReceiver, filter);
	         mReceiverRegistered = true;
	     }
	}
	private boolean mReceiverRegistered = false;
	
	
	/**
	 * True until the first onResume, which only consumes the flag. Later resumes refresh circle
	 * data: a logged-in user gets the circle and task-hall fetches through the handler, a
	 * logged-out user gets the circle fetch only.
	 */
	boolean isCreate = true;
	@Override
	public void onResume() {
		super.onResume();
		if (isCreate) {
			isCreate = false;
		}else {
			if(UserSessionManager.isLogin()) {
				mHandler.sendEmptyMessage(ACTION_TO_GET_QUANINFO);
			}else{
				getCircleStatInfo();
			}
		}

		// Rebinding re-applies the login-dependent visibility, for example after returning from
		// the login screen.
		mAdapter.notifyDataSetChanged();
	}


	@Override
	public void onDestroy() {
		super.onDestroy();
		// Pairs with the one-time registration in onStart.
		getActivity().unregisterReceiver(mReceiver);
	}

	/**
	 * A FROMOTHER city change posts a popularity reselection. A circle refresh runs both fetches
	 * directly. A new-task change with flag 1 rebinds the row so the red dot re-reads its
	 * preference.
	 */
	BroadcastReceiver mReceiver = new BroadcastReceiver() {
		@Override
		public void onReceive(Context context, Intent intent) {
			String action = intent.getAction();
			LogUtil.v(TAG, "----action ="+action);
			if (action.equals("WACO.CITYLIFE.HI.SHOPINTRODUCTION.FROMOTHER.CITYCHANGED")) {
				mHandler.sendEmptyMessage(ACTION_TO_GET_CHANAGEDINFO_REFRESH);//获取人气,当前城市更改
			}else if (action.equals("WACO.CITYLIFE.HI.REFRESH_CIRCLE_STAT_INFO")) {
				LogUtil.v(TAG, "--1--action ="+action);
				getCircleStatInfo();
				getTaskHallGoldInfo();
			}
			
			//------------------------点击任务大厅参与成功后,红点提示消失的广播接收--------------------------------
			if (action.equals("WACO.CITYLIFE.HI.TABHOST.NEWTASK.CHANGED")) {
				flag = intent.getIntExtra("flag", -1);
				if (flag==1) {
					mAdapter.notifyDataSetChanged();
				}
			}
		}
	};
	
	/**
	 * Bound to the looper of the thread that creates the fragment; each code is tested by its own
	 * if, so exactly the matching branch runs.
	 */
	Handler mHandler = new Handler(){
		public void handleMessage(Message msg) {
			if (msg.what==ACTION_TO_REFRESH_ADAPTER_LIST) {
				LogUtil.v(TAG, "ACTION_TO_REFRESH_ADAPTER_LIST");
				// A popularity result can arrive before an adapter exists; the message is then
				// dropped, and piclist keeps the data.
				if(mAdapter == null){
					return;
				}
				mAdapter.appendData(piclist);
				mAdapter.notifyDataSetChanged();
			}
			
			if (msg.what==ACTION_TO_GET_CHANAGEDINFO_REFRESH) {
				TopPopuSelectRule();
			}
			
			if (msg.what == ACTION_TO_RESET_POPU_INFO) {
				//设置重新显示 
				if(mAdapter==null){
					mAdapter = new FriendmainAdapter(getActivity(),mSizeValue);
					listview.setAdapter(mAdapter);
				}
				TopPopuSelectRule();
			}
			
			if (msg.what == ACTION_TO_GET_QUANINFO) {
				getCircleStatInfo();
				if (UserSessionManager.isLogin()) {
					getTaskHallGoldInfo();
				}
			}
		}
	};
	
	/**
	 * Holds the data pieces delivered through appendData and draws every tile in a single list
	 * row; one onClick serves all tiles by view id.
	 */
	public class FriendmainAdapter extends BaseAdapter implements View.OnClickListener{
		int flags;
		private List<FriendsMainPicBean> mlist = new ArrayList<FriendsMainPicBean>();
		/**
		 * Default overwritten by the constructor's size argument.
		 */
		int value = 60;//图片缩放大小
		private CircleStatInfoBean mCirStatAdapBean;
		private JSONObject mTaskHalldata1;
		boolean isShowQuan = false;
		
		/**
		 * Falls back to getActivity() when ctx is null. The avatar margin is 6 raw pixels without
		 * a context, otherwise 6 dp converted. isShowQuan is read once here, so a later preference
		 * change needs a new adapter.
		 */
		public FriendmainAdapter(Context ctx ,int Vlaue) {
			this.context = ctx;
			if (context == null) {
				context = getActivity();
			}
			value = Vlaue;
			params = new LinearLayout.LayoutParams(value, value);
			if (context==null) {
				params.leftMargin = 6;
			}else {
				params.leftMargin = DensityUtil.dip2px(context, 6);
			}
			
			isShowQuan = SharePrefs.get(SystemConst.appContext,"is_share_quan",false);
		}
		
		/**
		 * Replaces rather than appends: it clears and then copies, so the caller can clear its own
		 * list afterwards.
		 */
		public void appendData(List<FriendsMainPicBean> list){
			mlist.clear();
			mlist.addAll(list);
		}
		
		public void appendData(CircleStatInfoBean cirstatbean){
			this.mCirStatAdapBean = cirstatbean;
		}
		
		public void appendData(JSONObject taskhalldata){
			this.mTaskHalldata1 = taskhalldata;
		}
		
		
		@Override
		public int getCount() {
			// The whole screen is one item, so getView is called with position 0 only.
			return 1;
		}

		@Override
		public Object getItem(int position) {
			return null;
		}

		@Override
		public long getItemId(int position) {
			// Returns 0 for position 0 and for any position at or past the count, which covers
			// every position this one-row list asks for.
			return (position == 0 || position >= getCount()) ? 0 : position;
		}

		@Override
		public View getView(int position, View convertView, ViewGroup parent) {
			FriendHolder holder;
			if (convertView==null) {
				holder = new FriendHolder();
				convertView = LayoutInflater.from(context).inflate(R.layout.friends_main_item, null,false);
				holder.itemname = (TextView) convertView.findViewById(R.id.textView_b);
				holder.itemimage = (ImageView)convertView.findViewById(R.id.imageView1);
				holder.tipnew = (ImageView)convertView.findViewById(R.id.tipnew);
				holder.imagegroup = (ViewGroup)convertView.findViewById(R.id.pop_img_layout);
				holder.point = (ImageView)convertView.findViewById(R.id.point);
				//最近圈子信息
				holder.cirStatInfo1 = (TextView)convertView.findViewById(R.id.fri_cir_statinfo3_tv);
				holder.image2 = (ImageView)convertView.findViewById(R.id.newest_recommenddynamic_user);
				holder.mCircle = (RelativeLayout)convertView.findViewById(R.id.fri_circle_layout);
				holder.mMycircle = (RelativeLayout)convertView.findViewById(R.id.fri_mycircle_layout);
				holder.mpopfriend = (RelativeLayout)convertView.findViewById(R.id.pop_people_layout);
				holder.massetlist = (RelativeLayout)convertView.findViewById(R.id.asset_fri_layout);
				holder.quanRly = (LinearLayout) convertView.findViewById(R.id.quan_ly);
				holder.nearbyPerson = (RelativeLayout) convertView.findViewById(R.id.friend_nearbyperson_layout);
				//点击领取积分,话费等
				holder.pointHall = (RelativeLayout)convertView.findViewById(R.id.friend_pointhall_layout);
				holder.gameRly = (RelativeLayout) convertView.findViewById(R.id.fri_game_layout);
				holder.divider1 = (ImageView)convertView.findViewById(R.id.trend_recommend_iv);
				holder.shake =  (RelativeLayout) convertView.findViewById(R.id.friend_shake_layout);
				holder.taskhall = (RelativeLayout) convertView.findViewById(R.id.friend_taskhall_layout);
				holder.mDayGoldTv = (TextView)convertView.findViewById(R.id.fri_taskhall_gold_tv);
				
				convertView.setTag(holder);
			}else {
				holder = (FriendHolder) convertView.getTag();
			}
			
			if (!UserSessionManager.isLogin()) {//未登录
				holder.mMycircle.setVisibility(View.GONE);
				holder.divider1.setVisibility(View.GONE);
				if (isShowQuan) {
					holder.quanRly.setVisibility(View.VISIBLE);
				}else {
					holder.quanRly.setVisibility(View.GONE);
				}
				// For one distribution-channel value the gold hint is hidden for logged-out users;
				// every other channel shows the login prompt.
				if ("360Market".equals(SystemConst.GetCHANNEL())) {
					holder.mDayGoldTv.setVisibility(View.GONE);
				}else {
					holder.mDayGoldTv.setVisibility(View.VISIBLE);
					holder.mDayGoldTv.setText("登录领取金币");
				}
				
			}else {//已登录
				holder.mMycircle.setVisibility(View.VISIBLE);
				holder.divider1.setVisibility(View.VISIBLE);
				if (isShowQuan) {
					holder.quanRly.setVisibility(View.VISIBLE);
				}else {
					holder.quanRly.setVisibility(View.GONE);
				}
				holder.mDayGoldTv.setVisibility(View.VISIBLE);
				// Without task-hall data the text keeps whatever it showed before, which can be
				// the logged-out prompt on a recycled view.
				if (mTaskHalldata1!=null) {
					holder.mDayGoldTv.setText(mTaskHalldata1.optString("Remark"));
				}
				
			}
			
			// Clears the old avatars first, since LayoutImageFormat adds new views and each rebind
			// would otherwise duplicate them.
			holder.imagegroup.removeAllViews();//图片移除
			try {
				if (mCirStatAdapBean!=null) {
					String msg = "有 "+mCirStatAdapBean.QuanUsers+"人在圈子互动";
					// Colours only the number: with QuanUsers 128 the text is "有 128人在圈子互动", end
					// is 3, and the span covers characters 2 to 5, which is "128".
					int end = String.valueOf(mCirStatAdapBean.QuanUsers).length();
					holder.cirStatInfo1.setText(TextColorUtil.addForeColorSpan(msg, 2, 2+end,
							getResources().getColor(R.color.white)));
					
					holder.image2.getLayoutParams().height = value;
					holder.image2.getLayoutParams().width = value;
					
					// The id stored when the user opened "my circle", or -1 if never opened. A
					// matching ID counts as read and hides the dot and icon; ID 0 means there is
					// nothing to show; any other ID shows both.
					int lastid = SharePrefs.get(mContext, SharePrefs.KEY_CIRCLE_ID, -1);
					if (mCirStatAdapBean.ID==lastid) {//已读取了
						holder.point.setVisibility(View.GONE);
						holder.image2.setVisibility(View.GONE);
					}else {//未读
						if (mCirStatAdapBean.ID ==0) {
							holder.image2.setVisibility(View.GONE);
							holder.point.setVisibility(View.GONE);
						}else {
							
							holder.point.setVisibility(View.VISIBLE);
							holder.image2.setVisibility(View.VISIBLE);
							imageLoader.displayImage(mCirStatAdapBean.IconPicUrl, holder.image2,options_head);
						}
					}
					
					
				}else {
					holder.point.setVisibility(View.GONE);
				}
				
				LayoutImageFormat(mContext,value,holder.imagegroup,mlist);
				
			} catch (Exception e) {
				e.printStackTrace();
			}
			
			//------------------------点击任务大厅参与后,红点提示------flag用于控制点击的是任务大厅的逻辑--------------------
			flags = SharePrefs.get(SystemConst.appContext, "key_new_task", 10);
			if (UserSessionManager.isLogin()&&(flags!=-2)) {
				holder.tipnew.setVisibility(View.VISIBLE);
			}else {
				holder.tipnew.setVisibility(View.GONE);
			}
			
			
			// Listeners are reattached on every bind, all to this adapter.
			holder.mCircle.setOnClickListener(this);
			holder.shake.setOnClickListener(this);//摇一摇
			holder.taskhall.setOnClickListener(this);//任务大厅
			holder.mMycircle.setOnClickListener(this);//我的圈子
			holder.mpopfriend.setOnClickListener(this);//本月人气榜
			holder.nearbyPerson.setOnClickListener(this);//查看附近的人
			holder.pointHall.setOnClickListener(this);
			holder.gameRly.setOnClickListener(this);
			holder.massetlist.setOnClickListener(this);
			return convertView;
		}

		/**
		 * One LayoutParams instance shared by every avatar view.
		 */
		LinearLayout.LayoutParams params;
		private Context context;
		/**
		 * Adds one FIT_CENTER ImageView per bean and lets imageLoader fill it asynchronously. The
		 * context and mlist parameters shadow the adapter's fields of the same names.
		 */
		private synchronized void LayoutImageFormat(Context context,
				int value, ViewGroup imagegroup, List<FriendsMainPicBean> mlist) {
			
			for(int i=0;i<mlist.size();i++) {
				ImageView imgV = new ImageView(context);
				imgV.setScaleType(ImageView.ScaleType.FIT_CENTER);
				imagegroup.addView(imgV,params);
				imageLoader.displayImage(mlist.get(i).IconPicUrl, imgV,options_head);
			}
		}
		@Override
		public void onClick(View v) {
			
			int flag = v.getId();
			Intent intent = null;
			switch (flag) {
			
			case R.id.friend_nearbyperson_layout:
				if (!UserSessionManager.isLogin()) {
					intent = new Intent(mContext, LoginActivity.class);
					startActivity(intent);
				}else {
					//查看附近的人
					intent = new Intent(mContext, NearbyPersonActivity.class);
					startActivityForResult(intent, 111);
				}
				break;
				
				case R.id.friend_shake_layout:
					if (!UserSessionManager.isLogin()) {
						intent = new Intent(mContext, LoginActivity.class);
						startActivity(intent);
					}else {
						intent = new Intent(mContext, ShakeActivity.class);
						startActivityForResult(intent, 111);
					}
					break;
				
				case R.id.fri_circle_layout:
				//圈子广场
					intent = new Intent(mContext, WebViewActivity.class);
					intent.putExtra("Title", "圈子广场");
					// The circle page URL is built from the session id, which may belong to no
					// user when logged out.
					intent.putExtra("mUrl", SystemConst.getCurrentCityQuanHomeUrl(UserSessionManager.getSessionID()));
					intent.putExtra("Dynamic", "刷新");//显示刷新
					intent.putExtra("Flag", 3);
					startActivityForResult(intent, TOCIRCLE);
					break;
				case R.id.fri_mycircle_layout:
					//我的圈子
					if (mCirStatAdapBean!=null) {
						// Marks the current circle item as read, so the next bind hides its dot
						// and icon.
						SharePrefs.set(mContext, SharePrefs.KEY_CIRCLE_ID, mCirStatAdapBean.ID);
					}
					
					intent = new Intent(mContext, MineQuanHomeActivity.class);
					startActivity(intent);
					break;
				case R.id.pop_people_layout:
					//本月人气榜
					intent = new Intent(mContext, PopularityListActivity.class);
					startActivityForResult(intent, 111);
					break;
					
				case R.id.asset_fri_layout:
					//我的财富榜
					startActivity(new Intent(mContext, RichListActivity.class));
					break;
					
				case R.id.friend_taskhall_layout:
					//任务大厅
					if (!UserSessionManager.isLogin()) {
						intent = new Intent(mContext, LoginActivity.class);
						startActivity(intent);
					}else {
						// Without task-hall data the task hall opens with no "DeatilTaskId" extra.
						if (mTaskHalldata1!=null) {
							intent = new Intent(mContext, TaskHallActivity.class);
							// optInt yields 0 when "TaskID" is absent.
							intent.putExtra("DeatilTaskId", mTaskHalldata1.optInt("TaskID"));
							startActivityForResult(intent, TASKHALL);
						}else {
							intent = new Intent(mContext, TaskHallActivity.class);
							startActivityForResult(intent, TASKHALL);
						}
						
					}
					break;
				case R.id.friend_pointhall_layout:
					//积分大厅
					if (!UserSessionManager.isLogin()) {
						intent = new Intent(mContext, LoginActivity.class);
						startActivity(intent);
					}else {
						intent = new Intent(mContext, PointsMallActivity.class);
						startActivityForResult(intent, 111);
					}
	
					break;
					
				default:
					break;
				}
		}
		
	}

	/**
	 * View cache for the single row; several fields are typed as View because only visibility and
	 * click listeners are set on them.
	 */
	public class FriendHolder{
		TextView itemname;
		ImageView itemimage;
		ImageView divider1;
		public ImageView tipnew;
		ViewGroup imagegroup;
		View mMycircle,nearbyPerson,shake,pointHall,taskhall,gameRly,mCircle,mpopfriend,massetlist ;
		View quanRly;
		public ImageView point;
		TextView cirStatInfo1;
		ImageView image2;
		TextView mDayGoldTv;
		
	}
	
	
}
