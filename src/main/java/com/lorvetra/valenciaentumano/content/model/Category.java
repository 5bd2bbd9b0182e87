/*
 * Describes one content category and carries it between screens inside intents as a Parcelable.
 * The constructor that takes a Parcel reads back exactly what writeToParcel wrote, so a new field
 * has to be added at the same position on both sides. getUrl turns the id into the server path for
 * the category's feed. SortCategoryByName orders a list of categories by name.
 */
package com.lorvetra.valenciaentumano.content.model;

import android.os.Parcel;
import android.os.Parcelable;

import com.lorvetra.valenciaentumano.common.Util;

import java.util.Comparator;

/**
 * Parcelable category. writeToParcel and Category(Parcel) keep the same field order. splash "1"
 * opens the category's splash first; splash_type "1" links splash_item, "2" splash_link.
 */
public class Category implements Parcelable {

	public String id;
	public String name;
	public String image_cat;
	public String image_subcat;
	/**
	 * Travels through the parcel as an int, converted by Util.BoolToInt on writing and
	 * Util.IntToBool on reading.
	 */
	public boolean hasChildren;
	public String splash;
	public String splash_type;
	public String splash_image;
	public String splash_link;
	public String splash_item;

	public Category() {
		super();
	}

	/**
	 * Reads the fields in the order writeToParcel writes them, with hasChildren in fifth place as
	 * an int; any mismatch shifts every later field.
	 */
	public Category(Parcel in) {
		id = in.readString();
		name = in.readString();
		image_cat = in.readString();
		image_subcat = in.readString();
		hasChildren = Util.IntToBool(in.readInt());
		splash = in.readString();
		splash_type = in.readString();
		splash_image = in.readString();
		splash_link = in.readString();
		splash_item = in.readString();
	}

	/**
	 * The path of the category's content on the server: its subcategories or its items.
	 */
	public String getUrl() {
		// Plain concatenation: id "21" gives "feed/21", and a null id gives "feed/null".
		return "feed/" + id;
	}

	@Override
	public int describeContents() {
		return 0;
	}

	@Override
	public void writeToParcel(Parcel dest, int flags) {
		dest.writeString(id);
		dest.writeString(name);
		dest.writeString(image_cat);
		dest.writeString(image_subcat);
		dest.writeInt(Util.BoolToInt(hasChildren));
		dest.writeString(splash);
		dest.writeString(splash_type);
		dest.writeString(splash_image);
		dest.writeString(splash_link);
		dest.writeString(splash_item);
	}

	/**
	 * Parcel and Intent extras look up this public static field by name to rebuild a Category, as
	 * CategoriesTest.roundTrip does.
	 */
	public static final Parcelable.Creator<Category> CREATOR = new Parcelable.Creator<Category>() {
		public Category createFromParcel(Parcel in) {
			return new Category(in);
		}

		public Category[] newArray(int size) {
			return new Category[size];
		}
	};

	public static class SortCategoryByName implements Comparator<Category> {

		@Override
		public int compare(Category categoryA, Category categoryB) {
			// Compares names ignoring case, so "asadores" sorts before "PESCADO"; a null name on
			// the left side throws NullPointerException.
			return categoryA.name.compareToIgnoreCase(categoryB.name);
		}
	}
}
