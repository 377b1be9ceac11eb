/*
 * Shows a pull-to-refresh list of nearby shops and a dismissible ad banner above it.
 * IntroductionFetch loads shops for the saved location, or fixed default coordinates when none is
 * saved. ShopHaveQRCodeGiftsFetch then adds gift and order flags before IntroductionAdapter
 * displays them. Fetch callbacks and background tasks post message codes to mHandler, which
 * updates the list, the refresh header and the banner. getshoptype loads the ad for the current
 * zone, and DownLoadBitmapTask downloads its image and posts DOWNLOAD_AD_IMAGE. Shops kept in
 * mfetchList are fed to the adapter by initData in pages of PAGE_PAGESIZE.
 */
package waco.citylife.android.ui.activity;

import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.graphics.Bitmap;
import android.os.AsyncTask;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.support.v4.app.Fragment;
import android.view.Display;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.Toast;

import com.nostra13.universalimageloader.utils.LogUtil;
import com.brabetix.util.StringUtil;

import java.net.URL;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import waco.citylife.android.bean.LocationTempBean;
import waco.citylife.android.bean.ShopADBean;
import waco.citylife.android.bean.ShopBean;
import waco.citylife.android.bean.ShopDynamicBean;
import waco.citylife.android.data.SystemConst;
import waco.citylife.android.fetch.GetShopTypeListFetch;
import waco.citylife.android.fetch.IntroductionFetch;
import waco.citylife.android.fetch.ShopHaveQRCodeGiftsFetch;
import waco.citylife.android.ui.activity.newview.RefreshableView;
import waco.citylife.android.ui.activity.webpager.WebViewActivity;
import waco.citylife.android.ui.model.CacheDataPools;
import waco.citylife.android.ui.shops.ShopDetailActivity;
import waco.citylife.android.ui.shops.ShopLocationActivity;
import waco.citylife.android.ui.tools.DBBitmapDownLoader;
import waco.citylife.android.ui.tools.WaitingView;
import waco.citylife.android.util.SharePrefs;
import waco.citylife.android.util.ToastUtil;
import waco.citylife.android.util.UrlSelectUtil;
import waco.citylife.hi.R;

public class ShopIntroductionFragment extends Fragment implements RefreshableView.RefreshListener{

	private static final String TAG = "ShopIntroductionFragment";

	/**
	 * mHandler handles this code by scrolling the list to the top, reloading the ad and starting a
	 * pull refresh.
	 */
	protected static final int ASY_REFRESH_CHANGED_CITY= 2;//随城市改变而刷新
	
	protected static final int CLOSE_SHOP_AD = 3;
	
	/**
	 * Posted by DownLoadBitmapTask only after mBitmap holds the downloaded image.
	 */
	protected static final int DOWNLOAD_AD_IMAGE = 4;

	ListView listView;
	
	IntroductionAdapter mAdapter;
	IntroductionFetch mFetch;
	
	Context mContext;
	LinearLayout mTypeLinearLayout;
	LinearLayout.LayoutParams params;
	int spacing;

	/** Whether or not we are dual-pane mode. */
	boolean mDualPane;

	/** Current checked position in the list. */
	int mCurCheckPosition = 2;
	
	boolean isFirst = true;

	/**
	 * Screen width in pixels, set in onCreateView; it sizes both the banner and the list items.
	 */
	int diswidth;
	
	/**
	 * Written by DownLoadBitmapTask.onPostExecute just before it posts DOWNLOAD_AD_IMAGE, so the
	 * handler reads the fresh image.
	 */
	private Bitmap mBitmap = null;
	
	private ImageView adimage;
	
	private ImageView closeAD;
	
	/**
	 * Set to false by the close button; later downloads in this fragment instance then no longer
	 * show the banner.
	 */
	private boolean isshowAD = true;
	
	/**
	 * Replaced with each getshoptype result; the banner click reads ADUrl when tapped, so it
	 * follows the latest ad.
	 */
	private ShopADBean shopad = new ShopADBean();
	
	/** 
	 * 下拉刷新数据
	 */
	private RefreshableView mRefreshableView;
	/**
	 * Reloaded from shared preferences in onResume and passed to requestShops by the adapter; null
	 * selects the default coordinates.
	 */
	private LocationTempBean mLocation;
	
	protected final int REFRESH_INTRODUCTION_LIST = 0; 
	private final int LIST_FINISH_REFRESH = 1;

