/*
 * Shows a city's shop home page as a pull-to-refresh list whose header holds a network alert, an
 * auto-scrolling ad banner and five shop-type tiles. onCreateView builds the header and adapter,
 * checks the local shop-type table for the current zone, and requests ads and the recommended
 * list. A pull of refresh type 1 clears two flags. refreshAD and refreshRecomList then each set
 * their own flag and post LIST_FINISH_REFRESH to mHandler, which ends the spinner once both are
 * set. The banner pages come from imageViews and are advanced every five seconds by a ScrollTask
 * on an executor started in onStart and shut down in onPause and onDestroy.
 */
package waco.citylife.android.ui.activity.a;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.graphics.Bitmap;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.os.Parcelable;
import android.support.v4.view.PagerAdapter;
import android.support.v4.view.ViewPager;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.nostra13.universalimageloader.core.assist.FailReason;
import com.nostra13.universalimageloader.core.assist.ImageLoadingListener;
import com.nostra13.universalimageloader.utils.LogUtil;
import com.brabetix.util.NetWUtil;
import com.brabetix.util.StringUtil;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.concurrent.Executors;
import java.util.concurrent.ScheduledExecutorService;
import java.util.concurrent.TimeUnit;

import waco.citylife.android.bean.GitADListBean;
import waco.citylife.android.bean.NewTypeIndexBean;
import waco.citylife.android.bean.ShopTypeBean;
import waco.citylife.android.data.SystemConst;
import waco.citylife.android.fetch.GetCityGroupListFetch;
import waco.citylife.android.fetch.GetCityMenuItemListFetch;
import waco.citylife.android.fetch.GetShopTypeListForCityFetch;
import waco.citylife.android.fetch.GitAdListFetch;
import waco.citylife.android.sqlite.shoptype.SqShopTypeListFetch;
import waco.citylife.android.table.CityTable;
import waco.citylife.android.table.TableSQL;
import waco.citylife.android.ui.activity.BaseFrament;
import waco.citylife.android.ui.activity.NewTypeIndexAdapter;
import waco.citylife.android.ui.activity.NewTypeIndexFetch;
import waco.citylife.android.ui.activity.ShopIndexItemJumpUtil;
import waco.citylife.android.ui.activity.newview.pulltorefresh.PullToRefreshBase;
import waco.citylife.android.ui.activity.newview.pulltorefresh.PullToRefreshListView;
import waco.citylife.android.ui.activity.webpager.WebViewActivity;
import waco.citylife.android.ui.shops.ShopFilterActivity;
import waco.citylife.android.ui.tools.WaitingView;
import waco.citylife.android.util.SharePrefs;
import waco.citylife.android.util.ToastUtil;
import waco.citylife.android.util.UrlSelectUtil;
import waco.citylife.hi.R;

/**
 * Reads its layout sizes from the arguments set by either newinstance factory, so it must be
 * created through one of them, because onCreate calls getArguments() without a null check.
 */
public class OldShopIntroFragment extends BaseFrament{

