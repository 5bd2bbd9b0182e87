/*
 * Tests push registration on first start and again after a version change, the notification built
 * for each push message type, the location-provider warnings at start, and distance formatting.
 * Registration state lives in the Application_Preferences shared preferences, read through
 * prefs(). The splash performs the registration check, and startWithoutTimer runs that check and
 * then leaves the splash. Push messages are delivered by starting GCMIntentService with a receive
 * Intent, and the resulting notifications are read back from the shadow NotificationManager.
 */
package com.lorvetra.valenciaentumano;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.app.Notification;
import android.app.NotificationManager;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.location.LocationManager;
import android.provider.Settings;

import com.lorvetra.tenerifeentumano.GCMIntentService;
import com.lorvetra.tenerifeentumano.R;
import com.lorvetra.valenciaentumano.app.ActivitySplash;
import com.lorvetra.valenciaentumano.app.EventDetailsActivity;
import com.lorvetra.valenciaentumano.app.ItemDetailsActivity;
import com.lorvetra.valenciaentumano.app.ItemDetailsOfferActivity;
import com.lorvetra.valenciaentumano.app.MainTabActivity;
import com.lorvetra.valenciaentumano.app.pushnotification.GCMManager;
import com.lorvetra.valenciaentumano.common.Util;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowAlertDialog;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

@RunWith(RobolectricTestRunner.class)
public class PushAndLocationTest extends AppTestSupport {

	@Test
	public void firstStartRegistersAndKeepsTheIdTheServerAccepted() {
		// With no saved id, the first start launches the registration service. The registration_id
		// in that Intent is replayed into GCMIntentService.
		startWithoutTimer();
		Intent registration = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedService();
		String id = registration.getStringExtra("registration_id");
		Robolectric.buildService(GCMIntentService.class, registration).create().startCommand(0, 1);
		// Once hasIdPush is set, the id and app version "1.0" must be stored, and the server must
		// have received that id once.
		waitUntil(() -> prefs().getBoolean("hasIdPush", false));
		assertEquals(Arrays.asList(id, "1.0"), Arrays.asList(prefs().getString("notification_id", null),
				prefs().getString("notification_app_version_id", null)));
		assertEquals(Arrays.asList(id), server.pushIds());

		// A second start with the same stored version starts no service. Lowering the stored
		// version to 0.9 makes the next start register again.
		startWithoutTimer();
		assertNull(shadowOf(RuntimeEnvironment.getApplication()).getNextStartedService());
		prefs().edit().putString("notification_app_version_id", "0.9").commit();
		startWithoutTimer();
		assertEquals(GCMIntentService.class.getName(), shadowOf(RuntimeEnvironment.getApplication()).getNextStartedService().getComponent().getClassName());

		// When the server refuses an id, both the stored id and the stored version are removed.
		server.refusePush(true);
		GCMManager.singleton.sendIDPushToServer(context(), "refused");
		waitUntil(() -> !prefs().contains("notification_id"));
		assertFalse(prefs().contains("notification_app_version_id"));
	}

