/*
 * Stand-in for the GCM client library's GCMRegistrar (no registry serves it): it plays the push
 * service's part on this device. register() makes a registration id and hands it to the app's
 * GCMIntentService as the service would; the id the app got is kept in this stand-in's
 * preferences.
 */
package com.google.android.gcm;

import android.content.Context;
import android.content.Intent;

import java.util.UUID;

public final class GCMRegistrar {

	static final String PREFERENCES = "com.google.android.gcm";
	static final String PROPERTY_REG_ID = "regId";

	public static final String INTENT_REGISTRATION = "com.google.android.c2dm.intent.REGISTRATION";
	public static final String INTENT_RECEIVE = "com.google.android.c2dm.intent.RECEIVE";
	public static final String EXTRA_REGISTRATION_ID = "registration_id";
	public static final String EXTRA_UNREGISTERED = "unregistered";
	public static final String EXTRA_ERROR = "error";

	private GCMRegistrar() {
	}

	/**
	 * Every device here has the push service, so there is nothing to refuse.
	 */
	public static void checkDevice(Context context) {
	}

	public static String getRegistrationId(Context context) {
		return context.getSharedPreferences(PREFERENCES, Context.MODE_PRIVATE).getString(PROPERTY_REG_ID, "");
	}

	public static void register(Context context, String... senderIds) {
		// senderIds is ignored and the id is made here. The library asks the push service for it
		// instead.
		String registrationId = "APA91" + UUID.randomUUID().toString().replace("-", "");
		context.startService(new Intent(INTENT_REGISTRATION)
				.setClassName(context.getPackageName(), context.getPackageName() + ".GCMIntentService")
				.putExtra(EXTRA_REGISTRATION_ID, registrationId));
	}

	static void setRegistrationId(Context context, String registrationId) {
		context.getSharedPreferences(PREFERENCES, Context.MODE_PRIVATE).edit()
				.putString(PROPERTY_REG_ID, registrationId).commit();
	}
}
