/* Stand-in for AMap's bus route step (com.amap.api.services.route.BusStep): the bus line it rides, null for a walk. */
package com.amap.api.services.route;

import java.io.Serializable;

public class BusStep implements Serializable {
	private final RouteBusLineItem busLine;

	public BusStep(RouteBusLineItem busLine) {
		this.busLine = busLine;
	}

	public RouteBusLineItem getBusLine() {
		return busLine;
	}
}
