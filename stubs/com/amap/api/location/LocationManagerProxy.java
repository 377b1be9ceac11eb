/*
 * Stand-in for AMap's location device (com.amap.api.location.LocationManagerProxy). The fix is read from the
 * system properties amap.location.lat and amap.location.lng (with amap.location.city, amap.location.street,
 * amap.location.citycode and amap.location.desc where set) and delivered once per request on the main thread;
 * without lat and lng nothing is delivered.
 */
package com.amap.api.location;

import android.content.Context;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;

public class LocationManagerProxy {
	private final Handler handler = new Handler(Looper.getMainLooper());
	private AMapLocationListener listener;

	public static LocationManagerProxy getInstance(Context context) {
		return new LocationManagerProxy();
	}

	/**
	 * minTime and minDistance are ignored: one fix per call, where AMap keeps updating.
	 */
	public void requestLocationData(String provider, long minTime, float minDistance,
			final AMapLocationListener l) {
		listener = l;
		String lat = System.getProperty("amap.location.lat");
		String lng = System.getProperty("amap.location.lng");
		if (lat == null || lng == null) {
			return;
		}
		final AMapLocation location = new AMapLocation(provider, Double.parseDouble(lat),
				Double.parseDouble(lng), System.getProperty("amap.location.city"),
				System.getProperty("amap.location.street"));
		Bundle extras = new Bundle();
		extras.putString("citycode", System.getProperty("amap.location.citycode"));
		extras.putString("desc", System.getProperty("amap.location.desc"));
		location.setExtras(extras);
		handler.post(() -> {
			// removed or replaced before it came: dropped
			if (listener == l) {
				l.onLocationChanged(location);
			}
		});
	}

	public void removeUpdates(AMapLocationListener l) {
		if (listener == l) {
			listener = null;
		}
	}

	public void destroy() {
		listener = null;
	}
}
