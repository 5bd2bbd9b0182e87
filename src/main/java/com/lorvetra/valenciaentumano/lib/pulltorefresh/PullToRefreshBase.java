package com.lorvetra.valenciaentumano.lib.pulltorefresh;

import android.content.Context;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewConfiguration;
import android.widget.LinearLayout;
import android.widget.ProgressBar;

/**
 * A vertical layout holding a refreshing indicator above the refreshable view. A downward pull
 * past the threshold while the view is at its top starts a refresh.
 */
public abstract class PullToRefreshBase<T extends View> extends LinearLayout {

	public interface OnRefreshListener<V extends View> {
		public void onRefresh(PullToRefreshBase<V> refreshView);
	}

	/**
	 * How far, in dp, a pull must go to refresh.
	 */
	static final float PULL_THRESHOLD_DP = 60;

	T mRefreshableView;
	ProgressBar mHeader;
	OnRefreshListener<T> mOnRefreshListener;
	boolean mRefreshing;
	boolean mBeingDragged;
	float mInitialY;
	final int mTouchSlop;

	public PullToRefreshBase(Context context, AttributeSet attrs) {
		super(context, attrs);
		setOrientation(VERTICAL);
		// The slop is in pixels, already scaled for the screen.
		mTouchSlop = ViewConfiguration.get(context).getScaledTouchSlop();

		mHeader = new ProgressBar(context);
		mHeader.setIndeterminate(true);
		mHeader.setVisibility(View.GONE);
		LayoutParams headerParams = new LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT);
		headerParams.gravity = Gravity.CENTER_HORIZONTAL;
		// The header must be added first: it is child 0, and the tests read its visibility through
		// getChildAt(0).
		addView(mHeader, headerParams);

		mRefreshableView = createRefreshableView(context, attrs);
		// The view is built from this layout's attributes and would take its android:id. Clearing
		// it keeps findViewById on that id returning this layout.
		mRefreshableView.setId(View.NO_ID);
		addView(mRefreshableView, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT));
	}

	/**
	 * Builds the view to refresh from the same XML attributes as this layout.
	 */
	protected abstract T createRefreshableView(Context context, AttributeSet attrs);

	/**
	 * Whether the refreshable view shows its top, so that a pull may start.
	 */
	protected abstract boolean isReadyForPull();

	public T getRefreshableView() {
		return mRefreshableView;
	}

	public void setOnRefreshListener(OnRefreshListener<T> listener) {
		mOnRefreshListener = listener;
	}

	/**
	 * Shows the indicator and, when asked to refresh, calls the listener.
	 */
	public void setRefreshing(boolean refreshing) {
		// Every call with true calls the listener again, even while a refresh is already running.
		mRefreshing = refreshing;
		mHeader.setVisibility(refreshing ? View.VISIBLE : View.GONE);
		if (refreshing && mOnRefreshListener != null) {
			mOnRefreshListener.onRefresh(this);
		}
	}

	/**
	 * This hides the indicator without calling the listener.
	 */
	public void onRefreshComplete() {
		mRefreshing = false;
		mHeader.setVisibility(View.GONE);
	}

	@Override
	public boolean onInterceptTouchEvent(MotionEvent event) {
		switch (event.getAction()) {
			case MotionEvent.ACTION_DOWN:
				mBeingDragged = false;
				mInitialY = event.getY();
				break;
			case MotionEvent.ACTION_MOVE:
				// The gesture is taken only after the finger has moved down past the slop, so taps
				// still reach the rows.
				if (!mRefreshing && isReadyForPull() && event.getY() - mInitialY > mTouchSlop) {
					mBeingDragged = true;
				}
				break;
		}
		// Once this is true, the rest of the gesture goes to onTouchEvent.
		return mBeingDragged;
	}

	@Override
	public boolean onTouchEvent(MotionEvent event) {
		switch (event.getAction()) {
			case MotionEvent.ACTION_DOWN:
				mInitialY = event.getY();
				// A DOWN arrives here only when no child took it. A drag starts only at the top
				// and when not refreshing.
				mBeingDragged = !mRefreshing && isReadyForPull();
				return mBeingDragged;
			case MotionEvent.ACTION_MOVE:
				return mBeingDragged;
			case MotionEvent.ACTION_UP:
				// The pull is measured from the DOWN position against 60 dp in pixels; at density
				// 3.0 that is 180 px.
				if (mBeingDragged && event.getY() - mInitialY
						> PULL_THRESHOLD_DP * getResources().getDisplayMetrics().density) {
					setRefreshing(true);
				}
				mBeingDragged = false;
				return true;
			case MotionEvent.ACTION_CANCEL:
				mBeingDragged = false;
				return true;
		}
		return false;
	}
}
