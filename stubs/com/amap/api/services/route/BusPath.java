/* Stand-in for AMap's bus route (com.amap.api.services.route.BusPath): its walking metres, seconds and steps; it travels in an Intent. */
package com.amap.api.services.route;

import android.os.Parcel;
import android.os.Parcelable;

import java.util.List;

public class BusPath implements Parcelable {
	private final float walkDistance;
	private final long duration;
	private final List<BusStep> steps;

	public BusPath(float walkDistance, long duration, List<BusStep> steps) {
		this.walkDistance = walkDistance;
		this.duration = duration;
		this.steps = steps;
	}

	public float getWalkDistance() {
		return walkDistance;
	}

	public long getDuration() {
		return duration;
	}

	public List<BusStep> getSteps() {
		return steps;
	}

	@Override
	public int describeContents() {
		return 0;
	}

	@Override
	public void writeToParcel(Parcel dest, int flags) {
		dest.writeFloat(walkDistance);
		dest.writeLong(duration);
		dest.writeList(steps);
	}

	public static final Creator<BusPath> CREATOR = new Creator<BusPath>() {
		@Override
		public BusPath createFromParcel(Parcel in) {
			return new BusPath(in.readFloat(), in.readLong(), in.readArrayList(BusStep.class.getClassLoader()));
		}

		@Override
		public BusPath[] newArray(int size) {
			return new BusPath[size];
		}
	};
}
