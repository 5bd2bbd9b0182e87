/*
 * Base fragment that, in onCreate, points mDomain at the shared Domain.Singleton for every
 * subclass.
 */
package com.lorvetra.valenciaentumano.app.fragment.generic;

import android.os.Bundle;
import android.support.v4.app.Fragment;

import com.lorvetra.valenciaentumano.content.data.Domain;

public class FragmentRoot extends Fragment{

	protected Domain mDomain;
	
	@Override
	public void onCreate(Bundle savedInstanceState) {
		
		super.onCreate(savedInstanceState);
		
		mDomain = Domain.Singleton;

	}

}
