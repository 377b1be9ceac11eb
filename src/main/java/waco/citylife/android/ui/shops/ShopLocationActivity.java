/*
 * Shows a single chat-shared location or the shops cached in CacheDataPools on an AMap view, and
 * offers walk, bus and drive routes to the selected point. onCreate reads the intent into mList or
 * mChatBean and registers the map callbacks. onMapLoaded draws the markers and sets the camera,
 * and marker clicks change the selected bean and the address line. Info-window clicks open
 * ShopDetailActivity, the route buttons pass the bean to ShopLocationRountActivity, and the geo
 * button hands the coordinates to an external map app.
 */
package waco.citylife.android.ui.shops;

import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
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
import com.brabetix.util.StringUtil;

import java.util.ArrayList;
import java.util.List;

import waco.citylife.android.bean.ChatLocationBean;
import waco.citylife.android.bean.ShopBean;
import waco.citylife.android.gaodemap.AlwaysRunTextView;
import waco.citylife.android.gaodemap.ShopLocationRountActivity;
import waco.citylife.android.ui.activity.CityLifeActivity;
import waco.citylife.android.ui.model.CacheDataPools;
import waco.citylife.android.ui.tools.bmap.BaseGaoDeMapActivity;
import waco.citylife.android.util.ToastUtil;
import waco.citylife.hi.R;

