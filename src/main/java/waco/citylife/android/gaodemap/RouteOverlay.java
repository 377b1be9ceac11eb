package waco.citylife.android.gaodemap;

import android.content.Context;

import com.amap.api.maps.AMap;
import com.amap.api.maps.CameraUpdateFactory;
import com.amap.api.maps.model.LatLng;
import com.amap.api.maps.model.LatLngBounds;
import com.amap.api.maps.model.MarkerOptions;
import com.amap.api.services.core.LatLonPoint;

import java.util.ArrayList;
import java.util.List;

/**
 * 路线图层：在地图上标出起点和终点，把每一步的说明交给线路列表
 */
abstract class RouteOverlay {
	protected AMap mAMap;
	protected LatLonPoint mStart, mEnd;

	RouteOverlay(Context context, AMap amap, LatLonPoint start, LatLonPoint end) {
		mAMap = amap;
		mStart = start;
		mEnd = end;
	}

	/** 每一步的说明，按顺序加入 list */
	protected abstract void addSteps(List<String> list);

	/**
	 * 地图上只有这条路线，清除地图即去掉本图层
	 */
	public void removeFromMap() {
		// clear() removes every marker and line on the map, not just the ones this overlay added.
		mAMap.clear();
	}

	/**
	 * 标出起点、终点；list 成为 adapter 的数据
	 */
	public void addToMap(GaodeloadAdapter adapter, ArrayList<String> list) {
		mAMap.addMarker(new MarkerOptions().position(toLatLng(mStart)).title("起点"));
		mAMap.addMarker(new MarkerOptions().position(toLatLng(mEnd)).title("终点"));
		// Steps are appended to the caller's list, which is not cleared first, so a reused list
		// keeps its old entries.
		addSteps(list);
		adapter.mBeanList = list;
		adapter.notifyDataSetChanged();
	}

	/**
	 * 移动地图使起点和终点都在视野内
	 */
	public void zoomToSpan() {
		LatLngBounds bounds = new LatLngBounds.Builder().include(toLatLng(mStart))
				.include(toLatLng(mEnd)).build();
		// 50 is the padding in pixels kept between the bounds and the map edge.
		mAMap.moveCamera(CameraUpdateFactory.newLatLngBounds(bounds, 50));
	}

	private static LatLng toLatLng(LatLonPoint p) {
		return new LatLng(p.getLatitude(), p.getLongitude());
	}
}
