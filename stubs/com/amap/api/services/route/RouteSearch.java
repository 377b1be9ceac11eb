/*
 * Stand-in for AMap's route planning server (com.amap.api.services.route.RouteSearch). The server can't be had:
 * each route search answers on the main thread with code 0 and no paths.
 */
package com.amap.api.services.route;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;

import com.amap.api.services.core.LatLonPoint;

import java.util.ArrayList;
import java.util.List;

public class RouteSearch {
	public static class FromAndTo {
		private final LatLonPoint from;
		private final LatLonPoint to;

		public FromAndTo(LatLonPoint from, LatLonPoint to) {
			this.from = from;
			this.to = to;
		}
	}

	public static class BusRouteQuery {
		private final FromAndTo fromAndTo;
		private final int mode;
		private final String city;
		private final int nightFlag;

		public BusRouteQuery(FromAndTo fromAndTo, int mode, String city, int nightFlag) {
			this.fromAndTo = fromAndTo;
			this.mode = mode;
			this.city = city;
			this.nightFlag = nightFlag;
		}
	}

	public static class DriveRouteQuery {
		private final FromAndTo fromAndTo;
		private final int mode;
		private final List<LatLonPoint> passedBy;
		private final List<List<LatLonPoint>> avoidPolygons;
		private final String avoidRoad;

		public DriveRouteQuery(FromAndTo fromAndTo, int mode, List<LatLonPoint> passedBy,
				List<List<LatLonPoint>> avoidPolygons, String avoidRoad) {
			this.fromAndTo = fromAndTo;
			this.mode = mode;
			this.passedBy = passedBy;
			this.avoidPolygons = avoidPolygons;
			this.avoidRoad = avoidRoad;
		}
	}

	public static class WalkRouteQuery {
		private final FromAndTo fromAndTo;
		private final int mode;

		public WalkRouteQuery(FromAndTo fromAndTo, int mode) {
			this.fromAndTo = fromAndTo;
			this.mode = mode;
		}
	}

	public interface OnRouteSearchListener {
		void onBusRouteSearched(BusRouteResult result, int rCode);

		void onDriveRouteSearched(DriveRouteResult result, int rCode);

		void onWalkRouteSearched(WalkRouteResult result, int rCode);
	}

	private final Handler handler = new Handler(Looper.getMainLooper());
	private OnRouteSearchListener listener;

	public RouteSearch(Context context) {
	}

	public void setRouteSearchListener(OnRouteSearchListener listener) {
		this.listener = listener;
	}

	/**
	 * The query is never read, so every search gives the same empty answer; AMap's RouteSearch
	 * plans a route between the query's points.
	 */
	public void calculateBusRouteAsyn(BusRouteQuery query) {
		final OnRouteSearchListener l = listener;
		handler.post(() -> l.onBusRouteSearched(new BusRouteResult(new ArrayList<BusPath>()), 0));
	}

	public void calculateDriveRouteAsyn(DriveRouteQuery query) {
		final OnRouteSearchListener l = listener;
		handler.post(() -> l.onDriveRouteSearched(new DriveRouteResult(new ArrayList<DrivePath>()), 0));
	}

	public void calculateWalkRouteAsyn(WalkRouteQuery query) {
		final OnRouteSearchListener l = listener;
		handler.post(() -> l.onWalkRouteSearched(new WalkRouteResult(new ArrayList<WalkPath>()), 0));
	}
}
