package waco.citylife.android.ui.tools.bmap;

import android.content.Context;
import android.location.Location;
import android.os.Bundle;
import android.os.Handler;

import com.amap.api.location.AMapLocation;
import com.amap.api.location.AMapLocationListener;
import com.amap.api.location.LocationManagerProxy;
import com.nostra13.universalimageloader.utils.LogUtil;
import com.brabetix.util.TimeUtil;

import waco.citylife.android.bean.LocationTempBean;
import waco.citylife.android.data.SystemConst;
import waco.citylife.android.ui.activity.BaseFrament;

/**
 * Fragment version of BaseLocationActivity. It accepts only a non-null fix whose error code is zero.
 */
public abstract class BaseLocationFragmnet extends BaseFrament implements
		AMapLocationListener, Runnable {
	private static final String TAG = "BaseLocationFragmnet";

	/**
	 * 定位成功后回调
	 */
	public abstract void afterlocation(AMapLocation location,
			LocationTempBean str);

	public abstract void dosomething();

	public void startdolocation() {
		// Uses the hosting activity as the context, so it must be called while the fragment is
		// attached.
		if (isNeedRegetLocation(getActivity())) {
			startlocation();
		} else {
			dosomething();
		}
	}

	private Handler handler = new Handler();

	public void startlocation() {

		// A fresh manager instance is fetched on every start, replacing this fragment's earlier
		// one; the fix of an earlier request is cleared, so the timeout stops this one without a fix.
		aMapLocManager = LocationManagerProxy
				.getInstance(SystemConst.appContext);
		aMapLocation = null;
		aMapLocManager.requestLocationData("lbs",
				1500, 10, this);
		// If no fix has arrived after 5 seconds, run stops the request.
		handler.postDelayed(this, 5000);
	}

	public void startlocationInTime(int time) {
		aMapLocManager = LocationManagerProxy
				.getInstance(SystemConst.appContext);
		aMapLocation = null;
		aMapLocManager.requestLocationData("lbs",
				1000, 10, this);
		handler.postDelayed(this, time * 1000);
	}

	private void stopLocation() {
		handler.removeCallbacks(this);
		if (aMapLocManager != null) {
			aMapLocManager.removeUpdates(this);
			aMapLocManager.destroy();
		}
		aMapLocManager = null;
	}

	static final int mMiniUnit = 60 * 1000;// 1分钟

	/**
	 * 判断是否需要重新定位
	 * 
	 * @param context
	 * @return true 需要 定位 false 不需要
	 */
	public static boolean isNeedRegetLocation(Context context) {
		LocationTempBean mBean = LocationTempBean
				.getSharePrefsLocation(context);
		if (mBean == null
				|| TimeUtil.getCurrentTime() - mBean.createTime >= 3 * mMiniUnit) {
			return true;
		}
		return false;
	}

	/**
	 * Each fragment has its own manager; stopping in one fragment leaves requests started by
	 * another running.
	 */
	private LocationManagerProxy aMapLocManager = null;// 定位服务
	private AMapLocation aMapLocation;// 用高德地图定位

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

	@Override
	public void onLocationChanged(AMapLocation location) {
		// Only a non-null result without an error code counts as success here.
		if (location != null
				&& location.getAMapException().getErrorCode() == 0) {
			aMapLocation = location;
			String desc = "";
			Bundle locBundle = location.getExtras();
			if (locBundle != null) {
				String cityCode = locBundle.getString("citycode");
				desc = locBundle.getString("desc");
				SystemConst.CURRENT_CITY_CODE = cityCode;
			}
			
            double lat =  location.getLatitude();
			double lng =	location.getLongitude();
			// getActivity() may be null once the fragment has detached, and this call receives it
			// as is.
			LocationUtil.setSharePrefsLocation(getActivity(),lat,lng);
			LocationTempBean locationbean  = LocationTempBean.locationToBean(lat, lng);
			SystemConst.setGPSCityName(location.getCity());

			LogUtil.e(TAG, "lat: " + lat + " lng: " + lng + "\n定位方式:"
					+ location.getProvider() + " \n地理信息：" + desc);
			afterlocation(location, locationbean);
			stopLocation();
		}
	}

	@Override
	public void run() {
		// A fix clears the pending timeouts and a new request clears aMapLocation, so this stops a
		// request that got no fix.
		if (aMapLocation == null) {
			stopLocation();
		}
	}
}
