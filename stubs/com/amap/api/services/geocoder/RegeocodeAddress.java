/* Stand-in for AMap's address of a point (com.amap.api.services.geocoder.RegeocodeAddress). */
package com.amap.api.services.geocoder;

public class RegeocodeAddress {
	private final String formatAddress;

	public RegeocodeAddress(String formatAddress) {
		this.formatAddress = formatAddress;
	}

	public String getFormatAddress() {
		return formatAddress;
	}
}
