/* Stand-in for AMap's camera move (com.amap.api.maps.CameraUpdate): a camera position, or bounds to centre on. */
package com.amap.api.maps;

import com.amap.api.maps.model.CameraPosition;
import com.amap.api.maps.model.LatLng;
import com.amap.api.maps.model.LatLngBounds;

public final class CameraUpdate {
	private final CameraPosition position;
	private final LatLngBounds bounds;

	CameraUpdate(CameraPosition position, LatLngBounds bounds) {
		this.position = position;
		this.bounds = bounds;
	}

	/** The camera after this move; bounds keep the current zoom, tilt and bearing. */
	CameraPosition apply(CameraPosition current) {
		if (position != null) {
			return position;
		}
		// AMap also zooms to fit the bounds; here only the centre moves.
		LatLng center = new LatLng((bounds.southwest.latitude + bounds.northeast.latitude) / 2,
				(bounds.southwest.longitude + bounds.northeast.longitude) / 2);
		return new CameraPosition(center, current.zoom, current.tilt, current.bearing);
	}
}
