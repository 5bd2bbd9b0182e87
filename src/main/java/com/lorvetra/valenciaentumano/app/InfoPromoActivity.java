/*
 * Plain host screen that puts InfoPromoFragment into the v_fragment container.
 */
package com.lorvetra.valenciaentumano.app;

import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentActivity;

import com.lorvetra.tenerifeentumano.R;
import com.lorvetra.valenciaentumano.app.fragment.infoviews.InfoPromoFragment;

public class InfoPromoActivity extends FragmentActivity{

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.v_fragment);

		// A recreated activity gets the fragment back from the fragment manager, so adding here
		// again would leave two copies.
		if (savedInstanceState == null) {
			Fragment fragment = new InfoPromoFragment();
			getSupportFragmentManager().beginTransaction()
					.add(R.id.fragment, fragment).commit();
		}
		
		
	}
}