	/**
	 * Created on the thread that builds the fragment, so background results posted here are
	 * applied on the UI thread.
	 */
	Handler mHandler = new Handler() {
		
		@Override
		public void handleMessage(Message msg) {
			LogUtil.v(TAG," handler获取的msg="+msg);
			if(msg.what==REFRESH_INTRODUCTION_LIST)
			{
				// A non-empty ID string is sent through ShopGiftList with Action 0, which sets the
				// flags and ends the refresh; otherwise the raw list is shown directly.
				if (!StringUtil.isEmpty(mAsyFetcher.getShopIDString())) {
					ShopGiftList(mAsyFetcher.getShopIDString(),
							mAsyFetcher.getData(), 0);
				} else {
					mAdapter.clearn();
					mAdapter.appendData(mAsyFetcher.getData());
					// ---判断是否有获取更多数据
					mAdapter.setFootViewGone();
					mRefreshableView.finishRefresh();
				}
			}
			if(msg.what==LIST_FINISH_REFRESH)
			{
				mAdapter.notifyDataSetChanged();
				mRefreshableView.finishRefresh();
			}
			if (msg.what == ASY_REFRESH_CHANGED_CITY) {
				try {
					// setSelection is only called when the list already has child views.
					if (listView.getChildCount() > 0) {
						listView.setSelection(0);
					}
					getshoptype();
					mRefreshableView.refresh();
					}catch (Exception e) {
					mRefreshableView.finishRefresh();
				}
			}
			if(msg.what==DOWNLOAD_AD_IMAGE)
			{
				if(isshowAD)
				{
					adimage.setImageBitmap(mBitmap);
					adgallery.setVisibility(View.VISIBLE);
					// Banner height keeps a 640:100 ratio with integer division, e.g. width 1080
					// gives 108000/640 = 168 px.
					RelativeLayout.LayoutParams mparam = new RelativeLayout.LayoutParams(diswidth,diswidth*100/640);
					adimage.setLayoutParams(mparam);
					adimage.setOnClickListener(new View.OnClickListener() {
						
						@Override
						public void onClick(View v) {
							// When UrlSelectUtil returns false, the ad URL opens in
							// WebViewActivity with Flag 1 and a title.
							if (!UrlSelectUtil.UrlSelection(mContext,
									shopad.ADUrl)) {
								Intent intent = new Intent(mContext,
										WebViewActivity.class);
								intent.putExtra("mUrl", shopad.ADUrl);
								intent.putExtra("Flag", 1);
								intent.putExtra("Title", "访问网站");
								mContext.startActivity(intent);
							}
						}
					});
					closeAD.setOnClickListener(new View.OnClickListener() {
						
						@Override
						public void onClick(View v) {
							isshowAD = false;
							adgallery.setVisibility(View.GONE);
						}
					});
				}
			}
		}
	};
	
	private View adgallery;
	/**
	 * Requests the shop type list for the current zone. On success (what 0) it downloads the ad
	 * image only when the ad has both a target URL and an icon URL.
	 */
	private void getshoptype() {
		GetShopTypeListFetch mfetch = new GetShopTypeListFetch();
		mfetch.clearn();
		mfetch.setParams(SystemConst.getCurrentZoneID());
		mfetch.request(new Handler() {

			@Override
			public void handleMessage(Message msg) {
				if (msg.what == 0) {
					shopad = mfetch.getAD();
					if(!StringUtil.isEmpty(shopad.ADUrl)&&!StringUtil.isEmpty(shopad.IconUrl))
					{
						DownLoadBitmapTask bitmapadtask = new DownLoadBitmapTask();
						bitmapadtask.execute(shopad.IconUrl);
					}
				}
			}
		});

	}

	int[] imageResources = { R.drawable.shoptype_bar,
			R.drawable.shoptype_ktv, R.drawable.shoptype_movie,
			R.drawable.shoptype_sanna, R.drawable.shoptype_eat };

	/**
	 * Reads the type ID stored under the key "type" plus the position, e.g. position 3 reads
	 * "type3", and returns 0 when it is missing.
	 */
	public int getTypeId(int position) {
		int typeId = 0;
		typeId = SharePrefs.get(mContext, "type" + position, 0);
		LogUtil.v(TAG,"type: "+typeId);
		return typeId;
		
	}

	/**
	 * Downloads the first URL it is given on a background thread; no URL or any exception yields
	 * null.
	 */
	class DownLoadBitmapTask extends  AsyncTask<String, Integer, Bitmap>
	{

		@Override
		protected Bitmap doInBackground(String... params) {
			Bitmap bitmap = null;
			try
			{
				int count = params.length;
				if(count>0)
				{
					String urlString = params[0];
					URL u = new URL(urlString);
					bitmap = DBBitmapDownLoader.downloadImage(u);
				}
				
			}
			catch(Exception e)
			{
				bitmap = null;
				e.printStackTrace();
			}
			
			return bitmap;
		}
		
