/*
 * Shows the event list with pull-to-refresh. The `ClientEvents` request is prepared in `onCreate`
 * against the main server and executed again on each pull. Successful results go into
 * `EventAdapter`. The first failure triggers one retry against a replica server with error display
 * on, and later failures close the client. Tapping a row hands the event to `EventDetailsActivity`
 * through the shared `mDomain.eventToShare`.
 */
package com.lorvetra.valenciaentumano.app.fragment;

import android.content.Intent;
import android.os.Bundle;
import android.support.v7.app.ActionBarActivity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ListView;

import com.google.android.gms.analytics.GoogleAnalytics;
import com.google.android.gms.analytics.HitBuilders;
import com.google.android.gms.analytics.Tracker;
import com.lorvetra.tenerifeentumano.R;
import com.lorvetra.valenciaentumano.app.AnalyticsSampleApp;
import com.lorvetra.valenciaentumano.app.EventDetailsActivity;
import com.lorvetra.valenciaentumano.app.adapter.EventAdapter;
import com.lorvetra.valenciaentumano.app.fragment.generic.FragmentRCwithPTR;
import com.lorvetra.valenciaentumano.app.ws.client.ClientEvents;
import com.lorvetra.valenciaentumano.app.ws.client.generic.ResultClientListener;
import com.lorvetra.valenciaentumano.app.ws.result.Result;
import com.lorvetra.valenciaentumano.app.ws.result.ResultEvents;
import com.lorvetra.valenciaentumano.content.model.Event;
import com.lorvetra.valenciaentumano.lib.pulltorefresh.PullToRefreshBase;
import com.lorvetra.valenciaentumano.lib.pulltorefresh.PullToRefreshListView;

public class ListEventsFragment extends FragmentRCwithPTR <ListView, Event>{
	ClientEvents client;
	/**
	 * False for the first request and true for the replica retry. It is passed to
	 * `checkStatusError`.
	 */
	boolean showError = false;
	/**
	 * Once set it stays true, so after a replica switch any later failed refresh closes the client
	 * instead of retrying again.
	 */
	boolean replicaExecuted = false;
	

	
	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);

		client = new ClientEvents(new ResultClientListener() {
			@Override
			public void resultClient(Result result) {
				if (checkStatusError(result.code, showError)) {
					((EventAdapter)adapter).setObjects(((ResultEvents)result).events);
				} else {
					if (!replicaExecuted) {
						replicaExecuted = true;
						showError = true;
						// The shared server address is switched before the client is reinitialised
						// for the retry.
						mDomain.server = "http://replica.server.example/";
						client.initReplica (mDomain.getTypeDevice(getActivity()));
						client.execute();
					} else {
						client.close();
					}
				}
				// The base class's pull-to-refresh handler gets message 1 after every response,
				// success or failure.
				mLocalHandlerPullToRefresh.sendEmptyMessage(1);
			}
		});
		
		// The shared server is set to the main address before the client is initialised.
		mDomain.server = "http://main.server.example/";
		client.init(mDomain.getTypeDevice(getActivity()));
		// The adapter is created here so it already exists when `onCreateView` attaches it to the
		// list.
		adapter = new EventAdapter(getActivity(), 0);
	}
	
	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {

		super.onCreateView(inflater, container, savedInstanceState);

		final View view = inflater.inflate(R.layout.f_list_pull_to_refresh, container, false);

		pullToRefresh = (PullToRefreshListView) view.findViewById(R.id.list_view_pull_refresh);
		ListView lista = pullToRefresh.getRefreshableView();
		pullToRefresh.setOnRefreshListener(new PullToRefreshBase.OnRefreshListener<ListView>() {
			@Override
			public void onRefresh(PullToRefreshBase<ListView> refreshView) {
				// Each pull re-executes the same client, using whichever server it was last
				// initialised with.
				client.execute();
			}
		});
		lista.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
				// The tapped event is handed over through shared state. `EventDetailsFragment`
				// reads it when the intent carries no extras.
				mDomain.eventToShare = (Event) parent.getItemAtPosition(position);
				startActivity(new Intent(getActivity(), EventDetailsActivity.class));
			}
		});
		lista.setAdapter(adapter);

		return view;
	}

	@Override
	public void onActivityCreated(Bundle savedInstanceState) {
		super.onActivityCreated(savedInstanceState);

		((ActionBarActivity) getActivity()).getSupportActionBar().setTitle("");

	}
	
	@Override
	public void onDestroy() {
		// The client is closed before the base class tears down.
		client.close();
		super.onDestroy();
	}
	
	@Override
	public void onStart() {
		// A screen view is sent each time the fragment starts, and queued hits are dispatched
		// immediately.
		super.onStart();
		// Get the AnalyticsSampleApp tracker
	    Tracker t = ((AnalyticsSampleApp) getActivity().getApplication()).getTracker(AnalyticsSampleApp.TrackerName.APP_TRACKER);

	    // Set screen name.
	    t.setScreenName("/Vista Menu Eventos");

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
