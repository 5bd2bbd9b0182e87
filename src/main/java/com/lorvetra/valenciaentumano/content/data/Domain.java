package com.lorvetra.valenciaentumano.content.data;

import android.content.Context;

import com.lorvetra.valenciaentumano.app.manager.ImageLoader;
import com.lorvetra.valenciaentumano.content.model.Event;
import com.lorvetra.valenciaentumano.content.model.Item;

/**
 * State shared by every screen: the content language, the server the image names are resolved
 * against, and the item or event handed from a list to its details screen.
 */
public class Domain {

	/**
	 * One shared instance that every screen reads and writes.
	 */
	public static Domain Singleton = new Domain();

	/**
	 * Suffix of the localised JSON fields: "" for Spanish, "_en" for English.
	 */
	public String idioma = "";

	/**
	 * Base of the image URLs, set by each screen before it asks the server.
	 */
	public String server = "http://content.example/";

	/**
	 * Set before opening a details screen. ItemDetailsFragmentv2 takes it and sets it back to
	 * null.
	 */
	public Item itemToShare;
	public Event eventToShare;

	ImageLoader imageLoader;

	/**
	 * The x-vetm-target header: tablets from a smallest width of 600dp, phones below.
	 */
	public String getTypeDevice(Context context) {
		if (context.getResources().getConfiguration().smallestScreenWidthDp >= 600) {
			return "android_tablet";
		}
		return "android_phone";
	}

	/**
	 * Synchronized so a single loader, with its one cache and pool, serves the whole app.
	 */
	public synchronized ImageLoader getImageLoader(Context context) {
		if (imageLoader == null) {
			imageLoader = new ImageLoader();
		}
		return imageLoader;
	}
}
