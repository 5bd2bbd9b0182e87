/*
 * Shows one event's title, start and finish dates, town, description and image. The event arrives
 * in one of two ways. It may come directly, as a Parcelable in saved state or extras, or through
 * `mDomain.eventToShare`. Otherwise it is fetched by item and type through
 * `ClientEventByNotificationPush`. Saved state or extras are read in `onCreate`, `onCreateView`
 * then either renders at once or starts the fetch, and each fetch response posts message 1 to
 * `mLocalHandler`, which calls `fillView`. A failed fetch is retried once against a replica server
 * with error display turned on. After that the client is closed.
 */
package com.lorvetra.valenciaentumano.app.fragment;

import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.google.android.gms.analytics.GoogleAnalytics;
import com.google.android.gms.analytics.HitBuilders;
import com.google.android.gms.analytics.Tracker;
import com.lorvetra.tenerifeentumano.R;
import com.lorvetra.valenciaentumano.app.AnalyticsSampleApp;
import com.lorvetra.valenciaentumano.app.fragment.generic.FragmentRequestClient;
import com.lorvetra.valenciaentumano.app.ws.client.ClientEventByNotificationPush;
import com.lorvetra.valenciaentumano.app.ws.client.generic.ResultClientListener;
import com.lorvetra.valenciaentumano.app.ws.result.Result;
import com.lorvetra.valenciaentumano.app.ws.result.ResultEvent;
import com.lorvetra.valenciaentumano.common.Util;
import com.lorvetra.valenciaentumano.content.data.Domain;
import com.lorvetra.valenciaentumano.content.model.Event;

import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Locale;

public class EventDetailsFragment extends FragmentRequestClient {

	Event event;
	ClientEventByNotificationPush client;
	String item;
	String type;
	/**
	 * Passed to `checkStatusError`: false for the first request, true once the replica retry
	 * starts.
	 */
	boolean showError = false;
	/**
	 * Limits the replica fallback to a single retry.
	 */
	boolean replicaExecuted = false;
	

	/**
	 * Message 1 renders only while the fragment still has a view and an event has been received.
	 * After two failures nothing is filled in.
	 */
	public final Handler mLocalHandler = new Handler() {
		@Override
		public void handleMessage(Message msg) {
			if (getView() != null) { 
				switch (msg.what) {
				case 1:

					if (event != null) {
						fillView (getView());
					}
					break;
				}
			}
		}
	};



	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		readArguments(savedInstanceState);
		client = new ClientEventByNotificationPush(new ResultClientListener() {
			@Override
			public void resultClient(Result result) {
				
				if (checkStatusError(result.code, showError) ) {
					event = ((ResultEvent)result).event;
				} else {
					if (!replicaExecuted) {
						replicaExecuted = true;
						showError = true;
						// `mDomain.server` is shared state and is switched to the replica before
						// the client is reinitialised.
						mDomain.server = "http://replica.server.example/";
						client.initReplica(mDomain.getTypeDevice(getActivity()), item, type);
						client.execute();
					} else {
						client.close();
					}
				}
				// Sent after every response, including right after launching the retry. The
				// handler then skips rendering if no event has been received yet.
				mLocalHandler.sendEmptyMessage(1);
			}
		});
		
	}

	@Override
	public void onSaveInstanceState(Bundle outState) {
		super.onSaveInstanceState(outState);
		if (event != null) {
			outState.putParcelable("event", event);
		}
		if (item != null) {
			outState.putString("item", item);
			outState.putString("type", type);
			// The global `idioma` is saved with item and type, and `readArguments` restores it
			// into `Domain.Singleton`.
			outState.putString("idioma", Domain.Singleton.idioma);
		}
	}


	void readArguments(Bundle savedInstanceState) {

		if (savedInstanceState == null) {

			if (getActivity().getIntent().getExtras() != null) {
				// The intent extras are read with the same keys as saved state, by calling this
				// method again with a non-null bundle.
				readArguments(getActivity().getIntent().getExtras());
			} else {
				// With no extras, the event comes from the shared `eventToShare`, which
				// `ListEventsFragment` sets before starting the details screen.
				event = mDomain.eventToShare;
			}

		} else {
			event = savedInstanceState.getParcelable("event");
			// Item and type are read only when no event was stored; an event takes precedence.
			if (event == null) {
				item = savedInstanceState.getString("item");
				type = savedInstanceState.getString("type");
				Domain.Singleton.idioma = savedInstanceState.getString("idioma");
			}
		}

	}
	
	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
						Bundle savedInstanceState) {
		super.onCreateView(inflater, container, savedInstanceState);
		
		View view;
		
		// With nothing to show or fetch, the activity is finished and the base view is returned.
		if (event == null && item == null) {
			getActivity().finish();
			view = super.onCreateView(inflater, container, savedInstanceState);
		} else {
			view = inflater.inflate(R.layout.f_event_details, container, false);



			if (item != null) {
				// The fetch starts against the main server. Its result is rendered later through
				// `mLocalHandler`.
				mDomain.server = "http://main.server.example/";
				client.init(mDomain.getTypeDevice(getActivity()), item, type);
				client.execute();
			} else {
				fillView(view);
			}

		}

		return view;
	}
	
	/**
	 * A screen view is reported each time the details are rendered.
	 */
	void fillView (View view) {
		
		// Report the screen view
				initAnalytics();
		
		// `startDate` and `finishDate` are treated as seconds and multiplied by 1000 for `Date`'s
		// milliseconds, then shown as dd/MM/yyyy.
		SimpleDateFormat sdf = new SimpleDateFormat("dd/MM/yyyy", Locale.getDefault());
		
		((TextView) view.findViewById(R.id.textViewTitleEvent)).setText(event.nombre);
		((TextView) view.findViewById(R.id.textViewDateStart)).setText(sdf.format(new Date(event.startDate*1000)));
		((TextView) view.findViewById(R.id.textViewDateFinish)).setText(sdf.format(new Date(event.finishDate*1000)));
		
		// A null or empty town hides its view.
		if (event.poblacion != null && !event.poblacion.equals("")) {
			((TextView) view.findViewById(R.id.textViewPoblacion)).setText(event.poblacion);
		} else {
			view.findViewById(R.id.textViewPoblacion).setVisibility(View.GONE);
		}
		
		((TextView) view.findViewById(R.id.textViewDescription)).setText(event.descripcion);
		
		Domain.Singleton.getImageLoader(getActivity()).displayImage(getActivity(), event.image,
				(ImageView) view.findViewById(R.id.imageViewEvent), Util.pixelWidthScreen(getActivity()), R.drawable.placeholder_details, false);
	}

	@Override
	public void onDestroy() {
		super.onDestroy();
		if (client != null) {
			client.close();
		}
	}
	

	/**
	 * The screen name includes the event's name. Queued hits are dispatched right after sending.
	 */
	public void initAnalytics () {
		// Get the AnalyticsSampleApp tracker
	    Tracker t = ((AnalyticsSampleApp) getActivity().getApplication()).getTracker(AnalyticsSampleApp.TrackerName.APP_TRACKER);

	    // Set screen name.
	    t.setScreenName("/Vista Evento " + event.nombre);

	    // Send a screen view.
	    t.send(new HitBuilders.AppViewBuilder().build());
	        
	      // Dispatch the pending local hits
	          GoogleAnalytics.getInstance(getActivity().getBaseContext()).dispatchLocalHits();
	}
	
	@Override
	public void onStop() {
		super.onStop();
    	GoogleAnalytics.getInstance(getActivity().getApplicationContext()).reportActivityStop(getActivity());
	}




}
