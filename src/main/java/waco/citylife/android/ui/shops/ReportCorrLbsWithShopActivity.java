/*
 * Lets a user report what is wrong with a shop's listing. The shop comes from a cached ShopBean
 * and is shown as a map marker; checkboxes pick the error kinds, a text box holds a note, and
 * moving the map can set a corrected location. While the geographic-error box is checked, the
 * marker follows the camera centre. When a move ends, the centre is saved in movelatlng and
 * reverse geocoded to relabel the marker. report() sends the checkbox states, the note and either
 * movelatlng or the shop's own coordinates through SendCorrectionShopInfo, and closes the screen
 * on success.
 */
package waco.citylife.android.ui.shops;

import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.View;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.TextView;
import android.widget.Toast;

import com.amap.api.location.AMapLocation;
import com.amap.api.maps.AMap;
import com.amap.api.maps.MapView;
import com.amap.api.maps.model.CameraPosition;
import com.amap.api.maps.model.LatLng;
import com.amap.api.maps.model.Marker;
import com.amap.api.services.core.LatLonPoint;
import com.amap.api.services.geocoder.GeocodeResult;
import com.amap.api.services.geocoder.GeocodeSearch;
import com.amap.api.services.geocoder.RegeocodeQuery;
import com.amap.api.services.geocoder.RegeocodeResult;

import waco.citylife.android.bean.ShopBean;
import waco.citylife.android.fetch.SendCorrectionShopInfo;
import waco.citylife.android.ui.model.CacheDataPools;
import waco.citylife.android.ui.tools.WaitingView;
import waco.citylife.android.ui.tools.bmap.BaseGaoDeMapActivity;
import waco.citylife.android.util.ToastUtil;
import waco.citylife.hi.R;

