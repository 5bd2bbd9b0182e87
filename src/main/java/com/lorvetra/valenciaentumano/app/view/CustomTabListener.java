package com.lorvetra.valenciaentumano.app.view;

import android.app.Activity;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentTransaction;
import android.support.v7.app.ActionBar;

import com.lorvetra.tenerifeentumano.R;

/**
 * Shows the tab's fragment in content_frame while the tab is selected: made on the first
 * selection, detached on leaving and attached again on coming back.
 */
public class CustomTabListener<T extends Fragment> implements ActionBar.TabListener {

	private Fragment mFragment;
	private final Activity mActivity;
	private final String mTag;
	private final Class<T> mClass;

	public CustomTabListener(Activity activity, String tag, Class<T> clz) {
		mActivity = activity;
		mTag = tag;
		mClass = clz;
	}

	@Override
	public void onTabSelected(ActionBar.Tab tab, FragmentTransaction ft) {
		if (mFragment == null) {
			// Made once and reused. Detaching removes its view but keeps the instance for the next
			// selection.
			mFragment = Fragment.instantiate(mActivity, mClass.getName());
			ft.add(R.id.content_frame, mFragment, mTag);
		} else {
			ft.attach(mFragment);
		}
	}

	@Override
	public void onTabUnselected(ActionBar.Tab tab, FragmentTransaction ft) {
		// Null while the tab has never been selected.
		if (mFragment != null) {
			ft.detach(mFragment);
		}
	}

	@Override
	public void onTabReselected(ActionBar.Tab tab, FragmentTransaction ft) {
	}
}
