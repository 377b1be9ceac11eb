/*
 * Lets the user pick a location by dragging the map. Each camera move clears the address and shows
 * a spinner, and when the move finishes the centre point is reverse-geocoded asynchronously and a
 * shortened address is shown. The first location fix drops a marker and centres the map on it.
 * Submitting returns the point and name with result code 3456 and records the name in a
 * comma-separated preference history, while the change button returns 1234 with no data. IsMove
 * marks camera moves the activity started itself, so the locate icon turns pressed only after
 * those.
 */
package waco.citylife.android.gaodemap;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.amap.api.location.AMapLocation;
import com.amap.api.maps.AMap;
import com.amap.api.maps.MapView;
import com.amap.api.maps.model.CameraPosition;
import com.amap.api.maps.model.LatLng;
import com.amap.api.services.core.LatLonPoint;
import com.amap.api.services.geocoder.GeocodeResult;
import com.amap.api.services.geocoder.GeocodeSearch;
import com.amap.api.services.geocoder.RegeocodeQuery;
import com.amap.api.services.geocoder.RegeocodeResult;
import com.brabetix.util.StringUtil;

import waco.citylife.android.ui.tools.bmap.BaseGaoDeMapActivity;
import waco.citylife.android.util.SharePrefs;
import waco.citylife.android.util.ToastUtil;
import waco.citylife.hi.R;