		/**
		 * Runs on the UI thread: null shows a failure toast, otherwise the image is stored and the
		 * handler is told to show it.
		 */
		protected void onPostExecute(Bitmap res)
		{
			if(res == null)
			{
				ToastUtil.show(mContext, "图片下载失败。", Toast.LENGTH_SHORT);
			}
			else
			{
				mBitmap = res;
				mHandler.sendEmptyMessage(DOWNLOAD_AD_IMAGE);
			}
		}
		
	}

	/**
	 * Builds a separate fragment and stores the bean's ad and icon URLs under "adAD" and "adicon";
	 * it does not change this instance.
	 */
	public ShopIntroductionFragment newinstance(ShopADBean shopadbean)
	{
		ShopIntroductionFragment introfragment = new ShopIntroductionFragment();
		Bundle bundle = new Bundle();
		bundle.putString("adAD", shopadbean.ADUrl);
		bundle.putString("adicon",shopadbean.IconUrl);
		introfragment.setArguments(bundle);
		return introfragment;
		
	}

	/**
	 * Filled by GetDataTask in the background and read by mHandler when REFRESH_INTRODUCTION_LIST
	 * arrives.
	 */
	AsyncIntroductionFetch mAsyFetcher = new AsyncIntroductionFetch();
	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {

		View root = inflater.inflate(R.layout.introduction_page, container,
				false);
		
		listView = (ListView) root.findViewById(R.id.msg_list);
		
		mContext = getActivity();
		
		Display display = getActivity().getWindowManager().getDefaultDisplay(); 
		 diswidth = display.getWidth();
        
		// Item width is 17/63 of the screen and spacing an eighth of that, e.g. 1080 px gives 291
		// and 36.
		itemwidth = diswidth * 17 / 63;
		spacing = itemwidth/8;
		mAdapter = new IntroductionAdapter(getActivity()) {
			@Override
			protected void doRequest() {
				requestShops(mLocation);
			}
		};
		
		mRefreshableView = (RefreshableView) root.findViewById(R.id.refresh_root);
		mRefreshableView.setRefreshListener(this);
		
		mAdapter.initListView(listView);
		LogUtil.v(TAG, "onCreateView");
		// Paging counters are reset so initData starts from the first cached shop.
		pageSize = 0;
		pageStart = 0;
		// Shops kept from an earlier load are paged in without a request; otherwise the adapter's
		// doRequest calls requestShops.
		if (mfetchList.size() > 0) {
			initData();
		} else {
			mAdapter.doRequest();
		}
		
		listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {

			public void onItemClick(AdapterView<?> parent, View view,
					int position, long id) {
				int headerCount = listView.getHeaderViewsCount();
				// Header rows are subtracted, so pos matches the adapter index; pos == size is the
				// footer row.
				int pos = position - headerCount;
				int size = mAdapter.getCount();
				if (pos >= 0 && pos < size) {
					// 点击的普通item区域
					ShopBean bean = mAdapter.getItem(pos);
					Intent intent = new Intent(getActivity(), ShopDetailActivity.class);
					intent.putExtra("SHOP_ID", bean.ShopID);
					getActivity().startActivity(intent);
					
				} else if (pos == size) {
					int mStatus = mAdapter.mStatus;
				}
			}
		});
		