public class ShopLocationActivity extends BaseGaoDeMapActivity implements AMap.OnMapLoadedListener,
	AMap.OnMarkerClickListener,AMap.OnInfoWindowClickListener,View.OnClickListener, AMap.OnMapClickListener
{
	public static final String TAG = "ShopLocationActivity"; 
	private MapView mMapView;  
	/**
	 * Number of cached shops. The list does not change after initdata, so it matches mList.size().
	 */
	private int mCount;

	/**
	 * Selected shop used for the address line, the camera, the geo intent and routes. It is null
	 * when neither the cache nor a chat location supplied one.
	 */
	private ShopBean bean;
	private AlwaysRunTextView shop_adds; 
	
	int nodeIndex = -2;
	int searchType = -1; 
	
	boolean isShowMine = false;
	private List<ShopBean> mList = new ArrayList<ShopBean>() ;
	/**
	 * When set, this single location replaces the shop list in every marker, click and camera
	 * branch.
	 */
	private ChatLocationBean mChatBean;
	boolean isFirst = true;
	
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.shop_loction_map_page);
        initTitle(getString(R.string.map_title));
        initview();
        // initview must come first because initdata writes into shop_adds. registerListener and
        // the zoom call use aMap, so they follow InitGaoDemap.
        initdata();
        isShowMine =  getIntent().getBooleanExtra("IsShowMineLoc", false);
        mMapView = (MapView) findViewById(R.id.map);
        InitGaoDemap(mMapView, savedInstanceState ,isShowMine);
        registerListener();
        //初始时，缩放按钮不显示
        aMap.getUiSettings().setZoomControlsEnabled(false);

        Button getOtherMap =(Button) findViewById(R.id.get_other_map);
         
        getOtherMap.setOnClickListener(new View.OnClickListener()
		{
			@Override
			public void onClick(View v)
			{
				// Fallback when no shop is selected. Otherwise the URI is geo:latitude,longitude
				// of the bean.
				String geoInfo = "geo:23,109";
				if(bean!=null)
					geoInfo = "geo:"+bean.ALat+","+bean.ALng;
				LogUtil.e(TAG, "geoInfo:"+geoInfo);
				// When no app handles geo URIs, startActivity throws and the catch shows a toast
				// instead.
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
    		// A non-empty Info extra switches to chat-location mode, and the cache is not read.
    		mChatBean = ChatLocationBean.get(info);
    		shop_adds.setText(mChatBean.LocDesc+"");
    	}
    	else
    	{
    		try {
    			// Cache failures are swallowed, which leaves mList empty and mCount 0.
    			mList.addAll(CacheDataPools.getList(ShopLocationActivity.class.getSimpleName(), ShopBean.class));
			} catch (Exception e) {
			}
    		mCount = mList.size();
    		// With several cached shops the last one becomes the selected bean; with one, its name
    		// also becomes the title. An empty list leaves bean unset, and the address line and
    		// the camera are then left as they are.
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
		// All three route buttons share onClick, which maps each id to a route code.
		Button walkl=(Button) findViewById(R.id.walkl);
		Button busl=(Button) findViewById(R.id.busl);
		Button driverl=(Button) findViewById(R.id.driverl);
		Button backBtn = (Button) findViewById(R.id.back_btn);
		
		shop_adds = (AlwaysRunTextView) findViewById(R.id.shop_adds);
		backBtn.setOnClickListener(this);
		walkl.setOnClickListener(this);
		busl.setOnClickListener(this);
		driverl.setOnClickListener(this);
		
		
	}

	/**
	 * 往地图上添加mark
	 */
	private void addMarkersToMap() 
	{
		// Chat mode shows one marker with an empty address.
		if(mChatBean!=null)
			addMarkersToMaps(mChatBean.LocDesc, new LatLng(mChatBean.ALat, mChatBean.ALng),"");
		else
		{
			// No size check is needed here, since mCount was taken from this same list.
			for (int index = 0; index < mCount; index++) 
			{ 
				ShopBean bean = mList.get(index);
				addMarkersToMaps(bean.ShopName, new LatLng(bean.ALat, bean.ALng),bean.Address); 
			}
		}
	}
	@Override
	protected void initTitle(String titleText)
	{
		TextView title = (TextView) findViewById(R.id.title);
		
		// Tapping the title opens CityLifeActivity.
		title.setOnClickListener(new View.OnClickListener()
		{
			@Override
			public void onClick(View v)
			{
				startActivity(new Intent(ShopLocationActivity.this, CityLifeActivity.class));
			}
		});	
		title.setText(titleText);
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
			// Exact name-to-title match, with the last match winning. With no match the previous
			// bean stays.
			for (int i = 0; i < mList.size(); i++) {
				ShopBean beans = mList.get(i);
				if(beans.ShopName.equals(arg0.getTitle()))
					bean = beans;
			}
			shop_adds.setText(bean.Address+"");
		}
		// Returning false leaves the event to the map's default handling.
		return false;
	}

	@Override
	public void onInfoWindowClick(Marker arg0)
	{
		// Details open only in shop mode with more than one cached shop.
		if(mChatBean==null && mCount > 1) // 定位地址不显示信息弹窗
		{
			int shopid = 0;
			for (int i = 0; i < mCount; i++) {
				ShopBean bean = mList.get(i);
				// Name must end with the marker title, and the last match wins. A shopid of 0
				// means no match.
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
		// Markers are added only after the map has loaded.
		addMarkersToMap();
		CameraUpdate cameraUpdate = null;
		LatLngBounds bounds = null;
		if(mChatBean==null)
		{
			if(bean==null)
				return;
			// Each pass rebuilds bounds from a single shop, so the bounds move uses the shop at
			// index mCount-1 before the position move sets the final view.
			for(int index=0;index<mCount;index++)
			{
				ShopBean bean = mList.get(index);
				bounds = new LatLngBounds.Builder().include(new LatLng(bean.ALat, bean.ALng)).build(); 
			}
			aMap.moveCamera(CameraUpdateFactory.newLatLngBounds(bounds, 10));
			// Zoom 14 for several shops, 18 for one. Chat mode also uses 18.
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
		// Route codes are 2 for driving, 1 for bus and 3 for walking.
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
		// In chat mode, a ShopBean is built from the chat location and replaces the selected bean
		// before being passed on.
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
		// Sends map, marker, info-window and load events to this activity.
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
