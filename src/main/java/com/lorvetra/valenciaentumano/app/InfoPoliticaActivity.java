/*
 * Shows the privacy policy text and reports the view to Google Analytics. The text comes from the
 * info_privacy_text resource formatted with a contact email. onStart sends a screen hit on the app
 * tracker and dispatches queued hits at once; onStop reports the activity stop to GoogleAnalytics.
 */
package com.lorvetra.valenciaentumano.app;

import android.os.Bundle;
import android.support.v4.app.FragmentActivity;
import android.widget.TextView;

import com.google.android.gms.analytics.GoogleAnalytics;
import com.google.android.gms.analytics.HitBuilders;
import com.google.android.gms.analytics.Tracker;
import com.lorvetra.tenerifeentumano.R;

public class InfoPoliticaActivity extends FragmentActivity {

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.f_info_politicaprivacidad);

		// The second argument fills the format placeholder in the resource string.
		String politica = getString(R.string.info_privacy_text,"info@privacy-contact.example");

		TextView tvPolitica = (TextView) findViewById(R.id.textViewPolitica);
		tvPolitica.setText(politica);
	}

	@Override
	public void onStart() {
		super.onStart();

		// The application object must be an AnalyticsSampleApp, or this cast throws.
		Tracker t = ((AnalyticsSampleApp) getApplication())
				.getTracker(AnalyticsSampleApp.TrackerName.APP_TRACKER);
		t.setScreenName("/Vista Política Privacidad");
		t.send(new HitBuilders.AppViewBuilder().build());
		GoogleAnalytics.getInstance(this.getBaseContext()).dispatchLocalHits();

	}

	@Override
	public void onStop() {
		super.onStop();
		GoogleAnalytics.getInstance(getApplicationContext()).reportActivityStop(
				this);
	}

}
