/* Stand-in for AMap's map controls (com.amap.api.maps.UiSettings). Nothing is drawn, so the controls are not either. */
package com.amap.api.maps;

public class UiSettings {
	public void setZoomControlsEnabled(boolean enabled) {
	}

	public void setMyLocationButtonEnabled(boolean enabled) {
	}

	public void setLogoPosition(int position) {
	}
}