		// R.id.maps is looked up in the host activity's layout, not in root, so the activity must
		// contain that button or this line throws.
		Button mapsBtn = (Button) getActivity().findViewById(R.id.maps);
		mapsBtn.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				// An empty list shows a toast; otherwise the shops are passed to the map screen
				// through CacheDataPools, keyed by its class name.
				if(mAdapter.getBeanList().size() != 0) {
					CacheDataPools.put(
							ShopLocationActivity.class.getSimpleName(),
							mAdapter.getBeanList());
					Intent intent = new Intent(mContext,
							ShopLocationActivity.class);
					mContext.startActivity(intent);					
				} else {
					ToastUtil.show(mContext, "当前商户数据为空，无法显示地图", Toast.LENGTH_SHORT);
				}
			}
		});
		
		return root;
	}

	private class GetDataTask extends AsyncTask<Void, Void, String[]> {
		@Override
		protected String[] doInBackground(Void... params) {
		// Uses the lat and lng stored by the last requestShops call, which are 0,0 before the
		// first request.
		mAsyFetcher.getDynamicList(lat, lng, 1);
			return null;
		}

		@Override
		protected void onPostExecute(String[] result) {
			mHandler.sendEmptyMessage(REFRESH_INTRODUCTION_LIST);
		}
	}
	
	/**
	 * Sets HasGift and HasOrder on each shop from the gift fetch, then replaces the adapter
	 * contents. Action 1 (first load) also appends to mfetchList. Action 0 (pull refresh) also
	 * ends the refresh.
	 */
	public void ShopGiftList(String shopIds, final List<ShopDynamicBean> shopList, final int Action)
	{
		try
		{
			ShopHaveQRCodeGiftsFetch likeFetch = new ShopHaveQRCodeGiftsFetch();
			likeFetch.setParams(shopIds);
			likeFetch.request(new Handler(){

				@Override
				public void handleMessage(Message msg) {
					
					if(msg.what == 0)
					{
						int mFetcherSize = shopList.size();
						HashMap<Integer, String> morderList = likeFetch.getorderList();
						for(int i=0;i<mFetcherSize;i++) 
						{
							HashMap<Integer, Integer> mMap = likeFetch.getMap();
							// Shops missing from the gift map get HasGift 0; otherwise they get
							// the mapped value.
							if(mMap.get(shopList.get(i).ShopID)==null)
							{
								shopList.get(i).HasGift = 0;
							}
							else
							{
								shopList.get(i).HasGift = mMap.get(shopList.get(i).ShopID);
							}
							String hasorder = morderList.get(shopList.get(i).ShopID);
							// HasOrder becomes 1 only when the order map holds exactly "Y" for the
							// shop.
							if(hasorder==null||!hasorder.equals("Y"))
							{
								shopList.get(i).HasOrder = 0;
							}
							else
								shopList.get(i).HasOrder = 1;
						}
						
						mAdapter.clearn();
						mAdapter.appendData(shopList);
						if(Action==1)
						{
							mfetchList.addAll(shopList);
							mAdapter.setFootViewGone();

						}
						if(Action==0)
						{
							mAdapter.setFootViewGone();
							mRefreshableView.finishRefresh();
						}
						return;
						
					}
					else
					{
						// On a failed gift fetch the list keeps its old contents and only the
						// waiting view and refresh header are closed.
						WaitingView.hide();
						mRefreshableView.finishRefresh();
					}
						
				}
				
			});
		}
		catch(Exception e)
		{
			// If the fetch cannot be started, the shops are shown without gift or order flags.
			e.printStackTrace();
			mAdapter.clearn();
			mAdapter.appendData(shopList);
			if(Action==1)
			{
				mfetchList.addAll(shopList);
				mAdapter.setFootViewGone();

			}
			else if(Action==0)
			{
				mRefreshableView.finishRefresh();
			}
		}

		
	}

	/**
	 * Shared by requestShops, which writes them, and GetDataTask, which reads them.
	 */
	double lat = 0, lng = 0;

	private void requestShops(LocationTempBean location) {// 运行在UI线程中
		LogUtil.v(TAG,"calling requestShops(location) ");
		mAdapter.setRequestStatus(1);
		mFetch = new IntroductionFetch();
		if (location == null) {
			// default coordinates when no location is known
			lat = 24.482;
			lng = 118.124;
			LogUtil.v(getTag(),"location is null");
		} else {
			lat = location.lat;
			lng = location.lng;
		}
		
		mFetch.setParamters(lat, lng, 1);
		// pageSize 0 sends a network request; otherwise mFetch's current list is appended without
		// a request.
		if(pageSize==0)
		{
			mFetch.request(new Handler() {
				@Override
				public void handleMessage(Message msg) {
					if (msg.what == 0) {
						WaitingView.hide();
						if (!StringUtil.isEmpty(mFetch.getShopIDString())) {
							ShopGiftList(mFetch.getShopIDString(),
									mFetch.getShopList(), 1);
						} else {
							mAdapter.clearn();
							mAdapter.appendData(mFetch.getShopList());
							// ---判断是否有获取更多数据
							mAdapter.setFootViewGone();
							mRefreshableView.finishRefresh();
						}
						// Posted after both branches. ShopGiftList finishes asynchronously, so
						// this message can arrive before the flagged list is shown.
						mHandler.sendEmptyMessage(LIST_FINISH_REFRESH);
					} else {
						WaitingView.hide();
						mAdapter.ResetListFootView();
					}
				
				}
			});
		}
		else
		{
			mAdapter.appendData(mFetch.getShopList());
			mAdapter.setFootViewGone();
		}
	}
	
	/**
	 * Writes chosen fields of each shop in mfetchList as a JSON array in shared preferences, keyed
	 * by the current zone ID. A JSONException leaves that object partly filled, but it is still
	 * added.
	 */
	private void setCacheData(){
		JSONArray array = new JSONArray();
		int count = mfetchList.size();
		for (int i = 0; i < count; i++) {
			JSONObject object = new JSONObject();
			ShopDynamicBean bean = mfetchList.get(i);
			try {
				object.put("ShopName", bean.ShopName);
				object.put("Keyword", bean.Keyword);
				object.put("EnvironmentNum", bean.EnvironmentNum);
				object.put("ServiceNum", bean.ServiceNum);
				object.put("MoodNum", bean.MoodNum);
				object.put("Distance", bean.Distance);
				object.put("HotNum", bean.HotNum);
			} catch (JSONException e) {
				e.printStackTrace();
			}
			array.put(object);
		}
		SharePrefs.set(mContext, String.valueOf(SystemConst.getCurrentZoneID()), array.toString());
	}

	int itemwidth = 0;
	/**
	 * pageSize is the exclusive end of the shops shown so far and pageStart the next index to
	 * append.
	 */
	int pageSize = 0;
	int pageStart = 0;

	ArrayList<ShopDynamicBean> sort = new ArrayList<ShopDynamicBean>();
	List<ShopDynamicBean> mfetchList = new ArrayList<ShopDynamicBean>();

	boolean cacheCleanFlag = true;
	
	/**
	 * Appends the next page of mfetchList. With 25 shops, calls give items 0–9, then 10–19, then
	 * 20–24, because 20+11 >= 25 jumps pageSize to 25. At that point status 6 is set. With 10 or
	 * fewer shops, all are appended at once, status 3 is set, then status 6.
	 */
	protected void initData() {

		LogUtil.v(getTag(), "mFetchList size: "+mfetchList.size()+" pageStart: "+pageStart+" pageSize: "+pageSize);
			int mFetchListSize = mfetchList.size();
			if (mFetchListSize > PAGE_PAGESIZE) {
				List<ShopDynamicBean> catchList = new ArrayList<ShopDynamicBean>();
				if((pageStart+PAGE_PAGESIZE+1)>=mFetchListSize)
				{
					pageSize = mfetchList.size();
				}
				else
				{
					pageSize += PAGE_PAGESIZE;
				}
				
				for (int i = pageStart; i < pageSize; i++) 
				{
					if (i < mFetchListSize)
					{
						catchList.add(mfetchList.get(i));
						pageStart++;
					}
				}
				
				if(cacheCleanFlag)
				{
					// The adapter is cleared only before the first page, so later pages
					// accumulate.
					cacheCleanFlag = false;
					mAdapter.clearn();
				}
					
				mAdapter.appendData(catchList);
			} 
			else {
					if(pageSize==0)
					{
						pageSize = mFetchListSize;
						mAdapter.appendData(mfetchList);
					}
					mAdapter.setRequestStatus(3);
				
				}
			if(pageSize==mFetchListSize)
			{
				mAdapter.setRequestStatus(6);
			}
			WaitingView.hide();

	}
	
	/**
	 * Resets the paging counters and empties the cached lists and the adapter together, so
	 * initData starts over.
	 */
	private void cleanData() {
		pageSize = 0;
		pageStart = 0;
		sort.clear();
		mfetchList.clear();
		mAdapter.clearn();
	}

    private final static int PAGE_PAGESIZE = 10;

	
	
	@Override
	public void onStart() {
		super.onStart();
		IntentFilter filter = new IntentFilter();
		filter
				.addAction("WACO.CITYLIFE.HI.SHOPINTRODUCTION.FRAGMENT.CITYCHANGED");
		filter.addAction("WACO.CITYLIFE.HI.SHOPINTRODUCTION.ALLFRAGMENT.CITYCHANGED");
		filter.addAction("WACO.CITYLIFE.HI.SHOPINTRODUCTION.FRAGMENT.SHOPTYPE.CITYCHANGED");
	}



	@Override
	public void onResume() {
		super.onResume();
		// Re-read on each resume so the next request uses the latest saved location.
		mLocation = LocationTempBean.getSharePrefsLocation(SystemConst.appContext);
		mAdapter.notifyDataSetChanged();
		LogUtil.v(TAG, "Resume");
	}



	@Override
	public void onPause() {
		super.onPause();
	}

	@Override
	public void onRefresh(RefreshableView view) {
		try {
			// Starts GetDataTask; if it cannot start, the refresh header is closed at once.
			new GetDataTask().execute();
		} catch (Exception e) {
			mRefreshableView.finishRefresh();
		}
	}

}
