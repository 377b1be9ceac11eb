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
import waco.citylife.android.ui.activity.BaseActivity;

/**
 * Base for activities needing a single location fix without a map. A timeout Runnable stops the
 * request if no fix arrived in time.
 */
public abstract class BaseLocationActivity extends BaseActivity implements
		AMapLocationListener, Runnable {

	/**
	 * 定位成功后回调
	 */
	public abstract void afterlocation(AMapLocation location,
			LocationTempBean str);

	public abstract void dosomething();

	/**
	 * Fetches a fresh fix only when the cached one is missing or stale; otherwise dosomething runs
	 * on the cached data.
	 */
	public void startdolocation() {
		if (isNeedRegetLocation(mContext)) {
			startlocation();
		} else {
			dosomething();
		}
	}

	private Handler handler = new Handler();

	public void startlocation() {
		if (aMapLocManager == null) {
			aMapLocManager = LocationManagerProxy
					.getInstance(SystemConst.appContext);
		}
		// Requests again even when this activity's manager exists, and posts another timeout each
		// time; the fix of an earlier request is cleared, so the timeout stops this one without a fix.
		aMapLocation = null;
		aMapLocManager.requestLocationData("lbs",
				1000, 10, this);
		handler.postDelayed(this, 5000);
	}

	public void startlocationInTime(int time) {
		if (aMapLocManager == null) {
			aMapLocManager = LocationManagerProxy
					.getInstance(SystemConst.appContext);
		}
		aMapLocation = null;
		aMapLocManager.requestLocationData("lbs",
				1000, 10, this);
		// time is in seconds; for example 8 gives an 8000 ms timeout.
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
	 * Each activity has its own manager; stopping in one activity leaves requests started by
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
		if (location != null) {
			LogUtil.e(TAG, "location.getAMapException().getErrorCode()" + location.getAMapException().getErrorCode());
		}
		// Only error code 0 counts as a fix; any other result is logged and updates keep coming
		// until the timeout.
		if (location != null && location.getAMapException().getErrorCode() == 0) {
			aMapLocation = location;
			String desc = "";
			Bundle locBundle = location.getExtras();
			if (locBundle != null) {
				String cityCode = locBundle.getString("citycode");
				desc = locBundle.getString("desc");
				SystemConst.CURRENT_CITY_CODE = cityCode;
			}

			double lat = location.getLatitude();
			double lng = location.getLongitude();
			LocationUtil.setSharePrefsLocation(mContext, lat, lng);
			LocationTempBean locationbean = LocationTempBean.locationToBean(
					lat, lng);
			SystemConst.setGPSCityName(location.getCity());

			LogUtil.e(
					TAG,
					"lat: " + lat + " lng: " + lng + "\n定位方式:"
							+ location.getProvider() + " \n地理信息：" + desc);
			afterlocation(location, locationbean);
			// Stops after the first good fix, so afterlocation runs once per request.
			stopLocation();
		} else {
			LogUtil.e(TAG, "定位失败");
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
