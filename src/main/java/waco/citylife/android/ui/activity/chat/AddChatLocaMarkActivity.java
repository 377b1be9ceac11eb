/*
 * Map screen where the user picks a spot to share in chat. The marker follows the camera centre
 * while the map moves, and each time the camera stops, that centre is reverse-geocoded. The
 * shortened address is then shown in the text view and the marker's info window. afterlocation
 * receives a location fix, centres the map on it at zoom 18 and places the marker. Commit returns
 * the last camera centre and address with result code 12355, while back finishes with no result.
 */
package waco.citylife.android.ui.activity.chat;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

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
import waco.citylife.android.util.ToastUtil;
import waco.citylife.hi.R;

public class AddChatLocaMarkActivity extends BaseGaoDeMapActivity implements GeocodeSearch.OnGeocodeSearchListener,
        AMap.OnCameraChangeListener, View.OnClickListener {

    public static final String TAG = "AddChatLocaMarkActivity";
    private MapView mMapView;

    private TextView address;
    boolean isUserLocation = false;
    /**
     * Description sent back on commit. Each camera move resets it to the placeholder, and a
     * successful reverse geocode replaces it with the address.
     */
    private String addressName = "我在这里";
    public View popView;
    private GeocodeSearch geocoderSearch;

    private ImageView getmyloc;// 返回当前位置按钮
    private AMapLocation mLocation;

    private LatLng mLatLng;
    private LatLonPoint latLonPoint; // 屏幕中心点坐标

    /**
     * Set when the camera is moved to the user's own position, either by the fix or by the button,
     * so that the next camera stop shows the pressed location icon. It is cleared on that stop.
     */
    private boolean IsMove = false;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.add_shop_location_mappage);
        TextView titleView = (TextView) findViewById(R.id.title);
        String mTitle = this.getIntent().getStringExtra("Title");
        if (!StringUtil.isEmpty(mTitle)) {
            titleView.setText(mTitle);
        }

        isUserLocation = this.getIntent().getBooleanExtra("IS_USER_LOC", false);
        Button backBtn = (Button) findViewById(R.id.back_btn);
        getmyloc = (ImageView) findViewById(R.id.getmyloc);
        Button commitBtn = (Button) findViewById(R.id.commit);

        backBtn.setOnClickListener(this);
        commitBtn.setOnClickListener(this);
        getmyloc.setOnClickListener(this);

        address = (TextView) findViewById(R.id.shop_adds);
        address.setText("正在定位中.....");

        mMapView = (MapView) findViewById(R.id.map);
        InitGaoDemap(mMapView, savedInstanceState, true, false);

        geocoderSearch = new GeocodeSearch(this);
        geocoderSearch.setOnGeocodeSearchListener(this);

        aMap.getUiSettings().setZoomControlsEnabled(false);
        aMap.getUiSettings().setMyLocationButtonEnabled(false);
        aMap.setOnCameraChangeListener(this);
    }

    /**
     * Coordinates and description are added only once a location fix has arrived; before that the
     * returned intent has no extras. The coordinates are the last camera centre, not necessarily
     * the fix itself. 12355 is the same number ChatActionFragment uses as its request code for
     * this screen.
     */
    private void sendInfoToService() {
        Intent intent = new Intent();
        if (mLocation != null) {
            intent.putExtra("lat", latLonPoint.getLatitude());
            intent.putExtra("lng", latLonPoint.getLongitude());
            intent.putExtra("LocDesc", addressName);
        }
        this.setResult(12355, intent);
        this.finish();
    }

    @Override
    public void afterlocation(AMapLocation loc, String errInfo) {
        mLocation = loc;
        // mLatLng keeps the fix so the my-location button can return to it later.
        mLatLng = new LatLng(loc.getLatitude(), loc.getLongitude());
        latLonPoint = new LatLonPoint(loc.getLatitude(), loc.getLongitude());
        MoveCamera(mLatLng, 18);
        addMarkersToMaps("获取信息中...", mLatLng, "");
        IsMove = true;
    }

    public void onGeocodeSearched(GeocodeResult result, int rCode) {
    }

    @Override
    public void onRegeocodeSearched(RegeocodeResult result, int rCode) {
        // Only code 0 is handled as success. Codes 27 and 32 show network and key error toasts,
        // and any other code is ignored without feedback.
        if (rCode == 0) {
            if (result != null && result.getRegeocodeAddress() != null
                    && result.getRegeocodeAddress().getFormatAddress() != null) {
                addressName = result.getRegeocodeAddress().getFormatAddress();
                if (StringUtil.isEmpty(addressName))
                    addressName = "没有搜索到该位置";
                // 去掉地址中街道/区/市之前的部分
                if (addressName.contains("街道")) {
                    // Each branch uses the first occurrence of its marker, and 街道 skips two
                    // characters. For example, "A市B区C路1号" has no 街道 but contains 区, so it becomes
                    // "C路1号".
                    addressName = addressName.substring(addressName.indexOf("街道") + 2, addressName.length());
                } else if (addressName.contains("区")) {
                    addressName = addressName.substring(addressName.indexOf("区") + 1, addressName.length());
                } else if (addressName.contains("市")) {
                    addressName = addressName.substring(addressName.indexOf("市") + 1, addressName.length());
                }
                address.setText(addressName);
                // The marker may not exist yet if no location fix has placed it.
                if (marker != null) {
                    marker.setTitle(addressName);
                    marker.showInfoWindow();
                }

            } else {
                ToastUtil.show(AddChatLocaMarkActivity.this, getString(R.string.no_result), Toast.LENGTH_SHORT);
            }
        } else if (rCode == 27) {
            ToastUtil.show(AddChatLocaMarkActivity.this, getString(R.string.error_network), Toast.LENGTH_SHORT);
        } else if (rCode == 32) {
            ToastUtil.show(AddChatLocaMarkActivity.this, getString(R.string.error_key), Toast.LENGTH_SHORT);
        }

    }

    @Override
    public void onCameraChange(CameraPosition arg0) {
        // Any camera movement resets the icon and description, and drags the marker with the
        // centre. Its info window stays hidden until the new address arrives.
        getmyloc.setBackgroundResource(R.drawable.gaode_getmyloc_normal);
        addressName = "我在这里";
        if (marker != null) {
            marker.hideInfoWindow();
            marker.setPosition(new LatLng(arg0.target.latitude, arg0.target.longitude));
        }
    }

    @Override
    public void onCameraChangeFinish(CameraPosition arg0) {

        // Only a move started from the fix or the button marks the icon as pressed; a move made by
        // dragging the map leaves it normal.
        if (IsMove == true) {
            getmyloc.setBackgroundResource(R.drawable.gaode_getmylocs_pressed);
        }
        IsMove = false;

        latLonPoint = new LatLonPoint(arg0.target.latitude, arg0.target.longitude);

        // Looks up the address within 200 metres of the new centre, with coordinates in the AMap
        // system. The answer arrives asynchronously in onRegeocodeSearched.
        RegeocodeQuery query = new RegeocodeQuery(latLonPoint, 200, GeocodeSearch.AMAP);
        geocoderSearch.getFromLocationAsyn(query);
    }

    @Override
    public void onClick(View arg0) {
        switch (arg0.getId()) {
            case R.id.back_btn:
                finish();
                break;
            case R.id.commit:
                sendInfoToService();
                break;
            case R.id.getmyloc:
                if (mLatLng != null) {
                    // Returning to the user uses zoom 17, one level further out than the zoom 18
                    // used for the first fix. Nothing happens if no fix has arrived yet.
                    MoveCamera(mLatLng, 17);
                    IsMove = true;
                }
                break;
        }
    }
}
