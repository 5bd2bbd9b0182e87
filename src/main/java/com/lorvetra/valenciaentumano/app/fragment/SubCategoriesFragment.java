/*
 * Shows the child categories of one Category in a pull-to-refresh list, loaded with a
 * ClientCategories request. onCreate reads the category, configures the client against the primary
 * server stored in the shared Domain, and builds the adapter. onCreateView wires the list, and a
 * pull runs the client. The result listener sorts and shows the categories. On a first failure it
 * switches the shared server to the replica and retries once, with error toasts now on. Every
 * result ends with message 1, which stops the spinner and refreshes the adapter.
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
import com.lorvetra.valenciaentumano.app.ActivitySplashControlado;
import com.lorvetra.valenciaentumano.app.AnalyticsSampleApp;
import com.lorvetra.valenciaentumano.app.ListItemActivity;
import com.lorvetra.valenciaentumano.app.SubCategoryActivity;
import com.lorvetra.valenciaentumano.app.adapter.CategoriesAdapter;
import com.lorvetra.valenciaentumano.app.fragment.generic.FragmentRCwithPTR;
import com.lorvetra.valenciaentumano.app.ws.client.ClientCategories;
import com.lorvetra.valenciaentumano.app.ws.client.generic.ResultClientListener;
import com.lorvetra.valenciaentumano.app.ws.result.Result;
import com.lorvetra.valenciaentumano.app.ws.result.ResultCategories;
import com.lorvetra.valenciaentumano.common.Util;
import com.lorvetra.valenciaentumano.content.model.Category;
import com.lorvetra.valenciaentumano.lib.pulltorefresh.PullToRefreshBase;
import com.lorvetra.valenciaentumano.lib.pulltorefresh.PullToRefreshListView;

import java.util.Collections;

public class SubCategoriesFragment extends FragmentRCwithPTR<ListView, Category> {

	/**
	 * Parent category whose URL is fetched and whose name titles the screen; set by readArguments
	 * and written back in onSaveInstanceState.
	 */
	Category category;
	ClientCategories client;
	/**
	 * showError starts false so a failure on the primary server posts no toast; replicaExecuted
	 * lets the replica fallback run at most once per fragment instance.
	 */
	boolean showError = false, replicaExecuted = false;
	
	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		
		// Must run before the client is configured, since both init calls read category.getUrl().
		readArguments(savedInstanceState);

		client = new ClientCategories( new ResultClientListener() {
			@Override
			public void resultClient(Result result) {
				
				// checkStatusError returns true only for codes outside 1 to 6; while showError is
				// false, a failing code posts nothing.
				if(checkStatusError(result.code, showError)){
				
					// Sorts the received list in place by name before the adapter takes it.
					Collections.sort(((ResultCategories)result).categories,  new Category.SortCategoryByName());
					
					((CategoriesAdapter)adapter).setObjects(((ResultCategories)result).categories);
					
				}else{
					
					// First failure: retry once against the replica with showError set, so a
					// second failure of the same kind shows its toast; after that the client is
					// only closed.
					if(!replicaExecuted){
						
						replicaExecuted = true;
						showError = true;
						
						// mDomain is the shared Domain.Singleton, so any later reader of server
						// sees the replica from here on.
						mDomain.server = "http://cmsreplica.backend.example/";
						client.initReplica(category.getUrl(),mDomain.getTypeDevice(getActivity()));
						client.execute();
						
					}else{
						
						client.close();
						
					}
				}
				
				// Sent on every outcome, including right after the replica retry is launched, so
				// the spinner stops each time a result comes back.
				mLocalHandlerPullToRefresh.sendEmptyMessage(1);
			}
		});
		
		// Only configures the request; in this code it is executed from onRefresh or from the
		// replica path.
		mDomain.server = "http://cms.backend.example/";
		client.init(category.getUrl(),mDomain.getTypeDevice(getActivity()));

		adapter = new CategoriesAdapter(getActivity(), 0, true);
	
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
                client.execute();	//Ejecutamos lo seteado			
            }
        });
		
		lista.setAdapter(adapter);

		lista.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> parent, View view,
					int position, long id) {
				
				Category category = (Category) parent.getItemAtPosition(position);
				
				// The order matters: a splash value of "1" wins over hasChildren, and a category
				// with neither opens the item list; each target gets the tapped Category as the
				// "category" extra.
				if(category.splash.equals("1")){
					
					startActivity(new Intent(getActivity(), ActivitySplashControlado.class).putExtra("category", category));
					
				}else if(category.hasChildren){
					
					startActivity(new Intent(getActivity(), SubCategoryActivity.class).putExtra("category", category));
					
				}else{
					
					startActivity(new Intent(getActivity(), ListItemActivity.class).putExtra("category", category));
					
				}
			}
		});

		return view;
	}

	@Override
	public void onActivityCreated(Bundle savedInstanceState) {
		super.onActivityCreated(savedInstanceState);

		((ActionBarActivity)getActivity()).getSupportActionBar().setSubtitle(Util.upperCaseFirstLetter(category.name));
	}
	
	@Override
	public void onDestroy() {
		client.close();
		super.onDestroy();
	}

	@Override
	public void onStart() {
	    super.onStart();    
	    
		// Sends a screen view named after the category; dispatchLocalHits then pushes any queued
		// hits out.
		Tracker t = ((AnalyticsSampleApp) getActivity().getApplication()).getTracker(AnalyticsSampleApp.TrackerName.APP_TRACKER);
	    // Set screen name.
	    t.setScreenName("/Vista "+category.name);
	    // Send a screen view.
	    t.send(new HitBuilders.AppViewBuilder().build());

	    GoogleAnalytics.getInstance(getActivity().getBaseContext()).dispatchLocalHits();
	
	}
	
	@Override
	public void onStop() {
	  super.onStop();
	  // Stop the analytics tracking
	  GoogleAnalytics.getInstance(getActivity().getApplicationContext()).reportActivityStop(getActivity());
	}

	@Override
	public void onSaveInstanceState(Bundle outState) {
		
		// Saved under the same key readArguments reads, so a recreated fragment takes the category
		// from saved state before it looks at intent extras or arguments.
		outState.putParcelable("category", category);
		
		super.onSaveInstanceState(outState);
	}

	public void readArguments(Bundle bundle) {

		// Without saved state, the activity's intent extras are tried before the fragment
		// arguments. The recursive call always passes a non-null bundle, so it reads the key
		// directly. If neither source exists, category stays null.
		if (bundle == null) {

			if (getActivity().getIntent().getExtras() != null) {

				readArguments(getActivity().getIntent().getExtras());

			} else if (getArguments() != null) {

				readArguments(getArguments());

			}

		} else {

			category = bundle.getParcelable("category");

		}
	}
}
