/*
 * Hosts ItemDetailsOffersFragment in the shared fragment container, adding it only on a first
 * creation. When the launch intent carried a "type" extra, back also starts MainTabActivity before
 * closing.
 */
package com.lorvetra.valenciaentumano.app;

import android.content.Intent;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v7.app.ActionBarActivity;

import com.lorvetra.tenerifeentumano.R;
import com.lorvetra.valenciaentumano.app.fragment.ItemDetailsOffersFragment;

public class ItemDetailsOfferActivity extends ActionBarActivity {

	String type;
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.v_fragment);

		
		// Missing extras make getExtras() null; the catch keeps type null then.
		try{ type = getIntent().getExtras().getString("type"); }
		catch(Exception e){}
		
		if (savedInstanceState == null) {
			Fragment fragment = new ItemDetailsOffersFragment();
			getSupportFragmentManager().beginTransaction()
					.add(R.id.fragment, fragment).commit();
		}
		
		
	}
	
	@Override
	public void onBackPressed() {
		if(type != null)
			startActivity(new Intent(ItemDetailsOfferActivity.this,	MainTabActivity.class));
		super.onBackPressed();
	}
}
