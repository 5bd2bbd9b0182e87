/*
 * Loads the offers list, shows it nearest-first in a pull-to-refresh list and opens
 * ItemDetailsOfferActivity for a tapped row. onCreate prepares one offers request against the
 * primary host. The shared listener either fills the OffersAdapter or, on the first failure,
 * switches mDomain to the replica host, re-initialises and re-executes once; a later failure
 * closes the client. Pull-to-refresh re-runs whichever request was last initialised.
 */
package com.lorvetra.valenciaentumano.app.fragment;

import android.content.Intent;
import android.os.Bundle;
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
import com.lorvetra.valenciaentumano.app.ItemDetailsOfferActivity;
import com.lorvetra.valenciaentumano.app.adapter.OffersAdapter;
import com.lorvetra.valenciaentumano.app.fragment.generic.FragmentRCwithPTR;
import com.lorvetra.valenciaentumano.app.ws.client.ClientOffers;
import com.lorvetra.valenciaentumano.app.ws.client.generic.ResultClientListener;
import com.lorvetra.valenciaentumano.app.ws.result.Result;
import com.lorvetra.valenciaentumano.app.ws.result.ResultItems;
import com.lorvetra.valenciaentumano.content.location.GPSManagerSingleLocation;
import com.lorvetra.valenciaentumano.content.model.Category;
import com.lorvetra.valenciaentumano.content.model.Item;
import com.lorvetra.valenciaentumano.lib.pulltorefresh.PullToRefreshBase;
import com.lorvetra.valenciaentumano.lib.pulltorefresh.PullToRefreshListView;

import java.util.Collections;

public class ListOffersFragment extends FragmentRCwithPTR<ListView, Item> {
	public final static int VIEW_NORMAL = 0;
	public final static int VIEW_SHOW_OFFERS = 1;
	public final static int VIEW_SEARCH = 2;

	int typeView;

	Category category;
	/**
	 * Created in onCreate, closed in onDestroy or after the replica also fails.
	 */
	ClientOffers client;

	/**
	 * Handed to checkStatusError on each response. It is false for the primary attempt and true
	 * once the replica request has been launched.
	 */
	boolean showError = false;
	/**
	 * Allows exactly one replica retry. When it is already true, a failure closes the client.
	 */
	boolean replicaExecuted = false;
	String cadenaABuscar;
	
	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);

		/* Client */
		client = new ClientOffers(new ResultClientListener() {
			@Override
			public void resultClient(Result result) {
				if(checkStatusError(result.code, showError)){				
					// Sorts in place by distance from the last best location, so the nearest offer
					// is listed first. The same location goes to setObjects.
					Collections.sort(((ResultItems)result).items, new Item.SortByDistance(GPSManagerSingleLocation.SINGLETON.getLastBestLocationNeverNull(getActivity()))); 

					((OffersAdapter)adapter).setObjects(((ResultItems)result).items, GPSManagerSingleLocation.SINGLETON.getLastBestLocationNeverNull(getActivity()));
				} else {
					if(!replicaExecuted){ //Si no lo hemos ejecutado ya, lo ejecutamos
						// Marked before execute, so a failed replica response ends in
						// client.close() rather than another retry.
						replicaExecuted = true;
						showError = true; //Obligamos a que se muestre el error si lo hay!
						// The replica init below builds its request against this host, so the host
						// must be switched first.
						mDomain.server = "http://cms-backup.portal.example/";
							client.initReplica(mDomain.getTypeDevice(getActivity()));
							client.execute();						
					} else client.close();
				}
				mLocalHandlerPullToRefresh.sendEmptyMessage(1);//Parar refrescar siempre independientemente de donde vengan los datos
			}
		});
		
		// Sets the primary host before init so the first request targets it. The request runs when
		// execute is called, from the refresh listener here.
		mDomain.server = "http://cms.portal.example/";
		client.init(mDomain.getTypeDevice(getActivity()));
	
		// Created before onCreateView attaches it to the ListView; no_offers is the empty-list
		// message.
		adapter = new OffersAdapter(getActivity(), 0, R.string.no_offers);
			
		
}

	@Override
	public void onDestroy() {
		// Closes the client created in onCreate, whichever host it last targeted.
		client.close();
		super.onDestroy();
	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		super.onCreateView(inflater, container, savedInstanceState);

		View view = inflater.inflate(R.layout.f_list_pull_to_refresh, container, false);

		pullToRefresh = (PullToRefreshListView)view.findViewById(R.id.list_view_pull_refresh);
	
		
		final ListView lista = pullToRefresh.getRefreshableView();

		pullToRefresh.setOnRefreshListener(new PullToRefreshBase.OnRefreshListener<ListView>() {
			@Override
			public void onRefresh(PullToRefreshBase<ListView> refreshView) {
				// Re-executes the last initialised request, which is the replica one if a fallback
				// has happened.
				client.execute();
			}
		});
		
		lista.setAdapter(adapter);
		lista.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> parent, View view,
					int position, long id) {
				// The tapped offer is shared through mDomain.itemToShare instead of the Intent; a
				// null row opens nothing.
				mDomain.itemToShare = (Item)parent.getItemAtPosition(position);
				if(mDomain.itemToShare != null){
					if (typeView == VIEW_SHOW_OFFERS){
						startActivity(new Intent(getActivity(), ItemDetailsOfferActivity.class).putExtra("OPEN_TAB", 2));
					}else
						startActivity(new Intent(getActivity(), ItemDetailsOfferActivity.class));	
				
				}
			}
		});

		return view;
	}
	


	@Override
	public void onStart() {
		super.onStart();
	    // Get tracker.
		
	    Tracker t = ((AnalyticsSampleApp)getActivity().getApplication()).getTracker(
	        AnalyticsSampleApp.TrackerName.APP_TRACKER);
		// Set screen name.
		    // Where path is a String representing the screen name.
		    t.setScreenName("/Vista Menu Ofertas");

		    // Send a screen view.
		    t.send(new HitBuilders.AppViewBuilder().build());
		    
		    // Sends queued analytics hits at once instead of on the library's schedule.
		    GoogleAnalytics.getInstance(getActivity().getBaseContext()).dispatchLocalHits();
		
	}

	  @Override
	  public void onStop() {
	    super.onStop();
	    GoogleAnalytics.getInstance(getActivity().getApplicationContext()).reportActivityStop(getActivity());
	  }

	

	
	/**
	 * Returns the substring from the last '/' inclusive, e.g. "x/y/z" gives "/z". A URL without
	 * '/' makes lastIndexOf return -1, and substring(-1) then throws.
	 */
	String getHashCategoryURL(String url){
		int posicionUltimaBarra = url.lastIndexOf('/');
		
		url = url.substring(posicionUltimaBarra);
		return url;
	}
	
	
}
