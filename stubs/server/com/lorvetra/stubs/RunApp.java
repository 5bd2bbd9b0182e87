/*
 * The start: Robolectric is the app's host here, and this launcher does the host's part. It
 * starts the stand-in content server on stubs/content/ (or -Dcontent.dir), grants the location
 * permissions an install grants, gives the device a GPS fix (-Dlocation=lat,lng), launches
 * ActivitySplash as the launcher would, lets its timer hand over to MainTabActivity, waits for
 * the offers tab and prints what the main screen shows. -Dfail=host:status makes a host answer
 * that status; what the app registered on the server is printed at the end.
 * Run: mvn -q test -Dtest=RunApp
 */
package com.lorvetra.stubs;

import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.content.Context;
import android.content.Intent;
import android.location.Location;
import android.location.LocationManager;
import android.os.Looper;
import android.support.v7.app.ActionBar;
import android.view.View;
import android.widget.ListView;
import android.widget.TextView;

import com.lorvetra.tenerifeentumano.R;
import com.lorvetra.valenciaentumano.app.ActivitySplash;
import com.lorvetra.valenciaentumano.app.MainTabActivity;
import com.lorvetra.valenciaentumano.lib.pulltorefresh.PullToRefreshListView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

@RunWith(RobolectricTestRunner.class)
public class RunApp {

	@Test
	public void run() throws Exception {
		ContentServer server = ContentServer.shared();
		String fail = System.getProperty("fail", "");
		// The value is split at the first colon. Without a colon nothing fails, and a non-numeric
		// status throws.
		if (fail.contains(":")) {
			server.fail(fail.substring(0, fail.indexOf(':')), Integer.parseInt(fail.substring(fail.indexOf(':') + 1)));
		}
		// The permissions are granted before the splash starts, as an install would have done.
		shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(
				Manifest.permission.ACCESS_FINE_LOCATION, Manifest.permission.ACCESS_COARSE_LOCATION);
		// The value must be "lat,lng". Without a comma, point[1] is out of bounds.
		String[] point = System.getProperty("location", "28.4636,-16.2518").split(",");
		Location fix = new Location(LocationManager.GPS_PROVIDER);
		fix.setLatitude(Double.parseDouble(point[0]));
		fix.setLongitude(Double.parseDouble(point[1]));
		fix.setTime(System.currentTimeMillis());
		shadowOf((LocationManager) RuntimeEnvironment.getApplication().getSystemService(Context.LOCATION_SERVICE))
				.setLastKnownLocation(LocationManager.GPS_PROVIDER, fix);

		ActivitySplash splash = Robolectric.buildActivity(ActivitySplash.class,
				new Intent(Intent.ACTION_MAIN).addCategory(Intent.CATEGORY_LAUNCHER)).setup().get();
		// Real time must pass for the splash's timer. idle() then runs what is queued on the main
		// looper, so the next intent is recorded.
		Thread.sleep(3700);
		shadowOf(Looper.getMainLooper()).idle();
		Intent next = shadowOf(splash).getNextStartedActivity();
		// Robolectric only records the start, so the recorded intent is built into the activity
		// here.
		MainTabActivity main = Robolectric.buildActivity(MainTabActivity.class, next).setup().get();

		PullToRefreshListView pull = (PullToRefreshListView) main.findViewById(R.id.content_frame).findViewById(R.id.list_view_pull_refresh);
		// This polls every 100 ms until child 0 is hidden and the list has rows, for at most 20 s.
		// On timeout it prints whatever is showing.
		long end = System.currentTimeMillis() + 20000;
		do {
			Thread.sleep(100);
			shadowOf(Looper.getMainLooper()).idle();
		} while ((pull.getChildAt(0).getVisibility() == View.VISIBLE || pull.getRefreshableView().getCount() == 0)
				&& System.currentTimeMillis() < end);

		ActionBar bar = main.getSupportActionBar();
		StringBuilder out = new StringBuilder("\n== " + main.getString(R.string.app_name) + " ==\nTabs:");
		for (int i = 0; i < bar.getTabCount(); i++) {
			out.append(" [").append(text(bar.getTabAt(i).getCustomView(), R.id.tab_to_opine_title)).append("]");
		}
		out.append("\nSelected tab: ").append(text(bar.getSelectedTab().getCustomView(), R.id.tab_to_opine_title)).append("\nOffers:\n");
		ListView list = pull.getRefreshableView();
		for (int i = 0; i < list.getAdapter().getCount(); i++) {
			// A null convertView builds a fresh row for each position.
			View row = list.getAdapter().getView(i, null, list);
			out.append(" - ");
			for (int id : new int[] {R.id.textViewName, R.id.textViewAntes, R.id.textViewAhora, R.id.textViewDescuento, R.id.textViewDistance, R.id.textEmptyList}) {
				String value = text(row, id);
				// Hidden or absent views read as "" and are left out.
				if (!value.isEmpty()) {
					out.append(value).append(" | ");
				}
			}
			out.append("\n");
		}
		out.append("Requests: ").append(server.requests()).append("\nRegistrations: ").append(server.registrations())
				.append("\nPush ids: ").append(server.pushIds()).append("\n");
		System.out.println(out);
	}

	static String text(View root, int id) {
		View view = root.findViewById(id);
		return view instanceof TextView && view.getVisibility() == View.VISIBLE ? ((TextView) view).getText().toString() : "";
	}
}
