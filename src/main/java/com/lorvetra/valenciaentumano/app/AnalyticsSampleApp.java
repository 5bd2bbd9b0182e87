/*
 * Builds an Analytics tracker the first time a name is asked for and caches it in a map by that
 * name. Every later caller asking for the same name gets the same tracker for the life of the
 * process.
 */
package com.lorvetra.valenciaentumano.app;

import android.app.Application;

import com.google.android.gms.analytics.GoogleAnalytics;
import com.google.android.gms.analytics.Tracker;

import java.util.HashMap;

/**
 * The application: keeps one Analytics tracker per name for every screen's views.
 */
public class AnalyticsSampleApp extends Application {

	public final static String PROPERTY_ID = "YOUR_GA_PROPERTY_ID";

	public enum TrackerName {
		APP_TRACKER
	}

	HashMap<TrackerName, Tracker> mTrackers = new HashMap<TrackerName, Tracker>();

	/**
	 * Synchronized so that two first calls cannot each create and store a tracker for the same
	 * name.
	 */
	public synchronized Tracker getTracker(TrackerName trackerId) {
		if (!mTrackers.containsKey(trackerId)) {
			mTrackers.put(trackerId, GoogleAnalytics.getInstance(this).newTracker(PROPERTY_ID));
		}
		return mTrackers.get(trackerId);
	}
}