	protected static final String TAG = "OldShopIntroFragment";
	/**
	 * Horizontal gap between shop-type tiles; initShopType gives each tile half of it on each
	 * side.
	 */
	int spacing ;
	/**
	 * Screen width in pixels used as the banner width; the banner height is derived from it as
	 * diswidth*100/640.
	 */
	int diswidth ;
	Context mContext;
	PullToRefreshListView mRefreshableView;
	ListView listView;
	View mHeaderView;
	/**
	 * Alert row in the header, made visible when the network is closed, both when the header is
	 * built and on each network-status broadcast.
	 */
	RelativeLayout mNetAlertRly;
	
	
	/**
	 * Hears every action added in onStart, but only the network-status action changes anything:
	 * extra status 1 hides the alert row and any other value shows it. A missing extras bundle
	 * throws inside the try and is only logged.
	 */
	private BroadcastReceiver mReceiver = new BroadcastReceiver(){

        @Override
        public void onReceive(Context context, Intent intent) {

            if (intent.getAction().equals("HI.WACO.CITYLIFE.ANDROID.RERFESH.NETWORK.STATUS")) {
                try {
                    int status = intent.getExtras().getInt("status");
                    com.nostra13.universalimageloader.utils.LogUtil.i(TAG, "NetWork BroadCast Changed: "+status);
                    if (status==1) {
                    	mNetAlertRly.setVisibility(View.GONE);
                    }else {
                    	mNetAlertRly.setVisibility(View.VISIBLE);
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                }
                
            }
            
        }       
};
	
	
	/**
	 * Packs the three layout sizes into the arguments bundle that onCreate reads back; tempData is
	 * left out, so onCreate reads it as false.
	 */
	public static OldShopIntroFragment newinstance (int spacing,int diswidth,int itemwidth){
		OldShopIntroFragment pf = new OldShopIntroFragment();
		Bundle bd = new Bundle();
		bd.putInt("spacing", spacing);
		bd.putInt("diswidth", diswidth);
		bd.putInt("itemwidth", itemwidth);
		pf.setArguments(bd);
		return pf;
	}
	
	/**
	 * Set from the tempData argument in onCreate, and false when the three-argument factory was
	 * used.
	 */
	boolean mTempData = false;
	public static OldShopIntroFragment newinstance (int spacing,int diswidth,int itemwidth,boolean tempData){
		OldShopIntroFragment pf = new OldShopIntroFragment();
		Bundle bd = new Bundle();
		bd.putInt("spacing", spacing);
		bd.putInt("diswidth", diswidth);
		bd.putInt("itemwidth", itemwidth);
		bd.putBoolean("tempData", tempData);
		pf.setArguments(bd);
		return pf;
	}
	
	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// Runs before onCreateView, so spacing, diswidth and itemwidth are ready when initHeadView
		// and initShopType size the header views.
		spacing = getArguments().getInt("spacing");
		diswidth = getArguments().getInt("diswidth");
		itemwidth = getArguments().getInt("itemwidth");
		mTempData = getArguments().getBoolean("tempData");
	}
	
	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,Bundle savedInstanceState) {
		final View page = inflater.inflate(R.layout.pull_to_refresh_listview, container,false);
		// Taken before initializeViews because every later view, adapter and request in this class
		// uses mContext.
		mContext = getActivity();
		initializeViews(page);
		return page;
	}
	
	
	/**
	 * Wires the list in a fixed order. The header is added before setAdapter, and the adapter
	 * exists before the click listener and the final doRequest that loads the first rows.
	 */
	private void initializeViews(View view){
		
		
		com.nostra13.universalimageloader.utils.LogUtil.v(TAG, "------其他城市------------------");
		mRefreshableView = (PullToRefreshListView)view.findViewById(R.id.table);
		mRefreshableView.setOnRefreshListener(mOnrefreshListener);
		listView = mRefreshableView.getRefreshableView();
		listView.addHeaderView(initHeadView());
		mAdapter = new NewTypeIndexAdapter(mContext);
		listView.setAdapter(mAdapter);
		listView.setOnItemClickListener(new AdapterView.OnItemClickListener(){
			@Override
			public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
				// Positions include the header rows, so with one header the first data row at
				// position 1 maps to pos 0; a tap on the header gives a negative pos and opens
				// nothing.
				int headerCount = listView.getHeaderViewsCount();
				int pos = position - headerCount;
				int size = mAdapter.getCount();
				if(pos >= 0 && pos < size){
					NewTypeIndexBean bean = mAdapter.getBeanList().get(pos);
					ShopIndexItemJumpUtil.setContentActivity(mContext, bean);
				}else if(pos == size) {
					int mStatus = mAdapter.mStatus;
					
				}
			}
		});
		// 本地没有商家类型时从服务器拉取
		SqShopTypeListFetch sfetcher = new SqShopTypeListFetch();
		String sql = TableSQL.SEARCHE_SHOPTYLIST;
		// The handler ignores msg.what and looks only at the fetched list, so a failed local query
		// is treated the same as an empty one.
		sfetcher.request(new Handler(){
			@Override
			public void handleMessage(Message msg) {
				List<ShopTypeBean> shoptypeList = sfetcher.getShoptypeList();
				if (shoptypeList == null || shoptypeList.size() == 0) {
					GetGroupListSQLData();
				}
			}
		}, sql, new String[]{String.valueOf(SystemConst.getCurrentZoneID())});
		// The ad request and the recommended-list request start right after the local query
		// without waiting for it; initShopType is applied again to the header built in
		// initHeadView, setting the same sizes and listeners.
		initADView();
		initShopType(mHeaderView);
		mAdapter.doRequest();
	}
	/**
	 * Used for the first load: on success it replaces adLIST2 and builds the banner directly,
	 * without touching the flags that refreshAD sets. An empty list or a non-zero result leaves
	 * the banner views untouched.
	 */
	private void initADView() {
		//更新商家广告条
		GitAdListFetch GitListFetch = new GitAdListFetch();
		GitListFetch.setParams(1, 50,"A1", SystemConst.getCurrentZoneID());
		GitListFetch.request(new Handler(){
			@Override
			public void handleMessage(Message msg) {
				if(msg.what == 0){
					adLIST2.clear();
					adLIST2.addAll(GitListFetch.getAdList());
					if (adLIST2!=null && adLIST2.size()>0) {
						initShopAD(mHeaderView, adLIST2);
					}
				}
			}
		});
	}
	/**
	 * Chains two server requests for the current zone. The shop-type request starts when the
	 * group-list request answers, whatever that answer was. Only a shop-type reply other than 0 or
	 * 1 reaches the user, as a toast with the fetcher's error text.
	 */
	protected void GetGroupListSQLData(){
		GetCityGroupListFetch fetch = new GetCityGroupListFetch();
		fetch.setParams(SystemConst.getCurrentZoneID(), "");
		fetch.request(new Handler(){

			@Override
			public void handleMessage(Message msg) {
				GetShopTypeListForCityFetch fetchs = new GetShopTypeListForCityFetch();
				fetchs.setParams(SystemConst.getCurrentZoneID(), "");
				fetchs.request(new Handler(){
					@Override
					public void handleMessage(Message msg) {
						if(msg.what != 0 && msg.what != 1){
							ToastUtil.show(mContext, fetchs.getErrorDes(), 0);
						}
					}
					
				});
			}
			
			
		});
	}
	/**   首页头部    */
	private View initHeadView() {	
		// Stores the header in mHeaderView, which initShopAD, initShopType and mHandler read
		// later; it runs inside initializeViews before initADView, so the field is set before any
		// ad reply arrives.
		LogUtil.e(TAG, "initHeadView: itemwidth:"+itemwidth);
		mHeaderView =LayoutInflater.from(mContext).inflate(R.layout.shop_intro_page_header, null);
		((TextView)mHeaderView.findViewById(R.id.tip_hot_book)).setText("推荐");
		mNetAlertRly =(RelativeLayout) mHeaderView.findViewById(R.id.network_alert);
		// The alert starts from the current connectivity, because mReceiver only reports later
		// changes and is registered in onStart.
		if(!NetWUtil.isOpenNetwork(mContext)){
			mNetAlertRly.setVisibility(View.VISIBLE);
		}else {
			mNetAlertRly.setVisibility(View.GONE);
		}
		// closeAD and TOPAD are kept in fields because the ad callbacks and the close listener
		// show or hide them later.
		closeAD = (ImageView) mHeaderView.findViewById(R.id.shoptype_sc_close);

		TOPAD = (LinearLayout) mHeaderView.findViewById(R.id.top);
		initShopType(mHeaderView);
		return mHeaderView;
		
	}
	LinearLayout mTypeLinearLayout;
	LinearLayout.LayoutParams params;
	/**
	 * Gives every tile the same size: itemwidth wide and two thirds as tall, with 3-pixel top and
	 * bottom margins and half of spacing on each side. For example, itemwidth 120 and spacing 10
	 * give 120x80 tiles with 5-pixel side margins, so neighbouring tiles sit 10 pixels apart.
	 */
	private void initShopType(View Header) {
		com.nostra13.universalimageloader.utils.LogUtil.v(TAG, "initShopType()");
		mTypeLinearLayout =  (LinearLayout) Header.findViewById(R.id.shop_type_layout);
		
		params = new LinearLayout.LayoutParams(itemwidth, itemwidth*2/3);
		params.topMargin = 3;
		params.bottomMargin = 3;
		params.rightMargin = spacing/2;
		params.leftMargin = spacing/2;
		setChildLayoutParams();
		setTypeImageListener(Header);
	}
		
	/**
	 * Casts each child to ImageView, so every child of shop_type_layout must be an ImageView or
	 * this throws ClassCastException; all children share the one params object.
	 */
	private void setChildLayoutParams(){
		int count = mTypeLinearLayout.getChildCount();
		for(int i=0;i < count;i++){
			ImageView view=(ImageView) mTypeLinearLayout.getChildAt(i);
			view.setLayoutParams(params);
			
		}
	}

	/**
	 * Maps the five tiles to fixed positions 0 to 4 that intoNextView uses as indexes into the
	 * zone's shop-type list, so each tile opens whatever type sits at that index.
	 */
	private void setTypeImageListener(View view){
		ImageView childBar = (ImageView) view.findViewById(R.id.child_bar);
		ImageView childKtv = (ImageView) view.findViewById(R.id.child_ktv);
		ImageView childMov = (ImageView) view.findViewById(R.id.child_mov);
		ImageView childSana = (ImageView) view.findViewById(R.id.child_sanna);
		ImageView childEat = (ImageView) view.findViewById(R.id.child_eat);
		childBar.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				intoNextView(0);
			}
		});
		childKtv.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				intoNextView(1);	
			}
		});
		childMov.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				intoNextView(2);
			}
		});
		childSana.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				intoNextView(3);
			}
		});
		childEat.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				intoNextView(4);
			}
		});
	}
	/**
	 * Queries the local shop-type table for the current zone again on each tap, and when the reply
	 * arrives opens the filter screen for the row at pos.
	 */
	private void intoNextView(final int pos){
		SqShopTypeListFetch sfetcher = new SqShopTypeListFetch();
		String sql = TableSQL.SEARCHE_SHOPTYLIST;
		sfetcher.request(new Handler(){
			@Override
			public void handleMessage(Message msg) {
				List<ShopTypeBean> shoptypeList = sfetcher.getShoptypeList();
				int id = 0;
				String name = "";
				if (shoptypeList!=null&&shoptypeList.size()>pos) {
				   // pos is the fixed index of the tapped tile (0 to 4) into the zone's type list.
				   // A list with fewer than pos+1 rows starts
				   // nothing. Names containing a keyword are shortened to a fixed title. The
				   // checks run in order, so a later match replaces an earlier one.
				   id =shoptypeList.get(pos).TypeCode;
				   name = shoptypeList.get(pos).TypeName; 
				   if (name.contains("酒吧")) {
					   name = "酒吧";
					}
				   if (name.contains("KTV")) {
					   name = "KTV";
					}
				   if (name.contains("足浴")) {
					   name = "足浴";
					}
				   if (name.contains("音乐")) {
					   name = "电影院";
					}
				   if (name.contains("宵夜")) {
					   name = "夜宵";
					}
					searchByType(id,name);
				}
			   
				
			}
		}, sql, new String[]{String.valueOf(SystemConst.getCurrentZoneID())});

	}
		/**
		 * Starts ShopFilterActivity with the type code and display title chosen in intoNextView;
		 * Parent is always true and KEY always empty from here.
		 */
		private void searchByType(int typeId,String name){
			Intent intent = new Intent(mContext, ShopFilterActivity.class);
			intent.putExtra("TYPE", typeId);
			intent.putExtra("title", name);
			intent.putExtra("Parent", true);
			intent.putExtra("KEY", "");
			startActivity(intent);
		}
	
	private ImageView closeAD;
	private LinearLayout TOPAD;
	/**
	 * Filled only by initADView and cleared before each fill, so a reply replaces the old ads
	 * instead of adding to them.
	 */
	private List<GitADListBean> adLIST2 = new ArrayList<GitADListBean>();
	public List<ShopTypeBean> mTypeList = new ArrayList<ShopTypeBean>();
	int[] imageResources = new int[]{R.drawable.shoptype_bar, R.drawable.shoptype_ktv, R.drawable.shoptype_movie,
			R.drawable.shoptype_sanna, R.drawable.shoptype_eat};
	/**
	 * Rebuilds the banner from scratch on each call: a new imageViews list, one ImageView per ad,
	 * and a new MyAdapter on the header's ViewPager. The banner box is diswidth wide and
	 * diswidth*100/640 tall; for example, a width of 720 gives 72000/640 = 112 after integer
	 * division.
	 */
	private void initShopAD(View headView1,List<GitADListBean> adLIST){
		imageViews = new ArrayList<ImageView>();
		LinearLayout.LayoutParams mparam = new LinearLayout.LayoutParams(diswidth,
				diswidth * 100/640);
		TOPAD.setLayoutParams(mparam);
		imageViews.clear();
		if (adLIST.size()>0) {
			for (int i = 0; i < adLIST.size(); i++) {
				final GitADListBean adListBean = adLIST.get(i);
				ImageView imageView = new ImageView(mContext);
				imageView.setOnClickListener(new View.OnClickListener() {					
					@Override
					public void onClick(View v) {
						// An ad with an empty Url does nothing when tapped.
						if (!StringUtil.isEmpty(adListBean.Url)) {
							UrlSelection(adListBean.Url,adListBean);
						}
					}
				});
				imageView.setLayoutParams(mparam);
				imageView.setScaleType(ImageView.ScaleType.CENTER_CROP);
				// The banner and its close button are shown only when an image finishes loading,
				// so if every image fails they keep whatever visibility they had.
				imageLoader.displayImage(adListBean.PicUrl,imageView, options, new ImageLoadingListener() {
					@Override
					public void onLoadingStarted(String imageUri, View view) {
					}
					@Override
					public void onLoadingFailed(String imageUri, View view,FailReason failReason) {
					}
					@Override
					public void onLoadingComplete(String imageUri, View view,Bitmap loadedImage) {
						closeAD.setVisibility(View.VISIBLE);
						TOPAD.setVisibility(View.VISIBLE);
					}
					@Override
					public void onLoadingCancelled(String imageUri, View view) {
					}
				});
				imageViews.add(imageView);
				}
			// ScrollTask reads viewPager and imageViews from the executor thread and returns early
			// until they are set here from a non-empty list.
			viewPager = (ViewPager) headView1.findViewById(R.id.vp);
			viewPager.setAdapter(new MyAdapter());
			viewPager.setOnPageChangeListener(new MyPageChangeListener());
		}else {
			closeAD.setVisibility(View.GONE);
			TOPAD.setVisibility(View.GONE);
		}
		// The close listener is attached only while isshowAD is true. A tap clears the flag, hides
		// the banner and stores iscloseAD as true in SharePrefs.
		if (isshowAD == true) {
			closeAD.setOnClickListener(new View.OnClickListener() {				
				@Override
				public void onClick(View v) {
					com.nostra13.universalimageloader.utils.LogUtil.v(TAG, "点击关闭广告条");
					isshowAD = false;
					closeAD.setVisibility(View.GONE);
					TOPAD.setVisibility(View.GONE);
					SharePrefs.set(mContext, "iscloseAD", true);
				}
			});
		}

	}
	
	/**
	 * UrlSelectUtil gets the first chance to handle the url; only when it returns false is the ad
	 * opened in WebViewActivity with its Url and Title.
	 */
	private void UrlSelection(String url,GitADListBean adListBean){
		if (!UrlSelectUtil.UrlSelection(mContext, url)) {
			Intent intent = new Intent(mContext,WebViewActivity.class);
			intent.putExtra("mUrl",adListBean.Url);
			intent.putExtra("Flag",100);
			intent.putExtra("Title",adListBean.Title);
			mContext.startActivity(intent);
		}
	}
	
	
	 /**
	  * Refresh path for ads. Unlike initADView, it leaves adLIST2 alone and hands the list to
	  * mHandler, so rebuilding the banner and ending the refresh are handled in one place.
	  */
	 public void refreshAD(){
		 GitAdListFetch GitListFetch = new GitAdListFetch();
		 GitListFetch.setParams(1, 50,"A1", SystemConst.getCurrentZoneID());
		 GitListFetch.request(new Handler(){
			 @Override
			 public void handleMessage(Message msg) {
				 // On success with ads, the completion is routed through mHandler so the banner
				 // rebuild and the both-done check happen together. On success with no ads, the
				 // spinner is closed at once without waiting for the list. On failure, the
				 // flag is set and a message is posted so the both-done check runs again.
				 if(msg.what == 0){
					 isFinishRefreAD = true;
					 List<GitADListBean> adLIST = GitListFetch.getAdList();
					 if (adLIST != null && adLIST.size()>0) {
						Message message = mHandler.obtainMessage();
						 message.what = LIST_FINISH_REFRESH;
						 message.obj = adLIST;
						 message.arg1 = 1;
						 message.sendToTarget();
					}else {
						mRefreshableView.onRefreshComplete();
					}
				 }else {
					isFinishRefreAD=true;								
					Message message = mHandler.obtainMessage();
					message.what = LIST_FINISH_REFRESH;
					message.arg1 = 0;
					message.sendToTarget();
				}
			}
		 });
	 }
	 
	 /**
	  * Refreshes the recommended rows using the zone's stored timestamp. The server answers with
	  * changed entries keyed by id, and the rows are rebuilt either from the adapter's database
	  * cache or from a second menu-item request. Every path, including an exception during setup,
	  * sets isFinishRefreList and posts LIST_FINISH_REFRESH with arg1 2, so mHandler sees the list
	  * side finish.
	  */
	 public void refreshRecomList(){
		try {
		 long modeTime = CityTable.getCityLatestTimeStamp(SystemConst.getCurrentZoneID());
		 final NewTypeIndexFetch mFetcher =new NewTypeIndexFetch();
		 mFetcher.setParamters(modeTime);
		 mFetcher.request(new Handler(){
				@Override
				public void handleMessage(Message msg) {
					if (msg.what == 0) {
						// Cleared first so the reply replaces the old rows instead of adding to
						// them.
						list.clear();
						HashMap<Integer, NewTypeIndexBean> lists = mFetcher.getHashList();
						// With no changed entries, the new timestamp is stored at once and the
						// rows are rebuilt from the adapter's database cache.
						if (lists.size() == 0) {
							CityTable.setCityDeleteTimeStamp(SystemConst.getCurrentZoneID(),mFetcher.getLastUpTime());
							isFinishRefreList = true;
							list.addAll(mAdapter.getDBCache());
							mAdapter.mBeanList.clear();
							mAdapter.setFootViewGone();
							mAdapter.appendData(list);
							mAdapter.notifyDataSetChanged();
							Message message = mHandler.obtainMessage();
							 message.what = LIST_FINISH_REFRESH;
							 message.arg1 = 2;
							 message.sendToTarget();
						}else {
							// With changed entries, their ids go to a menu-item request whose
							// result alone fills list.
							GetCityMenuItemListFetch cityMenuItemListFetch= new GetCityMenuItemListFetch();	
							cityMenuItemListFetch.setParams(SystemConst.getCurrentZoneID(),"", mFetcher.getHashList());
							cityMenuItemListFetch.request(new Handler(){
								@Override
								public void handleMessage(Message msg) {
									if (msg.what == 0){
										list.addAll(cityMenuItemListFetch.getList());
										mAdapter.mBeanList.clear();
										mAdapter.setFootViewGone();
										mAdapter.appendData(list);
										mAdapter.notifyDataSetChanged();
										// The timestamp is stored only after the new items are
										// shown, so a failed menu-item request leaves the old
										// timestamp for the next refresh. That failure path still
										// marks the list side finished.
										CityTable.setCityDeleteTimeStamp(SystemConst.getCurrentZoneID(),mFetcher.getLastUpTime());
									}
									isFinishRefreList = true;
									Message message = mHandler.obtainMessage();
									 message.what = LIST_FINISH_REFRESH;
									 message.arg1 = 2;
									 message.sendToTarget();
								}
								
								
							});
						}													 		
					}else {
						// Result 1 falls back to the database cache like the empty case; any other
						// failure leaves the shown rows as they are but still marks the list side
						// finished.
						if (msg.what == 1) {
							isFinishRefreList = true;
							list.clear();
							list.addAll(mAdapter.getDBCache());
							mAdapter.mBeanList.clear();
							mAdapter.setFootViewGone();
							mAdapter.appendData(list);
							mAdapter.notifyDataSetChanged();
						}else {
							isFinishRefreList = true;
						}
						Message message = mHandler.obtainMessage();
						 message.what = LIST_FINISH_REFRESH;
						 message.arg1 = 2;
						 message.sendToTarget();
						LogUtil.v(TAG, "--推荐列表异常提示："+mFetcher.getErrorDes());
					}			
				}      
		   });
		 }catch (Exception e) {e.printStackTrace();
			mAdapter.setFootViewGone();
			isFinishRefreList = true;
			Message message = mHandler.obtainMessage();
			 message.what = LIST_FINISH_REFRESH;
			 message.arg1 = 2;
			 message.sendToTarget();
		 }
	 }
	 
	
	final String URL_TO_START_TASKHALL = "yedushichat://TaskHall";
	final String URL_TO_START_POINTREWARD = "yedushichat://PointReward";
	final String URL_SHOPINFO_STANDER= "yedushichat://ShopInfo/";
	final String URL_USERINFO_STANDER = "yedushichat://UserInfo/";
	
	/**
	 * mHandler switches on ASY_REFRESH_CHANGED_CITY and LIST_FINISH_REFRESH.
	 */
	protected static final int ASY_REFRESH_CHANGED_CITY = 2;
	protected final int LOAD_AD_IMAGE_SUCCESS = 65536+1;
	private final int LIST_FINISH_REFRESH = 17;
	protected static final int CLOSE_SHOP_AD = 3;
	NewTypeIndexAdapter mAdapter;
	/**
	 * Both flags are cleared at the start of a type-1 pull and set by the two refresh paths;
	 * mHandler ends the refresh only when both are true, whichever finishes last.
	 */
	public boolean isFinishRefreList = false;
	public Boolean isFinishRefreAD = false;
	/**
	 * 处理刷新的Handler
	 */	
	Handler mHandler = new Handler(){
		@Override 
		public void handleMessage(Message msg) {
			switch(msg.what){
				case ASY_REFRESH_CHANGED_CITY:
					WaitingView.hide();
					com.nostra13.universalimageloader.utils.LogUtil.e(TAG, "mRefreshableView.refresh();");
					try {
						if (listView.getChildCount()>0) {
							listView.setSelection(0);
						}	
					} catch (Exception e) {e.printStackTrace();}				
					break;
				case LIST_FINISH_REFRESH:
					com.nostra13.universalimageloader.utils.LogUtil.v(TAG, "-----刷新--arg1="+msg.arg1+"---isfinishrefresh="+isFinishRefreList+"isrefreshAD="+isFinishRefreAD);
					 if (msg.arg1 == 1) {
						initShopAD(mHeaderView,(List<GitADListBean>) msg.obj);
					}
					if (isFinishRefreList == true && isFinishRefreAD==true) {
						mRefreshableView.onRefreshComplete();
					}
					break;
				}
		}
	};
	
	/**
	 * 下拉刷新监听器
	 */
	PullToRefreshBase.OnRefreshListener mOnrefreshListener = new PullToRefreshBase.OnRefreshListener() {
		@Override
		public void onRefresh() {
			com.nostra13.universalimageloader.utils.LogUtil.v(TAG, "-----刷新了----类型"+mRefreshableView.getRefreshType());
			// Other refresh types start no request here.
			if (mRefreshableView.getRefreshType() == 1) {
				// Flags are reset before either request starts, so an early reply cannot combine
				// with a true left over from the previous pull.
				isFinishRefreList = false;
				isFinishRefreAD =false;
				refreshAD();
				refreshRecomList();
			}
		}
	};
	
	
	long mZero = 0;
	/**
	 * Working copy of the recommended rows, built by refreshRecomList and passed to appendData
	 * after the adapter's own bean list is cleared.
	 */
	List<NewTypeIndexBean> list = new ArrayList<NewTypeIndexBean>();
	
	
	private ViewPager viewPager;// 广告条
	/**
	 * Index of the banner page shown, shared by ScrollTask on the executor thread and by the
	 * page-change listener and handler on the main thread.
	 */
	private int currentItem = 0;
	
	
	// 切换当前显示的图片
	private Handler handler = new Handler() {
		// Applies currentItem on the main thread, where the ViewPager must be changed; ScrollTask
		// only posts an empty message here.
		public void handleMessage(android.os.Message msg) {
			viewPager.setCurrentItem(currentItem);// 切换当前显示的图片
		};
	};
	/**
	 * Created fresh in each onStart, because onPause and onDestroy shut it down and a shut-down
	 * executor accepts no new tasks.
	 */
	private ScheduledExecutorService scheduledExecutorService;
	private class ScrollTask implements Runnable {

		public void run() {
			// Returns early until initShopAD has built at least one page, which also keeps the
			// modulo below from dividing by zero.
			if (viewPager == null || imageViews == null || imageViews.isEmpty()) {
				return;
			}
			synchronized (viewPager) {
				// Runs on the executor thread every 5 seconds and only advances the index; the
				// page switch itself is posted to the main-thread handler. The modulo wraps the
				// last banner back to 0, e.g. with 3 banners the index goes 0, 1, 2, 0.
				currentItem = (currentItem + 1) % imageViews.size();	
				handler.obtainMessage().sendToTarget(); // 通过Handler切换图片
			}
		}
	}
	/**
	 * Serves the prebuilt ImageViews in imageViews as pages; each page object is the view itself,
	 * which is why isViewFromObject compares by identity.
	 */
	private class MyAdapter extends PagerAdapter {

		

		@Override
		public int getCount() {
			// The page count and the pages both come from imageViews, which refreshAD rebuilds
			// from each new list.
			// instantiateItem guards against an index past imageViews.
			return  imageViews.size();
		}

		@Override
		public boolean isViewFromObject(View arg0, Object arg1) {
			return arg0 == arg1;
		}

		/**
		 * Removing the view lets instantiateItem add the same ImageView again later without it
		 * already having a parent.
		 */
		@Override
		public void destroyItem(View container, int position, Object object) {
			 ((ViewPager) container).removeView((View) object);
		}

		@Override
		public Object instantiateItem(View container, int position) {
			if (position<imageViews.size()) {
				((ViewPager) container).addView(imageViews.get(position));
				return imageViews.get(position);
			}
			return null;
		}

		@Override
		public void finishUpdate(View container) {
		}

		@Override
		public void restoreState(Parcelable state, ClassLoader arg1) {
		}

		/**
		 * No state is saved; the pages are rebuilt from the ad list instead.
		 */
		@Override
		public Parcelable saveState() {
			return null;
		}

		@Override
		public void startUpdate(View container) {
		}

	}
	private List<ImageView> imageViews;
	private class MyPageChangeListener implements ViewPager.OnPageChangeListener {

		@Override
		public void onPageScrollStateChanged(int arg0) {

		}

		@Override
		public void onPageScrolled(int arg0, float arg1, int arg2) {
		}

		/**
		 * Keeps currentItem in step with manual swipes, so the next automatic step continues from
		 * the page the user chose.
		 */
		@Override
		public void onPageSelected(int arg0) {
			currentItem = arg0;
		}
	}
    /**
     * Starts true for each new fragment; only the close button clears it, and this class does not
     * read iscloseAD back.
     */
    private boolean isshowAD = true;
	@Override
	public void onStart() {
		super.onStart();

		// Registers for three city-change actions and the network-status action; mReceiver acts
		// only on the last.
		IntentFilter filter = new IntentFilter();
		filter.addAction("WACO.CITYLIFE.HI.SHOPINTRODUCTION.FROMOTHER.CITYCHANGED");
		filter.addAction("WACO.CITYLIFE.HI.SHOPINTRODUCTION.FRAGMENT.CITYCHANGED");
		filter.addAction("WACO.CITYLIFE.HI.SHOPINTRODUCTION.FRAGMENT.SHOPTYPE.CITYCHANGED");
		filter.addAction("HI.WACO.CITYLIFE.ANDROID.RERFESH.NETWORK.STATUS");

		mContext.registerReceiver(mReceiver, filter);
		scheduledExecutorService = Executors
				.newSingleThreadScheduledExecutor();
		// The first step comes after 5 seconds, then one every 5 seconds at a fixed rate.
		scheduledExecutorService.scheduleAtFixedRate(task, 5, 5,
				TimeUnit.SECONDS);
	}
	
	@Override
	public void onResume() {
		super.onResume();
		// Redraws the current rows from the adapter's data without a new request.
		mAdapter.notifyDataSetChanged();
	}
	/**
	 * One ScrollTask is reused by each new executor created in onStart.
	 */
	ScrollTask task = new ScrollTask();
	@Override
	public void onPause() {
		// Shutting the executor down here stops the automatic banner scroll while the fragment is
		// paused.
		try {
			if(scheduledExecutorService != null)
				scheduledExecutorService.shutdown();
		} catch (Exception e) {
			e.printStackTrace();
		}
		super.onPause();
		
	}
	@Override
	public void onDestroy() {
		super.onDestroy();
		try {
			if(scheduledExecutorService != null)
				scheduledExecutorService.shutdown();
			// The receiver is unregistered only here; the try logs the exception if it is not
			// registered.
			mContext.unregisterReceiver(mReceiver);
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	/**
	 * Tile width from the arguments; tiles are this wide and itemwidth*2/3 tall, and initHeadView
	 * logs the value.
	 */
	int itemwidth =0;
}
