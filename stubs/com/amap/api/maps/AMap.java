/*
 * Stand-in for AMap's map renderer (com.amap.api.maps.AMap). It draws nothing: it keeps the camera the code sets and hands
 * it back, hands back each marker it is given, tells the camera listener of each move on the main thread,
 * reports itself loaded once its view is on screen and starts and stops the location source.
 */
package com.amap.api.maps;

import android.location.Location;
import android.view.View;

import com.amap.api.maps.model.CameraPosition;
import com.amap.api.maps.model.LatLng;
import com.amap.api.maps.model.Marker;
import com.amap.api.maps.model.MarkerOptions;
import com.amap.api.maps.model.MyLocationStyle;

public class AMap {
	public interface InfoWindowAdapter {
		View getInfoWindow(Marker marker);

		View getInfoContents(Marker marker);
	}

	public interface OnCameraChangeListener {
		void onCameraChange(CameraPosition position);

		void onCameraChangeFinish(CameraPosition position);
	}

	public interface OnMarkerClickListener {
		boolean onMarkerClick(Marker marker);
	}

	public interface OnInfoWindowClickListener {
		void onInfoWindowClick(Marker marker);
	}

	public interface OnMapLoadedListener {
		void onMapLoaded();
	}

	public interface OnMapClickListener {
		void onMapClick(LatLng latLng);
	}

	private final View view;
	private final UiSettings uiSettings = new UiSettings();
	private CameraPosition camera = new CameraPosition(new LatLng(0, 0), 10, 0, 0);
	private OnCameraChangeListener cameraListener;
	private OnMapLoadedListener loadedListener;
	private LocationSource locationSource;
	private boolean myLocationEnabled;

	AMap(View view) {
		this.view = view;
	}

	public UiSettings getUiSettings() {
		return uiSettings;
	}

	public CameraPosition getCameraPosition() {
		return camera;
	}

	public void moveCamera(CameraUpdate update) {
		final CameraPosition to = update.apply(camera);
		camera = to;
		view.post(() -> {
			if (cameraListener != null) {
				cameraListener.onCameraChange(to);
				cameraListener.onCameraChangeFinish(to);
			}
		});
	}

	public Marker addMarker(MarkerOptions options) {
		return new Marker(options);
	}

	/** Would take every marker off the drawing; the map keeps no drawing. */
	public void clear() {
	}

	public void setOnCameraChangeListener(OnCameraChangeListener listener) {
		cameraListener = listener;
	}

	public void setOnMapLoadedListener(OnMapLoadedListener listener) {
		loadedListener = listener;
	}

	public void setLocationSource(LocationSource source) {
		locationSource = source;
	}

	/** On: the location source is activated; off: deactivated. */
	public void setMyLocationEnabled(boolean enabled) {
		myLocationEnabled = enabled;
		if (locationSource == null) {
			return;
		}
		if (enabled) {
			activateLocation();
		} else {
			locationSource.deactivate();
		}
	}

	// Nothing is drawn and nothing is touched: the style, the info windows and the click listeners have
	// nothing to act on.
	public void setMyLocationStyle(MyLocationStyle style) {
	}

	public void setMyLocationRotateAngle(float angle) {
	}

	public void setInfoWindowAdapter(InfoWindowAdapter adapter) {
	}

	public void setOnMarkerClickListener(OnMarkerClickListener listener) {
	}

	public void setOnInfoWindowClickListener(OnInfoWindowClickListener listener) {
	}

	public void setOnMapClickListener(OnMapClickListener listener) {
	}

	void loaded() {
		if (loadedListener != null) {
			loadedListener.onMapLoaded();
		}
	}

	/** A resumed map asks its source for locations again. */
	void resume() {
		if (myLocationEnabled && locationSource != null) {
			activateLocation();
		}
	}

	private void activateLocation() {
		locationSource.activate(new LocationSource.OnLocationChangedListener() {
			@Override
			public void onLocationChanged(Location location) {
				// the location dot is not drawn
			}
		});
	}
}
