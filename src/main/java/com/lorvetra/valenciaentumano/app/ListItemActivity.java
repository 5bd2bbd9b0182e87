/*
 * Plain host screen placing ListItemsFragment in the v_fragment layout's container.
 */
package com.lorvetra.valenciaentumano.app;

import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v7.app.ActionBarActivity;

import com.lorvetra.tenerifeentumano.R;
import com.lorvetra.valenciaentumano.app.fragment.ListItemsFragment;

public class ListItemActivity extends ActionBarActivity {

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.v_fragment);

		// Skipped when recreating, because the fragment manager restores the fragment and another
		// add would duplicate it.
		if (savedInstanceState == null) {
			Fragment fragment = new ListItemsFragment();
			getSupportFragmentManager().beginTransaction()
					.add(R.id.fragment, fragment).commit();
		}
	}
}
