/*
 * Receives Google Cloud Messaging callbacks for the sender ID passed to the base class. Incoming
 * messages go to GCManagerMessages.onMessage, and each new registration ID goes to the shared
 * GCMManager to be sent to the server. Errors and unregistration do nothing here.
 */
package com.lorvetra.tenerifeentumano;

import android.content.Context;
import android.content.Intent;

import com.google.android.gcm.GCMBaseIntentService;
import com.lorvetra.valenciaentumano.app.pushnotification.GCMManager;
import com.lorvetra.valenciaentumano.app.pushnotification.GCManagerMessages;

public class GCMIntentService extends GCMBaseIntentService {

	public final static String SENDER_ID = "YOUR_GCM_SENDER_ID";

	public GCMIntentService() {
		super(SENDER_ID);
	}

	@Override
	protected void onError(Context context, String errorId) {		
	}

	@Override
	protected void onMessage(Context context, Intent intent) {
		GCManagerMessages.onMessage(context, intent);
	}

	@Override
	protected void onRegistered(Context context, String regID) {
		System.out.println("entro");		
		GCMManager.singleton.sendIDPushToServer(context, regID);			
	}

	@Override
	protected void onUnregistered(Context context, String regID) {
	}
}
