/* Stand-in for AMap's location dot style (com.amap.api.maps.model.MyLocationStyle). The dot is not drawn, so nothing is kept. */
package com.amap.api.maps.model;

public class MyLocationStyle {
	public MyLocationStyle myLocationIcon(BitmapDescriptor icon) {
		return this;
	}

	public MyLocationStyle strokeColor(int color) {
		return this;
	}

	public MyLocationStyle radiusFillColor(int color) {
		return this;
	}

	public MyLocationStyle strokeWidth(float width) {
		return this;
	}
}
