/*
 * Subclasses fix a string resource and a screen name through the constructor. onCreateView shows
 * that text, and every onStart sends one screen view under that name, so coming back to the screen
 * counts again. onStop reports the activity stop to Analytics.
 */
package com.lorvetra.valenciaentumano.app.fragment.infoviews;

import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.google.android.gms.analytics.GoogleAnalytics;
import com.google.android.gms.analytics.HitBuilders;
import com.google.android.gms.analytics.Tracker;
import com.lorvetra.tenerifeentumano.R;
import com.lorvetra.valenciaentumano.app.AnalyticsSampleApp;

/**
 * An info screen of one text, reporting its screen view like InfoMenuFragment.
 */
public abstract class InfoTextFragment extends Fragment {

	final int texto;
	final String pantalla;

	/**
	 * Package-private, so only subclasses in this package supply the text and name. Their public
	 * no-argument constructors are what the fragment framework calls when it recreates them.
	 */
	InfoTextFragment(int texto, String pantalla) {
		this.texto = texto;
		this.pantalla = pantalla;
	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		View view = inflater.inflate(R.layout.f_info_texto, container, false);
		((TextView) view.findViewById(R.id.textViewInfo)).setText(texto);
		return view;
	}

	@Override
	public void onStart() {
		super.onStart();
		Tracker t = ((AnalyticsSampleApp) getActivity().getApplication()).getTracker(AnalyticsSampleApp.TrackerName.APP_TRACKER);
		t.setScreenName(pantalla);
		// Hits are dispatched at once, in the same way as ItemDetailsFragmentv2.
		t.send(new HitBuilders.AppViewBuilder().build());
		GoogleAnalytics.getInstance(getActivity().getBaseContext()).dispatchLocalHits();
	}

	@Override
	public void onStop() {
		super.onStop();
		GoogleAnalytics.getInstance(getActivity().getApplicationContext()).reportActivityStop(getActivity());
	}
}
