/*
 * Shows a menu of four tiles. Each tile draws a bundled image passed through
 * UtilImages.esquinasRedondeadas with the same Constants.PIXEL_REDONDEO_ESQUINAS value. Tapping a
 * tile opens InfoContactoActivity, InfoPromoActivity, InfoOffersActivity or InfoAvisoActivity. No
 * state is kept between calls: onCreate clears the action bar title, onCreateView builds and wires
 * the views, and onStart and onStop report the screen to Google Analytics.
 */
package com.lorvetra.valenciaentumano.app.fragment.infoviews;

import android.content.Intent;
import android.graphics.BitmapFactory;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v7.app.ActionBarActivity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import com.google.android.gms.analytics.GoogleAnalytics;
import com.google.android.gms.analytics.HitBuilders;
import com.google.android.gms.analytics.Tracker;
import com.lorvetra.tenerifeentumano.R;
import com.lorvetra.valenciaentumano.app.AnalyticsSampleApp;
import com.lorvetra.valenciaentumano.app.InfoAvisoActivity;
import com.lorvetra.valenciaentumano.app.InfoContactoActivity;
import com.lorvetra.valenciaentumano.app.InfoOffersActivity;
import com.lorvetra.valenciaentumano.app.InfoPromoActivity;
import com.lorvetra.valenciaentumano.common.Constants;
import com.lorvetra.valenciaentumano.common.UtilImages;

public class InfoMenuFragment extends Fragment {

	/**
	 * The fragment is already attached here, so getActivity() is set; the cast requires an
	 * ActionBarActivity host.
	 */
	@Override
	public void onCreate(Bundle savedInstanceState) {
		
		super.onCreate(savedInstanceState);

		((ActionBarActivity)getActivity()).getSupportActionBar().setTitle("");
	}
	

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {

		super.onCreateView(inflater, container, savedInstanceState);

		// The layout must provide imageViewInfo1 to 4 and itemViewInfo1 to 4; each id is looked up
		// and used straight away with no null check.
		View view = inflater.inflate(R.layout.f_info_menu, container, false);
		
		((ImageView)view.findViewById(R.id.imageViewInfo1)).setImageBitmap(UtilImages.esquinasRedondeadas(BitmapFactory.decodeResource(getResources(),R.drawable.infocontacto), Constants.PIXEL_REDONDEO_ESQUINAS));
		((ImageView)view.findViewById(R.id.imageViewInfo2)).setImageBitmap(UtilImages.esquinasRedondeadas(BitmapFactory.decodeResource(getResources(),R.drawable.infopromociones), Constants.PIXEL_REDONDEO_ESQUINAS));
		((ImageView)view.findViewById(R.id.imageViewInfo3)).setImageBitmap(UtilImages.esquinasRedondeadas(BitmapFactory.decodeResource(getResources(),R.drawable.infoofertas), Constants.PIXEL_REDONDEO_ESQUINAS));
		((ImageView)view.findViewById(R.id.imageViewInfo4)).setImageBitmap(UtilImages.esquinasRedondeadas(BitmapFactory.decodeResource(getResources(),R.drawable.infoavisolegal), Constants.PIXEL_REDONDEO_ESQUINAS));

		// Image n and item n share the same index: item 1, with the contact image, opens
		// InfoContactoActivity, and so on through item 4 and InfoAvisoActivity.
		view.findViewById(R.id.itemViewInfo1).setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				
				startActivity(new Intent(getActivity(), InfoContactoActivity.class));
			}
		});
		
		view.findViewById(R.id.itemViewInfo2).setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
			
				startActivity(new Intent(getActivity(), InfoPromoActivity.class));
			}
		});
		
		view.findViewById(R.id.itemViewInfo3).setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {

				startActivity(new Intent(getActivity(), InfoOffersActivity.class));
				
			}
		});
		
		view.findViewById(R.id.itemViewInfo4).setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {

				startActivity(new Intent(getActivity(), InfoAvisoActivity.class));
				
			}
		});
		
		

		return view;
	}
	
	@Override
	public void onStart() {
	  super.onStart();    
	   
	   
	  	// Unlike the category screens, this one always reports one fixed screen name;
	  	// dispatchLocalHits then sends any queued hits.
	  	Tracker t = ((AnalyticsSampleApp) getActivity().getApplication()).getTracker(AnalyticsSampleApp.TrackerName.APP_TRACKER);
	   // Set screen name.
	   t.setScreenName("/Vista Menu Contacto");
	   // Send a screen view.
	   t.send(new HitBuilders.AppViewBuilder().build());

	   GoogleAnalytics.getInstance(getActivity().getBaseContext()).dispatchLocalHits();
	}

	@Override
	public void onStop() {
	  // Pairs with the reporting in onStart and is given the host activity, not the fragment.
	  super.onStop();
	  // Stop the analytics tracking
	  GoogleAnalytics.getInstance(getActivity().getApplicationContext()).reportActivityStop(getActivity());
	}
}
