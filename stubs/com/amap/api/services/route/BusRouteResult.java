/* Stand-in for AMap's bus route answer (com.amap.api.services.route.BusRouteResult): the paths found. */
package com.amap.api.services.route;

import java.util.List;

public class BusRouteResult {
	private final List<BusPath> paths;

	public BusRouteResult(List<BusPath> paths) {
		this.paths = paths;
	}

	public List<BusPath> getPaths() {
		return paths;
	}
}
