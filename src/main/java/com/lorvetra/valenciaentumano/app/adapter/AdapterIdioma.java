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
	 * Static, so a new adapter replaces the list seen by every other instance.
	 */
	private static ArrayList<String> searchArrayListtop;
	Context ctx = null;

	private LayoutInflater mInflater;

	/**
	 * Each string in results1 must name both a string resource and a drawable resource.
	 */
	public AdapterIdioma(Activity activty,
			ArrayList<String> results1) {
		searchArrayListtop = results1;
		 ctx = activty;
		mInflater = activty.getLayoutInflater();
	}

	@Override
	public int getCount() {
		return searchArrayListtop.size();
	}

	@Override
	public Object getItem(int arg0) {

		return null;
	}

	@Override
	public long getItemId(int arg0) {
		return 0;
	}

	@Override
	public View getView(int arg0, View arg1, ViewGroup arg2) {
		ViewHolder holder;

		if (arg1 == null) {
			Log.d("base", "listbase");
			arg1 = mInflater.inflate(R.layout.celdaidioma, null);

			holder = new ViewHolder();
			holder.txttopname = (TextView) arg1
					.findViewById(R.id.textViewIdioma);
			holder.imageIdioma = (ImageView) arg1
					.findViewById(R.id.imageFlag);

			arg1.setTag(holder);
		} else {
			holder = (ViewHolder) arg1.getTag();
		}

		// getIdentifier returns 0 for an unknown name and getString then throws, so every entry
		// needs a matching string resource.
		String nombre = ctx
				.getResources()
				.getString(
						ctx.getResources().getIdentifier(
								searchArrayListtop.get(arg0), "string",
								ctx.getPackageName()));

		
		holder.txttopname.setText(nombre);

		// The same name picks the flag image from drawables.
		holder.imageIdioma.setImageResource(ctx.getResources().getIdentifier(searchArrayListtop.get(arg0), "drawable", ctx.getPackageName()));

		return arg1;
	}

	static class ViewHolder {
		TextView txttopname;
		ImageView imageIdioma;

	}

}