	@Test
	public void eachPushMessageTypeNotifiesWithItsScreen() {
		// With English chosen, notifications that open content carry idioma "_en".
		context().getSharedPreferences("CommonPrefs", 0).edit().putString("Language", "en").commit();
		Class<?>[] screens = {ActivitySplash.class, ItemDetailsActivity.class, ItemDetailsOfferActivity.class, EventDetailsActivity.class};
		NotificationManager manager = (NotificationManager) context().getSystemService(Context.NOTIFICATION_SERVICE);
		List<Notification> shown = new ArrayList<Notification>();
		// Type 0 opens the splash with no idioma extra. Types 1, 2 and 3 open the business, offer
		// and event screens.
		for (int type = 0; type < screens.length; type++) {
			// Each message adds one notification, so after message type n there are n + 1.
			final int count = type + 1;
			Intent message = new Intent("com.google.android.c2dm.intent.RECEIVE").putExtra("type", String.valueOf(type))
					.putExtra("title", "Aviso").putExtra("message", "Mensaje número " + type + "!".repeat(type)).putExtra("item", "211");
			Robolectric.buildService(GCMIntentService.class, message).create().startCommand(0, 1);
			waitUntil(() -> shadowOf(manager).getAllNotifications().size() == count);
			// The new notification is found by excluding the ones already seen, so the test does
			// not depend on the list's order.
			Notification notification = shadowOf(manager).getAllNotifications().stream().filter(n -> !shown.contains(n)).findFirst().get();
			shown.add(notification);
			Intent opens = shadowOf(notification.contentIntent).getSavedIntent();
			assertEquals(screens[type].getName(), opens.getComponent().getClassName());
			assertEquals(Arrays.asList("211", String.valueOf(type), type == 0 ? null : "_en"),
					Arrays.asList(opens.getStringExtra("item"), opens.getStringExtra("type"), opens.getStringExtra("idioma")));
		}
		// A second business keeps the first one's notification opening the first business.
		Robolectric.buildService(GCMIntentService.class, new Intent("com.google.android.c2dm.intent.RECEIVE").putExtra("type", "1")
				.putExtra("message", "Otro negocio").putExtra("item", "212")).create().startCommand(0, 1);
		// The fifth notification, for item 212, must leave the first business notification still
		// pointing at item 211.
		waitUntil(() -> shadowOf(manager).getAllNotifications().size() == 5);
		assertEquals("211", shadowOf(shown.get(1).contentIntent).getSavedIntent().getStringExtra("item"));
	}

	@Test
	public void startWarnsAboutEachMissingLocationProvider() {
		// Each row is {gps, network}. Both off expects GPSsettingsText, only network expects
		// GPSbetterthanNetwork, and only GPS expects NetworkDisable.
		boolean[][] providers = {{false, false}, {false, true}, {true, false}};
		int[] messages = {R.string.GPSsettingsText, R.string.GPSbetterthanNetwork, R.string.NetworkDisable};
		for (int i = 0; i < messages.length; i++) {
			enableProviders(providers[i][0], providers[i][1]);
			MainTabActivity main = Robolectric.buildActivity(MainTabActivity.class).setup().get();
			AlertDialog alert = ShadowAlertDialog.getLatestAlertDialog();
			assertEquals(context().getString(messages[i]), shadowOf(alert).getMessage().toString());
			// The positive button leads to the system location source settings.
			alert.getButton(AlertDialog.BUTTON_POSITIVE).performClick();
			waitUntil(() -> true);
			assertEquals(Settings.ACTION_LOCATION_SOURCE_SETTINGS, shadowOf(main).getNextStartedActivity().getAction());
		}
		// The reset clears dialogs left from the loop, so with both providers on the null check
		// proves no alert was shown.
		ShadowAlertDialog.reset();
		enableProviders(true, true);
		Robolectric.buildActivity(MainTabActivity.class).setup();
		assertNull(ShadowAlertDialog.getLatestAlertDialog());
	}

	@Test
	public void distancesReadInMetresBelowAKilometre() {
		// Below 1000 m the distance shows whole metres: 850.2 becomes "850 m". Above it shows
		// kilometres with one decimal and a comma: 1234 becomes "1,2 km".
		assertEquals("850 m", Util.getTextDistance(850.2f));
		assertEquals("1,2 km", Util.getTextDistance(1234f));
	}

	/** Starts the splash for its push check, then leaves it so that its timer does not run. */
	static void startWithoutTimer() {
		Robolectric.buildActivity(ActivitySplash.class).setup().get().onBackPressed();
	}

	static void enableProviders(boolean gps, boolean network) {
		// Both providers are set on the shadow LocationManager, so the next MainTabActivity reads
		// these exact states.
		LocationManager manager = (LocationManager) context().getSystemService(Context.LOCATION_SERVICE);
		shadowOf(manager).setProviderEnabled(LocationManager.GPS_PROVIDER, gps);
		shadowOf(manager).setProviderEnabled(LocationManager.NETWORK_PROVIDER, network);
	}

	static SharedPreferences prefs() {
		// A different preferences file from CommonPrefs, which holds the Language choice.
		return context().getSharedPreferences("Application_Preferences", 0);
	}
}
