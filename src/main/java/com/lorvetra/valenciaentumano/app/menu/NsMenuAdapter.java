/*
 * An ArrayAdapter with no layout resource: getView inflates ns_menu_row itself and fills the title
 * and icon from each model's resource ids.
 */
package com.lorvetra.valenciaentumano.app.menu;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.lorvetra.tenerifeentumano.R;

/**
 * The drawer's rows, each an icon and a title.
 */
public class NsMenuAdapter extends ArrayAdapter<NsMenuItemModel> {

	public NsMenuAdapter(Context context) {
		super(context, 0);
	}

	public void addItem(NsMenuItemModel item) {
		add(item);
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		View view = convertView;
		// Recycled rows are reused, and only their title and icon are reset.
		if (view == null) {
			view = LayoutInflater.from(getContext()).inflate(R.layout.ns_menu_row, parent, false);
		}
		NsMenuItemModel item = getItem(position);
		((TextView) view.findViewById(R.id.menurow_title)).setText(item.title);
		((ImageView) view.findViewById(R.id.menurow_icon)).setImageResource(item.iconRes);
		return view;
	}
}
