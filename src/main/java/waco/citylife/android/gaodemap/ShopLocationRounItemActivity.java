/*
 * Shows one route, bus, driving or walking according to the intent extra "type" (1 to 3), on the
 * map, with its steps in a list panel laid over it. The path and endpoints are read in onCreate,
 * but drawing waits for onMapLoaded, where the matching overlay clears the map, draws itself with
 * the adapter and step list, and zooms to fit. The panel's top margin cycles through three heights
 * when the handle image is released, and follows the finger while it is dragged.
 */
package waco.citylife.android.gaodemap;

import android.os.Bundle;
import android.view.MotionEvent;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.RelativeLayout;

import com.amap.api.location.AMapLocation;
import com.amap.api.maps.AMap;
import com.amap.api.maps.MapView;
import com.amap.api.maps.model.Marker;
import com.amap.api.services.core.LatLonPoint;
import com.amap.api.services.route.BusPath;
import com.amap.api.services.route.DrivePath;
import com.amap.api.services.route.WalkPath;
import com.brabetix.util.DisplayUtil;

import java.util.ArrayList;

import waco.citylife.android.ui.tools.bmap.BaseGaoDeMapActivity;
import waco.citylife.hi.R;

public class ShopLocationRounItemActivity extends BaseGaoDeMapActivity
		implements View.OnClickListener, AMap.OnMapLoadedListener, AMap.OnMarkerClickListener,
		View.OnTouchListener {
	private MapView mMapView;
	private LatLonPoint startPoint;
	private LatLonPoint endPoint;
	/**
	 * 1 is bus, 2 driving and 3 walking; any other value leaves every path null, and onMapLoaded
	 * draws nothing.
	 */
	private int routeType;
	private BusPath buspath;
	private DrivePath driverpath;
	private WalkPath walkpath;
	int searchType = -1;
	private int dishight;
	/**
	 * The panel's current top margin, in one of three states: dishight/2-40, 60, or dishight*5/6.
	 * A drag does not change it.
	 */
	private int height;
	private GaodeloadAdapter myadapter;
	private ListView listView;
	ArrayList<String> list = new ArrayList<String>();
	private ImageView itemview;
	boolean isFirst =true;
	int flag = 1;
	private RelativeLayout layoutlist;
	/**
	 * One shared params object whose topMargin is rewritten for every resize.
	 */
	RelativeLayout.LayoutParams params = new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.FILL_PARENT, RelativeLayout.LayoutParams.FILL_PARENT);

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.shop_loction_map_rount_item);
		Button back = (Button) findViewById(R.id.back_btn);
		back.setOnClickListener(this);
		dishight = DisplayUtil.gethight(this);
		startPoint = getIntent().getParcelableExtra("startPoint");
		endPoint = getIntent().getParcelableExtra("endPoint");
		routeType = getIntent().getIntExtra("type", -1);
		switch (routeType) {
		case 1:
			initTitle("公交路线");
			buspath = getIntent().getParcelableExtra("Path");
			break;
		case 2:
			initTitle("驾车路线");
			driverpath = getIntent().getParcelableExtra("Path");
			break;
		case 3:
			initTitle("步行路线");
			walkpath = getIntent().getParcelableExtra("Path");
			break;
		}
		mMapView = (MapView) findViewById(R.id.map);
		itemview = (ImageView) findViewById(R.id.imageView1);
		layoutlist=(RelativeLayout)findViewById(R.id.lay_list);
		itemview.setOnClickListener(this);
		itemview.setOnTouchListener(this);
		InitGaoDemap(mMapView, savedInstanceState,false);
		aMap.getUiSettings().setZoomControlsEnabled(false);
		aMap.setOnMapLoadedListener(this);
		aMap.setOnMarkerClickListener(this);
		listView = (ListView) findViewById(R.id.list);
		listView.setDivider(null);
		myadapter=new GaodeloadAdapter(mContext);
		listView.setAdapter(myadapter);
		// The panel starts at half the screen minus 40; for example, a screen height of 1920 gives
		// 920.
		height=dishight / 2 - 40;
		setheight(height,0);
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.back_btn:
			finish();
			break;
		case R.id.imageView1:
			height();
			break;
		}
	}
	private void height(){
		// Cycles from middle to 60 to five-sixths and back to middle; with a height of 1920 that
		// is 920, then 60, then 1600, then 920. The third step keeps the gaode_goline image. If
		// height matches none of the three values, nothing changes.
		if(height==dishight / 2 - 40){
			height=60;
			itemview.setBackgroundResource(R.drawable.gaode_downline);
			setheight(height,dishight / 2 - 40);
		}else if(height==60){
			height=dishight*5/6;
			itemview.setBackgroundResource(R.drawable.gaode_goline);
			setheight(height,60);
			}
		else if(height==dishight*5/6){
		height=dishight / 2 - 40;
		setheight(height,dishight*5/6);
		}
	}
	
	private void setheight(int p_y,int oldy){
		// Only the new top margin is applied to the list panel.
		params.topMargin =p_y;
		layoutlist.setLayoutParams(params);
		
	}
	@Override
	public void afterlocation(AMapLocation p_Location, String p_Cache) {
	}

	@Override
	public void onMapLoaded() {
		switch (routeType) {
		case 1:
			// Each case empties the step list and the map before the overlay draws, so the adapter
			// and map show only this route.
			list.clear();
			aMap.clear();
			BusRouteOverlay routeOverlay = new BusRouteOverlay(this, aMap,
					buspath, startPoint, endPoint);
			
			routeOverlay.removeFromMap();
			routeOverlay.addToMap(myadapter,list);
			routeOverlay.zoomToSpan();
			break;
		case 2:
			list.clear();
			aMap.clear();
			DrivingRouteOverlay driving = new DrivingRouteOverlay(
					ShopLocationRounItemActivity.this, aMap, driverpath,
					startPoint, endPoint);
			driving.removeFromMap();
			driving.addToMap(myadapter,list);
			driving.zoomToSpan();
			break;
		case 3:
			list.clear();
			aMap.clear();
			WalkRouteOverlay walkoverlay = new WalkRouteOverlay(
					ShopLocationRounItemActivity.this, aMap, walkpath,
					startPoint, endPoint);
			walkoverlay.removeFromMap();
			walkoverlay.addToMap(myadapter,list);
			walkoverlay.zoomToSpan();
			break;
		}
	}

	@Override
	public boolean onMarkerClick(Marker marker) {
		if (marker.isInfoWindowShown()) {
			marker.hideInfoWindow();
		} else {
			marker.showInfoWindow();
		}
		return false;
	}

	@Override
	public boolean onTouch(View v, MotionEvent event) {
		switch (event.getAction()) {
		case MotionEvent.ACTION_DOWN:
			break;
		case MotionEvent.ACTION_MOVE:
			// The panel's top follows the finger's raw screen Y, minus a 200-pixel offset.
			int y = (int) event.getRawY() - 200;
			params.topMargin=y;
			layoutlist.setLayoutParams(params); 
			break;
		case MotionEvent.ACTION_UP:
			// On release the panel snaps to the next state after the stored height, not to the
			// point where the drag ended.
			height();
			break;

		}
		// Returning true consumes every touch on the handle, so its click listener is not reached;
		// taps are handled here through ACTION_UP.
		return true;
	}
}
