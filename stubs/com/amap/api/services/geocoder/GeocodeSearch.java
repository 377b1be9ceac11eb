/*
 * Stand-in for AMap's geocoding server (com.amap.api.services.geocoder.GeocodeSearch). The server can't be had:
 * a reverse geocode answers on the main thread with code 0 and no address.
 */
package com.amap.api.services.geocoder;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;

public class GeocodeSearch {
	public static final String AMAP = "amap";

	public interface OnGeocodeSearchListener {
		void onGeocodeSearched(GeocodeResult result, int rCode);

		void onRegeocodeSearched(RegeocodeResult result, int rCode);
	}

	private OnGeocodeSearchListener listener;

	public GeocodeSearch(Context context) {
	}

	public void setOnGeocodeSearchListener(OnGeocodeSearchListener listener) {
		this.listener = listener;
	}

	public void getFromLocationAsyn(RegeocodeQuery query) {
		final OnGeocodeSearchListener l = listener;
		new Handler(Looper.getMainLooper()).post(() -> l.onRegeocodeSearched(new RegeocodeResult(query, null), 0));
	}
}
