/* Stand-in for AMap's drive route (com.amap.api.services.route.DrivePath): its metres, seconds and steps; it travels in an Intent. */
package com.amap.api.services.route;

import android.os.Parcel;
import android.os.Parcelable;

import java.util.List;

public class DrivePath implements Parcelable {
	private final float distance;
	private final long duration;
	private final List<DriveStep> steps;

	public DrivePath(float distance, long duration, List<DriveStep> steps) {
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

	public List<DriveStep> getSteps() {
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

	public static final Creator<DrivePath> CREATOR = new Creator<DrivePath>() {
		@Override
		public DrivePath createFromParcel(Parcel in) {
			return new DrivePath(in.readFloat(), in.readLong(), in.readArrayList(DriveStep.class.getClassLoader()));
		}

		@Override
		public DrivePath[] newArray(int size) {
			return new DrivePath[size];
		}
	};
}
