/*
 * Starts the app from its splash screen with a GPS fix already known. It checks that the splash
 * hands over to MainTabActivity and that the offers tab opens first. It also checks that the
 * offers are sorted nearest first from that fix.
 */
package com.lorvetra.valenciaentumano;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.location.LocationManager;
import android.widget.ListView;

import com.lorvetra.tenerifeentumano.R;
import com.lorvetra.valenciaentumano.app.ActivitySplash;
import com.lorvetra.valenciaentumano.app.MainTabActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import java.util.Arrays;

@RunWith(RobolectricTestRunner.class)
public class AppStartTest extends AppTestSupport {

	@Test
	public void splashOpensTheOffersTabWithTheNearestOfferFirst() {
		// Set before the splash is built, so this is the last known location the app reads when it
		// sorts by distance.
		setLocation(LocationManager.GPS_PROVIDER, 28.10, -16.74); // Adeje
		ActivitySplash splash = Robolectric.buildActivity(ActivitySplash.class).setup().get();
		// The splash starts the next screen asynchronously, so the main looper is pumped until a
		// start is queued.
		waitUntil(() -> shadowOf(splash).peekNextStartedActivity() != null);
		Intent next = shadowOf(splash).getNextStartedActivity();
		assertEquals(MainTabActivity.class.getName(), next.getComponent().getClassName());

		MainTabActivity main = Robolectric.buildActivity(MainTabActivity.class, next).setup().get();
		// Tab index 1 is the offers tab.
		assertEquals(1, main.getSupportActionBar().getSelectedNavigationIndex());
		ListView offers = loadedList(main.findViewById(R.id.content_frame), R.id.list_view_pull_refresh);
		// The expected order is by distance from the fix above, not by name.
		assertEquals(Arrays.asList("Parrillada de pescado", "Dos tandas por una", "Menú del día"), column(offers, R.id.textViewName));
	}
}
