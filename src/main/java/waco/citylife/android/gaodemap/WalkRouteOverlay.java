package waco.citylife.android.gaodemap;

import android.content.Context;

import com.amap.api.maps.AMap;
import com.amap.api.services.core.LatLonPoint;
import com.amap.api.services.route.WalkPath;
import com.amap.api.services.route.WalkStep;

import java.util.List;

/**
 * 步行路线图层：每一步为“沿某路步行”
 */
public class WalkRouteOverlay extends RouteOverlay {
	private WalkPath mPath;

	public WalkRouteOverlay(Context context, AMap amap, WalkPath path, LatLonPoint start, LatLonPoint end) {
		super(context, amap, start, end);
		mPath = path;
	}

	@Override
	protected void addSteps(List<String> list) {
		// One entry per walk step, in the order the path returns them, so list positions match
		// steps.
		for (WalkStep step : mPath.getSteps()) {
			list.add("沿" + step.getRoad() + "步行");
		}
	}
}
