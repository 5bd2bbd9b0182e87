/*
 * Shows a list of language rows, each with a name and a flag image, both found by resource name
 * from the string list passed to the constructor.
 */
package com.lorvetra.valenciaentumano.app.adapter;

import android.app.Activity;
import android.content.Context;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.lorvetra.tenerifeentumano.R;

import java.util.ArrayList;

public class AdapterIdioma extends BaseAdapter {

	/**
	 * Static, so each new adapter replaces the list that every instance reads in getCount and
	 * getView.
	 */
	private static ArrayList<String> idiomas;
	Context ctx = null;

	private LayoutInflater mInflater;

	/**
	 * Each string in idiomas must name both a string resource and a drawable resource.
	 */
	public AdapterIdioma(Activity activity,
			ArrayList<String> idiomas) {
		AdapterIdioma.idiomas = idiomas;
		 ctx = activity;
		mInflater = activity.getLayoutInflater();
	}

	@Override
	public int getCount() {
		return idiomas.size();
	}

	@Override
	public Object getItem(int position) {

		return null;
	}

	@Override
	public long getItemId(int position) {
		return 0;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		ViewHolder holder;

		// A row is inflated only when no recycled view is given; its two child views are cached in
		// a ViewHolder in the tag.
		if (convertView == null) {
			Log.d("base", "listbase");
			convertView = mInflater.inflate(R.layout.celdaidioma, null);

			holder = new ViewHolder();
			holder.textIdioma = (TextView) convertView
					.findViewById(R.id.textViewIdioma);
			holder.imageIdioma = (ImageView) convertView
					.findViewById(R.id.imageFlag);

			convertView.setTag(holder);
		} else {
			holder = (ViewHolder) convertView.getTag();
		}

		// getIdentifier returns 0 when no string resource has this name, and getString then throws
		// Resources.NotFoundException.
		String nombre = ctx
				.getResources()
				.getString(
						ctx.getResources().getIdentifier(
								idiomas.get(position), "string",
								ctx.getPackageName()));

		
		holder.textIdioma.setText(nombre);

		holder.imageIdioma.setImageResource(ctx.getResources().getIdentifier(idiomas.get(position), "drawable", ctx.getPackageName()));

		return convertView;
	}

	static class ViewHolder {
		TextView textIdioma;
		ImageView imageIdioma;

	}

}
