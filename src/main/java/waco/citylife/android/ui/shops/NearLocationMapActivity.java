/*
 * Shows shops near the device's located position on a map, one page at a time, and lets the user
 * filter by shop type and open a shop's details. When a fix arrives through afterlocation, the
 * camera centres on it and RefreshNearByData resets paging and calls requestShops. The fetch
 * callback fills mShopList and posts to mHandler, which hides the waiting view and draws markers.
 * The up, down and type controls clear the list and map, then request again from an adjusted
 * pageStart. Marker clicks find shops in mShopList by title, so marker titles and shop names must
 * stay in step.
 */
package waco.citylife.android.ui.shops;

import android.app.Dialog;
import android.content.Intent;
import android.graphics.Color;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.Gravity;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.TextView;

import com.amap.api.location.AMapLocation;
import com.amap.api.maps.AMap;
import com.amap.api.maps.CameraUpdate;
import com.amap.api.maps.CameraUpdateFactory;
import com.amap.api.maps.MapView;
import com.amap.api.maps.model.BitmapDescriptorFactory;
import com.amap.api.maps.model.CameraPosition;
import com.amap.api.maps.model.LatLng;
import com.amap.api.maps.model.LatLngBounds;
import com.amap.api.maps.model.Marker;
import com.amap.api.maps.model.MyLocationStyle;
import com.amap.api.services.core.LatLonPoint;
import com.amap.api.services.geocoder.GeocodeResult;
import com.amap.api.services.geocoder.GeocodeSearch;
import com.amap.api.services.geocoder.RegeocodeQuery;
import com.amap.api.services.geocoder.RegeocodeResult;
import com.nostra13.universalimageloader.utils.LogUtil;
import com.brabetix.util.ClickUtil;
import com.brabetix.util.StringUtil;

import java.util.ArrayList;
import java.util.List;

import waco.citylife.android.bean.ShopBean;
import waco.citylife.android.fetch.GetNearbyShopListIIFetch;
import waco.citylife.android.ui.tools.WaitingView;
import waco.citylife.android.ui.tools.bmap.BaseGaoDeMapActivity;
import waco.citylife.android.util.ToastUtil;
import waco.citylife.hi.R;

