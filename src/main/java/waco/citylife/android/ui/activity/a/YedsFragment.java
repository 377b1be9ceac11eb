/*
 * Shows a page that lists either managers or shops for the current city, under a header that holds
 * a network warning and an ad carousel, with a radio group to switch between the two lists.
 * Location results arrive through afterlocation and go to GPSCity, which keeps, switches or asks
 * about the city and then calls initializeViews. initializeViews rebuilds the header, checks the
 * locally stored shop types, loads ads and requests list data through setAdapterAndRequestData.
 * Network callbacks post messages to mHandler, which applies most adapter, paging and
 * waiting-indicator updates. Pull-to-refresh sets isFinishRefreList and restarts location, so the
 * next location result refreshes the ads and then reloads the list.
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
import android.graphics.Color;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.util.Log;
import android.view.Display;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.FrameLayout;
import android.widget.ListView;
import android.widget.RadioButton;
import android.widget.RadioGroup;
import android.widget.RelativeLayout;
import android.widget.Toast;

import com.amap.api.location.AMapLocation;
import com.nostra13.universalimageloader.utils.LogUtil;
import com.brabetix.util.ClickUtil;
import com.brabetix.util.NetWUtil;
import com.brabetix.util.StringUtil;

import java.util.List;

import waco.citylife.android.bean.GitADListBean;
import waco.citylife.android.bean.LocaleAmaldarInfoBean;
import waco.citylife.android.bean.LocationTempBean;
import waco.citylife.android.bean.ShopBean;
import waco.citylife.android.bean.ShopTypeBean;
import waco.citylife.android.data.SystemConst;
import waco.citylife.android.fetch.GetCityGroupListFetch;
import waco.citylife.android.fetch.GetShopListByTypeIIIFetch;
import waco.citylife.android.fetch.GetShopTypeListForCityFetch;
import waco.citylife.android.fetch.GitAdListFetch;
import waco.citylife.android.sqlite.shoptype.SqShopTypeListFetch;
import waco.citylife.android.table.CityTable;
import waco.citylife.android.table.TableSQL;
import waco.citylife.android.ui.activity.CityLifeActivity;
import waco.citylife.android.ui.activity.friend.ManagerDetailInfoActivity;
import waco.citylife.android.ui.activity.newview.pulltorefresh.PullToRefreshBase;
import waco.citylife.android.ui.activity.newview.pulltorefresh.PullToRefreshListView;
import waco.citylife.android.ui.shops.ChooseCityActivity;
import waco.citylife.android.ui.shops.NearGridViewAdapter;
import waco.citylife.android.ui.shops.SearchDetailActivity;
import waco.citylife.android.ui.shops.ShopDetailActivity;
import waco.citylife.android.ui.tools.WaitingView;
import waco.citylife.android.ui.tools.bmap.BaseLocationFragmnet;
import waco.citylife.android.util.MMAlert;
import waco.citylife.android.util.MMAlert2;
import waco.citylife.android.util.SharePrefs;
import waco.citylife.android.util.ToastUtil;
import waco.citylife.hi.R;

/**
*
* 那儿耍 page
*/
public class YedsFragment extends BaseLocationFragmnet {

	private final String TAG = "YedsFragment";
	/**
	 * Message code for mHandler; every code the handler switches on must differ from the others
	 * (1, 2, 1001–1004, 65553–65555).
	 */
	protected static final int ASY_REFRESH_CHANGED_CITY = 2;
	/**
	 * 关闭提示开关
	 */
	protected static final int CLOSE_SHOP_AD = 3;

	/**
	 * Computed in initializeBtnViews as 17/63 of the display width; spacing is derived from it.
	 */
	int itemwidth = 0;
	/**
	 * 1 when the current zone passes checkCityContainsProduct, which opens the page on the manager
	 * tab; 0 opens it on the shop tab.
	 */
	int checkFlag = 0;

	RadioButton managerRB;
	RadioButton shopRB;
	Button mSearchBtn;

	/**下拉刷新控件*/

	PullToRefreshBase.OnRefreshListener mOnrefreshListener = new PullToRefreshBase.OnRefreshListener() {
		@Override
		public void onRefresh() {
			LogUtil.v(TAG, "-----刷新了----类型"+mRefreshableView.getRefreshType());
			int type = mRefreshableView.getRefreshType();
			// Only refresh type 1 is handled. It marks the list as needing a reload and the ads as
			// unfinished, then restarts location, so GPSCity takes its refresh branch and calls
			// refreshAD.
			if(type == 1){
				isFinishRefreList = true;
				isFinishRefreAD = false;
				startlocationInTime(4);
			}
		} 
	};

