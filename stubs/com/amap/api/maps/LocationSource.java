/* Stand-in for AMap's location source (com.amap.api.maps.LocationSource): what the map asks for locations. */
package com.amap.api.maps;

import android.location.Location;

public interface LocationSource {
	interface OnLocationChangedListener {
		void onLocationChanged(Location location);
	}

	void activate(OnLocationChangedListener listener);

	void deactivate();
}
