package com.lorvetra.valenciaentumano.app.fragment;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ListView;

import com.lorvetra.tenerifeentumano.R;
import com.lorvetra.valenciaentumano.app.ActivitySplash;
import com.lorvetra.valenciaentumano.app.adapter.AdapterIdioma;

import java.util.ArrayList;
import java.util.Arrays;

/**
 * The settings: the list of languages. Choosing one saves it under "Language" in "CommonPrefs"
 * and starts the app anew from ActivitySplash, which applies it.
 */
public class ConfiguracionFragment extends Fragment {

	/**
	 * Each code names a string and a flag drawable, as AdapterIdioma needs.
	 */
	static final ArrayList<String> IDIOMAS = new ArrayList<String>(Arrays.asList("es", "en"));

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		View view = inflater.inflate(R.layout.f_configuracion, container, false);

		ListView lista = (ListView) view.findViewById(R.id.listViewIdiomas);
		lista.setAdapter(new AdapterIdioma(getActivity(), IDIOMAS));
		// The clicked position indexes IDIOMAS, so the adapter must show the codes in the same
		// order.
		lista.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
				// commit() writes before returning, so the code is stored before the splash
				// starts.
				getActivity().getSharedPreferences("CommonPrefs", Activity.MODE_PRIVATE).edit()
						.putString("Language", IDIOMAS.get(position)).commit();
				// NEW_TASK with CLEAR_TASK drops every activity in the task, so no screen keeps
				// the old language.
				startActivity(new Intent(getActivity(), ActivitySplash.class)
						.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TASK));
				getActivity().finish();
			}
		});
		return view;
	}
}
