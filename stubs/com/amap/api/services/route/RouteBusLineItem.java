/* Stand-in for AMap's bus line of a route (com.amap.api.services.route.RouteBusLineItem). */
package com.amap.api.services.route;

import java.io.Serializable;

public class RouteBusLineItem implements Serializable {
	private final String busLineName;

	public RouteBusLineItem(String busLineName) {
		this.busLineName = busLineName;
	}

	public String getBusLineName() {
		return busLineName;
	}
}
