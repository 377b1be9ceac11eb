/*
 * Base activity that hosts an AMap MapView, serves as the map's location source and listener, and
 * places markers on it. A subclass calls one of the InitGaoDemap overloads while it is being
 * created. That binds the MapView, forwards the saved state and can switch on the location layer,
 * after which the map calls activate to start a location manager. An accepted fix is saved and
 * passed to afterlocation, then deactivate stops updates. onResume, onPause, onSaveInstanceState
 * and onDestroy forward to mapView, so InitGaoDemap must run before them, and onPause also stops
 * location.
 */
package waco.citylife.android.ui.tools.bmap;

import android.content.Context;
import android.graphics.Color;
import android.location.Location;
import android.os.Bundle;
import android.view.View;

import com.amap.api.location.AMapLocation;
import com.amap.api.location.AMapLocationListener;
import com.amap.api.location.LocationManagerProxy;
import com.amap.api.maps.AMap;
import com.amap.api.maps.CameraUpdate;
import com.amap.api.maps.CameraUpdateFactory;
import com.amap.api.maps.LocationSource;
import com.amap.api.maps.MapView;
import com.amap.api.maps.model.BitmapDescriptorFactory;
import com.amap.api.maps.model.CameraPosition;
import com.amap.api.maps.model.LatLng;
import com.amap.api.maps.model.Marker;
import com.amap.api.maps.model.MarkerOptions;
import com.amap.api.maps.model.MyLocationStyle;
import com.brabetix.util.TimeUtil;

import waco.citylife.android.bean.LocationTempBean;
import waco.citylife.android.data.SystemConst;
import waco.citylife.android.ui.activity.BaseActivity;
import waco.citylife.hi.R;