public class NearLocationMapActivity extends BaseGaoDeMapActivity implements
		GeocodeSearch.OnGeocodeSearchListener, AMap.OnMarkerClickListener, AMap.OnCameraChangeListener,
		AMap.OnInfoWindowClickListener, View.OnClickListener
{
	public final static String TAG = "NearLocationMapActivity";

	Button typeBtn;
	private TextView address;

	/**
	 * Taken from the IS_USER_LOC intent extra, defaulting to false.
	 */
	boolean isUserLocation = false;// 是否是用户自己的信息进来搜索周边信息的

	private GeocodeSearch geocoderSearch;

	/**
	 * Default address text, replaced by each successful reverse-geocode result.
	 */
	private String addressName = "我在这里";
	private ImageView getmyloc;
	/** 当前位置 **/
	private AMapLocation mLocation;
	/**
	 * Rebuilt from mLocation both in afterlocation and in onCameraChangeFinish.
	 */
	private LatLonPoint latLonPoint;
	/** 当前位置 **/
	private LatLng mLatLng;
	/** 用于显示地图 */
	private MapView mMapView;

	/**
	 * Set when the camera is sent to the user's position, after a fix or a tap on getmyloc, and
	 * cleared by the next onCameraChangeFinish, which uses it to show the pressed locate icon only
	 * for that move.
	 */
	private boolean IsMove = false;
	public View popView;

	/**
	 * Message codes for mHandler; the fetch callback posts them so the UI work runs in this
	 * handler's handleMessage.
	 */
	private final int NOT_SHOP_INFO = 1001;
	private final int NOTIFY_SHOP_MAKER = 1002;
	private final int HIDE_WAITING_VIEW = 1003;
	/**
	 * All three codes hide the waiting view; NOT_SHOP_INFO also shows a toast and
	 * NOTIFY_SHOP_MAKER redraws markers from mShopList.
	 */
	Handler mHandler = new Handler()
	{
		@Override
		public void handleMessage(Message msg)
		{
			if (msg.what == NOT_SHOP_INFO)
			{
				WaitingView.hide();
				ToastUtil.show(mContext, "没有更多数据。", 0);
			}

			if (msg.what == NOTIFY_SHOP_MAKER)
			{
				WaitingView.hide();

				addMarkersToMap();

			}
			if (msg.what == HIDE_WAITING_VIEW)
			{
				WaitingView.hide();
			}

		}
	};

	@Override
	protected void onCreate(Bundle savedInstanceState)
	{
		super.onCreate(savedInstanceState);

		setContentView(R.layout.near_loc_map_page);
		TextView titleView = (TextView) findViewById(R.id.title);
		// Optional Title extra; when it is absent or empty the layout's own title text stays.
		String mTitle = getIntent().getStringExtra("Title");
		if (!StringUtil.isEmpty(mTitle))
		{
			titleView.setText(mTitle);
		}

		isUserLocation = getIntent().getBooleanExtra("IS_USER_LOC", false);
		Button backBtn = (Button) findViewById(R.id.back_btn);
		Button upBtn = (Button) findViewById(R.id.up_btn);
		Button downBtn = (Button) findViewById(R.id.down_btn);
		getmyloc = (ImageView) findViewById(R.id.getmyloc);
		typeBtn = (Button) findViewById(R.id.choose_type_btn);
		upBtn.setOnClickListener(this);
		downBtn.setOnClickListener(this);
		backBtn.setOnClickListener(this);
		typeBtn.setOnClickListener(this);
		getmyloc.setOnClickListener(this);
		address = (TextView) findViewById(R.id.shop_adds);
		address.setText("正在定位中.....");

		// Created before any location fix, since afterlocation leads to requestShops, which uses
		// it.
		mFetch = new GetNearbyShopListIIFetch();
		// 获取地图控件引用
		mMapView = (MapView) findViewById(R.id.map);

		InitGaoDemap(mMapView, savedInstanceState, true, true);

		// Results come back asynchronously to onRegeocodeSearched.
		geocoderSearch = new GeocodeSearch(this);
		geocoderSearch.setOnGeocodeSearchListener(this);

		aMap.getUiSettings().setZoomControlsEnabled(false);
		aMap.getUiSettings().setMyLocationButtonEnabled(true);
		aMap.setOnInfoWindowClickListener(this);
		aMap.setOnMarkerClickListener(this);

	}

	@Override
	public boolean onMarkerClick(Marker marker)
	{

		// Toggles the info window, so a second click on the same marker hides it again.
		if (marker.isInfoWindowShown())
		{
			marker.hideInfoWindow();
		} else
		{
			marker.showInfoWindow();
		}

		int size = mShopList.size();
		ShopBean mShopBean = null;
		// Linear search by exact title; the first shop whose name equals the marker title wins,
		// and no match leaves the address text unchanged.
		for (int i = 0; i < size; i++)
		{
			ShopBean beans = mShopList.get(i);
			if (beans.ShopName.equals(marker.getTitle()))
			{
				mShopBean = beans;
				break;
			}
		}

		if (mShopBean != null)
		{
			address.setText(mShopBean.Address + "");

		}
		// Returning false leaves the map's own marker-click handling to run as well.
		return false;
	}

	@Override
	public void afterlocation(AMapLocation location, String desc)
	{
		mLocation = location;
		// Both a LatLng for the map and a LatLonPoint for the search API are kept, because the two
		// APIs take different point types.
		mLatLng = new LatLng(location.getLatitude(), location.getLongitude());
		latLonPoint = new LatLonPoint(location.getLatitude(),
				location.getLongitude());
		MoveCamera(mLatLng, 15);

		address.setText(location.getStreet());
		// Marks this camera move as a return to the user, so onCameraChangeFinish switches the
		// locate icon.
		IsMove = true;
		// Each new fix restarts paging from page 0.
		RefreshNearByData();
	}

	/**
	 * 往地图上添加marker
	 */
	private void addMarkersToMap()
	{
		LogUtil.e(TAG, "添加图层");

		// An empty list returns without touching markers or the camera.
		int size = mShopList.size();

		if (size > 0)
		{

			for (int i = 0; i < size; i++)
			{
				ShopBean bean = mShopList.get(i);
				addMarkersToMaps(bean.ShopName, new LatLng(bean.ALat,
						bean.ALng), bean.Address, true);
			}

			LatLngBounds bounds = null;

			for (int i = 0; i < size; i++)
			{
				ShopBean bean = mShopList.get(i);
				bounds = new LatLngBounds.Builder().include(
						new LatLng(bean.ALat, bean.ALng)).build();
			}

			// Fits the camera to the bounds with 10 pixels of padding; when a fix exists, that
			// view is then replaced by one centred on the user at zoom 15 with tilt 0 and bearing
			// 0, so the final view follows the location.
			aMap.moveCamera(CameraUpdateFactory.newLatLngBounds(bounds, 10));
			if (mLocation != null)
			{
				CameraUpdate cameraUpdate = CameraUpdateFactory
						.newCameraPosition(new CameraPosition(new LatLng(
								mLocation.getLatitude(), mLocation
										.getLongitude()), 15, 0, 0));
				aMap.moveCamera(cameraUpdate);
			}
		} else
			return;

	}

	/**
	 * 点击信息窗口时打开对应商家的详情
	 */
	@Override
	public void onInfoWindowClick(Marker marker)
	{
		// Takes the ID of the shop whose name ends with the marker title, the later one in the
		// list if several match; an ID of 0 opens nothing.
		int size = mShopList.size();

		if (size > 0 && size >= 1)
		{
			int shopid = 0;
			for (int i = 0; i < size; i++)
			{
				ShopBean bean = mShopList.get(i);
				if (bean.ShopName.endsWith(marker.getTitle()))
				{

					shopid = bean.ShopID;
				}
			}

			if (shopid != 0)
			{
				Intent intent = new Intent(mContext, ShopDetailActivity.class);
				// ShopDetailActivity receives only the ID, under SHOP_ID.
				intent.putExtra("SHOP_ID", shopid);
				startActivity(intent);
			}
		} else
		{
			return;
		}

	}

	/**
	 * Does nothing until a fix exists. The page sent is pageStart, which advances after every
	 * successful response, empty or not, so after a response it names the page after the one
	 * shown.
	 */
	private void requestShops()
	{

		if (mLocation != null)
		{

			WaitingView.show(mContext);
			LogUtil.e(TAG, "mLocation not null: " + pageStart);
			mFetch.setParams(pageStart, pageSize, shopType);
			mFetch.request(new Handler()
			{
				@Override
				public void handleMessage(Message msg)
				{
					if (msg.what == 0)
					{
						// Items are added and markers redrawn if this page or the existing list
						// has anything; otherwise the user is told there is no more data.
						fetchSize = mFetch.getList().size();

						if (fetchSize > 0 || mShopList.size() > 0)
						{
							// Page 0 replaces the list; later pages append to it.
							if (pageStart == 0)
							{
								mShopList.clear();
							}

							mShopList.addAll(mFetch.getList());

							mHandler.sendEmptyMessage(NOTIFY_SHOP_MAKER);

						} else
						{
							mHandler.sendEmptyMessage(NOT_SHOP_INFO);
						}
						pageStart++;
					} else
					{
						// A non-zero result only hides the waiting view; pageStart does not move,
						// so the same page is asked for again next time.
						mHandler.sendEmptyMessage(HIDE_WAITING_VIEW);

					}
				}
			});
		}
	}

	@Override
	public void onGeocodeSearched(GeocodeResult arg0, int arg1)
	{

	}

	@Override
	public void onRegeocodeSearched(RegeocodeResult result, int rCode)
	{
		// 0 is success; 27 and 32 show the network and key error strings, and any other code is
		// ignored.
		if (rCode == 0)
		{ // 返回成功
			if (result != null && result.getRegeocodeAddress() != null
					&& result.getRegeocodeAddress().getFormatAddress() != null)
			{
				addressName = result.getRegeocodeAddress().getFormatAddress();

				if (StringUtil.isEmpty(addressName))
				{
					addressName = "没有搜索到该位置";
				}

				// Keeps only the text after the first street marker (two characters, hence +2),
				// else after the first district or city marker (one character each); for A市B区C路
				// the district branch leaves C路.
				if (addressName.contains("街道"))
				{
					addressName = addressName.substring(addressName
							.indexOf("街道") + 2, addressName.length());
				} else if (addressName.contains("区"))
				{
					addressName = addressName.substring(
							addressName.indexOf("区") + 1, addressName.length());
				} else if (addressName.contains("市"))
				{
					addressName = addressName.substring(
							addressName.indexOf("市") + 1, addressName.length());
				}

				address.setText(addressName);
				// The marker, when present, gets the shortened address as its title and shows it.
				if (marker != null)
				{
					marker.setTitle(addressName);
					marker.showInfoWindow();
				}
			} else
			{

				ToastUtil.show(this, getString(R.string.no_result), 0);
			}
		} else if (rCode == 27)
		{

			ToastUtil.show(this, getString(R.string.error_network), 0);
		} else if (rCode == 32)
		{
			ToastUtil.show(this, getString(R.string.error_key), 0);
		}
	}

	@Override
	public void onCameraChange(CameraPosition position)
	{
		// Any camera movement resets the locate icon to its normal image.
		getmyloc.setBackgroundResource(R.drawable.gaode_getmyloc_normal);
		if (marker != null)
		{
			marker.hideInfoWindow();
			// The marker follows the camera target while the map moves.
			marker.setPosition(new LatLng(position.target.latitude,
					position.target.longitude));
		}

	}

	@Override
	public void onCameraChangeFinish(CameraPosition position)
	{
		if (IsMove)
		{
			getmyloc.setBackgroundResource(R.drawable.gaode_getmylocs_pressed);
		}
		IsMove = false;
		// The query uses the located position in mLocation, not the camera target, with a 200
		// metre radius in AMap coordinates.
		latLonPoint = new LatLonPoint(mLocation.getLatitude(),
				mLocation.getLongitude());
		RegeocodeQuery query = new RegeocodeQuery(latLonPoint, 200,
				GeocodeSearch.AMAP);
		geocoderSearch.getFromLocationAsyn(query);
	}

	@Override
	public void onClick(View v)
	{
		switch (v.getId())
		{
		case R.id.back_btn:
			finish();
			break;

		case R.id.getmyloc:
			// Without a fix there is no point to return to, so resetLoctionMapView is called
			// instead.
			if (mLatLng != null)
			{
				MoveCamera(mLatLng, 15);
				IsMove = true;
			} else
			{
				resetLoctionMapView();
			}
			break;

		case R.id.choose_type_btn:
			chooseNearType();
			break;

		case R.id.up_btn:
			if (!ClickUtil.isFastDoubleClick())
			{
				// pageStart already names the page after the one shown, so going back one page
				// subtracts 2; with page 2 shown pageStart is 3, and this requests page 1.
				// Requiring more than 1 keeps the result at 0 or above.
				if (pageStart > 1)
				{
					LogUtil.e(TAG, "pageStart V1:" + pageStart);
					pageStart = pageStart - 2;
					if (pageStart < 0)
					{
						pageStart = 0;
					}
					LogUtil.e(TAG, "pageStart V2:" + pageStart);
					// The list and the map are emptied first, and the location style is set again
					// after the map is cleared.
					mShopList.clear();
					aMap.clear();
					setMyLocationIcon();
					requestShops();
				}
			}

			break;

		case R.id.down_btn:
			if (!ClickUtil.isFastDoubleClick())
			{
				// pageStart is left alone because it already points at the next page.
				mShopList.clear();
				aMap.clear();
				setMyLocationIcon();
				requestShops();
			}
			break;

		default:
			break;
		}
	}

	/**
	 * Called after every aMap.clear in this class, so the location marker keeps its custom icon
	 * and accuracy circle.
	 */
	public void setMyLocationIcon()
	{
		MyLocationStyle myLocationStyle;
		myLocationStyle = new MyLocationStyle();
		myLocationStyle.myLocationIcon(BitmapDescriptorFactory
				.fromResource(R.drawable.location_marker));// 设置小蓝点的图标
		myLocationStyle.strokeColor(Color.BLACK);// 设置圆形的边框颜色
		myLocationStyle.radiusFillColor(Color.argb(100, 0, 0, 180));// 设置圆形的填充颜色
		myLocationStyle.strokeWidth(0.1f);// 设置圆形的边框粗细
		aMap.setMyLocationStyle(myLocationStyle);
	}

	private void chooseNearType()
	{

		final Dialog dialog = new Dialog(mContext, R.style.dialog);
		View view = View.inflate(mContext, R.layout.near_nav_view, null);

		TextView btn = (TextView) view.findViewById(R.id.finish_out);

		// A minimum width far larger than any screen makes the content as wide as the dialog
		// window allows.
		view.setMinimumWidth(10000);
		btn.setOnClickListener(new View.OnClickListener()
		{

			@Override
			public void onClick(View v)
			{
				dialog.dismiss();
			}
		});

		GridView girdView = (GridView) view.findViewById(R.id.navigation_list);
		final NearGridViewAdapter girdAdapter = new NearGridViewAdapter(mContext);
		girdView.setAdapter(girdAdapter);

		girdView.setOnItemClickListener(new AdapterView.OnItemClickListener()
		{
			@Override
			public void onItemClick(AdapterView<?> parent, View itemView,
					int position, long id)
			{

				// The chosen type goes with every later page request, and paging restarts from
				// page 0.
				shopType = girdAdapter.getTypeId(position);
				typeBtn.setText(girdAdapter.getTypeName(position));
				RefreshNearByData();
				dialog.dismiss();
			}
		});

		Window w = dialog.getWindow();
		WindowManager.LayoutParams lp = w.getAttributes();
		// Pins the dialog to the bottom of the screen; these attributes are applied after
		// setContentView.
		lp.gravity = Gravity.BOTTOM;

		dialog.setContentView(view);
		dialog.setCanceledOnTouchOutside(true);
		w.setAttributes(lp);
		dialog.show();
	}

	/**
	 * Reset shared by a new fix and a new shop type: page 0, an empty list, a cleared map and the
	 * location style, then a fresh request.
	 */
	private void RefreshNearByData()
	{
		pageStart = 0;
		mShopList.clear();
		aMap.clear();
		setMyLocationIcon();

		requestShops();
	}

	GetNearbyShopListIIFetch mFetch;
	/**
	 * Shops behind the current markers; marker clicks and info-window clicks search it by name.
	 */
	List<ShopBean> mShopList = new ArrayList<ShopBean>();
	/**
	 * Zero-based index of the next page to request; the up button rewinds it.
	 */
	int pageStart = 0;
	int fetchSize = 0;
	int shopType = 0;
	/**
	 * Number of shops asked for per request.
	 */
	int pageSize = 10;
}
