/*
 * Static helpers shared by the location screens: a cache-age check, a wrapper that saves
 * coordinates to shared preferences, and two routines that pick a platform location provider. Both
 * provider routines prefer GPS, fall back to the network provider, and register the given listener
 * for updates every 1000 ms on whichever one is enabled. They return the last known location,
 * which can be null. With neither provider enabled, one routine shows an alert and the other opens
 * the system location settings.
 */
package waco.citylife.android.ui.tools.bmap;

import android.content.Context;
import android.content.Intent;
import android.location.Location;
import android.location.LocationListener;
import android.location.LocationManager;
import android.provider.Settings;
import android.widget.Toast;

import com.nostra13.universalimageloader.utils.LogUtil;
import com.brabetix.util.TimeUtil;

import waco.citylife.android.bean.LocationTempBean;
import waco.citylife.android.util.MMAlert;
import waco.citylife.android.util.ToastUtil;

public class LocationUtil {
	private static final String TAG = "LocationUtil";

	static final int mMiniUnit = 60 * 1000;// 1分钟

	/**
	 * 判断是否需要重新定位
	 * 
	 * @param context
	 * @return true 需要 定位 false 不需要
	 */
	public static boolean isNeedRegetLocation(Context context, int ZoneID) {

		// Same three-minute rule as the activity versions: true when nothing is cached or the
		// cache is 180000 ms old or more.
		LocationTempBean mBean = LocationTempBean
				.getSharePrefsLocation(context);
		if (mBean == null
				|| TimeUtil.getCurrentTime() - mBean.createTime >= 3 * mMiniUnit) {
			return true;
		}
		return false;
	}

	public static void setSharePrefsLocation(Context context, double lat,
			double lng) {
		LocationTempBean mBean = LocationTempBean.locationToBean(lat, lng);
		LocationTempBean.setSharePrefsLocation(context, mBean);
	}

	/**
	 * With no provider enabled, the incoming location comes back unchanged, and the alert appears
	 * only when Action is 1. With GPS on, the last GPS fix is preferred, and the last network fix
	 * is used only if GPS has none.
	 */
	@SuppressWarnings("deprecation")
	public static Location ChooseGPSTyeToLocation(Context context,
			LocationManager lm, LocationListener locationListener, String msg,
			Location location, int Action) {

		boolean GPS_status = lm.isProviderEnabled(LocationManager.GPS_PROVIDER);
		boolean NETWORK_status = lm
				.isProviderEnabled(LocationManager.NETWORK_PROVIDER);
		if (GPS_status) {
			lm.requestLocationUpdates(LocationManager.GPS_PROVIDER, 1000, 0,
					locationListener);
			location = lm
					.getLastKnownLocation(LocationManager.GPS_PROVIDER);
			if (location == null) {
				location = lm
						.getLastKnownLocation(LocationManager.NETWORK_PROVIDER);
			}
		} else if (NETWORK_status) {
			lm.requestLocationUpdates(LocationManager.NETWORK_PROVIDER, 1000,
					0, locationListener);
			location = lm
					.getLastKnownLocation(LocationManager.NETWORK_PROVIDER);
		} else {
			if (Action == 1) {
				MMAlert.showAlertInfo(context, msg, "打开GPS后才能使用。");
			}
		}
		return location;
	}

	/**
	 * Unlike the method above, this one reads the last network fix before registering for updates.
	 * With no provider enabled it calls TrunOnGps instead of showing an alert, whatever Action is.
	 */
	public static Location ChooseGPSTyeToLocationRightNow(Context context,
			LocationManager lm, LocationListener locationListener,
			Location location, int Action) {

		boolean GPS_status = lm.isProviderEnabled(LocationManager.GPS_PROVIDER);
		boolean NETWORK_status = lm
				.isProviderEnabled(LocationManager.NETWORK_PROVIDER);
		if (GPS_status) {

			lm.requestLocationUpdates(LocationManager.GPS_PROVIDER, 1000, 0,
					locationListener);
			location = lm
					.getLastKnownLocation(LocationManager.GPS_PROVIDER);
			if (location == null) {
				location = lm
						.getLastKnownLocation(LocationManager.NETWORK_PROVIDER);
			}
			return location;
		} else if (NETWORK_status) {
			LogUtil.v(TAG, "通过网络定位。");
			location = lm
					.getLastKnownLocation(LocationManager.NETWORK_PROVIDER);
			lm.requestLocationUpdates(LocationManager.NETWORK_PROVIDER, 1000,
					0, locationListener);
		} else {
			TrunOnGps(context, lm);
		}
		return location;
	}

	/**
	 * 是否启动gps 定位
	 * 
	 * @param context
	 * @param lm
	 * @return
	 */
	public static boolean TrunOnGps(Context context, LocationManager lm) {
		// Returns true only if GPS is already on. Otherwise it opens the settings screen and
		// returns false, even if the user then turns GPS on there.
		boolean isStartGps = false;
		boolean GPS_status = lm.isProviderEnabled(LocationManager.GPS_PROVIDER);
		if (!GPS_status) {
			enableLocationSettings(context);
			ToastUtil.show(context, "请先启用GPS", Toast.LENGTH_SHORT);
		} else {
			isStartGps = true;
		}
		return isStartGps;

	}

	private static void enableLocationSettings(Context context) {
		Intent settingsIntent = new Intent(
				Settings.ACTION_LOCATION_SOURCE_SETTINGS);
		// Opens the system screen where location sources are switched on.
		context.startActivity(settingsIntent);
	}

}
