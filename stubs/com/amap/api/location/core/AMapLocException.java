/* Stand-in for AMap's location error (com.amap.api.location.core.AMapLocException): the error code of a fix, 0 for none. */
package com.amap.api.location.core;

public class AMapLocException extends Exception {
	private final int errorCode;

	public AMapLocException(int errorCode) {
		this.errorCode = errorCode;
	}

	public int getErrorCode() {
		return errorCode;
	}
}
