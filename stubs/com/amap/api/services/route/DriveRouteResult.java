/* Stand-in for AMap's drive route answer (com.amap.api.services.route.DriveRouteResult): the paths found. */
package com.amap.api.services.route;

import java.util.List;

public class DriveRouteResult {
	private final List<DrivePath> paths;

	public DriveRouteResult(List<DrivePath> paths) {
		this.paths = paths;
	}

	public List<DrivePath> getPaths() {
		return paths;
	}
}
