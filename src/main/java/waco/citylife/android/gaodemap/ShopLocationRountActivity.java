/*
 * Builds and shows a list of route plans between two points (bus, driving or walking) using the
 * AMap RouteSearch service, and lets the user swap or replace either end. onCreate reads the shop
 * and route type from the intent, sets the start to the saved current location and the end to the
 * shop, and initview then triggers the first refresh through myadapter.request(). The adapter's
 * doRequest override checks distance and city before searchRouteResult issues an async query. Each
 * on*RouteSearched callback turns the returned paths into Rountbean rows in rountlist, and reset()
 * pushes them into the adapter. Tapping a row opens a detail screen with the matching SDK path
 * object.
 */
package waco.citylife.android.gaodemap;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.os.Parcelable;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.RadioButton;
import android.widget.RadioGroup;
import android.widget.TextView;

import com.amap.api.services.core.LatLonPoint;
import com.amap.api.services.route.BusPath;
import com.amap.api.services.route.BusRouteResult;
import com.amap.api.services.route.BusStep;
import com.amap.api.services.route.DrivePath;
import com.amap.api.services.route.DriveRouteResult;
import com.amap.api.services.route.DriveStep;
import com.amap.api.services.route.RouteBusLineItem;
import com.amap.api.services.route.RouteSearch;
import com.amap.api.services.route.WalkPath;
import com.amap.api.services.route.WalkRouteResult;
import com.amap.api.services.route.WalkStep;
import com.brabetix.util.StringUtil;

import java.util.ArrayList;
import java.util.List;

import waco.citylife.android.bean.LocationTempBean;
import waco.citylife.android.bean.ShopBean;
import waco.citylife.android.data.SystemConst;
import waco.citylife.android.ui.activity.BaseActivity;
import waco.citylife.android.ui.adapter.BaseListViewAdapter;
import waco.citylife.android.util.NumberShowUtil;
import waco.citylife.android.util.ToastUtil;
import waco.citylife.hi.R;

/**
 * 商户定位-周边--线路
 * 
 */