public class MyLocationActivity extends BaseGaoDeMapActivity implements
		View.OnClickListener, GeocodeSearch.OnGeocodeSearchListener, AMap.OnCameraChangeListener {
	private MapView mMapView;
	private TextView locationname;
	private LatLng mLatLng;
	private Button change;
	private Button tijiao;
	private ProgressBar progressBar;
	private ImageView getmyloc;
	/**
	 * Set true just before a programmatic MoveCamera; the next onCameraChangeFinish reads it once
	 * and clears it.
	 */
	private boolean IsMove = false;
	/**
	 * Null while the camera is moving and set only by a successful reverse geocode, so submit is
	 * refused until a result has arrived for the current centre.
	 */
	private String addressName;
	private GeocodeSearch geocoderSearch;
	/**
	 * Centre of the most recently finished camera move, sent back as "startpoint" on submit.
	 */
	private LatLonPoint latLonPoint;
	private AMapLocation mLocation;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.gaode_getmylocation);
		initTitle("地址切换");
		Button back = (Button) findViewById(R.id.back_btn);
		back.setOnClickListener(this);
		mMapView = (MapView) findViewById(R.id.map);
		locationname = (TextView) findViewById(R.id.locationname);
		change = (Button) findViewById(R.id.change);
		progressBar = (ProgressBar) findViewById(R.id.progressBar1);
		getmyloc = (ImageView) findViewById(R.id.getmyloc);
		tijiao = (Button) findViewById(R.id.tijiao);
		tijiao.setOnClickListener(this);
		change.setOnClickListener(this);
		InitGaoDemap(mMapView, savedInstanceState, true, false);
		// These listeners and UI settings go on aMap, so they are registered after InitGaoDemap.
		aMap.setOnCameraChangeListener(this);
		getmyloc.setOnClickListener(this);
		aMap.getUiSettings().setZoomControlsEnabled(false);
		aMap.getUiSettings().setMyLocationButtonEnabled(false);
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.back_btn:
			finish();
			break;
		case R.id.getmyloc:
			// mLatLng stays null until the first afterlocation call, so the locate button does
			// nothing before a fix.
			if (mLatLng != null) {
				MoveCamera(mLatLng, 17);
				IsMove = true;
			}
			break;
		case R.id.change:
			setResult(1234);
			finish();
			break;
		case R.id.tijiao:
			if(!StringUtil.isEmpty(addressName)){
				save();
				Intent data = new Intent();
				data.putExtra("startpoint", latLonPoint);
				data.putExtra("addressname", addressName);
				setResult(3456, data);
				finish();
			}else {
				ToastUtil.show(mContext, "没有获取到你的位置", 0);
			}
			break;
		default:
			break;
		}
	}

	/**
	 * Keeps a history of picked names in one comma-separated preference. Up to 20 names are
	 * appended; after that, slots are overwritten in rotation, starting at the index stored in
	 * key_address_id.
	 */
	private void save() {
		String addressString = SharePrefs.get(mContext, "key_address_name", "");
		StringBuffer stringBuffer = new StringBuffer();
		// The check runs against the whole stored string, so any name that appears inside it, even
		// as part of a longer name, counts as already saved and nothing is written.
		if (addressString.contains(addressName)) {
		} else {
			String[] addressnamestring = addressString.split(",");
			// A first save on an empty history stores ",A", which splits into ["", "A"]. After 20
			// names the split length is 21, so the 21st name overwrites slot 1 and the stored id
			// becomes 2. Slot 0, which is empty, is never overwritten.
			if (addressnamestring.length >= 21) {
				int index = SharePrefs.get(mContext, "key_address_id", 1);
				// wrap around so the oldest stored address is overwritten next
				if (index >= addressnamestring.length) {
					index = 1;
				}
				addressnamestring[index] = addressName;
				SharePrefs.set(mContext, "key_address_id", (index + 1));
				for (int i = 0; i < addressnamestring.length; i++) {
					stringBuffer.append(addressnamestring[i]);
					stringBuffer.append(",");
				}
				// The rebuilt string ends with a comma, but String.split drops trailing empty
				// strings, so the count stays at 21 on later saves.
				SharePrefs.set(mContext, "key_address_name",	stringBuffer.toString());
			} else {
				String addressNamestring = addressString + "," + addressName;
				SharePrefs.set(mContext, "key_address_name", addressNamestring);
			}
		}
	}

	@Override
	public void onGeocodeSearched(GeocodeResult result, int rCode) {
	}

	@Override
	public void onRegeocodeSearched(RegeocodeResult result, int rCode) {
		// Code 0 is success; 27 and 32 only show the network and key error messages, and other
		// codes leave the spinner visible.
		if (rCode == 0) {
			locationname.setVisibility(View.VISIBLE);
			progressBar.setVisibility(View.GONE);
			if (result != null && result.getRegeocodeAddress() != null
					&& result.getRegeocodeAddress().getFormatAddress() != null) {

				addressName = result.getRegeocodeAddress().getFormatAddress();
				if(StringUtil.isEmpty(addressName)){
					locationname.setText("没有搜索到位置");
				}else {
					// Cuts everything up to and including the first "街道", or else the first "区",
					// or else the first "市". For example, "X市Y区Z路1号" becomes "Z路1号", because "区"
					// is checked before "市".
					if(addressName.contains("街道")){
						addressName=addressName.substring(addressName.indexOf("街道")+2, addressName.length());
						}else if(addressName.contains("区")){
						addressName=addressName.substring(addressName.indexOf("区")+1, addressName.length());
						}else if(addressName.contains("市")){
						addressName=addressName.substring(addressName.indexOf("市")+1, addressName.length());
						}
					locationname.setText(addressName);
				}
			} else {
				locationname.setText("没有搜索到位置");
			}
		}else if (rCode ==27) {
			ToastUtil.show(this, getString(R.string.error_network), 0);
		}else if (rCode == 32) {
			ToastUtil.show(this, getString(R.string.error_key), 0);
		}
	}

	@Override
	public void afterlocation(AMapLocation p_Location, String p_Cache) {
		mLocation = p_Location;
		mLatLng = new LatLng(mLocation.getLatitude(), mLocation.getLongitude());
		addMarkersToMaps("起点", mLatLng, "", R.drawable.gaode_marker);
		marker.hideInfoWindow();
		// MoveCamera triggers onCameraChangeFinish, which geocodes the fix position and, because
		// IsMove is set next, shows the locate icon as pressed.
		MoveCamera(mLatLng, 18);
		IsMove = true;
	}

	@Override
	public void onCameraChange(CameraPosition arg0) {
		getmyloc.setBackgroundResource(R.drawable.gaode_getmyloc_normal);
		// Clearing the name here blocks submit until the next geocode result for the new centre
		// arrives.
		addressName = null;
		progressBar.setVisibility(View.VISIBLE);
		locationname.setVisibility(View.GONE);
	}

	@Override
	public void onCameraChangeFinish(CameraPosition p_Position) {
		if (IsMove) {
			getmyloc.setBackgroundResource(R.drawable.gaode_getmylocs_pressed);
		}
		IsMove = false;
		geocoderSearch = new GeocodeSearch(this);
		geocoderSearch.setOnGeocodeSearchListener(this);
		latLonPoint = new LatLonPoint(p_Position.target.latitude,
				p_Position.target.longitude);
		// Searches within a radius of 500 using AMAP coordinates; the answer arrives later in
		// onRegeocodeSearched.
		RegeocodeQuery query = new RegeocodeQuery(latLonPoint, 500,
				GeocodeSearch.AMAP);
		geocoderSearch.getFromLocationAsyn(query);
	}
}