	/**
	 * Creates the fragment with an empty arguments Bundle.
	 */
	public static YedsFragment newinstance() {
		YedsFragment pf = new YedsFragment();
		Bundle bundle = new Bundle();
		pf.setArguments(bundle);
		return pf;
	}


	
	
	
	/**
	 * 定位时,页面是否刷新了所需的标志
	 */
	boolean isFinishRefreList = false;
	/**
	 * Set to true by refreshAD's callback on success and on failure; FINISH_REFRESH_VIEW reloads
	 * the list only once both flags are true.
	 */
	boolean isFinishRefreAD = false;
	/**
	 * The first onCreateView starts the location check; later view creations on the same instance
	 * only rebuild the views.
	 */
	boolean isFirstStatus = true;
	
	/**
	 * Option highlighted in the shop-type dialog; -1 means none, and setAdapterAndRequestData
	 * resets it to -1 on every reload.
	 */
	private int selectPos = -1;

	@Override
	public void AfterOnCreate() {
		super.AfterOnCreate();
		// The host activity serves as the context for inflation, dialogs, preferences and receiver
		// registration.
		mContext = getActivity();
	}

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		if(SystemConst.checkCityContainsProduct(SystemConst.getCurrentZoneID())){
			checkFlag = 1;
		}else{
			checkFlag = 0;
		}
	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
	    page = View.inflate(mContext,R.layout.yeds_page, null);

		MMAlert.ShowGuideImage(mContext, R.drawable.guide_yeds_shop);
		MMAlert.ShowGuideImage(mContext, R.drawable.guide_yeds_shop_ma);
		mRefreshableView = (PullToRefreshListView) page.findViewById(R.id.refresh_root);
		mRefreshableView.setOnRefreshListener(mOnrefreshListener);
	    
	    listView = mRefreshableView.getRefreshableView();
	    LogUtil.v(TAG, "IntroCityFragment onCreate");
		// A transparent cache colour hint and selector keep the list from drawing a solid
		// background while scrolling or on press.
		listView.setCacheColorHint(Color.parseColor("#00000000"));
		listView.setSelector(R.color.transparent);
		// The header is added before any adapter is set; initializeViews adds it only when the
		// header count is zero, so it is not added twice.
		listView.addHeaderView(initHeadView());
		listView.setVisibility(View.VISIBLE);
		listView.setDivider(null);

		// The shop adapter's doRequest loads the next page through requestShops, which reads
		// pageStart and shopType.
		mNearShopAdapter = new YedsShopListAdapter(mContext, true) {
			@Override
			protected void doRequest() {
				WaitingView.show(mContext);
				requestShops();
			}
		};
		mAdapter = new YedsManagerAdapter(mContext, 0);
		// The manager adapter gets mHandler so its results can come back through the same message
		// switch.
		mAdapter.setOutHandler(mHandler);

