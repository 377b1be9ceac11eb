/* Stand-in for AMap's geocode answer (com.amap.api.services.geocoder.GeocodeResult); no geocode is asked for, so it holds nothing. */
package com.amap.api.services.geocoder;

public class GeocodeResult {
}
