/*
 * Entry screen that applies the saved language, starts push registration and, after 3.5 seconds,
 * moves to MainTabActivity. loadLocale reads the "Language" preference, stores a suffix in
 * Domain.Singleton.idioma and switches the default locale. Push setup registers the device through
 * GCMManager unless the "hasIdPush" flag is set, and otherwise asks GCMManager whether the ID
 * needs updating. SplashTask waits on a background thread and navigates on the main thread.
 */
package com.lorvetra.valenciaentumano.app;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.res.Configuration;
import android.os.AsyncTask;
import android.os.Bundle;

import com.lorvetra.valenciaentumano.app.pushnotification.GCMManager;
import com.lorvetra.valenciaentumano.content.data.Domain;

import java.util.Locale;

public class ActivitySplash extends Activity {

	SplashTask splashTask;

	private Locale myLocale;

	@Override
	public void onCreate(Bundle savedInstance) {
		super.onCreate(savedInstance);
		splashTask = new SplashTask(this);

		// Runs before any later screen opens, so the locale and suffix are in place when the next
		// activity loads its content.
		loadLocale();

		splashTask.execute(0);

		SharedPreferences preferences = getSharedPreferences(
				"Application_Preferences", Context.MODE_PRIVATE);
		boolean hasIdPush = preferences.getBoolean("hasIdPush", false);

		if (hasIdPush == false) {
			GCMManager.singleton.registerDevice(ActivitySplash.this);
		} else {
			GCMManager.singleton.checkIfNeedUpdateID(ActivitySplash.this);
		}

	}

	@Override
	public void onBackPressed() {
		super.onBackPressed();
		splashTask.cancel(true);
	}

	@Override
	protected void onDestroy() {
		// A screen rebuilt on rotation starts its own timer, so this one must not fire too.
		splashTask.cancel(true);
		super.onDestroy();
	}

	public void loadLocale() {
		SharedPreferences prefs = getSharedPreferences("CommonPrefs",
				Activity.MODE_PRIVATE);
		String langPref = "Language";
		String language = prefs.getString(langPref, "");
		// Example: "en" gives "_en"; "es" and an unset preference (which gives "_") both give an
		// empty suffix.
		String langJson = "_" + language;
		if (language.equals("es") || (langJson.equals("_")))
			langJson = "";

		Domain.Singleton.idioma = langJson;

		changeLang(language);
	}

	public void changeLang(String lang) {
		// No saved language keeps the device locale untouched.
		if (lang.equalsIgnoreCase(""))
			return;
		myLocale = new Locale(lang);
		Locale.setDefault(myLocale);
		Configuration config = new Configuration();
		config.locale = myLocale;
		getBaseContext().getResources().updateConfiguration(config,
				getBaseContext().getResources().getDisplayMetrics());
	}

	public static class SplashTask extends AsyncTask<Integer, Integer, Integer> {

		Activity activity;

		public SplashTask(Activity context) {
			activity = context;
		}

		@Override
		protected Integer doInBackground(Integer... params) {
			try {
				Thread.sleep(3500);
			} catch (InterruptedException e) {
			}
			return null;
		}

		@Override
		protected void onPostExecute(Integer result) {
			super.onPostExecute(result);
			activity.startActivity(new Intent(activity, MainTabActivity.class));
			activity.finish();
		}
	}
}
