/* Stand-in for AMap's search error (com.amap.api.services.core.AMapException). */
package com.amap.api.services.core;

public class AMapException extends Exception {
}
