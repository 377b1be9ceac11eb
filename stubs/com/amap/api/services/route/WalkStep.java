/* Stand-in for AMap's walk route step (com.amap.api.services.route.WalkStep): the road it goes along. */
package com.amap.api.services.route;

import java.io.Serializable;

public class WalkStep implements Serializable {
	private final String road;

	public WalkStep(String road) {
		this.road = road;
	}

	public String getRoad() {
		return road;
	}
}
