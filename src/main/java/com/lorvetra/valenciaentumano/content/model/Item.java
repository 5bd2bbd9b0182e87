/*
 * Item holds one listing: business and contact details, a Location, a list of image strings and a
 * block of offer fields. It passes between Android components as a Parcel. The Parcel constructor
 * reads fields in exactly the order writeToParcel writes them, and CREATOR rebuilds items through
 * that constructor. SortByDistance orders items by distance from a reference point, and
 * getShare_url builds and stores a share link.
 */
package com.lorvetra.valenciaentumano.content.model;

import android.os.Parcel;
import android.os.Parcelable;

import com.lorvetra.valenciaentumano.common.Util;

import java.util.ArrayList;
import java.util.Comparator;
import java.util.List;

public class Item implements Parcelable {

	public String id;
	public String oferta_texto;
	public String oferta_imagen;
	public boolean oferta_activa;
	public String facebook;
	public List<String> imagenes;
	public String logo;
	public String descripcion;
	public String slogan;
	public String nombre;
	public String email;
	public String web;
	public String telefono;
	public Location localizacion;
	public String direccion;
	public String poblacion;
	public String cp;
	public String share_url;
	public int tipo;
	public String oferta_fecha_ini;
	public String oferta_fecha_fin;
	public double oferta_precio_ini;
	public double oferta_precio_fin;
	public String oferta_titulo;
	public String oferta_slogan;
	public String oferta_condiciones;

	public Item() {
		super();
		// Defaults give the Parcel constructor a list for readStringList to fill and give a new
		// item a Location at 0,0.
		imagenes = new ArrayList<String>();
		localizacion = new Location(0,0);
	}

	public Item(Parcel in) {
		this();
		id = in.readString();
		oferta_texto = in.readString();
		oferta_imagen = in.readString();
		// The boolean travels as an int through the Util conversion pair; it must mirror the
		// BoolToInt call in writeToParcel.
		oferta_activa = Util.IntToBool(in.readInt());
		facebook = in.readString();
		in.readStringList(imagenes);
		logo = in.readString();
		descripcion = in.readString();
		slogan = in.readString();
		nombre = in.readString();
		email = in.readString();
		web = in.readString();
		telefono = in.readString();
		// This replaces the default Location made by this() with the parcelled one.
		localizacion = in.readParcelable(Location.class.getClassLoader());
		direccion = in.readString();
		poblacion = in.readString();
		cp = in.readString();
		tipo = in.readInt();
		oferta_fecha_ini = in.readString();
		oferta_fecha_fin = in.readString();
		oferta_precio_ini = in.readDouble();
		oferta_precio_fin = in.readDouble();
		oferta_titulo = in.readString();
		oferta_slogan = in.readString();
		oferta_condiciones = in.readString();
	}

	@Override
	public int describeContents() {
		return 0;
	}

	@Override
	public void writeToParcel(Parcel dest, int flags) {
		dest.writeString(id);
		dest.writeString(oferta_texto);
		dest.writeString(oferta_imagen);
		dest.writeInt(Util.BoolToInt(oferta_activa));
		dest.writeString(facebook);
		dest.writeStringList(imagenes);
		dest.writeString(logo);
		dest.writeString(descripcion);
		dest.writeString(slogan);
		dest.writeString(nombre);
		dest.writeString(email);
		dest.writeString(web);
		dest.writeString(telefono);
		dest.writeParcelable(localizacion, 0);
		dest.writeString(direccion);
		dest.writeString(poblacion);
		dest.writeString(cp);
		dest.writeInt(tipo);
		dest.writeString(oferta_fecha_ini);
		dest.writeString(oferta_fecha_fin);
		dest.writeDouble(oferta_precio_ini);
		dest.writeDouble(oferta_precio_fin);
		dest.writeString(oferta_titulo);
		dest.writeString(oferta_slogan);
		dest.writeString(oferta_condiciones);
	}

	public String getShare_url( String content, String id, String title) {
		share_url = title.replace(" ", "-");
		share_url = "http://www.cityguide.example/"+content+id+"-"+share_url; 
		System.out.println(share_url);
		return share_url;
	}

	public static final Parcelable.Creator<Item> CREATOR = new Parcelable.Creator<Item>() {
		public Item createFromParcel(Parcel in) {
			return new Item(in);
		}

		public Item[] newArray(int size) {
			return new Item[size];
		}
	};

	public static class SortByDistance implements Comparator<Item> {

		android.location.Location localizacionOrigen;

		/**
		 * With a null locActual, distances are measured from latitude 0, longitude 0, so sorting
		 * still runs.
		 */
		public SortByDistance(android.location.Location locActual) {
			if(null == locActual) {
				this.localizacionOrigen = new android.location.Location("0,0");
				this.localizacionOrigen.setLatitude(0);
				this.localizacionOrigen.setLongitude(0);
			} else {
				this.localizacionOrigen = locActual;
			}
		}

		@Override
		public int compare(Item itemA, Item itemB) {
			Float distanciaA = itemA.localizacion.distanceTo(localizacionOrigen);
			Float distanciaB = itemB.localizacion.distanceTo(localizacionOrigen);
			return distanciaA.compareTo(distanciaB);
		}

	}
}
