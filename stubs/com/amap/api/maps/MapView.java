/* Stand-in for AMap's map view (com.amap.api.maps.MapView): a plain FrameLayout holding one AMap. */
package com.amap.api.maps;

import android.content.Context;
import android.os.Bundle;
import android.util.AttributeSet;
import android.widget.FrameLayout;

public class MapView extends FrameLayout {
	private final AMap map = new AMap(this);

	public MapView(Context context) {
		super(context);
	}

	public MapView(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	public AMap getMap() {
		return map;
	}

	/** The map counts as loaded once this view is on screen. */
	public void onCreate(Bundle savedInstanceState) {
		post(map::loaded);
	}

	public void onResume() {
		map.resume();
	}

	// Nothing is rendered, so there is nothing to pause, save or release.
	public void onPause() {
	}

	public void onSaveInstanceState(Bundle outState) {
	}

	public void onDestroy() {
	}
}
