/* Stand-in for AMap's location fix (com.amap.api.location.AMapLocation): an android Location with the city and street it was read with. */
package com.amap.api.location;

import android.location.Location;

import com.amap.api.location.core.AMapLocException;

public class AMapLocation extends Location {
	private final String city;
	private final String street;
	// a delivered fix is a good one: its error code is 0
	private final AMapLocException exception = new AMapLocException(0);

	public AMapLocation(String provider, double lat, double lng, String city, String street) {
		super(provider);
		setLatitude(lat);
		setLongitude(lng);
		this.city = city;
		this.street = street;
	}

	public String getCity() {
		return city;
	}

	public String getStreet() {
		return street;
	}

	public AMapLocException getAMapException() {
		return exception;
	}
}
