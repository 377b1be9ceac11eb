/*
 * Shows a chat-shared location on an AMap map. onCreate parses the "Info" extra into a
 * ChatLocationBean and shows its address text. It then initialises the map, drops a marker at the
 * bean's latitude and longitude, and moves the camera there. A button hands the same coordinates
 * to any installed map app through a geo URI. The title bar is overridden so that tapping it opens
 * CityLifeActivity.
 */
package waco.citylife.android.ui.activity.chat;

import android.content.Intent;
import android.graphics.Color;
import android.net.Uri;
import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.TextView;

import com.amap.api.location.AMapLocation;
import com.amap.api.maps.CameraUpdate;
import com.amap.api.maps.CameraUpdateFactory;
import com.amap.api.maps.MapView;
import com.amap.api.maps.model.CameraPosition;
import com.amap.api.maps.model.LatLng;
import com.nostra13.universalimageloader.utils.LogUtil;

import waco.citylife.android.bean.ChatLocationBean;
import waco.citylife.android.ui.activity.CityLifeActivity;
import waco.citylife.android.ui.tools.bmap.BaseGaoDeMapActivity;
import waco.citylife.android.util.ToastUtil;
import waco.citylife.hi.R;

public class UserLocationActivity extends BaseGaoDeMapActivity {

	public static final String TAG = "UserLocationActivity";
	private MapView mMapView;
	protected TextView mShopAdds;
	private ImageView getmyloc;
	private ChatLocationBean mChatBean;
	private CameraUpdate update;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.add_shop_location_mappage);

		initTitle(getString(R.string.map_title));
		Button backBtn = (Button) this.findViewById(R.id.back_btn);
		backBtn.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				UserLocationActivity.this.finish();
			}
		});
		mShopAdds = (TextView) this.findViewById(R.id.shop_adds);
		getmyloc = (ImageView) this.findViewById(R.id.getmyloc);

		// The my-location control is hidden because the screen only shows the stored position.
		getmyloc.setVisibility(View.GONE);

		mMapView = (MapView) this.findViewById(R.id.map);

		String info = this.getIntent().getStringExtra("Info");
		mChatBean = ChatLocationBean.get(info);

		// This call replaces the title set from the map_title string above.
		initTitle("用户位置");
		if (mChatBean != null) {
			mShopAdds.setText(mChatBean.LocDesc);
		}

		InitGaoDemap(mMapView, savedInstanceState, false);

		addMarkersToMaps(mChatBean.LocDesc, new LatLng(mChatBean.ALat, mChatBean.ALng), "");

		// Zoom 18 with tilt and bearing both 0 gives a close, flat, north-up view of the shared
		// point.
		update = CameraUpdateFactory.newCameraPosition(new CameraPosition(new LatLng(mChatBean.ALat, mChatBean.ALng), 18, 0, 0));

		aMap.moveCamera(update);

		Button getOtherMap = (Button) this.findViewById(R.id.commit);
		getOtherMap.setText("其他地图");
		getOtherMap.setTextColor(Color.parseColor("#4c9f3b"));
		getOtherMap.setBackgroundColor(Color.parseColor("#00000000"));
		getOtherMap.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				// Used only when no bean was parsed; otherwise the bean's latitude and longitude
				// build the URI.
				String geoInfo = "geo:23,109";
				if (mChatBean != null) {
					geoInfo = "geo:" + mChatBean.ALat + "," + mChatBean.ALng;
				}
				LogUtil.e(TAG, "geoInfo:" + geoInfo);
				try {
					Uri mUri = Uri.parse(geoInfo);
					Intent mIntent = new Intent(Intent.ACTION_VIEW, mUri);
					startActivity(mIntent);
				} catch (Exception e) {
					ToastUtil.show(mContext, "未安装地图软件，请安装后再尝试！", 0);
				}
			}
		});
	}

	@Override
	public void afterlocation(AMapLocation location, String desc) {

	}

	@Override
	protected void initTitle(String titleText) {
		TextView title = (TextView) findViewById(R.id.title);
		title.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				UserLocationActivity.this.startActivity(new Intent(UserLocationActivity.this, CityLifeActivity.class));
			}
		});
		title.setText(titleText);
	}
}
