package com.lorvetra.valenciaentumano.app.menu;

/**
 * One drawer entry: a title string and an icon drawable.
 */
public class NsMenuItemModel {

	/**
	 * A string resource id, passed to setText.
	 */
	public int title;
	public int iconRes;

	public NsMenuItemModel(int title, int iconRes) {
		this.title = title;
		this.iconRes = iconRes;
	}
}
