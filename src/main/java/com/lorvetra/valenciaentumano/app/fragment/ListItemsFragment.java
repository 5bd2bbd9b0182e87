/*
 * Loads items for one category, the offers of one category, or the results of a text search, and
 * shows them nearest-first in a pull-to-refresh list. typeView decides the mode, and onCreate
 * needs readArguments to set it first, because typeView, category and cadenaABuscar pick the init
 * call and the empty-list message. Every response reaches one listener. Success fills the
 * ItemAdapter. A first failure points mDomain at the replica host and sends the same kind of
 * request once. A later failure closes the client. Tapping a row stores the item in
 * mDomain.itemToShare, then opens ItemDetailsActivity.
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
import com.lorvetra.valenciaentumano.app.ItemDetailsActivity;
import com.lorvetra.valenciaentumano.app.adapter.ItemAdapter;
import com.lorvetra.valenciaentumano.app.fragment.generic.FragmentRCwithPTR;
import com.lorvetra.valenciaentumano.app.ws.client.ClientItems;
import com.lorvetra.valenciaentumano.app.ws.client.generic.ResultClientListener;
import com.lorvetra.valenciaentumano.app.ws.result.Result;
import com.lorvetra.valenciaentumano.app.ws.result.ResultItems;
import com.lorvetra.valenciaentumano.common.Util;
import com.lorvetra.valenciaentumano.content.location.GPSManagerSingleLocation;
import com.lorvetra.valenciaentumano.content.model.Category;
import com.lorvetra.valenciaentumano.content.model.Item;
import com.lorvetra.valenciaentumano.lib.pulltorefresh.PullToRefreshBase;
import com.lorvetra.valenciaentumano.lib.pulltorefresh.PullToRefreshListView;

import java.util.Collections;

public class ListItemsFragment extends FragmentRCwithPTR<ListView, Item> {
	public final static int VIEW_NORMAL = 0;
	public final static int VIEW_SHOW_OFFERS = 1;
	public final static int VIEW_SEARCH = 2;

	/**
	 * Holds VIEW_NORMAL, VIEW_SHOW_OFFERS or VIEW_SEARCH, and defaults to 0 (normal) when no
	 * bundle carries TYPE_VIEW. Request setup, adapter choice, item clicks, the subtitle and
	 * analytics all branch on it.
	 */
	int typeView;

	Category category;
	ClientItems client;

	/**
	 * Passed to checkStatusError on every response. It is false for the first attempt and becomes
	 * true only when the replica request is launched.
	 */
	boolean showError = false;
	/**
	 * Guards the single fallback: once it is true, a further failed response closes the client
	 * instead of retrying.
	 */
	boolean replicaExecuted = false;
	/**
	 * Search text. It builds a request only in VIEW_SEARCH mode, where it also names the analytics
	 * screen.
	 */
	String cadenaABuscar;
	
	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);

		// Must run before client setup, because the branches below read typeView, category and
		// cadenaABuscar.
		readArguments(savedInstanceState);

		/* Client */
		client = new ClientItems(new ResultClientListener() {
			@Override
			public void resultClient(Result result) {
				if(checkStatusError(result.code, showError)){				
					// Sorts the list in place by distance from the last known location, so rows
					// appear nearest first. The same location is then passed to setObjects.
					Collections.sort(((ResultItems)result).items, new Item.SortByDistance(GPSManagerSingleLocation.SINGLETON.getLastBestLocationNeverNull(getActivity()))); 

					((ItemAdapter)adapter).setObjects(((ResultItems)result).items, GPSManagerSingleLocation.SINGLETON.getLastBestLocationNeverNull(getActivity()));
				} else {
					if(!replicaExecuted){ //Si no lo hemos ejecutado ya, lo ejecutamos
						// Set before execute, so a failure of the replica call takes the else
						// branch and closes the client.
						replicaExecuted = true;
						showError = true; //Obligamos a que se muestre el error si lo hay!
						// Switches mDomain to the replica host before re-initialising. The three
						// branches mirror the initial request built in onCreate, so the retry asks
						// for the same data.
						mDomain.server = "http://cms-backup.portal.example/";
						if (typeView == VIEW_SEARCH){
							client.initSearchingReplica(mDomain.getTypeDevice(getActivity()), cadenaABuscar);
							client.execute();	
						} else{
							if (typeView == VIEW_SHOW_OFFERS){
								// Offers requests send only the last path segment of the category
								// URL; see getHashCategoryURL.
								client.initViewingOffersReplica(mDomain.getTypeDevice(getActivity()), getHashCategoryURL(category.getUrl()));
								client.execute();
							}else{
								client.initReplica(category.getUrl(), mDomain.getTypeDevice(getActivity()));
								client.execute();
							}
						}
					} else client.close();
				}
				mLocalHandlerPullToRefresh.sendEmptyMessage(1);//Parar refrescar siempre independientemente de donde vengan los datos
			}
		});
		
		// Every new instance starts on the primary host. init only prepares the request; here
		// execute is called from the refresh listener and from the fallback.
		mDomain.server = "http://cms.portal.example/";
		if (typeView == VIEW_SEARCH){
			client.initSearching(mDomain.getTypeDevice(getActivity()), cadenaABuscar);
		}else{
			if (typeView == VIEW_SHOW_OFFERS){
				client.initViewingOffers(mDomain.getTypeDevice(getActivity()), getHashCategoryURL(category.getUrl()));
			}else
				client.init(category.getUrl(), mDomain.getTypeDevice(getActivity()));
		}
		// The empty-list message follows the mode: no_search, no_offers or no_items.
		if (typeView == VIEW_SEARCH){
			adapter = new ItemAdapter(getActivity(), 0, R.string.no_search);
		}else{
			if (typeView == VIEW_SHOW_OFFERS){
				adapter = new ItemAdapter(getActivity(), 0, R.string.no_offers);
			}else
				adapter = new ItemAdapter(getActivity(), 0, R.string.no_items);
		}
	
		
}

	@Override
	public void onDestroy() {
		client.close();
		super.onDestroy();
	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		super.onCreateView(inflater, container, savedInstanceState);

		View view = inflater.inflate(R.layout.f_list_pull_to_refresh, container, false);

		// pullToRefresh and adapter are base-class fields. The adapter built in onCreate is
		// attached here, which relies on onCreate having already run.
		pullToRefresh = (PullToRefreshListView)view.findViewById(R.id.list_view_pull_refresh);
	
		
		final ListView lista = pullToRefresh.getRefreshableView();

		pullToRefresh.setOnRefreshListener(new PullToRefreshBase.OnRefreshListener<ListView>() {
			@Override
			public void onRefresh(PullToRefreshBase<ListView> refreshView) {
				// Re-runs whichever request was last initialised: the primary one, or the replica
				// one after a fallback.
				client.execute();
			}
		});
		
		lista.setAdapter(adapter);
		lista.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> parent, View view,
					int position, long id) {
				// The tapped item travels through mDomain.itemToShare, not through Intent extras.
				// A null row opens nothing.
				mDomain.itemToShare = (Item)parent.getItemAtPosition(position);
				if(mDomain.itemToShare != null){
					if (typeView == VIEW_SHOW_OFFERS){
						// In offers mode, the OPEN_TAB extra of 2 is sent with the detail screen's
						// Intent.
						startActivity(new Intent(getActivity(), ItemDetailsActivity.class).putExtra("OPEN_TAB", 2));
					}else
						startActivity(new Intent(getActivity(), ItemDetailsActivity.class));	
				
				}
			}
		});

		return view;
	}
	
	@Override
	public void onActivityCreated(Bundle savedInstanceState) {
		super.onActivityCreated(savedInstanceState);
		// Search mode may have no category, so the subtitle is taken from category.name only in
		// the other two modes.
		if(typeView!=VIEW_SEARCH)
			((ActionBarActivity)getActivity()).getSupportActionBar().setSubtitle(Util.upperCaseFirstLetter(category.name));
		
	}

	@Override
	public void onStart() {
		super.onStart();
	    // Get tracker.
		
	    Tracker t = ((AnalyticsSampleApp)getActivity().getApplication()).getTracker(
	        AnalyticsSampleApp.TrackerName.APP_TRACKER);
		// Set screen name.
		    // Where path is a String representing the screen name.
		    t.setScreenName("/Vista "+(typeView == VIEW_SEARCH ? cadenaABuscar : category.name));

		    // Send a screen view.
		    t.send(new HitBuilders.AppViewBuilder().build());
		    
		    // Pushes queued hits now instead of waiting for the library's periodic dispatch.
		    GoogleAnalytics.getInstance(getActivity().getBaseContext()).dispatchLocalHits();
		
	}

	  @Override
	  public void onStop() {
	    super.onStop();
	    GoogleAnalytics.getInstance(getActivity().getApplicationContext()).reportActivityStop(getActivity());
	  }

	@Override
	public void onSaveInstanceState(Bundle outState) {
		// Uses the same keys that readArguments reads. A recreated fragment therefore restores
		// mode, category and search text from savedInstanceState rather than from the intent.
		outState.putParcelable("category", category);
		outState.putInt("TYPE_VIEW", typeView);
		outState.putString("search_string", cadenaABuscar);
		super.onSaveInstanceState(outState);
	}

	void readArguments(Bundle bundle){
		// With no saved state, intent extras win over fragment arguments. If the intent has any
		// extras at all, the arguments are ignored even when those extras lack these keys. With
		// neither source, the fields keep their defaults.
		if(bundle==null){
			if(getActivity().getIntent().getExtras() != null)
				readArguments(getActivity().getIntent().getExtras());
			else
			if(getArguments() != null)
				readArguments(getArguments());
		}else{
			category = bundle.getParcelable("category");
			typeView = bundle.getInt("TYPE_VIEW", 0);
			cadenaABuscar = bundle.getString("search_string");
		}

	}
	
	String getHashCategoryURL(String url){
		// Returns the text from the last '/' inclusive: "a/b/c7" gives "/c7", and a URL ending in
		// '/' gives just "/". The url must contain a '/', because otherwise lastIndexOf returns -1
		// and substring(-1) throws.
		int posicionUltimaBarra = url.lastIndexOf('/');
		
		url = url.substring(posicionUltimaBarra);
		return url;
	}
	
	
}
