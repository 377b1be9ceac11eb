/* Stand-in for AMap's place detail answer (com.amap.api.services.poisearch.PoiItemDetail); no detail is asked for, so it holds nothing. */
package com.amap.api.services.poisearch;

public class PoiItemDetail {
}