public class ShopLocationRountActivity extends BaseActivity implements
RouteSearch.OnRouteSearchListener,View.OnClickListener,AdapterView.OnItemClickListener{
	/**
	 * Whole results are kept so onItemClick can map a tapped row back to its SDK path; only the
	 * one matching the current routeType is read.
	 */
	private BusRouteResult busRouteResult;// 公交模式查询结果
	private DriveRouteResult driveRouteResult;// 驾车模式查询结果
	private WalkRouteResult walkRouteResult;// 步行模式查询结果
	/**
	 * These mode values are set by busRoute, drivingRoute and walkRoute and passed as the mode
	 * argument of each query.
	 */
	private int busMode;// 公交模式
	private int drivingMode;// 驾车模式
	private int walkMode;// 步行模式
	private RouteSearch routeSearch;
	/**
	 * Both points are set in onCreate only when both the shop bean and the saved location exist.
	 * Otherwise they stay null and doRequest issues no search.
	 */
	private LatLonPoint startPoint = null;// 起点
	private LatLonPoint endPoint = null;// 终点
	private LocationTempBean mBean;
	/**
	 * Used only as the temporary slot when the swap button exchanges start and end.
	 */
	private LatLonPoint middlePoint=null;//作为临时切换变量
	private Myadapter myadapter;//适配器
	private ListView listView;//列表
	/**
	 * Flips on every swap and decides which of upimage and downimage is visible. onClick lets a
	 * side open the location picker only while its image is shown.
	 */
	boolean isFirst=true;//改变上下位置的标志
	private ImageView upimage;
	private ImageView downimage;
	/**
	 * The labels shown for the start (upper) and end (lower) rows; they are swapped together with
	 * the points.
	 */
	String upname="我的位置";//上边print
	String downame;//下边print
	String middlename="";
	private ShopBean shopbean;//商户的实体类
	private TextView shopname;//下背景的文本view
	private TextView txt_mylocation;//上背景的文本view
	private View mHeaderView;//添加的头部view
	/**
	 * Read from the intent extra "type", with -1 when it is absent. -1 matches no branch in
	 * searchRouteResult, so nothing is queried until a radio button is checked.
	 */
	private int routeType;//路线类型 1:公交 2:自驾 3:步行

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.shop_loction_map_rount);
		Button backBtn=(Button)findViewById(R.id.back_btn);
		backBtn.setOnClickListener(this);
		shopbean=(ShopBean) getIntent().getSerializableExtra("shopbean");
		routeType=getIntent().getIntExtra("type", -1);
		// The listener must be attached before initview, because initview may already start a
		// search whose result comes back through this activity.
		routeSearch = new RouteSearch(this);
		routeSearch.setRouteSearchListener(this);
		initlocdata();//初始mBean
		// initlocdata has just filled mBean. If it or the shop bean is null, the points stay null.
		if(shopbean!=null&&mBean!=null){
			startPoint=new LatLonPoint(mBean.lat, mBean.lng);
			endPoint=new LatLonPoint(shopbean.ALat, shopbean.ALng);
		}
		initview();
	}
	/**
	 * 计算两坐标点之间的距离
	 *参数 纬度1 经度1 纬度2 经度2
	 * */
	private final double EARTH_RADIUS = 6378137.0;//赤道半径(单位m)  
	/**
	 * Great-circle (haversine) distance in metres, using EARTH_RADIUS. Example: two points 0.001°
	 * apart in latitude at the same longitude give a ≈ 1.745e-5 rad, so s ≈ a × 6378137 ≈ 111.3 m.
	 */
	private double gps2m(double lat_a, double lng_a, double lat_b, double lng_b) {  
	    double radLat1 = (lat_a * Math.PI / 180.0);  
	    double radLat2 = (lat_b * Math.PI / 180.0);  
	    double a = radLat1 - radLat2;  
	    double b = (lng_a - lng_b) * Math.PI / 180.0;  
	    double s = 2 * Math.asin(Math.sqrt(Math.pow(Math.sin(a/2),2) +  
	     Math.cos(radLat1)*Math.cos(radLat2)*Math.pow(Math.sin(b/2),2)));  
	    s = s *EARTH_RADIUS;  
	    // Math.round returns a long, and dividing it by the int 10000 is integer division, so the
	    // result is whole metres: 111.3195 → 1113195 → 111.
	    s = Math.round(s * 10000) / 10000;  
	    return s;  
	}  
	/**
	 * 初始化布局
	 * */
	@SuppressWarnings("unused")
	private void initview(){
		RadioGroup mLocRGroup=(RadioGroup) findViewById(R.id.loc_radioGroup);
		RadioButton bus_radio=(RadioButton) findViewById(R.id.bus_radio);
		RadioButton driver_radio=(RadioButton) findViewById(R.id.driver_radio);
		RadioButton walk_radio=(RadioButton) findViewById(R.id.walk_radio);
		listView=(ListView) findViewById(R.id.list);
		initheaderView();
		// The header takes list position 0, which is why onItemClick subtracts 1 from the
		// position.
		listView.addHeaderView(initheaderView());
		listView.setDivider(null);
		myadapter=new Myadapter(mContext);
		myadapter.initListView(listView);
		// Switching the radio button sets the route type and mode first, then starts a new request
		// for the same two points.
		mLocRGroup.setOnCheckedChangeListener(new RadioGroup.OnCheckedChangeListener() {
			
			@Override
			public void onCheckedChanged(RadioGroup group, int checkedId) {
				switch (checkedId) {
				case R.id.bus_radio:busRoute();
					break;
				case R.id.driver_radio:drivingRoute();
					break;
				case R.id.walk_radio:walkRoute();
					break;
				}
				myadapter.request();
			}
		});
		//点击路线类型(主要-从上个类型界面传递过来的路线类型)
		switch (routeType) {
		case 1:busRoute();bus_radio.setChecked(true);
			break;
		case 2:drivingRoute();driver_radio.setChecked(true);
			break;
		case 3:walkRoute();walk_radio.setChecked(true);
			break;

		default:
			break;
		}
		//根据两点获得路线
		myadapter.request();
		listView.setOnItemClickListener(this);
	
	}
	/**
	 * 初始化头部
	 * */
	private View initheaderView(){
		// The views found here are kept in fields because the swap button and onActivityResult
		// later rewrite their text and visibility.
		mHeaderView = LayoutInflater.from(mContext).inflate(R.layout.gaode_rount_heardview, null);
		shopname=(TextView)mHeaderView.findViewById(R.id.shopname);
		txt_mylocation=(TextView) mHeaderView.findViewById(R.id.mylocation);
        upimage=(ImageView)mHeaderView.findViewById(R.id.imageView1);
        downimage=(ImageView)mHeaderView.findViewById(R.id.imageView2);
		Button returns=(Button)mHeaderView.findViewById(R.id.returns);
		View mylocation=mHeaderView.findViewById(R.id.up);
		View downlayout=mHeaderView.findViewById(R.id.down);
		returns.setOnClickListener(this);
		mylocation.setOnClickListener(this);
		downlayout.setOnClickListener(this);
		txt_mylocation.setText(upname);
		// The end label starts as the shop's name, matching endPoint set from the shop's
		// coordinates in onCreate.
		downame=shopbean.ShopName;
		shopname.setText(downame);
		return mHeaderView;
	}
	/**
	 * 初始化定位信息
	 * */
	private void initlocdata(){
		// The saved location is also reused when a picker returns result code 5678 ("my
		// location").
		mBean=LocationTempBean.getSharePrefsLocation(SystemConst.appContext);
	}
	/**
	 * 重置myadapter的数据
	 * */
	void reset(){
		// Clears the adapter and either sets footer status 5 (the same status used for "no result"
		// and skipped searches) or appends the new rows and sets status 8.
		myadapter.mBeanList.clear();
		if(rountlist.size()==0){
			myadapter.notifyDataSetChanged();
			myadapter.setRequestStatus(5);
		}else{
			myadapter.appendData(rountlist);
	        myadapter.setRequestStatus(8);
		}
	}
	/**
	 * 公交路线查询回调
	 */
    ArrayList<Rountbean> rountlist=new ArrayList<Rountbean>();//路线list
    /**
     * Collects the names taken for the current path only; it is cleared for each path and caps the
     * description at three names.
     */
    ArrayList<String> loadlist=new ArrayList<String>();
	@Override
	public void onBusRouteSearched(BusRouteResult result, int rCode) {
		// Code 0 means success; 27 and 32 show the network and key error strings. Any other code
		// shows nothing and leaves the footer as it was.
		if (rCode == 0) {
			if (result != null && result.getPaths() != null
					&& result.getPaths().size() > 0) {
					rountlist.clear();
					busRouteResult = result;
					List<BusPath> busPath =busRouteResult.getPaths();
					for (int i = 0; i < busPath.size(); i++) {
						BusPath path=busPath.get(i);
						loadlist.clear();
                        Rountbean rountbean=new Rountbean();
                        List<BusStep> busSteps = path.getSteps();
                        StringBuffer buffer=new StringBuffer();
                        for(int j=0;j<busSteps.size();j++){
                        	BusStep busStep=busSteps.get(j);
                        	// Only the first three steps that carry a bus line add to the text,
                        	// and steps without a line are skipped. Example: lines A and B give
                        	// "A→B→", and the trailing arrow is removed below to give "A→B".
                        	if(loadlist.size()<3){
                        		if(busStep.getBusLine()!=null){
                            		RouteBusLineItem busLine = busStep.getBusLine();
                            		String name=busLine.getBusLineName();
                                	loadlist.add(name);
                            		buffer.append(name);
                            		buffer.append("→");
                            	}
                        	}
                       }
                        // Removes the last character, the trailing separator, when the text is
                        // longer than two characters.
                        if(buffer.length()>2){
                        	buffer.replace(buffer.length()-1, buffer.length(), "");
                        }
                        rountbean.descrbe=buffer.toString();
                        // For bus routes the distance column shows the path's walking distance,
                        // not the total length; setViewContent pairs it with a walking icon.
                        rountbean.disance=NumberShowUtil.DistanceFormatGaoDe(path.getWalkDistance());
                        // gettime treats the duration as seconds.
                        rountbean.time=gettime(path.getDuration());
                        rountlist.add(rountbean);
						
					}
				    reset();
			} else {
				ToastUtil.show(mContext, getString(R.string.no_result),0);
				myadapter.setRequestStatus(5);
			}
		} else if (rCode == 27) {
			ToastUtil.show(this, getString(R.string.error_network),0);
		} else if (rCode == 32) {
			ToastUtil.show(this, getString(R.string.error_key),0);
		}
	}
	//时间格式化
	public String gettime(long value){
		// Values of 3600 or more are shown in hours, rounded to two decimals when there is a
		// remainder. Examples: 5400 → "1.5小时", 7200 → "2小时", 1500 → "25分钟"; under 60 gives "0分钟".
		StringBuffer buffer=new StringBuffer();
		if(value/60>59){
			if(value%3600>0){
				buffer.append(String.valueOf(Math.round((value/3600.0)*100)/100.0));
			}else{
				buffer.append(String.valueOf(value/3600));
			}
			buffer.append("小时");
		}else{
			buffer.append(String.valueOf(value/60));
			buffer.append("分钟");
		}
		return buffer.toString();
	}
	/**
	 * 驾车路线查询回调
	 */
	@Override
	public void onDriveRouteSearched(DriveRouteResult result, int rCode) {
		// Same flow as the bus callback, but the description joins up to three non-empty road
		// names with "-", and the distance is the full path distance.
		if (rCode == 0) {
			if (result != null && result.getPaths() != null
					&& result.getPaths().size() > 0) {
					driveRouteResult = result;
                    List<DrivePath> drivePath=driveRouteResult.getPaths();
                    rountlist.clear();
					for(int i=0;i<drivePath.size();i++){
						loadlist.clear();
                        Rountbean rountbean=new Rountbean();
						DrivePath path=drivePath.get(i);
                        List<DriveStep> steps =path.getSteps();
                        StringBuffer buffer=new StringBuffer();  
                        for(int j=0;j<steps.size();j++){
                        	if(loadlist.size()<3){
                                DriveStep step=steps.get(j);
                        		String load=step.getRoad();
                        		// Steps with an empty road name are skipped and do not count
                        		// toward the three-name cap.
                        		if (!StringUtil.isEmpty(load)) {
                        			buffer.append(load);
                        			loadlist.add(load);
                        			buffer.append("-");
                        		}
                        	}
                       
                       }
                        if(buffer.length()>2){
                        	buffer.replace(buffer.length()-1, buffer.length(), "");
                        }
                         rountbean.descrbe=buffer.toString();
                         rountbean.disance=NumberShowUtil.DistanceFormatGaoDe(path.getDistance())+"";
                         rountbean.time=gettime(path.getDuration());
                         rountlist.add(rountbean);
					}
					reset();
			} else {
				ToastUtil.show(mContext, getString(R.string.no_result),0);
				myadapter.setRequestStatus(5);
			}
		} else if (rCode == 27) {
			ToastUtil.show(this, getString(R.string.error_network),0);
		} else if (rCode == 32) {
			ToastUtil.show(this, getString(R.string.error_key),0);
		}

	}

	/**
	 * 步行路线查询回调
	 */
	@Override
	public void onWalkRouteSearched(WalkRouteResult result, int rCode) {
		// Same as the driving callback, applied to walking paths.
		if (rCode == 0) {
			if (result != null && result.getPaths() != null
					&& result.getPaths().size() > 0) {
					walkRouteResult = result;
                    List<WalkPath> walkPath=walkRouteResult.getPaths();
                    rountlist.clear();
					for(int i=0;i<walkPath.size();i++){
						loadlist.clear();
                        Rountbean rountbean=new Rountbean();
						WalkPath path=walkPath.get(i);
                        List<WalkStep> steps =path.getSteps();
                        StringBuffer buffer=new StringBuffer();  
                        for(int j=0;j<steps.size();j++){
                        	if(loadlist.size()<3){
                        		WalkStep step=steps.get(j);
                        		String load=step.getRoad();
                        		if (!StringUtil.isEmpty(load)) {
                        			loadlist.add(load);
                        			buffer.append(load);
                        			buffer.append("-");
                        		}

                        	}
                       }
                        if(buffer.length()>2){
                        	buffer.replace(buffer.length()-1, buffer.length(), "");
                        }
                         rountbean.descrbe=buffer.toString();
                         rountbean.disance=NumberShowUtil.DistanceFormatGaoDe(path.getDistance());
                         rountbean.time=gettime(path.getDuration());
                         rountlist.add(rountbean);

					}
					reset();
			} else {
				ToastUtil.show(mContext, getString(R.string.no_result),0);
				myadapter.setRequestStatus(5);
			}
		} else if (rCode == 27) {
			ToastUtil.show(this, getString(R.string.error_network),0);
		} else if (rCode == 32) {
			ToastUtil.show(this, getString(R.string.error_key),0);
		}

	}
	/**
	 * 开始搜索路径规划方案
	 */
	public void searchRouteResult(LatLonPoint startPoint,LatLonPoint endPoint) {
		// routeType picks the query kind. The answer arrives asynchronously in the matching
		// on*RouteSearched callback, which rebuilds rountlist.
		final RouteSearch.FromAndTo fromAndTo = new RouteSearch.FromAndTo(
				startPoint, endPoint);
		if (routeType == 1) {// 公交路径规划
			RouteSearch.BusRouteQuery query = new RouteSearch.BusRouteQuery(fromAndTo, busMode,
					SystemConst.getCurrentCityName(mContext), 1);// 第一个参数表示路径规划的起点和终点，第二个参数表示公交查询模式，第三个参数表示公交查询城市，第四个参数表示是否计算夜班车
			routeSearch.calculateBusRouteAsyn(query);// 异步路径规划公交模式查询
		} else if (routeType == 2) {// 驾车路径规划
			RouteSearch.DriveRouteQuery query = new RouteSearch.DriveRouteQuery(fromAndTo, drivingMode, null,
					null, "");// 第一个参数表示路径规划的起点和终点，第二个参数表示驾车模式，第三个参数表示途经点，第四个参数表示避让区域，第五个参数表示避让道路
			routeSearch.calculateDriveRouteAsyn(query);// 异步路径规划驾车模式查询
		} else if (routeType == 3) {// 步行路径规划
			RouteSearch.WalkRouteQuery query = new RouteSearch.WalkRouteQuery(fromAndTo, walkMode);
			routeSearch.calculateWalkRouteAsyn(query);// 异步路径规划步行模式查询
		}
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.back_btn:finish();
			break;
		case R.id.up://点击上面
		    // Opens the location picker only while the upper image is visible; request code 1
		    // tells onActivityResult to replace the start point.
		    if(upimage.isShown()){
			    Intent intent=new Intent(this,ShopMyLocationRounActivity.class);
				startActivityForResult(intent, 1);//requestCode:1
		    }
			break;
        case R.id.returns://点击交换
        	// Exchanges the points, searches again, then exchanges the labels so each label stays
        	// with its point.
        	middlePoint=endPoint;
        	endPoint=startPoint;
        	startPoint=middlePoint;
        	myadapter.request();
        	middlename=downame;
        	downame=upname;
        	upname=middlename;
        	txt_mylocation.setText(upname);
        	shopname.setText(downame);
        	// Moves the visible image to the other side, so the picker can be opened from the
        	// opposite row after each swap.
        	if(isFirst){
        	upimage.setVisibility(View.GONE);
        	downimage.setVisibility(View.VISIBLE);
        	isFirst=false;
        	}else{
        	upimage.setVisibility(View.VISIBLE);
        	downimage.setVisibility(View.GONE);
        	isFirst=true;
        	}
			break;
			
		case R.id.down://点击下面
			// Request code 2 means the picked place replaces the end point and lower label.
			if(downimage.isShown()){
                Intent intent=new Intent(this,ShopMyLocationRounActivity.class);
    			startActivityForResult(intent, 2);//requestCode:2
	        }
			break;
		}

	}
	/**
	 * 界面回调
	 * requstCode
	 * 1:上面位置改变
	 * 2:下面位置改变
	 * resultCode:
	 * 1234地图回调:名称和地理位置
	 * 5678我的位置:地图地理位置和默认名字(我的位置)
	 * 3456列表选择:名称和地理位置
	 * */
	@Override 
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		// For 1234 and 3456 the new point is read from the extra "startpoint" whichever side is
		// changing; only the name key differs ("name" vs "addressname").
		if(resultCode==1234){//地图回调:名称和地理位置
		  String searchname=data.getStringExtra("name");//得到名字
		  if(requestCode==1){
			  startPoint=(LatLonPoint) data.getParcelableExtra("startpoint");//得到地理位置信息
			  upname=searchname;
			  txt_mylocation.setText(upname);
		  }else{
			  endPoint=(LatLonPoint) data.getParcelableExtra("startpoint");//得到地理位置信息
			  downame=searchname;
			  shopname.setText(downame);
		  }
		  myadapter.request();
		}
		// This case uses the stored location rather than anything in data, and resets the label to
		// the default "我的位置".
		if(resultCode==5678){//我的位置:当前位置和默认名字
			if(requestCode==1){
				startPoint=new LatLonPoint(mBean.lat, mBean.lng);
				upname="我的位置";
				txt_mylocation.setText(upname);
			}else{
				endPoint=new LatLonPoint(mBean.lat, mBean.lng);
				downame="我的位置";
				shopname.setText(downame);
			}
			  myadapter.request();
		}
		if(resultCode==3456){//列表选择:名称和地理位置
			  String name=data.getStringExtra("addressname");//得到名字
			  if(requestCode==1){
				  startPoint=(LatLonPoint) data.getParcelableExtra("startpoint");//得到地理位置信息
				  upname=name;
				  txt_mylocation.setText(upname);
			  }else{
				  endPoint=(LatLonPoint) data.getParcelableExtra("startpoint");//得到地理位置信息
				  downame=name;
				  shopname.setText(downame);
			  }
			  myadapter.request();
		}
	 }
	//切换路线类型和查询模式
	private void busRoute() {
		// Fixed mode constants for each type, passed as the mode argument of the next query.
		routeType=1;
		busMode = 0;
	}

	private void drivingRoute() {
		routeType=2;
		drivingMode = 1;
	}

	private void walkRoute() {
		routeType=3;
		walkMode = 1;
	}
	@Override
	public void onItemClick(AdapterView<?> parent, View view, int position,
			long id) {
		// Position 0 is the header, so rows start at 1. Each path adds exactly one row, so row
		// index position-1 matches the same index in the stored result's path list.
		if(position-1>=0){
		switch (routeType) {
		case 1:// 公交路径规划
			if(busRouteResult!=null){
				List<BusPath> busPath =busRouteResult.getPaths();
				if(position-1<busPath.size()){
					BusPath Path=busPath.get(position-1);
					goIntent(Path);
				}
			}
			break;
		case 2:// 驾车路径规划
			if(driveRouteResult!=null){
				List<DrivePath> busPath =driveRouteResult.getPaths();
				if(position-1<busPath.size()){
					DrivePath Path=busPath.get(position-1);
					goIntent(Path);
				}
			}
			break;
		case 3:// 步行路径规划
			if(walkRouteResult!=null){
				List<WalkPath> busPath =walkRouteResult.getPaths();
				if(position-1<busPath.size()){
					WalkPath Path=busPath.get(position-1);
					goIntent(Path);
				}
			}
			break;
		}
		
		}
		
	}
	/**
	 * The detail screen receives the SDK path as a Parcelable, together with the route type and
	 * both current points.
	 */
	private void goIntent(Parcelable Path){
		Intent intent=new Intent(this,ShopLocationRounItemActivity.class);
		intent.putExtra("Path", Path);
		intent.putExtra("type",routeType);
		intent.putExtra("startPoint", startPoint);
		intent.putExtra("endPoint", endPoint);
		startActivity(intent);
	}
	//item中的view
	class MyViewHolder {
		TextView tvx_order;// 序号
		TextView busline;// 途径公交
		TextView Distance;//距商户距离
		public ImageView iswalk;//是否需要走路
		TextView time;//时间
	}
	//listview适配器
	class Myadapter extends BaseListViewAdapter<MyViewHolder, Rountbean> {
		public Myadapter(Context ctx) {
			super(ctx);
		}
		@Override
		protected void setViewContent(MyViewHolder holder, final Rountbean b, final int position) {
			// Row numbers are shown starting at 1.
			holder.tvx_order.setText(position+1+"");
			holder.busline.setText(b.descrbe+"");
			holder.Distance.setText(b.disance);
			holder.time.setText(b.time+"");
			// Bus rows show the walking icon because their distance column is walking distance;
			// driving and walking rows show the distance icon.
			if(routeType==1){
				holder.iswalk.setBackgroundResource(R.drawable.gaode_walk_l);
			}else{
				holder.iswalk.setBackgroundResource(R.drawable.gaode_distance);
			}
		}

		@Override
		protected View createItem() {
			return View.inflate(context, R.layout.gaode_rount_item, null);
		}

		@Override
		protected MyViewHolder initHolder(View view) {
			MyViewHolder holder=new MyViewHolder();
			holder.tvx_order = (TextView) view.findViewById(R.id.tvx_order);
			holder.busline = (TextView) view.findViewById(R.id.busline);
			holder.Distance = (TextView) view.findViewById(R.id.distance);
			holder.time = (TextView) view.findViewById(R.id.time);
			holder.iswalk= (ImageView) view.findViewById(R.id.imageView3);
			return holder;
		}

		/**
		 * Lets the activity's callbacks update the footer, which is otherwise reached only from
		 * inside the adapter.
		 */
		public void setRequestStatus(int status) {
			changeFooter(mFootView, status);
		}

		@Override
		protected void doRequest() {
			// Old rows are cleared before any checks, so a blocked or failed search leaves an
			// empty list. If either point is null, nothing else happens and the footer is not
			// changed.
			mBeanList.clear();
			notifyDataSetChanged();
			if(startPoint!=null&&endPoint!=null){
				long value=(long) gps2m(startPoint.getLatitude(),startPoint.getLongitude(),endPoint.getLatitude(),endPoint.getLongitude());
				// Distance gates, in whole metres from gps2m. Example: 120 m apart with bus or
				// driving shows the "walk there" toast with no search, while walking at 120 m is
				// searched. 50 m or less blocks every type.
				if(value<=250L&&value>50L&&routeType!=3){
					changeFooter(mFootView, 5);
					ToastUtil.show(ShopLocationRountActivity.this.mContext, "与您位置太近,请直接步行到达", 0);
				}else if(value<=50L){
					changeFooter(mFootView, 5);
					ToastUtil.show(ShopLocationRountActivity.this.mContext, "您就在该位置附近", 0);
				}else if(!SystemConst.getCurrentCityName(ShopLocationRountActivity.this.mContext).equals(SystemConst.getGPSCityName())){
					changeFooter(mFootView, 5);
					ToastUtil.show(ShopLocationRountActivity.this.mContext, "没有搜索到相关数据,请您选择所在城市商户", 0);
				}else{
					searchRouteResult(startPoint, endPoint);
				}
			}
			
		}
		
	}
	//每一行
		class Rountbean{
			  String descrbe;//路线的描述
		      String disance;//距离
		      String time;//时间
		}
}
