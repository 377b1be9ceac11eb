/* Stand-in for AMap's walk route (com.amap.api.services.route.WalkPath): its metres, seconds and steps; it travels in an Intent. */
package com.amap.api.services.route;

import android.os.Parcel;
import android.os.Parcelable;

import java.util.List;

public class WalkPath implements Parcelable {
	private final float distance;
	private final long duration;
	private final List<WalkStep> steps;

	public WalkPath(float distance, long duration, List<WalkStep> steps) {
		this.distance = distance;
		this.duration = duration;
		this.steps = steps;
	}

	public float getDistance() {
		return distance;
	}

	public long getDuration() {
		return duration;
	}

	public List<WalkStep> getSteps() {
		return steps;
	}

	@Override
	public int describeContents() {
		return 0;
	}

	@Override
	public void writeToParcel(Parcel dest, int flags) {
		dest.writeFloat(distance);
		dest.writeLong(duration);
		dest.writeList(steps);
	}

	public static final Creator<WalkPath> CREATOR = new Creator<WalkPath>() {
		@Override
		public WalkPath createFromParcel(Parcel in) {
			return new WalkPath(in.readFloat(), in.readLong(), in.readArrayList(WalkStep.class.getClassLoader()));
		}

		@Override
		public WalkPath[] newArray(int size) {
			return new WalkPath[size];
		}
	};
}
