/* Stand-in for AMap's marker options (com.amap.api.maps.model.MarkerOptions). The marker is not drawn, so only its title is kept. */
package com.amap.api.maps.model;

public class MarkerOptions {
	String title;

	public MarkerOptions position(LatLng position) {
		return this;
	}

	public MarkerOptions title(String title) {
		this.title = title;
		return this;
	}

	public MarkerOptions snippet(String snippet) {
		return this;
	}

	public MarkerOptions icon(BitmapDescriptor icon) {
		return this;
	}

	public MarkerOptions perspective(boolean perspective) {
		return this;
	}

	public MarkerOptions draggable(boolean draggable) {
		return this;
	}
}
