/*
 * Plain host for InfoAvisoFragment inside the v_fragment layout's container.
 */
package com.lorvetra.valenciaentumano.app;

import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v7.app.ActionBarActivity;

import com.lorvetra.tenerifeentumano.R;
import com.lorvetra.valenciaentumano.app.fragment.infoviews.InfoAvisoFragment;

public class InfoAvisoActivity extends ActionBarActivity {

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.v_fragment);
		
		// After recreation the fragment manager restores the existing fragment, so adding again
		// would stack a second copy.
		if (savedInstanceState == null) {
			Fragment fragment = new InfoAvisoFragment();
			getSupportFragmentManager().beginTransaction()
					.add(R.id.fragment, fragment).commit();
		}
	}

}