		initializeBtnViews();
		if(isFirstStatus){
			isFirstStatus = false;
			// Runs location only once; this also builds the list from the stored city before any
			// location result arrives.
			CheckLocationWork();
		}else{
			initializeViews(page);
		}
		return page;
	}
	
	private void getItemList(int action) {
	}
	
	/**
	 * Fetches ads for the current zone. On success with ads, FINISH_REFRESH_VIEW carries the list
	 * with arg1 = 1 so the handler installs the carousel. On success with none, only the refresh
	 * indicator is closed and the list is not reloaded. On failure the message goes with arg1 = 0,
	 * so the list reload can still run.
	 */
	public void refreshAD() {
		final GitAdListFetch GitListFetch = new GitAdListFetch();
		GitListFetch.setParams(1, 50, "A1", SystemConst.getCurrentZoneID());
		GitListFetch.request(new Handler() {

			@Override
			public void handleMessage(Message msg) {
				if (msg.what == 0) {
					isFinishRefreAD = true;
					final List<GitADListBean> adLIST = GitListFetch.getAdList();
					if (adLIST != null && adLIST.size() > 0) {
						Message message = mHandler.obtainMessage();
						message.what = FINISH_REFRESH_VIEW;
						message.obj = adLIST;
						message.arg1 = 1;
						message.sendToTarget();
					} else {
						mRefreshableView.onRefreshComplete();
					}
				} else {
					isFinishRefreAD = true;
					mHandler.sendEmptyMessage(FINISH_REFRESH_VIEW);
				}
			}
		});

	}
	
	@Override
	public void onStart() {
		super.onStart();
		// Resets the stored shop distance to -1 each time the page starts.
		SharePrefs.set(mContext, "key_shop_distance", -1);
        IntentFilter filter = new IntentFilter();
        filter.addAction("WACO.CITYLIFE.HI.SHOPINTRODUCTION.FROMOTHER.CITYCHANGED");
        filter.addAction("WACO.CITYLIFE.HI.SHOPINTRODUCTION.FRAGMENT.CITYCHANGED");
        filter.addAction("WACO.CITYLIFE.HI.SHOPINTRODUCTION.FRAGMENT.SHOPTYPE.CITYCHANGED");
        filter.addAction("HI.WACO.CITYLIFE.ANDROID.RERFESH.NETWORK.STATUS");
        // Registered in onStart and unregistered in onDestroy; mReceiver acts only on the
        // network-status action.
        mContext.registerReceiver(mReceiver, filter);
        
        ADViewHelper.getInstacne(getActivity()).onStart();
	}
	
	/**
	 * When finishflag is true (set by result code 9000), the label is left unchanged. Longer names
	 * are cut to their first two characters, so a four-character name shows its first two.
	 */
	private void setCityName(String currentCityName) {

		if (!finishflag) {
			String cityName = "厦门";
			if(currentCityName.length()>2){
				cityName = currentCityName.substring(0, 2);
			}
			chooseCity.setText(cityName);
			finishflag = false;
		}
	}

	/**
	 * Stores the name, resets the current zone to citycode, and then updates the button label.
	 */
	private void setCurrentCityName(String city, int citycode) {
		SystemConst.setCurrentCityName(mContext, city);
		SystemConst.resetCurrentCity(citycode);
		setCityName(city);
	}

	private void setDefaultCityName() {
		// Sets up the stored city info, then reapplies the stored name and zone so the label
		// matches them.
		SystemConst.InCityInfoSetting();
		setCurrentCityName(SystemConst.getCurrentCityName(mContext),
				SystemConst.getCurrentZoneID());
	}

	boolean isFirstLoading = true;

	
	/**
	 * Reads the first-load flag before initializeViews, because GPSCity uses it to switch city
	 * silently instead of asking.
	 */
	private void CheckLocationWork() {// 开启定位前要做的东西
		isFirstLoading = checkFirstLoad();
		initializeViews(page);
		super.startlocationInTime(4);
	}

	// 查看是否是第一次下载总体的信息
	private boolean checkFirstLoad() {
		// Only a stored 1 counts as a first load; a missing key (0) and the 2 written by
		// DoneFirstSetData do not.
		int i = SharePrefs.get(mContext, "IsFirst", 0);
		LogUtil.v(TAG, "is First Load: " + i);
		return i == 1;
	}

	// 选择是否加载图片形式的界面
	private void ShowBmpLoadSetAlert() {
		// Either button closes the dialog, and "无图" also stores key_bmp_load_set = 1. Because the
		// dismiss listener calls CheckLocationWork, location starts only after the dialog closes.
		dialog = MMAlert.showAlertInfo(mContext, "图片下载设置",
				"当前非wifi网络，是否启用无图模式！", "有图", new DialogInterface.OnClickListener() {

					@Override
					public void onClick(DialogInterface dialog, int which) {
						dialog.dismiss();
					}
				}, "无图", new DialogInterface.OnClickListener() {

					@Override
					public void onClick(DialogInterface dialog, int which) {
						dialog.dismiss();
						tryLockLoad();
					}
				});
		dialog.setOnDismissListener(new DialogInterface.OnDismissListener() {

			@Override
			public void onDismiss(DialogInterface dialog) {
				CheckLocationWork();
			}
		});
	}

	private void tryLockLoad() {
		SharePrefs.set(mContext, "key_bmp_load_set", 1);
	}

	private Dialog dialog;

	int shopType = -1;
	/**
	 * shopType is reset to this after a city is chosen, so the shop list shows all types again.
	 */
	private final int DEFAULT_SHOPTYPE_ID = -1;

	Dialog mDialog;
	
	public void ChooseDialog() {
		int x = 0;
		// Offsets handed to the alert helpers to place the option menu.
		int y = -1000;

		String[] str1 = new String[] { "默认", "只看男", "只看女", "距离最近", "等级最高" };
		String[] str2 = new String[] { "全部", "酒吧", "KTV", "足浴", "夜宵" };
		// On the manager tab the chosen index (0–4) goes straight to resetGetData; the shop tab
		// offers shop types instead.
		if (mRadioActionType == 0) {
			MMAlert.showAlert(mContext, null, str1,
					null, new MMAlert.OnAlertSelectId() {
						@Override
						public void onClick(int whichButton) {
							if (whichButton < 5) { // 0-默认,1-男性专属, 2-女性专属,3-距离,4-积分(会员等级)
								mAdapter.resetGetData(whichButton, 0);
							}
						}

					}, x, y);
		} else {
			final NearGridViewAdapter girdAdapter = new NearGridViewAdapter(mContext);
			MMAlert2.showAlert(mContext, null, str2,
					null, new MMAlert2.OnAlertSelectId() {
						@Override
						public void onClick(int whichButton) {
								// 选项从第4项起跳过一个类型位置
								int pos = whichButton>=3?whichButton+1:whichButton;
								// For example, option 3 maps to grid position 4, and options 0–2
								// keep their index.
								shopType = girdAdapter.getTypeId(pos);
								// Option 0 always reloads, even when its type id is 0; any other
								// option reloads only when its id is nonzero. Setting pageStart to
								// 0 makes requestShops clear the old rows before appending.
								if (whichButton==0){
									selectPos = whichButton;
									LogUtil.e(TAG, "shopType:" + shopType);
									pageStart = 0;
									WaitingView.show(mContext);
									requestShops();
								} else if (shopType != 0) {
									selectPos = whichButton;
									LogUtil.e(TAG, "shopType:" + shopType);
									pageStart = 0;
									WaitingView.show(mContext);
									requestShops();
								} 
						}

					}, x, y, selectPos);
		}
	}

	private void initializeBtnViews() {

		chooseCity = (Button) page.findViewById(R.id.choise_city);
		setDefaultCityName();
		chooseCity.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				// Closes a pending city-switch prompt before the chooser opens; request code 100
				// is matched in onActivityResult.
				if(mDialog != null&&mDialog.isShowing()){
					mDialog.dismiss();
				}
				Intent intent = new Intent(mContext, ChooseCityActivity.class);
				startActivityForResult(intent, 100);
			}
		});
		Button hotlineBtn = (Button) page.findViewById(R.id.hot_line_btn);
		hotlineBtn.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View arg0) {
		         // ACTION_DIAL only opens the dialer with the number filled in, so no call is
		         // placed without the user.
		         Intent myIntentDial = new Intent("android.intent.action.DIAL",Uri.parse("tel:4000000000"));
		         startActivity(myIntentDial);
				
			}
		});
		RadioGroup  mLocRGroup = (RadioGroup) page.findViewById(R.id.loc_radioGroup);
		managerRB = (RadioButton) page.findViewById(R.id.manager_radio);
		shopRB = (RadioButton) page.findViewById(R.id.shop_radio);
		mSearchBtn = (Button) page.findViewById(R.id.search_btn);
		// setChecked here fires no listener yet, because the group listener is attached only after
		// this.
		if(checkFlag == 1){
			managerRB.setChecked(true);
			mSearchBtn.setVisibility(View.INVISIBLE);
		}else{
			shopRB.setChecked(true);
			mSearchBtn.setVisibility(View.VISIBLE);
		}
		
		// mRadioActionType is taken from whichever button ended up checked: 0 for managers, 1 for
		// shops.
		if(managerRB.isChecked()){
				mRadioActionType = 0;
			}else{
				mRadioActionType =1;
			}
		// Switching tabs hides the other adapter's footer and reloads with the new type.
		// setChecked in CheckGpsCity also fires this listener when the checked button changes.
		mLocRGroup.setOnCheckedChangeListener(new RadioGroup.OnCheckedChangeListener() {
			@Override
			public void onCheckedChanged(RadioGroup group, int checkedId) {
				if(checkedId == R.id.manager_radio){
					if(mNearShopAdapter != null){
						mNearShopAdapter.setFootViewGone();
					}
					mRadioActionType = 0;
					setAdapterAndRequestData(mRadioActionType);
					mSearchBtn.setVisibility(View.INVISIBLE);
				} 
				if(checkedId == R.id.shop_radio){
					if(mAdapter != null){
						mAdapter.setFootViewGone();
					}
					mRadioActionType = 1;
					setAdapterAndRequestData(mRadioActionType);
					mSearchBtn.setVisibility(View.VISIBLE);
				}
			}
		});
		/**
		 * 关键字搜索
		 */
		mSearchBtn.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View arg0) {
				// Drops repeated taps that come too quickly, so only one search screen opens.
				if (!ClickUtil.isFastDoubleClick()){
					Intent intent = new Intent(mContext,SearchDetailActivity.class);
					startActivity(intent);
				}
			}
		});
		Button mMapBtn = (Button) page.findViewById(R.id.choose_type_btn);
		mMapBtn.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {	
				if (!ClickUtil.isFastDoubleClick())
					ChooseDialog();
			}
		});


		Display display = getActivity().getWindowManager().getDefaultDisplay();
		diswidth = display.getWidth();
		// For example, a display width of 1080 gives itemwidth 1080*17/63 = 291 after integer
		// division, and spacing 291/8 = 36.
		itemwidth = diswidth * 17 / 63;
		spacing = itemwidth/8;
	}

	@Override
	public void afterlocation(final AMapLocation location,final LocationTempBean bean) {
		SetGlocationWork(location);
	}

	private void SetGlocationWork(AMapLocation location) {
		String cityname = location.getCity();
		GPSCity(cityname);
		// Kept in a static field, so the last coordinates outlive this fragment instance.
		mLocation = LocationTempBean.locationToBean(location.getLatitude(),location.getLongitude());
	}

	public static boolean isGetCache = false;
	public static LocationTempBean mLocation;

	public void CheckGpsCity(final String GPSCityName, final int resultCode) {
		String lastestCity = SharePrefs.get(mContext,"key_lastest_choose_city_name", "");

		// Asks only while the page at index 0 is selected and the user has chosen a city before;
		// otherwise the detected city is ignored here.
		if (CityLifeActivity.PAGE_SELECTED == 0 && (!StringUtil.isEmpty(lastestCity))) {
			mDialog = new AlertDialog.Builder(mContext)
					.setTitle("切换定位城市")
					.setMessage("定位到你在" + GPSCityName + ",是否切换城市？")
					.setNegativeButton("取消", new DialogInterface.OnClickListener() {
						@Override
						public void onClick(DialogInterface dialog,int which) {
							dialog.dismiss();
						}
					})
					.setPositiveButton("确定", new DialogInterface.OnClickListener() {

						@Override
						public void onClick(DialogInterface dialog, int which) {
							// Clears finishflag so setCityName updates the label, then picks the
							// tab from the new zone just as onCreate does.
							finishflag = false;
							setCurrentCityName(GPSCityName, resultCode);
							if(SystemConst.checkCityContainsProduct(SystemConst.getCurrentZoneID())){
								checkFlag = 1;
								managerRB.setChecked(true);
								mRadioActionType = 0;
							}else{
								checkFlag = 0;
								shopRB.setChecked(true);
								mRadioActionType = 1;
							}
							initializeViews(page);
						}
					}).show();
		}
	}

	protected void GPSCity(String city) {
		// A result code of 0 means the detected city has no zone in CityTable.
		int resultCode = CityTable.CheckZoneIDs(CityTable.getCityCodeID(city));
		if (resultCode != 0) {
			SystemConst.setGPSCityName(city, resultCode);
			// After a pull-to-refresh the city is left unchanged and only the ads are reloaded;
			// their callback reloads the list.
			if (isFinishRefreList) {
				refreshAD();
				getItemList(1);
			} else {
				if (!SystemConst.getCurrentCityName(mContext).equals(
						SystemConst.getGPSCityName())) {
					// On the first load a differing detected city is applied without asking; on
					// later loads the user is asked.
					if (!isFirstLoading) {
						CheckGpsCity(SystemConst.getGPSCityName(), resultCode);
					} else {
						setCurrentCityName(city, resultCode);
						initializeViews(page);
					}
				} else {
					// When the detected city matches the stored one, the list is rebuilt only on
					// the first load and only for zone code 350200; otherwise the list built by
					// CheckLocationWork stays.
					if (isFirstLoading && resultCode == 350200) {
						initializeViews(page);
					}
				}
			}
		} else {
			if (isFinishRefreList) {
				refreshAD();
				getItemList(1);
			} else {
				// An unknown city is recorded without a zone, a toast reports it, and the page
				// falls back to the stored default city.
				SystemConst.setGPSCityName(city);
				ToastUtil.show(mContext, "当前城市" + city + "商未收录！", Toast.LENGTH_LONG);
				setDefaultCityName();
				initializeViews(page);
			}
		}
		// Clears the first-load state after the first location result, whichever branch ran above.
		if (isFirstLoading) {
			DoneFirstSetData();
		}
	}

	private void DoneFirstSetData() {
		isFirstLoading = false;
		SharePrefs.set(mContext, "IsFirst", 2);
	}

	// 这个是手机的信号接收广播 用来主动更新当前界面上的数据
	private BroadcastReceiver mReceiver = new BroadcastReceiver() {
		@Override
		public void onReceive(Context context, Intent intent) {
			// Only the network-status action changes anything. A missing extras bundle throws and
			// is caught, leaving the banner as it was.
			if (intent.getAction().equals("HI.WACO.CITYLIFE.ANDROID.RERFESH.NETWORK.STATUS")) {
				try{
					int status = intent.getExtras().getInt("status");
					LogUtil.i(TAG, "NetWork BroadCast Changed: " + status);
					// A status of 1 hides the offline banner; any other value shows it.
					if(status==1){
						mNetAlertRly.setVisibility(View.GONE);
					}else{
						mNetAlertRly.setVisibility(View.VISIBLE);
					}
				}catch(Exception e){
					e.printStackTrace();
				}
			}
		}
	};

	boolean mTempData = false;

	private View initHeadView() {
		LogUtil.e(TAG, "initHeadView: itemwidth:"+itemwidth);
		mHeaderView = LayoutInflater.from(mContext).inflate(R.layout.yeds_header, null);
		mNetAlertRly = (RelativeLayout)mHeaderView.findViewById(R.id.network_alert);
		// The banner starts from the connectivity at build time and is updated later by mReceiver.
		if (!NetWUtil.isOpenNetwork(mContext)) {
			mNetAlertRly.setVisibility(View.VISIBLE);
		}else{
			mNetAlertRly.setVisibility(View.GONE);
		}
		return mHeaderView;
	}

	@Override
	public void onActivityResult(int requestCode, int resultCode, Intent data) {

		super.onActivityResult(requestCode, resultCode, data);
		
		// A result code of 9000 sets finishflag, so setCityName skips label updates until
		// something clears it.
		if (resultCode == 9000) {
			finishflag = true;
		}
		// Request 100 is the city chooser; result 1 brings back the chosen name, which is ignored
		// when empty.
		if (requestCode == 100 && resultCode == 1) {
			finishflag = false;
			String cityName = data.getStringExtra("CityName");
			Log.e("onActivityResult", "当前城市： " + cityName + " ZoneID:"
					+ SystemConst.getCurrentZoneID());
			boolean changedFlag = data.getBooleanExtra("CityChanged", false);
			if (!StringUtil.isEmpty(cityName)) {
				int rCode = CityTable.CheckZoneIDs(CityTable.getCityCodeID(cityName));
				setCurrentCityName(cityName, rCode);
				SystemConst.OutCityInfoSetting();
				if (changedFlag) {
					Log.e("changedFlag", changedFlag + "");
				}

				// A new city starts from all shop types, and initializeViews reloads the list for
				// that zone.
				shopType = DEFAULT_SHOPTYPE_ID;
				initializeViews(page);
			}
		}
	}

	@Override
	public void onAttach(Activity activity) {
		super.onAttach(activity);

	}

	Handler mHandler = new Handler() {
		@Override
		public void handleMessage(Message msg) {
			switch (msg.what) {
			case ASY_REFRESH_CHANGED_CITY: {
				WaitingView.hide();
				LogUtil.e(TAG, "mRefreshableView.refresh();");
				try {
					if(listView.getChildCount()>0){
						listView.setSelection(0);
					}
				} catch (Exception e) {
					e.printStackTrace();
				}
				break;
			}
			case FINISH_REFRESH_VIEW: {
				LogUtil.v(TAG, "-----刷新--arg1="+msg.arg1+
						"---isfinishrefresh="+isFinishRefreList+"isrefreshAD="+isFinishRefreAD);
				// arg1 = 1 means obj holds the ad list from refreshAD.
				if(msg.arg1 ==1){
					ADViewHelper.getInstacne(getActivity()).initShopAD(mHeaderView, (List<GitADListBean>)msg.obj);
				}
				// The list reloads only after both the location-triggered refresh and the ad fetch
				// have finished.
				if(isFinishRefreList && isFinishRefreAD){
					mRefreshableView.onRefreshComplete();
					setAdapterAndRequestData(mRadioActionType);
				}
				break;
			}
			case NOT_SHOP_INFO: { //List 无数据时弹出无商户提示
				WaitingView.hide();
				// Status 5 is the same state that NOTIFY_ADAPTER sets when a page comes back
				// short; status 3 marks a request error.
				mNearShopAdapter.setRequestStatus(5);
				MMAlert.showNullShopAlert(mContext,null,null);
				break;
			}
			case HIDE_WAITING_VIEW: {
				WaitingView.hide();
				break;
			}
			case NOTIFY_ADAPTER: {
				// Appends the page and advances pageStart, so the next request asks for the
				// following page. For example, 7 rows against a pageSize of 10 marks the end of
				// the list.
				mNearShopAdapter.appendData((List) msg.obj);
				pageStart++;
				if (fetchSize < pageSize) {
					mNearShopAdapter.setRequestStatus(5);
				}
				WaitingView.hide();
				break;
			}
			case NOTIFY_ADAPTER_ERROR: {
				mNearShopAdapter.setRequestStatus(3);
				break;
			}
				
			case GET_INTRO_SUCCESS: {// 请求列表接口成功
				setAdapterAndRequestData(mRadioActionType);
				break;
			}

			case GET_INTRO_FAILED: {
				if (mTempAdapter != null) {
					mTempAdapter.setFaileStatus();
				}
				break;
			}
			case LIST_FINISH_REFRESH: {
				WaitingView.hide();
				break;
			}
			}
		}
	};

	ListView listView;
	PullToRefreshListView mRefreshableView;

	boolean finishflag = false;


	Button chooseCity;

	/**
	 * The switch needs compile-time constants; final fields with literal initializers qualify, and
	 * their values must not clash with the other codes.
	 */
	private final int LIST_FINISH_REFRESH = 1;

	/**
	 * 获取列表的分页数量
	 */

	int pageSize = 10;
	/**
	 * Page index rather than a row offset: it goes up by 1 per appended page and goes back to 0 on
	 * a new tab, type or reload.
	 */
	int pageStart = 0;
	int fetchSize = 0;

	protected final int GET_INTRO_SUCCESS = 65553;
	protected final int GET_INTRO_FAILED = 65554;
	protected final int FINISH_REFRESH_VIEW = 65555;


	int mRadioActionType = 0; // 0:经理-- ;1： shop；

	/**
	 * Sort key sent with every shop-list request.
	 */
	String orderString = "Distance";

	Context mContext;

	int[] normalCityCode;
	String[] cityName;
	int diswidth;

	FrameLayout container;

	YedsManagerAdapter mAdapter;
	YedsShopListAdapter mNearShopAdapter;
	RelativeLayout mNetAlertRly;
	
	
	TempAdapter mTempAdapter;
	View mHeaderView;
	
	View page;
	protected final int NOT_SHOP_INFO = 1001; // 详见mHandle
	protected final int NOTIFY_ADAPTER = 1002;

	protected final int HIDE_WAITING_VIEW= 1003;
	
	protected final int NOTIFY_ADAPTER_ERROR = 1004;
	
	final int ACTION_CHOOSE_CITY_RESULT_CODE = 100;


	int spacing; //间隔距离

	/**
	 * Unlike refreshAD, a failure or an empty result leaves the header as it is and touches no
	 * refresh flags.
	 */
	private void initADView() {
		final GitAdListFetch GitListFetch = new GitAdListFetch();
		GitListFetch.setParams(1, 50, "A1",
				SystemConst.getCurrentZoneID());
		GitListFetch.request(new Handler() {

			@Override
			public void handleMessage(Message msg) {
				if (msg.what == 0) {
					final List<GitADListBean> adLIST2 = GitListFetch.getAdList();
					if (adLIST2 != null && adLIST2.size() > 0) {
						// 这个需要一个轮播显示

						ADViewHelper.getInstacne(getActivity()).initShopAD(mHeaderView, adLIST2);

					}
				}
			}
		});
	}

	public void setAdapterAndRequestData(int type) {
		selectPos = -1;
		if (type == 0) { // 经理
			mAdapter.doRefreshClean();
			// When the list already has a footer, only the adapter is swapped; otherwise the
			// adapter's initListView prepares the list.
			if (listView.getFooterViewsCount() > 0) {
				listView.setAdapter(mAdapter);
			} else {
				mAdapter.initListView(listView);
			}
			listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
				@Override
				public void onItemClick(AdapterView<?> parent, View view,
						int position, long id) {
					int headerCount = listView.getHeaderViewsCount();
					int pos = position - headerCount; // 减去Header个数，才是真实的adapter数据位置
					int size = mAdapter.getCount();
					// For example, with one header, tapping position 1 opens item 0. A tap at pos
					// == size is the footer row and loads more.
					if (pos >= 0 && pos < size) {
						LocaleAmaldarInfoBean bean = mAdapter.getList()
								.get(pos);
						Intent intent = new Intent(mContext, ManagerDetailInfoActivity.class);
						intent.putExtra("info",bean.toString());
						mContext.startActivity(intent);
					} else if (pos == size) {
						mAdapter.doRequest();
					}
				}
			});
			mAdapter.request();

		} else if (type == 1) {//商户
			// Starts shop paging from the first page and clears the old rows before requesting.
			pageStart = 0;
			mNearShopAdapter.clearn();
			if (listView.getFooterViewsCount() > 0) {
				listView.setAdapter(mNearShopAdapter);
			} else {
				mNearShopAdapter.initListView(listView);
			}
			listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
				@Override
				public void onItemClick(AdapterView<?> parent, View view,
						int position, long id) {
					int headerCount = listView.getHeaderViewsCount();
					final int pos = position - headerCount;
					final int size = mNearShopAdapter.getCount();
					LogUtil.e(TAG, "headerCount:"+headerCount+" position:"+position+" pos:"+pos);
					if (pos >= 0 && pos < size) {	
						ShopBean bean = mNearShopAdapter.getItem(pos);
						Intent intent = new Intent(mContext, ShopDetailActivity.class);
						intent.putExtra("SHOP_ID", bean.ShopID);
						intent.putExtra("ShopCacheData",bean.toString());
						startActivity(intent);
						
					} else if (pos == size) {
						mNearShopAdapter.request();
					}
				}
			});
			mNearShopAdapter.request();
		} else {
			listView.setVisibility(View.INVISIBLE);
		}
	}


	private void requestShops() {
		final GetShopListByTypeIIIFetch mFetch = new GetShopListByTypeIIIFetch();
		mFetch.setParams(SystemConst.getCurrentZoneID(), shopType, pageStart,
				pageSize, 0, 0, orderString, "");
		mFetch.request(new Handler() {
			@Override
			public void handleMessage(Message mesg) {
				if (mesg.what == 0) {
					fetchSize = mFetch.getList().size();
					// An empty page still counts as data when rows are already shown, so the empty
					// list is appended and marks the end. Only an empty first result shows the
					// no-shops alert.
					if (fetchSize > 0 || mNearShopAdapter.getCount() > 0) {
						// The first page replaces the rows, so a type or city change does not mix
						// old and new shops.
						if (pageStart == 0) {
							mNearShopAdapter.clearn();
						}
						Message msg2Handler = mHandler.obtainMessage();
						msg2Handler.what = NOTIFY_ADAPTER;
						msg2Handler.obj = mFetch.getList();
						mHandler.sendMessage(msg2Handler);
					} else {
						mHandler.sendEmptyMessage(NOT_SHOP_INFO);
					}

				} else {
					// On failure the adapter shows its error state and the waiting view is hidden.
					mHandler.sendEmptyMessage(NOTIFY_ADAPTER_ERROR);
					mHandler.sendEmptyMessage(HIDE_WAITING_VIEW);
				}
			}
		});
	}

	/**
	 * 本地无商户类型数据时,从网络获取城市分组和商户类型
	 */
	protected  void GetGroupListSQLData(){
		// Requests the city group list and then, whatever that result was, the shop types. Only a
		// second result other than 0 or 1 shows an error toast.
		GetCityGroupListFetch fetch = new GetCityGroupListFetch();
		fetch.setParams(SystemConst.getCurrentZoneID(),"");
		fetch.request(new Handler(){
			@Override
			public void handleMessage(Message msg) {
				final GetShopTypeListForCityFetch fetchs=new GetShopTypeListForCityFetch();
				fetchs.setParams(SystemConst.getCurrentZoneID(), "");
				fetchs.request(new Handler(){
					@Override
					public void handleMessage(Message msg) {
						if(msg.what==0||msg.what==1){}else{
							ToastUtil.show(mContext, fetchs.getErrorDes(), Toast.LENGTH_SHORT);
						}
					}
				});
			}
		});
	}
	
	private void initializeViews(View view) {
		Button hotlineBtn = (Button) page.findViewById(R.id.hot_line_btn);
		// The hotline button shows only for zones that pass checkCityContainsHotLine.
		if(SystemConst.checkCityContainsHotLine(SystemConst.getCurrentZoneID())){
			hotlineBtn.setVisibility(View.VISIBLE);
		}else{
			hotlineBtn.setVisibility(View.GONE);
		}
		LogUtil.e(TAG, "构建视图");
		// Recreates the header if it was never built, and adds it only when the list has none, so
		// repeated rebuilds keep a single header.
		if(mHeaderView == null ){
			initHeadView();
		}
		int headerCount = listView.getHeaderViewsCount();
		if(headerCount == 0){
			listView.addHeaderView(mHeaderView);
		}
		
		LogUtil.e(TAG, "搜寻商户Type");
		final SqShopTypeListFetch sfetcher = new SqShopTypeListFetch();
		String sql = TableSQL.SEARCHE_SHOPTYLIST;
		// Queries locally stored shop types for the current zone; when none are found they are
		// fetched from the network.
		sfetcher.request(new Handler(){
			@Override
			public void handleMessage(Message msg) {
				 List<ShopTypeBean> shoptypeList = sfetcher.getShoptypeList();
				 if(shoptypeList == null || shoptypeList.size()==0){  //数据库无数据
					 GetGroupListSQLData();
				 }
			}
		},sql,new String[]{String.valueOf(SystemConst.getCurrentZoneID())});  //按当前城市查询商户类型
		
		initADView();
		
		// Reloads the list for the currently selected tab.
		setAdapterAndRequestData(mRadioActionType);
	}


	@Override
	public void dosomething() {
	}

	@Override
	public void onPause() {
		// Pauses the ad helper before the fragment itself pauses.
		ADViewHelper.getInstacne(getActivity()).onPause();
		super.onPause();
	}

	@Override
	public void onDestroy() {
		super.onDestroy();
		// unregisterReceiver throws IllegalArgumentException for a receiver that is not
		// registered; the catch keeps destruction from failing.
		try {
			ADViewHelper.getInstacne(getActivity()).onDestroy();
			mContext.unregisterReceiver(mReceiver);

		} catch (final Exception e) {
			e.printStackTrace();
		}
	}

}
