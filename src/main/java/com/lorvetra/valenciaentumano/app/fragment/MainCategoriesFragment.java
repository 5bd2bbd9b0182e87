/*
 * Shows the top-level categories in a pull-to-refresh grid and routes a tapped category to a
 * splash screen, its subcategories or an item list. typeView comes from the fragment arguments. At
 * 0, categories are browsed normally; any other value sends taps straight to offers lists. Loading
 * follows the same pattern as the list fragments: the primary host first, one replica retry after
 * a failure, then the client is closed.
 */
package com.lorvetra.valenciaentumano.app.fragment;

import android.content.Intent;
import android.os.Bundle;
import android.support.v7.app.ActionBarActivity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.GridView;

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
import com.lorvetra.valenciaentumano.content.model.Category;
import com.lorvetra.valenciaentumano.lib.pulltorefresh.PullToRefreshBase;
import com.lorvetra.valenciaentumano.lib.pulltorefresh.PullToRefreshGridView;

public class MainCategoriesFragment extends FragmentRCwithPTR<GridView, Category> {
	ClientCategories client;
	/**
	 * The grid inside pullToRefresh, kept as a field and assigned in onCreateView.
	 */
	GridView gridView;

	/**
	 * 0 means normal browsing; any other value makes taps open ListItemActivity in
	 * VIEW_SHOW_OFFERS mode.
	 */
	int typeView;

	/**
	 * Passed to checkStatusError; it becomes true only when the replica request starts.
	 */
	boolean showError = false;
	/**
	 * Limits the fallback to one replica request; once it is set, a further failure closes the
	 * client.
	 */
	boolean replicaExecuted = false;

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);

		// Reads only the fragment arguments, not saved state, so typeView stays 0 when none were
		// given.
		if(getArguments() != null) typeView = getArguments().getInt("TYPE_VIEW", 0);

		/* Client */
		client = new ClientCategories(new ResultClientListener() {
			@Override
			public void resultClient(Result result) {
				if(checkStatusError(result.code, showError)){				
					((CategoriesAdapter) adapter).setObjects(((ResultCategories)result).categories);
				} else{
					if(!replicaExecuted){ //Si no lo hemos ejecutado ya, lo ejecutamos
						replicaExecuted = true;
						// Flags are set before execute, so the replica's own failure takes the
						// close branch.
						showError = true; //Obligamos a que se muestre el error si lo hay!
						mDomain.server = "http://cms-backup.portal.example/";
						// Switches the host first, so the replica request targets the backup
						// server.
						client.initMainCategoriesReplica(mDomain.getTypeDevice(getActivity()));
						client.execute();
					} else client.close();
				}
				mLocalHandlerPullToRefresh.sendEmptyMessage(1);//Parar refrescar siempre independientemente de donde vengan los datos
			}
		});
		
		// Each instance starts on the primary host. init only prepares the request; the refresh
		// listener and the fallback call execute.
		mDomain.server = "http://cms.portal.example/";
		client.initMainCategories(mDomain.getTypeDevice(getActivity()));
		adapter = new CategoriesAdapter(getActivity(), 0, false);
	}

	@Override
	public void onDestroy() {
		client.close();
		super.onDestroy();
	}
/* Vista Principal */
	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		super.onCreateView(inflater, container, savedInstanceState);

		View view = inflater.inflate(R.layout.f_main_categories, container, false);

		pullToRefresh = (PullToRefreshGridView)view.findViewById(R.id.pull_refresh_grid);


		// getRefreshableView returns the inner GridView, which receives the adapter and the click
		// listener.
		gridView = pullToRefresh.getRefreshableView();
		
		pullToRefresh.setOnRefreshListener(new PullToRefreshBase.OnRefreshListener<GridView>() {
			@Override
			public void onRefresh(PullToRefreshBase<GridView> refreshView) {
				// Re-runs the last initialised request, primary or replica.
				client.execute();
			}
		});
		
		gridView.setAdapter(adapter);
		gridView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> parent, View view, int position,
					long id) {

				Category category = (Category)parent.getItemAtPosition(position);

				// The splash check comes before hasChildren, so a splash category never reaches
				// the other branches. The splash screen receives typeView under the key
				// "typeView", not the "TYPE_VIEW" key that ListItemActivity is given.
				if(category.splash.equals("1")){
					startActivity(new Intent(getActivity(), ActivitySplashControlado.class)
							.putExtra("category", category)
							.putExtra("typeView", typeView));
				} else if(category.hasChildren){
					// With typeView 0, a parent category drills into SubCategoryActivity. In any
					// other mode it opens directly as an offers list, which ListItemsFragment
					// reads as TYPE_VIEW.
					if (typeView == 0) // Solo pinchar en las categorias iniciales
						startActivity(new Intent(getActivity(), SubCategoryActivity.class)
						.putExtra("category", category));
					else
						startActivity(new Intent(getActivity(), ListItemActivity.class)
						.putExtra("category", category)
						.putExtra("TYPE_VIEW", ListItemsFragment.VIEW_SHOW_OFFERS));
				} else {
					// Without a TYPE_VIEW extra, ListItemsFragment.readArguments falls back to 0,
					// the normal items view for this category.
					if (typeView == 0){ // Solo pinchar en las categorias iniciales
						startActivity(new Intent(getActivity(), ListItemActivity.class)
						.putExtra("category", category));
					}else
						startActivity(new Intent(getActivity(), ListItemActivity.class)
						.putExtra("category", category)
						.putExtra("TYPE_VIEW", ListItemsFragment.VIEW_SHOW_OFFERS));
				}
			}
		});
		
		
		
		return view;
	}
	

	
	@Override
	public void onActivityCreated(Bundle savedInstanceState) {
		// Clears the action bar title once the activity exists, so the category grid shows no
		// title.
		super.onActivityCreated(savedInstanceState);
		((ActionBarActivity)getActivity()).getSupportActionBar().setTitle("");
	}

	@Override
	public void onStart() {
		super.onStart();
	    // Get tracker.
		
	    Tracker t = ((AnalyticsSampleApp)getActivity().getApplication()).getTracker(
	        AnalyticsSampleApp.TrackerName.APP_TRACKER);
		// Set screen name.
		    // Where path is a String representing the screen name.
		    t.setScreenName("/Vista Menu Categorías");

		    // Send a screen view.
		    t.send(new HitBuilders.AppViewBuilder().build());
		    
		    // Sends queued hits straight away rather than waiting for the library's periodic
		    // dispatch.
		    GoogleAnalytics.getInstance(getActivity().getBaseContext()).dispatchLocalHits();
		
	}

	  @Override
	  public void onStop() {
	    super.onStop();
	    // Reports the host activity's stop to the analytics library each time this fragment stops.
	    GoogleAnalytics.getInstance(getActivity().getApplicationContext()).reportActivityStop(getActivity());
	  }
}
