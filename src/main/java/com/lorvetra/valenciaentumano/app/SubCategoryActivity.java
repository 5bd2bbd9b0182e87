/*
 * Hosts one SubCategoriesFragment inside the v_fragment layout's fragment container.
 */
package com.lorvetra.valenciaentumano.app;

import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v7.app.ActionBarActivity;

import com.lorvetra.tenerifeentumano.R;
import com.lorvetra.valenciaentumano.app.fragment.SubCategoriesFragment;

public class SubCategoryActivity extends ActionBarActivity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.v_fragment);
        // On recreation the fragment manager restores the fragment itself, so adding it only on
        // first creation avoids a second copy.
        if (savedInstanceState == null) {
            Fragment fragment = new SubCategoriesFragment();
            getSupportFragmentManager().beginTransaction().add(R.id.fragment, fragment).commit();
        }
    }

}
