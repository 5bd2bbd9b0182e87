package com.lorvetra.valenciaentumano.lib.pulltorefresh;

import android.view.View;

/**
 * Exposes both the internal and the public empty-view setter of a view.
 */
public interface EmptyViewMethodAccessor {

	/**
	 * Calls PullToRefreshBase's setEmptyView method
	 * @param emptyView - View to set as Empty View
	 */
	public void setEmptyViewInternal(View emptyView);

	/**
	 * Should call PullToRefreshBase's setEmptyView method, to update the Empty View
	 * @param newEmptyView - New Empty View to set
	 */
	public void setEmptyView(View newEmptyView);

}
