/* Stand-in for AMap's marker icon factory (com.amap.api.maps.model.BitmapDescriptorFactory). */
package com.amap.api.maps.model;

public class BitmapDescriptorFactory {
	public static final float HUE_AZURE = 210.0f;

	public static BitmapDescriptor fromResource(int resId) {
		return new BitmapDescriptor();
	}

	public static BitmapDescriptor defaultMarker(float hue) {
		return new BitmapDescriptor();
	}
}
