package waco.citylife.android.gaodemap;

import android.content.Context;

import com.amap.api.maps.AMap;
import com.amap.api.services.core.LatLonPoint;
import com.amap.api.services.route.DrivePath;
import com.amap.api.services.route.DriveStep;

import java.util.List;

/**
 * 驾车路线图层：每一步为“沿某路行驶”
 */
public class DrivingRouteOverlay extends RouteOverlay {
	private DrivePath mPath;

	public DrivingRouteOverlay(Context context, AMap amap, DrivePath path, LatLonPoint start, LatLonPoint end) {
		super(context, amap, start, end);
		mPath = path;
	}

	@Override
	protected void addSteps(List<String> list) {
		// One entry per drive step, in the order the path returns them, so list positions match
		// steps.
		for (DriveStep step : mPath.getSteps()) {
			list.add("沿" + step.getRoad() + "行驶");
		}
	}
}
