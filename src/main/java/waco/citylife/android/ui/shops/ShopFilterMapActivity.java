/*
 * Shows either one chat-shared location or a list of shops on an AMap view. The shop list starts
 * from CacheDataPools and can then be paged with GetShopListByTypeFetch. onCreate reads the
 * intent, fills mList or mChatBean, and registers this activity for the map callbacks. onMapLoaded
 * then draws the markers and sets the camera. Marker clicks change the selected bean and the
 * address line, info-window clicks open ShopDetailActivity, and the up and down buttons clear the
 * map and fetch another page using the filter values that getBoundData copies from the intent.
 * When mChatBean is set, it takes priority over the shop list for markers, clicks, camera and
 * routes.
 */
package waco.citylife.android.ui.shops;

import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.View;
import android.widget.Button;
import android.widget.TextView;
import android.widget.Toast;

import com.amap.api.location.AMapLocation;
import com.amap.api.maps.AMap;
import com.amap.api.maps.CameraUpdate;
import com.amap.api.maps.CameraUpdateFactory;
import com.amap.api.maps.MapView;
import com.amap.api.maps.model.CameraPosition;
import com.amap.api.maps.model.LatLng;
import com.amap.api.maps.model.LatLngBounds;
import com.amap.api.maps.model.Marker;
import com.nostra13.universalimageloader.utils.LogUtil;
import com.brabetix.util.ClickUtil;
import com.brabetix.util.StringUtil;

import java.util.ArrayList;
import java.util.List;

import waco.citylife.android.bean.ChatLocationBean;
import waco.citylife.android.bean.ShopBean;
import waco.citylife.android.fetch.GetShopListByTypeFetch;
import waco.citylife.android.gaodemap.AlwaysRunTextView;
import waco.citylife.android.gaodemap.ShopLocationRountActivity;
import waco.citylife.android.ui.activity.CityLifeActivity;
import waco.citylife.android.ui.model.CacheDataPools;
import waco.citylife.android.ui.tools.WaitingView;
import waco.citylife.android.ui.tools.bmap.BaseGaoDeMapActivity;
import waco.citylife.android.util.MMAlert;
import waco.citylife.android.util.ToastUtil;
import waco.citylife.hi.R;

