package waco.citylife.android.gaodemap;

import android.content.Context;

import com.amap.api.maps.AMap;
import com.amap.api.services.core.LatLonPoint;
import com.amap.api.services.route.BusPath;
import com.amap.api.services.route.BusStep;

import java.util.List;

/**
 * 公交路线图层：乘车的一步写明线路和“下车”，其余为步行
 */
public class BusRouteOverlay extends RouteOverlay {
	private BusPath mPath;

	public BusRouteOverlay(Context context, AMap amap, BusPath path, LatLonPoint start, LatLonPoint end) {
		super(context, amap, start, end);
		mPath = path;
	}

	@Override
	protected void addSteps(List<String> list) {
		for (BusStep step : mPath.getSteps()) {
			// A step without a bus line is shown as walking; each step adds exactly one entry, so
			// list positions follow step order.
			if (step.getBusLine() != null) {
				list.add("乘坐" + step.getBusLine().getBusLineName() + "，到站下车");
			} else {
				list.add("步行");
			}
		}
	}
}
