package com.lorvetra.valenciaentumano;

import static org.junit.Assert.fail;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.content.Context;
import android.location.Location;
import android.location.LocationManager;
import android.os.Looper;
import android.view.View;
import android.widget.AbsListView;
import android.widget.TextView;

import org.robolectric.RuntimeEnvironment;

import com.lorvetra.stubs.ContentServer;
import com.lorvetra.valenciaentumano.content.data.Domain;
import com.lorvetra.valenciaentumano.lib.pulltorefresh.PullToRefreshBase;

import org.junit.Before;

import java.util.ArrayList;
import java.util.List;
import java.util.function.BooleanSupplier;

/**
 * What the tests share: the stand-in content server on stubs/content, a fresh Domain, the
 * location permissions an install grants, and waiting for the app's own threads.
 */
public abstract class AppTestSupport {

	protected ContentServer server;

	@Before
	public void startServer() throws Exception {
		server = ContentServer.shared();
		// A fresh Domain keeps state such as itemToShare and idioma from passing between tests.
		Domain.Singleton = new Domain();
		// These permissions are granted so that the location calls can return the fixes set by
		// setLocation.
		shadowOf(RuntimeEnvironment.getApplication())
				.grantPermissions(Manifest.permission.ACCESS_FINE_LOCATION, Manifest.permission.ACCESS_COARSE_LOCATION);
	}

	protected static Context context() {
		return RuntimeEnvironment.getApplication();
	}

	/**
	 * Runs the main looper until the condition holds, for at most ten seconds.
	 */
	public static void waitUntil(BooleanSupplier condition) {
		// The deadline is 10 s with 50 ms pauses, so there are at most about 200 rounds.
		long end = System.currentTimeMillis() + 10000;
		while (true) {
			// This runs everything that background threads have posted to the main looper since
			// the last round.
			shadowOf(Looper.getMainLooper()).idle();
			if (condition.getAsBoolean()) {
				return;
			}
			if (System.currentTimeMillis() > end) {
				fail("timed out");
			}
			try {
				Thread.sleep(50);
			} catch (InterruptedException e) {
				throw new RuntimeException(e);
			}
		}
	}

	/** Sleeps for real (AsyncTasks do), then runs what reached the main looper. */
	public static void sleep(long millis) throws InterruptedException {
		Thread.sleep(millis);
		shadowOf(Looper.getMainLooper()).idle();
	}

	/** A fix of the given provider at that point. */
	public static void setLocation(String provider, double latitude, double longitude) {
		Location location = new Location(provider);
		location.setLatitude(latitude);
		location.setLongitude(longitude);
		// The time is set to now, so this fix is newer than any set earlier for another provider
		// and wins in getLastBestLocation.
		location.setTime(System.currentTimeMillis());
		shadowOf((LocationManager) context().getSystemService(Context.LOCATION_SERVICE)).setLastKnownLocation(provider, location);
	}

	/** The list of a pull-to-refresh screen, once its refresh is over. */
	@SuppressWarnings("unchecked")
	public static <T extends AbsListView> T loadedList(View root, int id) {
		shadowOf(Looper.getMainLooper()).idle();
		final PullToRefreshBase<T> pull = (PullToRefreshBase<T>) root.findViewById(id);
		// Child 0 is the progress header, and GONE means the refresh is over. An empty list still
		// counts one row, its empty message.
		waitUntil(() -> pull.getChildAt(0).getVisibility() == View.GONE && pull.getRefreshableView().getCount() > 0);
		T list = pull.getRefreshableView();
		// Without a layout pass the list has no child views, so isReadyForPull and clicks see
		// none. This lays out as many rows as fit in 1080 × 5000 px.
		list.measure(View.MeasureSpec.makeMeasureSpec(1080, View.MeasureSpec.EXACTLY), View.MeasureSpec.makeMeasureSpec(5000, View.MeasureSpec.EXACTLY));
		list.layout(0, 0, 1080, 5000);
		return list;
	}

	/** The text of a view of each row of a list. */
	public static List<String> column(AbsListView list, int id) {
		List<String> texts = new ArrayList<String>();
		for (int i = 0; i < list.getAdapter().getCount(); i++) {
			// A null convertView builds each row fresh, so rows that are not laid out are read
			// too.
			View row = list.getAdapter().getView(i, null, list);
			View view = row.findViewById(id);
			// The result is null when the row lacks the view, "" when the view is hidden, and the
			// text otherwise.
			texts.add(view == null ? null : view.getVisibility() != View.VISIBLE ? "" : ((TextView) view).getText().toString());
		}
		return texts;
	}
}
