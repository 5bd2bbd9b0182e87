package com.lorvetra.valenciaentumano.lib.pulltorefresh;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.widget.AbsListView;

/**
 * Pull to refresh for list and grid views: a pull may start while the first row shows whole.
 */
public abstract class PullToRefreshAdapterViewBase<T extends AbsListView> extends PullToRefreshBase<T> {

	public PullToRefreshAdapterViewBase(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	@Override
	protected boolean isReadyForPull() {
		T view = getRefreshableView();
		// An empty list counts as being at its top, so it can still be pulled to reload.
		if (view.getChildCount() == 0) {
			return true;
		}
		View first = view.getChildAt(0);
		// The first row must be at position 0 and not scrolled even partly under the top padding.
		return view.getFirstVisiblePosition() == 0 && first.getTop() >= view.getPaddingTop();
	}
}