public abstract class BaseGaoDeMapActivity extends BaseActivity implements
		LocationSource, AMapLocationListener, AMap.InfoWindowAdapter {

	/**
	 * Read from mapView only while null, so a later InitGaoDemap call with another MapView keeps
	 * this earlier map.
	 */
	public AMap aMap;
	private String desc;
	/**
	 * Holds only the most recently added marker; earlier markers stay on the map but are no longer
	 * referenced here.
	 */
	public Marker marker;
	public MapView mapView;
	/**
	 * Non-null only while a request is running. activate and startlocation create it only when it
	 * is null, so repeated calls do not stack requests.
	 */
	private LocationManagerProxy mAMapLocationManager;
	/**
	 * Handed in by the map through activate and used to draw the location dot; deactivate sets it
	 * back to null.
	 */
	private OnLocationChangedListener mListener;
	/**
	 * Defaults to true, and only the four-argument InitGaoDemap changes it. When false, setUpMap
	 * keeps the default style and fixes do not move the location dot.
	 */
	private boolean mIsneedicon = true;

	public void InitGaoDemap(MapView mapViews, Bundle savedInstanceState,
			boolean ISNeedLocation) {
		mapView = mapViews;
		// The MapView must get this lifecycle call before getMap is read below.
		mapView.onCreate(savedInstanceState);// 此方法必须重写
		if (aMap == null) {
			aMap = mapView.getMap();
		}
		aMap.setInfoWindowAdapter(this);
		// Without this the location source is never set, so the map never calls activate.
		// startlocation can still request fixes directly.
		if (ISNeedLocation) {
			setUpMap();
		}
	}

	public void InitGaoDemap(MapView mapViews, Bundle savedInstanceState,
			boolean ISNeedLocation, boolean ISNeedIcon) {
		mapView = mapViews;
		// Set before setUpMap so the icon choice already applies to this setup.
		mIsneedicon = ISNeedIcon;
		mapView.onCreate(savedInstanceState);// 此方法必须重写
		if (aMap == null) {
			aMap = mapView.getMap();
		}
		aMap.setInfoWindowAdapter(this);
		if (ISNeedLocation) {
			setUpMap();
		}
	}

	/**
	 * 重新获取地址
	 */
	public void resetLoctionMapView() {
		setUpMap();
	}

	/**
	 * Receives the accepted fix and the desc extra. desc is empty when the fix has no extras
	 * bundle and may be null when the bundle lacks that key.
	 */
	public abstract void afterlocation(AMapLocation location, String str);

	/**
	 * One minute in milliseconds, so the cache limit below is 3 * 60000 = 180000 ms.
	 */
	int mMiniUnit = 60 * 1000;

	/**
	 * 判断是否需要重新定位
	 * 
	 * @param context
	 * @return true 需要 定位 false 不需要
	 */
	public boolean isNeedRegetLocation(Context context) {
		LocationTempBean mBean = LocationTempBean
				.getSharePrefsLocation(context);
		// Example: a cache made 179 s ago gives false; at 180 s or later, or with nothing cached,
		// it gives true.
		if (mBean == null
				|| TimeUtil.getCurrentTime() - mBean.createTime >= 3 * mMiniUnit) {
			return true;
		}
		return false;
	}

	/**
	 * Jumps to latlng at zoom flot without animation, resetting tilt and bearing to 0.
	 */
	public void MoveCamera(LatLng latlng, float flot) {
		CameraUpdate update = CameraUpdateFactory
				.newCameraPosition(new CameraPosition(latlng, flot, 0, 0));
		aMap.moveCamera(update);
	}

	/**
	 * 方法必须重写
	 */
	@Override
	public View getInfoContents(Marker arg0) {
		return null;
	}

	/**
	 * 方法必须重写
	 */
	@Override
	public View getInfoWindow(Marker arg0) {
		// Returning null from both adapter methods leaves the map to draw its default window with
		// the marker's title and snippet.
		return null;
	}

	/**
	 * 设置一些amap的属性
	 */
	private void setUpMap() {
		if (mIsneedicon) {
			MyLocationStyle myLocationStyle = new MyLocationStyle();
			myLocationStyle.myLocationIcon(BitmapDescriptorFactory
					.fromResource(R.drawable.location_marker));
			myLocationStyle.strokeColor(Color.BLACK);
			myLocationStyle.radiusFillColor(Color.argb(100, 0, 0, 180));
			myLocationStyle.strokeWidth(0.1f);
			aMap.setMyLocationStyle(myLocationStyle);
		}
		// The icon starts turned 180 degrees; each fix accepted with icons on resets it to the
		// camera bearing.
		aMap.setMyLocationRotateAngle(180);
		aMap.setLocationSource(this);// 设置定位监听
		aMap.getUiSettings().setMyLocationButtonEnabled(true);// 设置默认定位按钮是否显示
		aMap.setMyLocationEnabled(true);// 设置为true表示显示定位层并可触发定位，false表示隐藏定位层并不可触发定位，默认是false

	}

	@Override
	protected void onResume() {
		super.onResume();
		mapView.onResume();// 方法必须重写

	}

	/**
	 * 方法必须重写
	 */
	@Override
	protected void onPause() {
		super.onPause();
		mapView.onPause();

		// Location stops while the activity is paused, and onResume does not restart it here.
		deactivate();
	}

	/**
	 * 方法必须重写
	 */
	@Override
	protected void onSaveInstanceState(Bundle outState) {
		super.onSaveInstanceState(outState);
		mapView.onSaveInstanceState(outState);
	}

	/**
	 * 方法必须重写
	 */
	@Override
	protected void onDestroy() {
		super.onDestroy();
		mapView.onDestroy();
	}

	@Override
	public void onLocationChanged(Location location) {
	}

	@Override
	public void onProviderDisabled(String provider) {
	}

	@Override
	public void onProviderEnabled(String provider) {
	}

	@Override
	public void onStatusChanged(String provider, int status, Bundle extras) {
	}

	/**
	 * The map's location dot is updated only when icons are on; the fix is stored and reported
	 * either way. Only a fix whose error code is zero counts. After one fix, deactivate stops
	 * updates, so each activation delivers at most one result.
	 */
	@Override
	public void onLocationChanged(AMapLocation aLocation) {
		if (mAMapLocationManager != null && aLocation != null
				&& aLocation.getAMapException().getErrorCode() == 0) {
			if (mIsneedicon && mListener != null) {
				mListener.onLocationChanged(aLocation);// 显示系统小蓝点
				// Turns the location icon to match the map's current rotation.
				float bearing = aMap.getCameraPosition().bearing;
				aMap.setMyLocationRotateAngle(bearing);
			}

			String desc = "";
			Bundle locBundle = aLocation.getExtras();
			if (locBundle != null) {
				String cityCode = locBundle.getString("citycode");
				desc = locBundle.getString("desc");
				// Overwrites the app-wide city code, with null if the bundle has no citycode
				// entry.
				SystemConst.CURRENT_CITY_CODE = cityCode;
			}

			// Saves the coordinates through LocationUtil, which wraps them in a LocationTempBean.
			LocationUtil.setSharePrefsLocation(mContext,
					aLocation.getLatitude(), aLocation.getLongitude());

			LocationTempBean.locationToBean(aLocation.getLatitude(),
					aLocation.getLongitude());
			SystemConst.setGPSCityName(aLocation.getCity());
			afterlocation(aLocation, desc);

			deactivate();
		}
	}

	@Override
	public void activate(OnLocationChangedListener listener) {
		mListener = listener;
		if (mAMapLocationManager == null) {
			// Uses this activity as the context and asks for lbs updates every 2000 ms or 10 m.
			mAMapLocationManager = LocationManagerProxy.getInstance(this);
			mAMapLocationManager.requestLocationData(
					"lbs", 2000, 10, this);
		}

	}

	/**
	 * 启动定位
	 */
	public void startlocation() {
		// Does nothing if activate has already started a request. It uses the application context
		// and a 3000 ms interval and sets no listener, so the dot is drawn only if activate runs.
		if (mAMapLocationManager == null) {
			mAMapLocationManager = LocationManagerProxy
					.getInstance(SystemConst.appContext);
			mAMapLocationManager.requestLocationData(
					"lbs", 3000, 10, this);
		}
	}

	/**
	 * 标记地图信息
	 * 
	 * @param tittle
	 *            标题
	 * @param lag
	 *            经纬度
	 * @param content
	 */
	public Marker addMarkersToMaps(String tittle, LatLng lag, String content) {
		marker = aMap.addMarker(new MarkerOptions()
				.position(lag)
				.title(tittle)
				.snippet(content)
				.icon(BitmapDescriptorFactory
						.defaultMarker(BitmapDescriptorFactory.HUE_AZURE))
				.perspective(true).draggable(true));
		// Opens the info window at once; the boolean overload below leaves it closed.
		marker.showInfoWindow();
		return marker;
	}

	/**
	 * 标记地图信息
	 * 
	 * @param tittle
	 *            标题
	 * @param lag
	 *            经纬度
	 * @param content
	 */
	public Marker addMarkersToMaps(String tittle, LatLng lag, String content,
			boolean notInfo) {
		// Builds the same marker as the three-argument overload but does not open its info window.
		marker = aMap.addMarker(new MarkerOptions()
				.position(lag)
				.title(tittle)
				.snippet(content)
				.icon(BitmapDescriptorFactory
						.defaultMarker(BitmapDescriptorFactory.HUE_AZURE))
				.perspective(true).draggable(true));
		return marker;
	}

	/**
	 * 标记地图定点
	 * 
	 * @param tittle
	 *            标题
	 * @param lag
	 *            经纬度
	 * @param content
	 */
	public Marker addMarkersToMaps(String tittle, LatLng lag, String content,
			int drawbleid) {
		marker = aMap.addMarker(new MarkerOptions()
				.position(lag)
				.title(tittle)
				.snippet(content)
				.icon(BitmapDescriptorFactory.fromResource(drawbleid))
				.perspective(true).draggable(true));
		marker.showInfoWindow();
		return marker;
	}

	@Override
	public void deactivate() {
		// Clearing the manager makes any later callback ignored by onLocationChanged until
		// activate or startlocation runs again.
		mListener = null;
		if (mAMapLocationManager != null) {
			mAMapLocationManager.removeUpdates(this);
			mAMapLocationManager.destroy();
		}
		mAMapLocationManager = null;
	}
}
