/*
 * Builds and drives the city home screen: a list whose header holds an offline notice, an
 * auto-rotating ad banner, shop-category shortcuts and a three-item channel row, with the list
 * body filled by an adapter picked from a server-supplied type. The first onCreateView inflates
 * the page, adds the header, shows the stored city on the city button, and then either asks about
 * image-free loading or goes straight to CheckLocationWork, which builds the views and starts a
 * location request. The location result reaches GPSCity, which may switch city and rebuild through
 * initializeViews. Fetch callbacks post to mHandler, which updates views on the main thread. A top
 * pull-to-refresh starts the ad fetch and the menu fetch together and completes only when both
 * flags are set. onStart registers the receiver and starts a five-second banner timer, onPause
 * stops the timer, and onDestroy unregisters the receiver.
 */
package waco.citylife.android.ui.activity.a;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.Dialog;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.IntentFilter;
import android.graphics.Bitmap;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.os.Parcelable;
import android.support.v4.view.PagerAdapter;
import android.support.v4.view.ViewPager;
import android.util.Log;
import android.view.Display;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.amap.api.location.AMapLocation;
import com.nostra13.universalimageloader.core.assist.FailReason;
import com.nostra13.universalimageloader.core.assist.ImageLoadingListener;
import com.nostra13.universalimageloader.utils.LogUtil;
import com.brabetix.util.ClickUtil;
import com.brabetix.util.NetWUtil;
import com.brabetix.util.StringUtil;

import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.Executors;
import java.util.concurrent.ScheduledExecutorService;
import java.util.concurrent.TimeUnit;

import waco.citylife.android.bean.ActionBean;
import waco.citylife.android.bean.CircleInfoBean;
import waco.citylife.android.bean.GitADListBean;
import waco.citylife.android.bean.LocationTempBean;
import waco.citylife.android.bean.SetTableBean;
import waco.citylife.android.bean.ShopTypeBean;
import waco.citylife.android.bean.YedsMenuInfo;
import waco.citylife.android.data.OrderConst;
import waco.citylife.android.data.SystemConst;
import waco.citylife.android.fetch.GetCityGroupListFetch;
import waco.citylife.android.fetch.GetShopTypeListForCityFetch;
import waco.citylife.android.fetch.GitAdListFetch;
import waco.citylife.android.sqlite.shoptype.SqShopTypeListFetch;
import waco.citylife.android.table.CityTable;
import waco.citylife.android.table.TableSQL;
import waco.citylife.android.ui.activity.CityLifeActivity;
import waco.citylife.android.ui.activity.friend.quanzi.CircleThemeActivity;
import waco.citylife.android.ui.activity.newview.pulltorefresh.PullToRefreshBase;
import waco.citylife.android.ui.activity.newview.pulltorefresh.PullToRefreshListView;
import waco.citylife.android.ui.activity.webpager.WebViewActivity;
import waco.citylife.android.ui.shops.ChooseCityActivity;
import waco.citylife.android.ui.shops.NearLocationMapActivity;
import waco.citylife.android.ui.shops.NearbyShopsActivity;
import waco.citylife.android.ui.shops.SearchDetailActivity;
import waco.citylife.android.ui.shops.ShopFilterActivity;
import waco.citylife.android.ui.tools.WaitingView;
import waco.citylife.android.ui.tools.bmap.BaseLocationFragmnet;
import waco.citylife.android.util.MMAlert;
import waco.citylife.android.util.SharePrefs;
import waco.citylife.android.util.ToastUtil;
import waco.citylife.android.util.UrlSelectUtil;
import waco.citylife.hi.R;

public class IntroCityFragment extends BaseLocationFragmnet{
	private final String TAG = "IntroCityFragment";

	/**
	 * Message code handled by mHandler: it hides the waiting view and scrolls the list back to its
	 * first row when the list has children.
	 */
	protected static final int ASY_REFRESH_CHANGED_CITY = 2;
	protected static final int CLOSE_SHOP_AD = 3;

	/**
	 * Static, so the latest location fix written by SetGlocationWork is shared by every instance
	 * and can be read from other classes.
	 */
	public static LocationTempBean mLocation;
	public static boolean isGetCache = false;
	
	Context mContext;
	
	View page;
	View mHeaderView; 
	FrameLayout container;

	String[] cityName;
	int[] normalCityCode;

	TempAdapter mTempAdapter;
	Button chooseCity;

	RelativeLayout mNetAlertRly;

	PullToRefreshListView mRefreshableView;
	ListView listView;

	/**
	 * Set in initializeBtnViews from the display width. For a 720 px display, itemwidth =
	 * 720*17/63 = 194 (integer division) and spacing = 194/8 = 24. diswidth also sizes the ad
	 * banner. The header is built before these are computed, so initHeadView logs 0 on first
	 * creation.
	 */
	int itemwidth = 0;
	int spacing;
	int diswidth;

	/**
	 * Only refresh type 1, a pull from the top, does any work. Both completion flags are cleared
	 * first because FINISH_REFRESH_VIEW ends the refresh only once the ad fetch and the menu fetch
	 * have each set their flag again.
	 */
	PullToRefreshBase.OnRefreshListener mOnrefreshListener = new PullToRefreshBase.OnRefreshListener() {
		
		@Override
		public void onRefresh() {
			// 刷新的两种状态 直接从top下拉 和从footerview下拉
			LogUtil.v(TAG, "-----刷新了----类型" + mRefreshableView.getRefreshType());
			int type = mRefreshableView.getRefreshType();
			if (type == 1) {
				isFinishRefreList = false;
				isFinishRefreAD = false;
				refreshAD();
				getMenuList(1);
			}
		}
	};
	
	Dialog mDialog;
	
	
	//刷新标志位
	boolean isFinishRefreList = false;
	/**
	 * Set by refreshAD's callback. isFinishRefreList is set by getMenuList when called with action
	 * 1.
	 */
	boolean isFinishRefreAD = false;
	/**
	 * True only until the first onCreateView of this instance. That call runs the prompt and
	 * location path, and later view recreations just rebuild through initializeViews.
	 */
	boolean isFirstStatus = true;
	/**
	 * Read from the "IsFirst" preference in CheckLocationWork. GPSCity uses it to switch city
	 * silently on a first load instead of asking.
	 */
	boolean isFirstLoading = true;
	
