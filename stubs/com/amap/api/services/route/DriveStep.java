/* Stand-in for AMap's drive route step (com.amap.api.services.route.DriveStep): the road it goes along. */
package com.amap.api.services.route;

import java.io.Serializable;

public class DriveStep implements Serializable {
	private final String road;

	public DriveStep(String road) {
		this.road = road;
	}

	public String getRoad() {
		return road;
	}
}
