/* Stand-in for AMap's place found by a search (com.amap.api.services.core.PoiItem). */
package com.amap.api.services.core;

public class PoiItem {
	private final LatLonPoint point;

	public PoiItem(LatLonPoint point) {
		this.point = point;
	}

	public LatLonPoint getLatLonPoint() {
		return point;
	}
}