public class ReportCorrLbsWithShopActivity extends BaseGaoDeMapActivity  implements 
	AMap.OnCameraChangeListener,GeocodeSearch.OnGeocodeSearchListener,View.OnClickListener,AMap.OnMapLoadedListener {

	   
	private MapView mMapView;
	/**
	 * The shop being corrected, read from CacheDataPools under this class's simple name; onCreate
	 * dereferences it right away, so it must be cached before this screen starts.
	 */
	ShopBean mBean;
	
	private CheckBox mShopClosedChb;
	private CheckBox mShopNameErrChb;
	private CheckBox mBusinessErrChb;
	private CheckBox mGeographicErrChb;
	private CheckBox mTelErrChb;
	private CheckBox mAddErrChb;
	private CheckBox mOnSceneChb;
	protected EditText mEditText;
	
	/**
	 * The note text; report() reads it again from the EditText at submit time, so edits made after
	 * onCreate are sent.
	 */
	String msg = "";
	boolean isFirstGetLoDesc=true;
	SendCorrectionShopInfo mSender = new SendCorrectionShopInfo();
	private LatLonPoint latLonPoint;
	private GeocodeSearch geocoderSearch;
	private String addressName;
	private LatLng latlng;
	private Marker shopmarker;
	/**
	 * True until the first onCameraChangeFinish. Until then onCameraChange does not drag the
	 * marker, and that first finish neither geocodes nor sets movelatlng.
	 */
	boolean isfirest=true;
	/**
	 * The user's last location fix from afterlocation; while it is null the my-location button
	 * does nothing.
	 */
	private LatLng mylation;
	/**
	 * Camera centre after the last move that counted as a correction; when null, report() sends
	 * the shop's stored coordinates instead.
	 */
	private LatLng movelatlng;
	/**
	 * Set by the my-location button so that the next finished camera move counts once, even with
	 * the geographic box unchecked; it is cleared after use.
	 */
	private boolean flag=false;

	@Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.correction_loaction);
        ((TextView)findViewById(R.id.title)).setText("纠错");
        
        mEditText = ((EditText)findViewById(R.id.content));
        msg = mEditText.getText().toString().trim();
        
		// Precondition: a ShopBean is cached under this key; if none is found, the next line fails
		// on null.
		mBean = CacheDataPools.get(ReportCorrLbsWithShopActivity.class.getSimpleName(), ShopBean.class);
		latlng=new LatLng(mBean.ALat, mBean.ALng);
        mMapView = (MapView) findViewById(R.id.map);
        
        
        InitGaoDemap(mMapView,savedInstanceState,true,false);
        initCheckViews();
        
        Button btn = ((Button)findViewById(R.id.commit));
    	final Button	mylocation=(Button)findViewById(R.id.mylocation);
        Button backBtn = (Button)findViewById(R.id.back_btn);

        mylocation.setOnClickListener(this);
        backBtn.setOnClickListener(this);
        btn.setOnClickListener(this);
    
        
        aMap.getUiSettings().setZoomControlsEnabled(false);	//隐藏默认的放大缩小按钮
		aMap.getUiSettings().setMyLocationButtonEnabled(false);//隐藏默认的定位按钮
		aMap.getUiSettings().setLogoPosition(2);//SDK地图图标在地图的位置
		aMap.setOnCameraChangeListener(this);
		aMap.setOnMapLoadedListener(this);
    }
	
    /**
     * Passes the shop ID, the seven checkbox states (closed, name, tel, business, geographic,
     * address, on-scene, in that order), the note and the given coordinates to the sender.
     */
    private void setparam(double Lat,double Lng)
    {

    	mSender.setParams(mBean.ShopID, mShopClosedChb.isChecked(), mShopNameErrChb.isChecked(), mTelErrChb.isChecked(),
                mBusinessErrChb.isChecked(), mGeographicErrChb.isChecked(), mAddErrChb.isChecked(), mOnSceneChb.isChecked(), msg, Lat, Lng);
    }

    /**
     * Picks the location from movelatlng when a move was recorded, otherwise from the bean. It
     * then sends the request and reacts to the Handler's message.
     */
    private void report() {
    	msg = mEditText.getText().toString().trim();
    	if (movelatlng!=null) {
    		setparam(movelatlng.latitude, movelatlng.longitude);
		}else {
			setparam(mBean.ALat,mBean.ALng);
		}
	
        // The waiting view is hidden in the handler in both outcomes. On failure the screen stays
        // open, so the user can submit again.
        WaitingView.show(ReportCorrLbsWithShopActivity.this);
        mSender.request(new Handler(){
            
            @Override
            public void handleMessage(Message msg) {
                WaitingView.hide();
                if (msg.what == 0) {
                    showSuccessTip();
                    finish();
                }else showFailedTip();
            }
            
        });
    }
	
    private void showSuccessTip(){
    	ToastUtil.show(this, "提交成功", Toast.LENGTH_SHORT);
    }
    
    private void showFailedTip(){
    	ToastUtil.show(this, "提交失败", Toast.LENGTH_SHORT);
    }
    
    private void initCheckViews() {
		mShopClosedChb = (CheckBox)findViewById(R.id.closed);
		mTelErrChb = (CheckBox)findViewById(R.id.tel_err);
		mAddErrChb = (CheckBox)findViewById(R.id.add_err);
		mShopNameErrChb = (CheckBox)findViewById(R.id.shop_name_err);
		mBusinessErrChb = (CheckBox)findViewById(R.id.business_err);
		mGeographicErrChb = (CheckBox)findViewById(R.id.geographic_err);
		
		mOnSceneChb = (CheckBox)findViewById(R.id.on_scene);
	}
	@Override
	public void afterlocation(AMapLocation location, String desc) {
		// Only records the fix. The camera and marker move only when the my-location button is
		// pressed.
		mylation=new LatLng(location.getLatitude(), location.getLongitude());
		
	}
	

	@Override
	public void onCameraChange(CameraPosition cameraPosition) {
		// Drags the marker along with the camera centre during a move, but only after the initial
		// move and only while the geographic box is checked. The info window is hidden because its
		// title describes the previous spot.
		if (shopmarker!=null) {
			if (!isfirest) {
				if (mGeographicErrChb.isChecked()) {
					shopmarker.hideInfoWindow();
					shopmarker.setPosition(new LatLng(cameraPosition.target.latitude, cameraPosition.target.longitude));
					
				}
			}
			
		}
		
	}
	@Override
	public void onCameraChangeFinish(CameraPosition cameraPosition) {
		if (isfirest) {
			isfirest=false;
		}else {
			// Moves count as corrections only when the geographic box is checked or the
			// my-location button has just set flag.
			if (mGeographicErrChb.isChecked()||flag) {
				movelatlng=new LatLng(cameraPosition.target.latitude, cameraPosition.target.longitude);
				// A new GeocodeSearch is built on each settle. The answer arrives asynchronously
				// in onRegeocodeSearched.
				geocoderSearch = new GeocodeSearch(this);
				geocoderSearch.setOnGeocodeSearchListener(this);
				latLonPoint=new LatLonPoint(cameraPosition.target.latitude, cameraPosition.target.longitude );
				RegeocodeQuery query = new RegeocodeQuery(latLonPoint, 500,GeocodeSearch.AMAP);
				geocoderSearch.getFromLocationAsyn(query);
				flag=false;
			}
		}
	}
	
	/**
	 * Both adapter methods return null, so the map draws its default info window from the marker
	 * title.
	 */
	@Override
	public View getInfoContents(Marker arg0) {
		
		return null;
	}
	@Override
	public View getInfoWindow(Marker arg0) {
		return null;
	}
	@Override
	public void onGeocodeSearched(GeocodeResult arg0, int arg1) {
		
	}
	@Override
	public void onRegeocodeSearched(RegeocodeResult result, int rCode) {
		// Code 0 means success. Code 27 shows a network error; any other code is ignored silently.
		if(rCode == 0){
			if(result != null&&result.getRegeocodeAddress()!=null
					&&result.getRegeocodeAddress().getFormatAddress()!= null){
	    		
	    		// A suffix is appended, then the address is cut after the first marker found among
	    		// street, district and city, checked in that order. For example,
	    		// "<city>市<district>区<road>" contains the district marker, so it becomes
	    		// "<road>附近" even though the city marker appears earlier.
	    		addressName =result.getRegeocodeAddress().getFormatAddress()+"附近";
	    		if(addressName.contains("街道")){
	    			addressName=addressName.substring(addressName.indexOf("街道")+2,addressName.length());
	    		}else if(addressName.contains("区")){
	    			addressName=addressName.substring(addressName.indexOf("区")+1,addressName.length());
	    		}else if(addressName.contains("市")){
	    			addressName=addressName.substring(addressName.indexOf("市")+1,addressName.length());
	    		}
	    		shopmarker.setTitle(addressName);
    			shopmarker.showInfoWindow();
    		}else{
    			ToastUtil.show(this, getString(R.string.no_result), Toast.LENGTH_SHORT);
    		}
		}else if(rCode == 27){
			ToastUtil.show(this, getString(R.string.error_network), Toast.LENGTH_SHORT);
		}
		
	}
	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.back_btn:
			finish();
			break;
		case R.id.commit:
			report();
			break;
		case R.id.mylocation:
			// Needs both a fix and the marker. The camera goes to zoom 17 and the marker jumps to
			// the fix. flag makes the settle that follows count as a correction.
			if (mylation!=null && shopmarker!=null) {
				MoveCamera(mylation, 17);
				shopmarker.setPosition(mylation);
				flag=true;
			}
			break;

		default:
			break;
		}
		
	}

	@Override
	public void onMapLoaded() {
		// The marker is added only once the map has loaded, titled with the shop address. The
		// zoom-18 move here sends the camera to the shop.
		shopmarker = addMarkersToMaps(mBean.Address, latlng, null, R.drawable.gaode_marker);
		MoveCamera(latlng, 18);
		
	}

    
}