	/**
	 * Request code for ChooseCityActivity, matched in onActivityResult.
	 */
	final int ACTION_CHOOSE_CITY_RESULT_CODE = 100;
	
	/**
	 * While true, setCityName leaves the button text unchanged. Any activity result of 9000 sets
	 * it, and the city picker result or a confirmed GPS switch clears it before applying a city.
	 */
	boolean finishflag = false;

	/**
	 * Acts only on the network-status action, although onStart registers four actions. A status of
	 * 1 hides the header's offline notice and any other value shows it. A missing extras bundle
	 * throws inside the try and is only printed.
	 */
	private BroadcastReceiver mReceiver = new BroadcastReceiver() {
		public void onReceive(Context context, Intent intent) {
			if (intent.getAction().equals("HI.WACO.CITYLIFE.ANDROID.RERFESH.NETWORK.STATUS")) {
				try {
					int status = intent.getExtras().getInt("status");
					LogUtil.i(TAG,"NetWork BroadCast Changed: " + status);
					if (status == 1) {
						mNetAlertRly.setVisibility(View.GONE);
					} else {
						mNetAlertRly.setVisibility(View.VISIBLE);
					}
				} catch (Exception e) {
					e.printStackTrace();
				}
			}
		}
	};

	boolean mTempData = false;

	/**
	 * Returns a fresh instance carrying an empty arguments Bundle.
	 */
	public static IntroCityFragment newinstance() {
		IntroCityFragment pf = new IntroCityFragment();
		Bundle bundle = new Bundle();
		pf.setArguments(bundle);
		return pf;
	}

	public IntroCityFragment() {
	}