public class ShopFilterMapActivity extends BaseGaoDeMapActivity implements AMap.OnMapLoadedListener,
	AMap.OnMarkerClickListener,AMap.OnInfoWindowClickListener,View.OnClickListener, AMap.OnMapClickListener
{
	public static final String TAG = "ShopLocationActivity"; 
	private MapView mMapView;  
	/**
	 * Number of shops read from the cache in initdata. requestShops never updates it, so
	 * addMarkersToMap also checks mList.size() before each read.
	 */
	private int mCount;

	/**
	 * Selected shop. Its address fills the address line, and its coordinates feed the geo intent,
	 * the camera and the route screen. It stays null when the cache is empty and no chat location
	 * was given.
	 */
	private ShopBean bean;
	private AlwaysRunTextView shop_adds;
	
	int nodeIndex = -2;
	int searchType = -1; 
	
	boolean isShowMine = false;
	
	
	String mKey = "";
	int mZone = 0;
	int mShopType = 0;
	int ChildTypeTag = 0;
	int mOrder = 0;
	String mOrderString = "";
	
	/**
	 * Page index sent with the next request. It starts from the intent value and goes up by one
	 * after each successful response, so after a load it points one page past the page on screen.
	 */
	private int haveRequestPage = 0;
	int groupID = 0;
	private final int pageSize = 20;
	GetShopListByTypeFetch netShopFetcher = new GetShopListByTypeFetch();
	private List<ShopBean> mList = new ArrayList<ShopBean>() ;
	/**
	 * When set, the screen shows this single location and the shop list is ignored.
	 */
	private ChatLocationBean mChatBean;
	boolean isFirst = true;
	
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.shop_filter_loc_map_page);
        initTitle(getString(R.string.map_title));
        // initview must run before initdata, because initdata writes into shop_adds.
        initview();
        initdata();
        getBoundData();
        isShowMine =  getIntent().getBooleanExtra("IsShowMineLoc", false);
        mMapView = (MapView) findViewById(R.id.map);
        InitGaoDemap(mMapView, savedInstanceState ,isShowMine);
        // registerListener and the zoom-control call use aMap, so they stay after InitGaoDemap has
        // been given the MapView.
        registerListener();
        //初始时，缩放按钮不显示
        aMap.getUiSettings().setZoomControlsEnabled(false);

        Button getOtherMap =(Button) findViewById(R.id.get_other_map);
         
        getOtherMap.setOnClickListener(new View.OnClickListener()
		{
			@Override
			public void onClick(View v)
			{
				// Fallback when no shop is selected. Otherwise the URI becomes
				// geo:latitude,longitude of the selected bean.
				String geoInfo = "geo:23,109";
				if(bean!=null)
					geoInfo = "geo:"+bean.ALat+","+bean.ALng;
				LogUtil.e(TAG, "geoInfo:"+geoInfo);
				// startActivity throws ActivityNotFoundException when no installed app handles geo
				// URIs, and the catch turns that into a toast.
				try
				{
					Uri mUri = Uri.parse(geoInfo);   
	     			Intent mIntent = new Intent(Intent.ACTION_VIEW, mUri);  
	     			startActivity(mIntent); 
				} catch (Exception e)
				{
					ToastUtil.show(mContext, "未安装地图软件，请安装后再尝试！", Toast.LENGTH_SHORT);
					
				}
			}
		});	
    }

    private void initdata() {
    	String info = getIntent().getStringExtra("Info");
    	if(!StringUtil.isEmpty(info))
    	{
    		// A non-empty Info extra switches the screen to chat-location mode, and the cached
    		// shop list is not read.
    		mChatBean = ChatLocationBean.get(info);
    		shop_adds.setText(mChatBean.LocDesc+"");
    	}
    	else
    	{
    		try {
    			// Any exception from the cache read is swallowed and mList stays empty, so the
    			// code below treats it as no cached shops.
    			mList.addAll(CacheDataPools.getList(ShopFilterMapActivity.class.getSimpleName(), ShopBean.class));
			} catch (Exception e) {
			}
    		mCount = mList.size();
    		// With several cached shops the last one becomes the selected bean; with exactly one,
    		// its name also replaces the map title. An empty list leaves bean unset, and the
    		// address line and the camera are then left as they are.
    		if(mCount>1)
    			bean = mList.get(mCount-1);
    		else if(mCount>0)
    		{
    			initTitle(mList.get(0).ShopName);
    			bean = mList.get(0);
    		}
    		if(bean!=null)
    			shop_adds.setText(bean.Address+"");
    	}
	}
    
	private void initview() 
	{
		Button backBtn = (Button) findViewById(R.id.back_btn);
		Button upBtn = (Button) findViewById(R.id.up_btn);
		Button downBtn = (Button) findViewById(R.id.down_btn);
		
		shop_adds = (AlwaysRunTextView) findViewById(R.id.shop_adds);
		backBtn.setOnClickListener(this);
		upBtn.setOnClickListener(this);
		downBtn.setOnClickListener(this);
		
		
	}
	@Override
	protected void initTitle(String titleText)
	{
		TextView title = (TextView) findViewById(R.id.title);
		
		// Tapping the title opens CityLifeActivity, for any title text, including a shop name set
		// by initdata.
		title.setOnClickListener(new View.OnClickListener()
		{
			@Override
			public void onClick(View v)
			{
				startActivity(new Intent(ShopFilterMapActivity.this, CityLifeActivity.class));
			}
		});	
		title.setText(titleText);
	}

	/**
	 * 往地图上添加mark
	 */
	private void addMarkersToMap() 
	{
		int shopsize = mList.size();
		// Chat mode draws one marker for the shared location.
		if(mChatBean!=null)
			addMarkersToMaps(mChatBean.LocDesc, new LatLng(mChatBean.ALat, mChatBean.ALng),"",true);
		else
		{
			// The loop runs to the smaller of mCount and the list size. For example, with mCount 5
			// from the cache, a fetched page of 3 shops draws 3 markers, while a page of 20 draws
			// 5.
			for (int index = 0; index < mCount; index++) 
			{ 
				if(index >= shopsize) break;
				ShopBean bean = mList.get(index);
				addMarkersToMaps(bean.ShopName, new LatLng(bean.ALat, bean.ALng),bean.Address); 
			}
		}
	}
	
	private void addMarkersToMap2() 
	{
		LogUtil.e(TAG, "添加图层");
		int size = mList.size();
		if(size>0)
		{
			for (int index = 0; index < size; index++) 
			{ 
				ShopBean bean = mList.get(index);
				addMarkersToMaps(bean.ShopName, new LatLng(bean.ALat, bean.ALng),bean.Address); 
			}
			LatLngBounds bounds = null;
			for(int index=0;index<size;index++)
			{
				ShopBean bean = mList.get(index);
				bounds = new LatLngBounds.Builder().include(new LatLng(bean.ALat, bean.ALng)).build(); 
			}
			aMap.moveCamera(CameraUpdateFactory.newLatLngBounds(bounds, 10));
		}
		
	}

    /**
     * Copies the filter and paging extras that requestShops sends. Missing ints default to 0 and
     * missing strings to null.
     */
    public void getBoundData()
    {
    	mKey = getIntent().getStringExtra("mKey");
    	mZone = getIntent().getIntExtra("mZone", 0);
	    mShopType = getIntent().getIntExtra("mShopType", 0);
	    ChildTypeTag = getIntent().getIntExtra("ChildTypeTag", 0);
	    mOrder = getIntent().getIntExtra("mOrder", 0);
	    mOrderString = getIntent().getStringExtra("mOrderString");
	    haveRequestPage = getIntent().getIntExtra("haveRequestPage", 0);
	    groupID = getIntent().getIntExtra("groupID", 0);
    }
    
    /**
     * Shows the waiting view, then sends the current filters with page haveRequestPage and
     * pageSize 20. The Handler is created on the calling thread, so the result comes back there. A
     * message with what 0 is taken as success, and anything else shows the fetcher's error text.
     */
    public void requestShops()
    {
    	WaitingView.show(mContext);
    	netShopFetcher.setParams(mZone, mShopType, haveRequestPage, pageSize, ChildTypeTag,groupID,mOrderString, mKey);
		netShopFetcher.request(new Handler()
		{
			@Override
			public void handleMessage(Message msg)
			{
				WaitingView.hide();

				if (msg.what == 0)
				{
					// Page 0 replaces the list. Other pages rely on the callers in onClick having
					// already cleared it.
					if (haveRequestPage == 0)
						mList.clear();
					int searchCount = netShopFetcher.getList().size();
					if (searchCount >= 0)
					{
						mList.addAll(netShopFetcher.getList());
						addMarkersToMap();
						haveRequestPage++;
						// The empty-result alert appears only when the list and the fetched page
						// are both empty.
						if (mList.size() + searchCount == 0)
						{

							MMAlert.showNullShopAlert(ShopFilterMapActivity.this.mContext, null, null);
						}
						WaitingView.hide();
					}
				} else
				{
					WaitingView.hide();
					ToastUtil.show(mContext, netShopFetcher.getErrorDes(), Toast.LENGTH_SHORT);
				}
			}
		});
    }

	@Override
	public boolean onMarkerClick(Marker arg0)
	{
		if (arg0.isInfoWindowShown())
		{
			arg0.hideInfoWindow();
		} else
		{
			arg0.showInfoWindow();
		}
		if(mChatBean==null)
		{
			// Matches on exact equality of shop name and marker title. If several shops match, the
			// last one wins; if none does, the previous bean stays selected.
			for (int i = 0; i < mList.size(); i++) {
				ShopBean beans = mList.get(i);
				if(beans.ShopName.equals(arg0.getTitle()))
					bean = beans;
			}
			shop_adds.setText(bean.Address+"");
		}
		// Returning false leaves the event to the map's default marker handling after the info
		// window has been toggled.
		return false;
	}

	@Override
	public void onInfoWindowClick(Marker arg0)
	{
		// Opens shop details only in shop-list mode and only when more than one shop was cached.
		if(mChatBean==null && mCount > 1) // 定位地址不显示信息弹窗
		{
			int shopid = 0;
			for (int i = 0; i < mList.size(); i++) {
				ShopBean bean = mList.get(i);
				// A shop matches when its name ends with the marker title, and the last match
				// wins. If shopid stays 0, nothing matched and no screen opens.
				if(bean.ShopName.endsWith(arg0.getTitle()))
				{
					shopid = bean.ShopID;
				}
			}
			if(shopid!=0)
			{
		        Intent intent = new Intent(this, ShopDetailActivity.class);
		        intent.putExtra("SHOP_ID", shopid);
		        startActivity(intent);
			}
		}
	}

	@Override
	public void onMapLoaded()
	{  
		// Markers are drawn only once the map reports it has loaded.
		addMarkersToMap();
		CameraUpdate cameraUpdate = null;
		LatLngBounds bounds = null;
		if(mChatBean==null)
		{
			if(bean==null)
				return;
			// Each pass replaces bounds with one that holds only that shop. The bounds move
			// therefore targets the shop at index mCount-1, and the position move below then sets
			// the final view.
			for(int index=0;index<mCount;index++)
			{
				ShopBean bean = mList.get(index);
				bounds = new LatLngBounds.Builder().include(new LatLng(bean.ALat, bean.ALng)).build(); 
			}
			aMap.moveCamera(CameraUpdateFactory.newLatLngBounds(bounds, 10));
			// Several shops get zoom 14 around the selected bean, while a single shop gets the
			// closer zoom 18.
			if(mCount>1)
				cameraUpdate = CameraUpdateFactory.newCameraPosition(new CameraPosition(new LatLng(bean.ALat, bean.ALng),14.0f,0f,0f));
			else
				cameraUpdate = CameraUpdateFactory.newCameraPosition(new CameraPosition(new LatLng(bean.ALat, bean.ALng),18.0f,0f,0f));
			
		}else
		{
			cameraUpdate = CameraUpdateFactory.newCameraPosition(new CameraPosition(new LatLng(mChatBean.ALat, mChatBean.ALng),18.0f,0f,0f));
		} 
		aMap.moveCamera(cameraUpdate);
		
	}
	
	@Override 
	public void onClick(View v)
	{
		switch (v.getId()) {
		case R.id.back_btn:
			finish();
			break;
		case R.id.up_btn:
		{
			// Rapid repeat taps are ignored. haveRequestPage>1 means a page exists before the one
			// shown. For example, after pages 0 and 1 have loaded the counter is 2, and
			// subtracting 2 reloads page 0.
			if(!ClickUtil.isFastDoubleClick())
				if(haveRequestPage>1)
				{
					LogUtil.e(TAG, "pageStart V1:"+haveRequestPage);
					haveRequestPage = haveRequestPage-2;
					if(haveRequestPage<0) haveRequestPage=0;
					LogUtil.e(TAG, "pageStart V2:"+haveRequestPage);
					mList.clear();//清空数据源
					// Clearing the map removes the old page's markers, so the new page does not
					// draw on top of them.
					aMap.clear();//清空本地标注
					requestShops();
				}
		}
			break;
		case R.id.down_btn:
		{
			// The next page needs no arithmetic, because haveRequestPage already points past the
			// page on screen.
			if(!ClickUtil.isFastDoubleClick())
			{
				mList.clear();//清空数据源
				aMap.clear();//清空本地标注
				requestShops();
				
			}
		}
			
			break;
		// Route codes passed to ShopLocationRountActivity are 2 for driverl, 1 for busl and 3 for
		// walkl.
		case R.id.driverl:
		{
			GoIntent(2);
		}
			break;
		case R.id.busl:
		{
			GoIntent(1);
		}
			break;
		case R.id.walkl:
		{
			GoIntent(3);
		}
			break;
		}
	}
	
	private void GoIntent(int type)
	{
		Intent intent = new Intent(this,ShopLocationRountActivity.class);
		// In chat mode, the route screen gets a ShopBean built from the chat location, and that
		// bean replaces the selected one.
		if(mChatBean!=null){ 
			bean = new ShopBean();
			bean.ShopName = mChatBean.LocDesc;
			bean.ALat = mChatBean.ALat;
			bean.ALng = mChatBean.ALng;			
		}
		intent.putExtra("shopbean", bean);//数据
		intent.putExtra("type", type);
		startActivity(intent);
	}

	/**
	 * 注册监听函数
	 */
	private void registerListener() 
	{
		// Routes map clicks, marker clicks, info-window clicks and the load event to this
		// activity. onMapLoaded then draws the first markers.
		aMap.setOnMapClickListener(this);
		aMap.setOnMarkerClickListener(this);
		aMap.setOnInfoWindowClickListener(this);
		aMap.setOnMapLoadedListener(this);
	}
	@Override
	public void onMapClick(LatLng latng)
	{
		
	} 

	@Override
	public void afterlocation(AMapLocation location, String result)
	{
		
	}

}
