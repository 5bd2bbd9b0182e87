package com.lorvetra.valenciaentumano.content.location;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.location.Location;
import android.location.LocationListener;
import android.location.LocationManager;
import android.os.Bundle;
import android.provider.Settings;

import com.lorvetra.tenerifeentumano.R;

/**
 * Listens to the GPS and network providers and answers the newest fix either of them has.
 */
public class GPSManagerSingleLocation implements LocationListener {

	public static final GPSManagerSingleLocation SINGLETON = new GPSManagerSingleLocation();

	/**
	 * Minimum time (ms) and distance (m) between updates.
	 */
	static final long MIN_TIME = 60000;
	static final float MIN_DISTANCE = 50;

	LocationManager locationManager;

	/**
	 * Reads which providers are enabled and asks each of them for updates.
	 */
	public void start(Activity activity) {
		// The application context is used so that this shared instance keeps no reference to the
		// activity.
		locationManager = (LocationManager) activity.getApplicationContext().getSystemService(Context.LOCATION_SERVICE);
		// Earlier requests are dropped first, so a repeated start leaves only the providers that
		// are enabled now.
		locationManager.removeUpdates(this);
		try {
			if (canGetLocationGPS()) {
				locationManager.requestLocationUpdates(LocationManager.GPS_PROVIDER, MIN_TIME, MIN_DISTANCE, this);
			}
			if (canGetLocationNetwork()) {
				locationManager.requestLocationUpdates(LocationManager.NETWORK_PROVIDER, MIN_TIME, MIN_DISTANCE, this);
			}
		} catch (SecurityException e) {
			// Without the location permission no updates come; the last fixes still answer.
		}
	}

	public boolean canGetLocation() {
		return canGetLocationGPS() || canGetLocationNetwork();
	}

	/**
	 * False until start has set locationManager.
	 */
	public boolean canGetLocationGPS() {
		return locationManager != null && locationManager.isProviderEnabled(LocationManager.GPS_PROVIDER);
	}

	public boolean canGetLocationNetwork() {
		return locationManager != null && locationManager.isProviderEnabled(LocationManager.NETWORK_PROVIDER);
	}

	/**
	 * A dialog with the message and a button to the location settings. With obligatorio the
	 * dialog can only be left through its buttons.
	 */
	public void showSettingsAlert(final Activity activity, String message, boolean obligatorio) {
		new AlertDialog.Builder(activity)
				.setMessage(message)
				.setCancelable(!obligatorio)
				.setPositiveButton(R.string.GPSsettings, new DialogInterface.OnClickListener() {
					public void onClick(DialogInterface dialog, int which) {
						activity.startActivity(new Intent(Settings.ACTION_LOCATION_SOURCE_SETTINGS));
					}
				})
				.setNegativeButton(R.string.cancel, new DialogInterface.OnClickListener() {
					public void onClick(DialogInterface dialog, int which) {
						dialog.cancel();
					}
				})
				.show();
	}

	/**
	 * The newer of the last GPS and network fixes, or null when there is none.
	 */
	public Location getLastBestLocation(Context context) {
		LocationManager manager = (LocationManager) context.getApplicationContext().getSystemService(Context.LOCATION_SERVICE);
		Location gps = null, network = null;
		try {
			gps = manager.getLastKnownLocation(LocationManager.GPS_PROVIDER);
			network = manager.getLastKnownLocation(LocationManager.NETWORK_PROVIDER);
		} catch (SecurityException e) {
			// A missing location permission gives the same null as having no fix at all.
			return null;
		}
		if (gps == null) {
			return network;
		}
		// On equal times the GPS fix wins.
		if (network == null || gps.getTime() >= network.getTime()) {
			return gps;
		}
		return network;
	}

	/**
	 * As getLastBestLocation, with latitude 0 and longitude 0 when there is no fix.
	 */
	public Location getLastBestLocationNeverNull(Context context) {
		Location location = getLastBestLocation(context);
		if (location == null) {
			// Callers never get null here. Distances measured from this point are from latitude 0,
			// longitude 0, not from the device.
			location = new Location("0,0");
			location.setLatitude(0);
			location.setLongitude(0);
		}
		return location;
	}

	/**
	 * Fixes that arrive here are not kept. getLastBestLocation reads the providers' last known
	 * fixes instead.
	 */
	@Override
	public void onLocationChanged(Location location) {
	}

	@Override
	public void onStatusChanged(String provider, int status, Bundle extras) {
	}

	@Override
	public void onProviderEnabled(String provider) {
	}

	@Override
	public void onProviderDisabled(String provider) {
	}
}