	@Override
	public void AfterOnCreate() {
		super.AfterOnCreate();
		mContext = getActivity();
	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {

		// Inflated with mContext and no parent. page is the root that initializeBtnViews searches
		// and that initializeViews receives.
		page = View.inflate(mContext, R.layout.yeds_intro_test_page, null);
		
		//初始化下拉刷新
		mRefreshableView = (PullToRefreshListView)page.findViewById(R.id.refresh_root); 
		mRefreshableView.setOnRefreshListener(mOnrefreshListener);
		listView = mRefreshableView.getRefreshableView();

		LogUtil.v(TAG, "IntroCityFragment onCreate");
		// initHeadView also stores the header in mHeaderView. initializeViews checks the header
		// count, so the header is not added a second time.
		listView.addHeaderView(initHeadView());
		
		listView.setVisibility(View.VISIBLE);
		listView.setDivider(null);
		
		// Must come after inflation: it looks up views on page, writes the city button text and
		// computes the widths.
		initializeBtnViews();
		
		
		if(isFirstStatus){
			isFirstStatus=false;
			// Only network state 1 triggers the image-mode prompt. In that case location work is
			// deferred to the dialog's dismiss listener.
			int Networkstatus = NetWUtil.getNetworkState(mContext);
			//判断网络状态
			if(Networkstatus==1){
				//询问是否启用无图模式，关闭后再初始化
				ShowBmpLoadSetAlert();
			}else{
				CheckLocationWork();
			}
		}else{
			initializeViews(page);
		}

		return page;
	}

	/**
	 * Uses the same request parameters as initADView. A non-empty result is posted with arg1 = 1
	 * so mHandler rebuilds the banner from it. A successful empty result ends the refresh at once
	 * without waiting for the menu flag. A failure posts FINISH_REFRESH_VIEW with arg1 = 0, which
	 * only checks the two flags.
	 */
	public void refreshAD(){
		GitAdListFetch GitListFetch = new GitAdListFetch();
		GitListFetch.setParams(1, 50, "A1", SystemConst.getCurrentZoneID());
		GitListFetch.request(new Handler() {
			public void handleMessage(Message msg) {
				if(msg.what==0){
					isFinishRefreAD = true;
					List<GitADListBean> adLIST = GitListFetch.getAdList();
					if (adLIST != null && adLIST.size() > 0) {
						Message message = mHandler.obtainMessage();
						message.what = FINISH_REFRESH_VIEW;
						message.obj = adLIST;
						message.arg1 = 1;
						message.sendToTarget();
					} else {
						mRefreshableView.onRefreshComplete();
					}
				}else{
					isFinishRefreAD = true;
					mHandler.sendEmptyMessage(FINISH_REFRESH_VIEW);
				}
			}
		});
	}
	

	@Override
	public void onStart() {
		super.onStart();
		// Resets the stored shop distance preference to -1 each time the fragment starts.
		SharePrefs.set(mContext, "key_shop_distance", -1);
		
		IntentFilter filter = new IntentFilter();
		
		filter.addAction("WACO.CITYLIFE.HI.SHOPINTRODUCTION.FROMOTHER.CITYCHANGED");
		//选城市后刷新全部条目
		filter.addAction("WACO.CITYLIFE.HI.SHOPINTRODUCTION.FRAGMENT.CITYCHANGED");
		//切换城市广播
		filter.addAction("WACO.CITYLIFE.HI.SHOPINTRODUCTION.FRAGMENT.SHOPTYPE.CITYCHANGED");
		//筛选场所
		
		filter.addAction("HI.WACO.CITYLIFE.ANDROID.RERFESH.NETWORK.STATUS");
		//网络广播
		mContext.registerReceiver(mReceiver, filter);
		// 每五秒钟切换一次广告图片
		scheduledExecutorService = Executors.newSingleThreadScheduledExecutor();
		// The first tick comes five seconds after start and then one every five seconds. Each tick
		// runs ScrollTask off the main thread.
		scheduledExecutorService.scheduleAtFixedRate(task, 5, 5, TimeUnit.SECONDS);
	}

	private void setCityName(String currentCityName){
		// Skipped entirely while finishflag is true, so a city change can update SystemConst
		// without touching the button.
		if(!finishflag){
			String cityName = "厦门";
			// Names of two or more characters are shown as their first two, e.g. "北京市"
			// becomes "北京". Otherwise the button keeps the default text.
			if(currentCityName.length()>=2){
				cityName = currentCityName.substring(0, 2);
			}
			chooseCity.setText(cityName);
			finishflag=false;
		}
	}
	
	/**
	 * Stores the name, resets the current city by code, then updates the button. Wherever a city
	 * change in this class is followed by initializeViews, this call comes first, so the rebuild's
	 * fetches read the new zone.
	 */
	private void setCurrentCityName(String city,int citycode){
		
		SystemConst.setCurrentCityName(mContext, city);
		//需要选中城市的ID
		SystemConst.resetCurrentCity(citycode);

		setCityName(city);
	}
	
	/**
	 * Lets SystemConst initialise its city info, then re-applies its stored current name and zone
	 * ID to the button.
	 */
	private void setDefaultCityName(){
		SystemConst.InCityInfoSetting();
		setCurrentCityName(SystemConst.getCurrentCityName(mContext),SystemConst.getCurrentZoneID());
	}
	
	/**
	 * The first-load flag is read before the views are built and location starts, because GPSCity
	 * branches on it when the location result arrives through afterlocation.
	 */
	private void CheckLocationWork(){
		isFirstLoading = checkFirstLoad();
		initializeViews(page);
		
		// 获取当前位置
		super.startlocationInTime(4);
	}
	
	private boolean checkFirstLoad(){
		// "IsFirst" equal to 1 means first load. An absent key defaults to 0 and DoneFirstSetData
		// writes 2, so both read as not first.
		int flag = SharePrefs.get(mContext, "IsFirst", 0);
		LogUtil.v(TAG, "is First Load: " +  flag);
		
		boolean isFirst = flag==1 ?true : false;
		return isFirst;
	}
	
	private Dialog dialog;
	/**
	 * Both buttons close the dialog, and "无图" first stores key_bmp_load_set = 1. The dismiss
	 * listener runs CheckLocationWork after any dismissal, so views are not built until the user
	 * answers.
	 */
	private void ShowBmpLoadSetAlert(){
		dialog = MMAlert.showAlertInfo(mContext, "图片下载设置", "当前非wifi网络，是否启用无图模式！", "有图",
				new DialogInterface.OnClickListener() {
					@Override
					public void onClick(DialogInterface dialog,int which) {
						dialog.dismiss();
					}
				}, "无图",
				new DialogInterface.OnClickListener() {
					@Override
					public void onClick(DialogInterface dialog,int which) {
						dialog.dismiss();
						tryLockLoad();
					}
				});
		dialog.setOnDismissListener(new DialogInterface.OnDismissListener() {
			@Override
			public void onDismiss(DialogInterface arg0) {
				CheckLocationWork();
			}
		});
	}
	
	private void tryLockLoad() {
		SharePrefs.set(mContext, "key_bmp_load_set", 1);
	}
	
	private void initializeBtnViews(){
		chooseCity = (Button)page.findViewById(R.id.choise_city);
		//跳转到城市选择界面
		
		//设置定位城市
		setDefaultCityName();
		
		chooseCity.setOnClickListener(new View.OnClickListener() {
			public void onClick(View v) {
				// Closes a pending GPS city-switch prompt before opening the picker, so that
				// prompt cannot later override the city chosen there.
				if(mDialog != null && mDialog.isShowing()){
					mDialog.dismiss();
				}
				Intent intent = new Intent(mContext,ChooseCityActivity.class);
				startActivityForResult(intent, ACTION_CHOOSE_CITY_RESULT_CODE);
			}
		});

		RelativeLayout searchLy = (RelativeLayout)page.findViewById(R.id.search_rly);
		searchLy.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				Intent intent = new Intent(mContext, SearchDetailActivity.class);
				startActivity(intent);
			}
		});
		
		Button mMapBtn = (Button)page.findViewById(R.id.search_btn);
		mMapBtn.setOnClickListener(new View.OnClickListener() {
			public void onClick(View v) {
				// isFastDoubleClick filters rapid repeat taps, so the map activity opens once per
				// tap burst.
				if(!ClickUtil.isFastDoubleClick()){
					Intent intent = new Intent(mContext,NearLocationMapActivity.class);
					intent.putExtra("Title", "附近商户");
					startActivity(intent);
				}
			}
		});
		
		Display display = getActivity().getWindowManager().getDefaultDisplay();
		diswidth = display.getWidth();
		// Integer arithmetic truncates: 17/63 of the width per item, with spacing an eighth of
		// that.
		itemwidth = (diswidth * 17) / 63;
		spacing = itemwidth / 8;
	}
	
	/**
	 * GPSCity runs before mLocation is updated, so anything it triggers still sees the previous
	 * fix in mLocation.
	 */
	private void SetGlocationWork(AMapLocation location){
		String cityname = location.getCity();
		
		GPSCity(cityname);
		mLocation = LocationTempBean.locationToBean(location.getLatitude(), location.getLongitude());
	}
	
	/**
	 * The prompt appears only while CityLifeActivity.PAGE_SELECTED is 0 and a city has been chosen
	 * before (key_lastest_choose_city_name is non-empty). Otherwise nothing changes. Confirming
	 * clears finishflag so the button updates, then applies the city and rebuilds. The dialog is
	 * kept in mDialog so the city button can close it.
	 */
	public void CheckGpsCity(final String GPSCityName,final int resultCode) {
		String lastestCity = SharePrefs.get(mContext, "key_lastest_choose_city_name", "");
		if (CityLifeActivity.PAGE_SELECTED==0&&!StringUtil.isEmpty(lastestCity)) {
			mDialog = new AlertDialog.Builder(mContext).setTitle("切换定位城市")
				.setMessage("定位到你在"+GPSCityName+",是否切换城市？").setNegativeButton("取消",
					new DialogInterface.OnClickListener() {
						public void onClick(DialogInterface dialog,int which) {
							dialog.dismiss();
						}
					}).setPositiveButton("确定",
					new DialogInterface.OnClickListener() {
						public void onClick(DialogInterface dialog,int which) {
							finishflag = false;
							setCurrentCityName(GPSCityName, resultCode);
							initializeViews(page);
						}
					}).show();
		}
	}
	
	protected void GPSCity(String city) {
		// A zone code of 0 means the located city is not in CityTable.
		int resultCode = CityTable.CheckZoneIDs(CityTable.getCityCodeID(city));
		if (resultCode != 0) {
			SystemConst.setGPSCityName(city, resultCode);
			// The located city differs from the current one. On a later load the user is asked. On
			// a first load the city is switched and the views rebuilt without asking.
			if (!SystemConst.getCurrentCityName(mContext).equals(SystemConst.getGPSCityName())) {
				if (!isFirstLoading) {
					//不是首次载入
					CheckGpsCity(SystemConst.getGPSCityName(),resultCode);
				} else {
					setCurrentCityName(city,resultCode);
					initializeViews(page);
				}
			} else {
				// Same city as current: only a first load with code 350200 rebuilds here. Other
				// first loads keep the views CheckLocationWork already built.
				if(isFirstLoading){
					if(resultCode==350200){
						initializeViews(page);
					}
				}
			}
		} else {
			// Unknown city: its name is still recorded as the GPS city, the user is told it is not
			// listed, and the default city is restored and rebuilt.
			SystemConst.setGPSCityName(city);
			ToastUtil.show(mContext, "当前城市" + city + "商未收录！", Toast.LENGTH_LONG);
			setDefaultCityName();
			initializeViews(page);
		}
		
		// Marking the first load done here means later location fixes go through the prompt
		// branch.
		if(isFirstLoading){
			DoneFirstSetData();
		}
	}
	
	/**
	 * Writes 2 to "IsFirst" so checkFirstLoad returns false on later launches.
	 */
	private void DoneFirstSetData(){
		isFirstLoading=false;
		SharePrefs.set(mContext, "IsFirst", 2);
	}

	@Override
	public void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);

		// Checked before the request code, so a 9000 result from any started activity freezes the
		// button text.
		if(resultCode==9000){
			finishflag=true;
		}
		
		if (requestCode == ACTION_CHOOSE_CITY_RESULT_CODE) {
			// 选择城市
			if (resultCode == 1) {
				//还原设置
				finishflag = false;
				String cityName = data.getStringExtra("CityName");
				Log.e("onActivityResult",
						"当前城市： " + cityName + " ZoneID:"
								+ SystemConst.getCurrentZoneID());
				
				boolean changedFlag = data.getBooleanExtra("CityChanged", false);
				
				if (!StringUtil.isEmpty(cityName)) {
					
					// 设置当前城市所有属性
					int rCode = CityTable.CheckZoneIDs(CityTable.getCityCodeID(cityName));
					setCurrentCityName(cityName, rCode);
					
					if(changedFlag){
						Log.e("changedFlag", changedFlag +"");
					}
					
					initializeViews(page);
				}
			}
		} 
	}

	/**
	 * Channel type from the last successful menu fetch. setAdapterAndRequestData maps 1 to info
	 * items, 2 to orders and 3 to circles, and any other value hides the list.
	 */
	int mActionType = 0;
	
	@Override
	public void afterlocation(AMapLocation location, LocationTempBean locationbean) {
		SetGlocationWork(location);
	}
	
	@Override
	public void dosomething() {
	}
	
	/**
	 * A single fetcher is reused. mHandler reads its getDyList and getErrorDesc when handling the
	 * success and failure messages that getMenuList posts.
	 */
	GetCityMenuInfoListFetch MenuFetcher = new GetCityMenuInfoListFetch();
 
	
	/**
	 * Runs on first build and after every city change. It installs a placeholder adapter, checks
	 * that shop types exist for the zone, loads the banner and requests the channel menu. The menu
	 * result later replaces the placeholder adapter through mHandler.
	 */
	private void initializeViews(View view) {
		LogUtil.e(TAG, "构建视图");
		if(mHeaderView==null){
			initHeadView();
		}
		
		//检查是否已在该listview添加头布局控件
		int headerCount = listView.getHeaderViewsCount();
		if (headerCount == 0) {
			// Normally skipped, since onCreateView already added the header. Adding it again would
			// show the header twice.
			listView.addHeaderView(mHeaderView);
		}
		
		mTempAdapter = new TempAdapter(mContext) {
			@Override
			public void reDoJob() {
				// The placeholder's retry resets its status and repeats the menu request with
				// action 0, which does not touch the refresh flags.
				setReDoStatus();
				getMenuList(0);
			}
		};
		//置频道菜单网页列表
		listView.setAdapter(mTempAdapter);
		
		//商户类型列表栏
		SqShopTypeListFetch sfetcher = new SqShopTypeListFetch();
		String sql = TableSQL.SEARCHE_SHOPTYLIST;
		// Queries the shop-type table with the current zone ID as the only argument. A null or
		// empty result starts GetGroupListSQLData to fetch group and shop-type data.
		sfetcher.request(new Handler() {
			public void handleMessage(Message msg) {
				List<ShopTypeBean> shoptypeList = sfetcher.getShoptypeList();
				if (shoptypeList == null || shoptypeList.size() == 0) {
					GetGroupListSQLData();
				} 
			}
		}, sql, new String[] { String.valueOf(SystemConst.getCurrentZoneID())});

		initADView();
		//初始化频道菜单
		getMenuList(0);
	 
	}

	/**
	 * action 0 is used for building and retries. action 1 is used for pull refresh and, on success
	 * or failure, also sets isFinishRefreList and posts FINISH_REFRESH_VIEW with arg1 = 2. Both
	 * messages go to mHandler in order, so the menu update or failure is handled before the
	 * completion check.
	 */
	public void getMenuList(final int action){
		MenuFetcher.setParams(SystemConst.getCurrentZoneID(), "0");
		MenuFetcher.request(new Handler() {
			public void handleMessage(Message msg) {
				
				if (msg.what == 0) {
					//初始化频道网页类型
					mActionType = MenuFetcher.getNextType();
					mHandler.sendEmptyMessage(GET_INTRO_SUCCESS);
					if (action == 1) {
						isFinishRefreList = true;
						Message message = mHandler.obtainMessage();
						message.what = FINISH_REFRESH_VIEW;
						message.arg1 = 2;
						message.sendToTarget();
					}
				} else {
					mHandler.sendEmptyMessage(GET_INTRO_FAILED);
					if (action == 1) {
						isFinishRefreList = true;
						Message message = mHandler.obtainMessage();
						message.what = FINISH_REFRESH_VIEW;
						message.arg1 = 2;
						message.sendToTarget();
					}
				}
			}
		});
	}
	
	@Override
	public void onAttach(Activity activity) {
		super.onAttach(activity);
	}
	
	/**
	 * The list is made visible first so a previous hide does not persist. Each branch sets its own
	 * adapter and item listener and then starts that adapter's request.
	 */
	public void setAdapterAndRequestData(int type) {
		listView.setVisibility(View.VISIBLE);
		if (type==1) {
			final YedsInfoAdapter mAdapter = new YedsInfoAdapter(mContext,0);
			listView.setAdapter(mAdapter);
			listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
				@Override
				public void onItemClick(AdapterView<?> parent, View view,
						int position, long id) {
					int headerCount = listView.getHeaderViewsCount();
					// Header rows count as list positions. With one header, a tap at position 3
					// maps to item 2, and a tap on the header gives a negative value that the
					// range check rejects.
					position = position -headerCount;
					int size = mAdapter.getCount();
					
					if (position>=0&&position<size) {
						// 点击网页列表项
						final ActionBean bean = mAdapter.getBeanList().get(position);
						// The item URL opens in WebViewActivity only when UrlSelection returns
						// false.
						if (!UrlSelectUtil.UrlSelection(mContext, bean.ActiveDetialUrl)) {
							Intent intent = new Intent(mContext, WebViewActivity.class);
							intent.putExtra("mUrl", bean.ActiveDetialUrl);
							intent.putExtra("Title", bean.Title);
							mContext.startActivity(intent);
						}
					}else if (position==size) {
						//点击“footerview”
						int mStatus = mAdapter.mStatus;
					} 
				}
			});
			mAdapter.request();
		}
		else if(type==2){
			final YedsOrderAdapter mOrderAdapter = new YedsOrderAdapter(mContext);
			listView.setAdapter(mOrderAdapter);
			listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
				@Override
				public void onItemClick(AdapterView<?> parent, View view,
						int position, long id) {
					int headerCount = listView.getHeaderViewsCount();
					position = position -headerCount;
					int size = mOrderAdapter.getCount();
					
					
					if (position>=0&&position<size) {
						// 点击预订列表项
						SetTableBean bean = mOrderAdapter.getList().get(position);
						// Opens the order-detail page for the tapped product through OrderConst,
						// titled "在线预订".
						OrderConst.startWebview(mContext, "在线预订", OrderConst.getSaleOrderDetail(String.valueOf(bean.ProductID)));
					}
				}
			});
			mOrderAdapter.request();
		}
		else if(type==3){
			final YedsQuanAdapter mQuanAdapter = new YedsQuanAdapter(mContext);
			listView.setAdapter(mQuanAdapter);
			listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
				@Override
				public void onItemClick(AdapterView<?> parent, View view,
						int position, long id) {
					int headerCount = listView.getHeaderViewsCount();
					position = position -headerCount;
					int size = mQuanAdapter.getCount();
					if (position>=0&&position<size) {
						// 点击圈子列表项
						CircleInfoBean bean = mQuanAdapter.getItem(position);
						Intent toQuanZi = new Intent(mContext, CircleThemeActivity.class);
						toQuanZi.putExtra("CircleType", Integer.valueOf(bean.ID));
						mContext.startActivity(toQuanZi);
					}
				}
			});
			mQuanAdapter.request();
		} 
		else {
			// Any other type hides the whole list, header included, while keeping its layout
			// space.
			listView.setVisibility(View.INVISIBLE);
		}
	}
	
	/**
	 * Stores the result in adLIST2, which MyAdapter.getCount reads. Only a non-empty list rebuilds
	 * the banner, and a failed or empty fetch leaves the banner as it was.
	 */
	private void initADView(){
		// 加载头部广告数据
		GitAdListFetch GitListFetch = new GitAdListFetch();
		GitListFetch.setParams(1, 50, "A1", SystemConst.getCurrentZoneID());
		GitListFetch.request(new Handler() {
			public void handleMessage(Message msg) {
				if(msg.what==0){
					adLIST2 = GitListFetch.getAdList();

					if (adLIST2 != null && adLIST2.size() > 0) {
						initShopAD(mHeaderView, adLIST2);
					} 
				}
			}
		});
	}
	
	protected void GetGroupListSQLData() {
		GetCityGroupListFetch fetch = new GetCityGroupListFetch();
		fetch.setParams(SystemConst.getCurrentZoneID(), "");
		// The shop-type fetch starts after the group fetch returns, whatever that result was.
		fetch.request(new Handler() {
			public void handleMessage(Message msg) {
				GetShopTypeListForCityFetch fetchs = new GetShopTypeListForCityFetch();
				fetchs.setParams(SystemConst.getCurrentZoneID(), "");
				fetchs.request(new Handler() {
					public void handleMessage(Message msg) { 
						// Results 0 and 1 pass silently. Any other result shows the fetcher's
						// error description.
						if (msg.what == 0 || msg.what == 1) {
							
						}  else {
							ToastUtil.show(mContext,fetchs.getErrorDes(),Toast.LENGTH_SHORT);
						}
					}
				});
			}
		});
	}

	/**
	 * Sets the offline notice from the current network state and stores the close button and
	 * banner container that initShopAD and mHandler later show or hide. It also wires the category
	 * shortcuts.
	 */
	private View initHeadView(){

		LogUtil.e(TAG,"initHeadView: itemwidth:" + itemwidth);
		mHeaderView = LayoutInflater.from(mContext).inflate(R.layout.shop_intro_page_header_n, null);

		mNetAlertRly = (RelativeLayout)mHeaderView.findViewById(R.id.network_alert);

		if (!NetWUtil.isOpenNetwork(mContext)) {
			mNetAlertRly.setVisibility(View.VISIBLE);
		} else {
			mNetAlertRly.setVisibility(View.GONE);
		}

		closeAD = (ImageView)mHeaderView.findViewById(R.id.shoptype_sc_close);// 广告关闭键
		TOPAD = (LinearLayout)mHeaderView.findViewById(R.id.top);// 背景
		
		setTypeTypeListener(mHeaderView);

		return mHeaderView;
	}
	
	private void setIntroView(View view,final List<YedsMenuInfo> mList){
		// 中间的横向频道列表栏
		RelativeLayout introRly = (RelativeLayout)view.findViewById(R.id.intro_rly);
		// Tapping anywhere on the row opens YedsIntroActivity.
		introRly.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				Intent intent = new Intent(mContext,YedsIntroActivity.class);
				mContext.startActivity(intent);
			}
		});
		// Fewer than three items leaves the icons and titles untouched, and items past the third
		// are ignored.
		if(mList != null && mList.size()>= 3){
			ImageView img1 =(ImageView) view.findViewById(R.id.icon);  
            ImageView img2 =(ImageView) view.findViewById(R.id.icon2);  
            ImageView img3 =(ImageView) view.findViewById(R.id.icon3);  
			
			imageLoader.displayImage(mList.get(0).PicUrl, img1, options);
            imageLoader.displayImage(mList.get(1).PicUrl, img2, options);
            imageLoader.displayImage(mList.get(2).PicUrl, img3, options);
          
            TextView tv1 = (TextView) view.findViewById(R.id.name);
            TextView tv2 = (TextView) view.findViewById(R.id.name2);
            TextView tv3 = (TextView) view.findViewById(R.id.name3);
            tv1.setText(mList.get(0).Title);
            tv2.setText(mList.get(1).Title);
            tv3.setText(mList.get(2).Title);

            img1.setOnClickListener(new View.OnClickListener() {
    			@Override
    			public void onClick(View v) {
    				doJumpJob(mList, 0);
    			}
    		});

            img2.setOnClickListener(new View.OnClickListener() {
    			@Override
    			public void onClick(View v) {
    				doJumpJob(mList, 1);
    			}
    		});

            img3.setOnClickListener(new View.OnClickListener() {
    			@Override
    			public void onClick(View v) {
    				doJumpJob(mList, 2);
    			}
    		});
		}
	}
	
	private void doJumpJob(List<YedsMenuInfo> mList,int pos){
		// An empty URL does nothing. Otherwise the URL opens in WebViewActivity only when
		// UrlSelection returns false.
		if (mList != null && mList.size() >= 3) {
			YedsMenuInfo bean = mList.get(pos);
			if (!StringUtil.isEmpty(bean.URL) && !UrlSelectUtil.UrlSelection(mContext, bean.URL)) {
				Intent intent = new Intent(mContext, WebViewActivity.class);
				intent.putExtra("mUrl", bean.URL);
				intent.putExtra("Title", bean.Title);
				mContext.startActivity(intent);
			} 
		}
	}
	
	private void setTypeTypeListener(View view){
		RelativeLayout childNear = (RelativeLayout)view.findViewById(R.id.child_near);
		RelativeLayout childBar = (RelativeLayout)view.findViewById(R.id.child_bar);
		RelativeLayout childKtv = (RelativeLayout)view.findViewById(R.id.child_ktv);
		RelativeLayout childMov = (RelativeLayout)view.findViewById(R.id.child_mov);
		RelativeLayout childSana = (RelativeLayout)view.findViewById(R.id.child_sanna);
		RelativeLayout childEat = (RelativeLayout)view.findViewById(R.id.child_eat);
		// The nearby shortcut opens NearbyShopsActivity only with an open network and otherwise
		// shows an alert. The other five pass a fixed index into the zone's shop-type list.
		childNear.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				if (NetWUtil.isOpenNetwork(mContext)) {
					Intent intent = new Intent(mContext, NearbyShopsActivity.class);
					mContext.startActivity(intent);
				} else {
					MMAlert.showAlertInfo(mContext, "信息", "请打开网络连接!");
				}
			}
		});
		childBar.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				intoNextView(0);
			}
		});
		childKtv.setOnClickListener(new android.view.View.OnClickListener() {
			@Override
			public void onClick(View v) {
				intoNextView(1);
			}
		});
		childMov.setOnClickListener(new android.view.View.OnClickListener() {
			@Override
			public void onClick(View v) {
				intoNextView(2);
			}
		});
		childSana.setOnClickListener(new android.view.View.OnClickListener() {
			@Override
			public void onClick(View v) {
				intoNextView(3);
			}
		});
		childEat.setOnClickListener(new android.view.View.OnClickListener() {
			@Override
			public void onClick(View v) {
				intoNextView(4);
			}
		});
	}
	
	/**
	 * Re-queries the shop types on each tap. An index beyond the list does nothing: with 3 types,
	 * pos 4 > 2 returns.
	 */
	private void intoNextView(final int pos){
		SqShopTypeListFetch sfetcher = new SqShopTypeListFetch();
		String sql = TableSQL.SEARCHE_SHOPTYLIST;
		sfetcher.request(new Handler() {
			public void handleMessage(Message msg) {
				final List<ShopTypeBean> shoptypeList = sfetcher.getShoptypeList();
				int size = shoptypeList == null ? 0 : shoptypeList.size();
				if (pos>size-1) {
					return;
				}
				if(shoptypeList != null && size > 0) {
					int id = shoptypeList.get(pos).TypeCode;
					String name = shoptypeList.get(pos).TypeName;
					// The keyword checks run in order and each overwrites name, so the last match
					// wins. A name containing both "酒吧" and "KTV" ends as "KTV".
					if (name.contains("酒吧")) {
						name ="酒吧";
					}
					if (name.contains("KTV")) {
						name ="KTV";
					}
					if (name.contains("足浴")) {
						name ="足浴";
					}
					if (name.contains("音乐")) {
						name ="电影院";
					}
					if (name.contains("宵夜")) {
						name ="夜宵";
					}
					searchByType(id,name);
				}
			}
		}, sql, new String[] { String.valueOf(SystemConst.getCurrentZoneID())});
	}
	
	private void searchByType(int typeId,String name){
		
		// Started from the fragment with the type code, the display title, Parent = true and an
		// empty KEY.
		Intent intent = new Intent(mContext,ShopFilterActivity.class);
		intent.putExtra("TYPE", typeId);
		intent.putExtra("title", name);
		intent.putExtra("Parent", true);
		intent.putExtra("KEY", "");
		startActivity(intent);
	}
	
	// ==================================广告======================================================
	private int currentItem = 0;// 当前图片的索引号

	private ViewPager viewPager;
	
	/**
	 * Cleared when the close button is tapped. Later banner rebuilds then skip re-attaching the
	 * close listener, and "iscloseAD" is stored as true.
	 */
	private boolean isshowAD = true;

	private LinearLayout TOPAD;
	private ImageView closeAD;
	private ScheduledExecutorService scheduledExecutorService;

	private List<ImageView> imageViews;// 滑动的图片集合

	/**
	 * Set only by initADView. MyAdapter takes its page count from here, not from imageViews.
	 */
	private List<GitADListBean> adLIST2; 

	private void initShopAD(View headView,final List<GitADListBean> adLIST){
		imageViews = new ArrayList<ImageView>();
		// The banner height follows a 640:200 ratio of the display width. For 720 px that is
		// 720*200/640 = 225 px.
		LinearLayout.LayoutParams mparam = new LinearLayout.LayoutParams(diswidth,(diswidth * 200) / 640);
		TOPAD.setLayoutParams(mparam);
		// 清除所有控件，否则控件重复
		imageViews.clear();

		int adListSize = adLIST.size();
		if (adListSize > 0) {
			for (int i = 0; i < adListSize; i++) {
				final GitADListBean adListBean = adLIST.get(i);

				ImageView imageView = new ImageView(mContext);
				imageView.setOnClickListener(new View.OnClickListener() {
					@Override
					public void onClick(View v) {
						// Ads with an empty URL ignore taps.
						if (!StringUtil.isEmpty(adListBean.Url)) {
							UrlSelection(adListBean.Url, adListBean);
						}
					}
				});
				imageView.setLayoutParams(mparam);
				imageView.setScaleType(ImageView.ScaleType.FIT_XY);

				// Without an image loader, the method returns from inside the loop. The pager
				// adapter is then not replaced, and only the views built so far remain in
				// imageViews.
				if (imageLoader == null) {
					LogUtil.e(TAG, "加载器未初始化");
					return;
				}
				imageLoader.displayImage(adListBean.PicUrl,imageView, options, 
						new ImageLoadingListener(){
							@Override
							public void onLoadingStarted(String arg0, View arg1) {}
							@Override
							public void onLoadingFailed(String arg0, View arg1,
									FailReason arg2) {}
							@Override
							public void onLoadingComplete(String arg0, View arg1, Bitmap arg2) {
								// The banner and close button become visible only once an ad image
								// finishes loading, so a banner whose images all fail stays
								// hidden.
								closeAD.setVisibility(View.VISIBLE);
								TOPAD.setVisibility(View.VISIBLE);
							}
							@Override
							public void onLoadingCancelled(String arg0, View arg1) {}
				});
				imageViews.add(imageView);
			}
			viewPager = (ViewPager) headView.findViewById(R.id.vp);
			// A new adapter on each rebuild makes the pager drop its old pages and take the new
			// image list.
			viewPager.setAdapter(new MyAdapter());// 設置填充ViewPager頁面的適配器
			viewPager.setOnPageChangeListener(new MyPageChangeListener());
		}else{
			closeAD.setVisibility(View.GONE);
			TOPAD.setVisibility(View.GONE);
		}
		if (isshowAD) {
			closeAD.setOnClickListener(new android.view.View.OnClickListener() {
				@Override
				public void onClick(View v) {
					LogUtil.v(TAG, "点击关闭广告条");
					isshowAD = false;
					closeAD.setVisibility(View.GONE);
					TOPAD.setVisibility(View.GONE);
					SharePrefs.set(mContext, "iscloseAD", true);
				}
			});
		}
	}

	private void UrlSelection(String url,GitADListBean adListBean) {
		// Unlike menu and list taps, ad taps also pass Flag = 100 to WebViewActivity.
		if (!UrlSelectUtil.UrlSelection(mContext, url)) {
			Intent intent = new Intent(mContext, WebViewActivity.class);
			intent.putExtra("mUrl", adListBean.Url);
			intent.putExtra("Flag", 100);
			intent.putExtra("Title", adListBean.Title);
			mContext.startActivity(intent);
		}
	}

	/*
	 * ScrollTask是一个Runnable对象，由定时任务调用，切换到下一张广告图片
	 */
	private class ScrollTask implements Runnable {
		/**
		 * Runs on the executor thread, so it only advances the index and posts a message. The UI
		 * change happens in handler on the main thread.
		 */
		@Override
		public void run() {
			// Ticks before the banner exists, or while it has no images, do nothing.
			if (viewPager == null || imageViews == null || imageViews.isEmpty()) {
				return;
			}
			synchronized (viewPager) {
				// Wraps around: with 3 images, index 2 becomes 0.
				currentItem = (currentItem + 1) % imageViews.size();
				handler.obtainMessage().sendToTarget();
			}
		}
	}

	/*
	 * 当Activity不在前台的时候，暂停图片的自动播放
	 */
	@Override
	public void onPause() {
		// Stops further banner ticks. onStart creates a new executor on return.
		try {
			if (scheduledExecutorService != null) {
				scheduledExecutorService.shutdown();
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
		super.onPause();
	}

	/**
	 * 接收定时任务发送的信号，更换UI
	 */
	private Handler handler = new Handler() {
		// Bound to the thread that constructed the fragment, so setCurrentItem runs there and not
		// on the executor thread.
		@Override
		public void handleMessage(Message msg) {
			viewPager.setCurrentItem(currentItem);// 更换图片
		}
	};

	@Override
	public void onDestroy() {
		super.onDestroy();
		// Exceptions from shutdown or unregistering are caught and printed, so destruction
		// continues.
		try { 
		if (scheduledExecutorService != null) {
			scheduledExecutorService.shutdown();
		}
		mContext.unregisterReceiver(mReceiver);
		} catch (Exception e) {
			e.printStackTrace();
		}
		
	}

	// 当ViewPager中页面的状态发生改变时调用
	private class MyPageChangeListener implements ViewPager.OnPageChangeListener {
		public void onPageScrollStateChanged(int arg0) {
		}

		public void onPageScrolled(int arg0, float arg1, int arg2) {
		}
		/**
		 * This method will be invoked when a new page becomes selected.
		 */
		public void onPageSelected(int pos) {
			// Keeps the auto-rotation index in step with manual swipes, so the next tick continues
			// from the page the user left.
			currentItem = pos;
		}
	}

	/**
	 * 填充ViewPager页面的适配器
	 * 
	 */
	private class MyAdapter extends PagerAdapter {
		@Override
		public int getCount() {
			return adLIST2.size();
		}

		@Override
		public boolean isViewFromObject(View arg0, Object arg1) {
			// Each page object is the ImageView itself, so identity is the match test.
			return arg0 == arg1;
		}

		@Override
		public void destroyItem(View container, int position, Object object) {
			((ViewPager) container).removeView((View) object);
		}
		
		/**
		 * 创建指定位置的页面，超出图片数量时返回null
		 */
		@Override
		public Object instantiateItem(View container, int position) {
			Object item = null;
			// Positions past the built image views return null without adding a view.
			if(position < imageViews.size())
			{
				((ViewPager) container).addView(imageViews.get(position));
				item = imageViews.get(position);
			}
			return item;
		}

		@Override
		public void finishUpdate(View arg0) {

		}

		@Override
		public void restoreState(Parcelable arg0, ClassLoader arg1) {

		}

		@Override
		public Parcelable saveState() {
			return null;
		}

		@Override
		public void startUpdate(View arg0) {
		}
	}

	private final int LIST_FINISH_REFRESH = 1;
	
	protected final int LOAD_AD_IMAGE_SUCCESS = 0x10001;
	protected final int GET_INTRO_SUCCESS = 0x10011;
	protected final int GET_INTRO_FAILED = 0x10012;
	protected final int FINISH_REFRESH_VIEW = 0x10013;

	/**
	 * Every fetch callback reports here, so view updates run on the main thread in the order the
	 * messages were posted.
	 */
	Handler mHandler = new Handler() {
		public void handleMessage(android.os.Message msg) {
			switch (msg.what) {
			case LIST_FINISH_REFRESH:
				WaitingView.hide();
				break;
			case ASY_REFRESH_CHANGED_CITY:
				WaitingView.hide();
				LogUtil.e(TAG, "mRefreshableView.refresh();");
				try {
					if (listView.getChildCount() > 0) {
						listView.setSelection(0);
					}
				} catch (Exception e) {
					e.printStackTrace();
				}
				break;
			case LOAD_AD_IMAGE_SUCCESS:
				closeAD.setVisibility(View.VISIBLE);
				TOPAD.setVisibility(View.VISIBLE);
				break;
			case GET_INTRO_SUCCESS:
					// The channel row is filled first, then the list body is swapped to the
					// adapter for mActionType.
					setIntroView(mHeaderView,MenuFetcher.getDyList());
					setAdapterAndRequestData(mActionType);
				break;
			case GET_INTRO_FAILED:
				// Marks the placeholder as failed, so its reDoJob retry applies, and shows the
				// fetcher's error text.
				if (mTempAdapter != null) {
					mTempAdapter.setFaileStatus();
				}
				ToastUtil.show(getActivity(), MenuFetcher.getErrorDesc(), Toast.LENGTH_SHORT);
				break;
			case FINISH_REFRESH_VIEW:
				LogUtil.v(TAG, "-----刷新--arg1="+msg.arg1+"---isfinishrefresh="+isFinishRefreList+"isrefreshAD="+isFinishRefreAD);
				// Only the ad path sets arg1 to 1 and attaches the new list. Menu completion uses
				// arg1 = 2 and only reaches the flag check.
				if(msg.arg1==1){
					// 加载头部广告数据
					@SuppressWarnings("unchecked")
					List<GitADListBean> adList = (List<GitADListBean>) msg.obj;
					initShopAD(mHeaderView, adList);
				}
				// The pull-to-refresh ends only after both the ad and the menu results have
				// arrived.
				if(isFinishRefreList && isFinishRefreAD){
					mRefreshableView.onRefreshComplete();
				}
				break;
			}
		}
	};
	
	/**
	 * The same runnable is scheduled on each executor that onStart creates.
	 */
	protected ScrollTask task = new ScrollTask();
	
	// 商家类型列表
	public List<ShopTypeBean> mTypeList = new ArrayList<ShopTypeBean>();
	/**
	 * Listed in the same order as the indices setTypeTypeListener passes: bar, KTV, movie, sauna,
	 * food.
	 */
	int[] imageResources = new int[] { R.drawable.shoptype_bar,R.drawable.shoptype_ktv, R.drawable.shoptype_movie,R.drawable.shoptype_sanna,R.drawable.shoptype_eat };

	final String URL_TO_START_TASKHALL = "yedushichat://TaskHall";
	final String URL_TO_START_POINTREWARD = "yedushichat://PointReward";
	final String URL_SHOPINFO_STANDER = "yedushichat://ShopInfo/";
	final String URL_USERINFO_STANDER = "yedushichat://UserInfo/";
}
