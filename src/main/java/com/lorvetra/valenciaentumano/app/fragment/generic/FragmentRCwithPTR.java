/*
 * Generic base for list fragments with pull-to-refresh: subclasses assign pullToRefresh and
 * adapter, then post message 1 to mLocalHandlerPullToRefresh when their data arrives.
 */
package com.lorvetra.valenciaentumano.app.fragment.generic;

import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.widget.AbsListView;

import com.lorvetra.valenciaentumano.app.adapter.AdapterPullToRefresh;
import com.lorvetra.valenciaentumano.lib.pulltorefresh.PullToRefreshAdapterViewBase;

public class FragmentRCwithPTR<T extends AbsListView,Y> extends FragmentRequestClient{

	//Views
	protected PullToRefreshAdapterViewBase<T> pullToRefresh;

	//Adapter
	protected AdapterPullToRefresh<Y> adapter;

	public final Handler mLocalHandlerPullToRefresh = new Handler() {
		@Override
		public void handleMessage(Message msg) {

			// Ignored once the view is gone, so a late result never touches a destroyed list.
			if (getView() != null) {

				switch (msg.what) {

					case 1:
						pullToRefresh.onRefreshComplete();
						adapter.notifyDataSetChanged();
						break;

					default:
						break;
				}
			}
		}
	};

	@Override
	public void onActivityCreated(Bundle savedInstanceState) {
		super.onActivityCreated(savedInstanceState);
		// Starts in the refreshing state; pullToRefresh must already be set by the subclass's
		// onCreateView.
		pullToRefresh.setRefreshing(true);
	}
	

}
