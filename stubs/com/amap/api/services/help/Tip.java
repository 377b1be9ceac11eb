/* Stand-in for AMap's input tip (com.amap.api.services.help.Tip): a place name and its district. */
package com.amap.api.services.help;

public class Tip {
	private final String name;
	private final String district;

	public Tip(String name, String district) {
		this.name = name;
		this.district = district;
	}

	public String getName() {
		return name;
	}

	public String getDistrict() {
		return district;
	}
}
