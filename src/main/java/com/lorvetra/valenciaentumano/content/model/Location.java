package com.lorvetra.valenciaentumano.content.model;

import android.os.Parcel;
import android.os.Parcelable;

/**
 * A point given by latitude and longitude, as the content server sends it for each item.
 */
public class Location implements Parcelable {

	public float latitude;
	public float longitude;

	public Location(float latitude, float longitude) {
		this.latitude = latitude;
		this.longitude = longitude;
	}

	public Location(Parcel in) {
		// Java evaluates arguments left to right, so the first float read becomes the latitude, as
		// written.
		this(in.readFloat(), in.readFloat());
	}

	/**
	 * Distance in metres from this point to the given one.
	 */
	public float distanceTo(android.location.Location location) {
		// distanceBetween puts the distance in metres in results[0]. Only a longer array also
		// receives bearings.
		float[] results = new float[1];
		android.location.Location.distanceBetween(latitude, longitude,
				location.getLatitude(), location.getLongitude(), results);
		return results[0];
	}

	@Override
	public int describeContents() {
		return 0;
	}

	@Override
	public void writeToParcel(Parcel dest, int flags) {
		dest.writeFloat(latitude);
		dest.writeFloat(longitude);
	}

	public static final Parcelable.Creator<Location> CREATOR = new Parcelable.Creator<Location>() {
		public Location createFromParcel(Parcel in) {
			return new Location(in);
		}

		public Location[] newArray(int size) {
			return new Location[size];
		}
	};
}
