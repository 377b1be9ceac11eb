/* Stand-in for AMap's map marker (com.amap.api.maps.model.Marker). It is not drawn: it keeps the title and whether its info window is shown. */
package com.amap.api.maps.model;

public class Marker {
	private String title;
	private boolean infoWindowShown;

	public Marker(MarkerOptions options) {
		title = options.title;
	}

	public void setPosition(LatLng position) {
	}

	public String getTitle() {
		return title;
	}

	public void setTitle(String title) {
		this.title = title;
	}

	public void showInfoWindow() {
		infoWindowShown = true;
	}

	public void hideInfoWindow() {
		infoWindowShown = false;
	}

	public boolean isInfoWindowShown() {
		return infoWindowShown;
	}
}
