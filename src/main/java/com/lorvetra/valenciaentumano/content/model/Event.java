/*
 * Describes one event and carries it between screens as a Parcelable. The dates are boxed Longs:
 * writeToParcel unboxes them, so both must be set before the event is written. Reading always
 * gives non-null values.
 */
package com.lorvetra.valenciaentumano.content.model;

import android.os.Parcel;
import android.os.Parcelable;

/**
 * Parcelable event. The dates are Unix seconds; writeToParcel and Event(Parcel) keep the same
 * field order.
 */
public class Event implements Parcelable {

	public String id;
	public String nombre;
	public String descripcion;
	public String image;
	public Long startDate;
	public Long finishDate;
	public String poblacion;

	public Event() {
		super();
	}

	public Event(Parcel in) {
		id = in.readString();
		nombre = in.readString();
		descripcion = in.readString();
		image = in.readString();
		// readLong returns a primitive that is boxed here, so an event read from a parcel always
		// has both dates.
		startDate = in.readLong();
		finishDate = in.readLong();
		poblacion = in.readString();
	}

	@Override
	public int describeContents() {
		return 0;
	}

	@Override
	public void writeToParcel(Parcel dest, int flags) {
		dest.writeString(id);
		dest.writeString(nombre);
		dest.writeString(descripcion);
		dest.writeString(image);
		// Unboxing a null startDate or finishDate here throws NullPointerException.
		dest.writeLong(startDate);
		dest.writeLong(finishDate);
		dest.writeString(poblacion);
	}

	public static final Parcelable.Creator<Event> CREATOR = new Parcelable.Creator<Event>() {
		public Event createFromParcel(Parcel in) {
			return new Event(in);
		}

		public Event[] newArray(int size) {
			return new Event[size];
		}
	};
}
