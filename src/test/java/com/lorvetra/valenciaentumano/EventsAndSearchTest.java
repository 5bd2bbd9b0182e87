/*
 * Tests the events tab, event details opened from a list or from a notification, the search flow,
 * the two event parsers and the events client's error codes, all under Robolectric against the
 * stub server from AppTestSupport. The UI tests build an activity, read the loaded list one column
 * at a time, and replay the Intent each tap starts to build the next screen. The parser test feeds
 * byte streams straight into the parsers. The client test collects the single Result the client
 * reports through a one-slot blocking queue.
 */
package com.lorvetra.valenciaentumano;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.support.v7.widget.SearchView;
import android.widget.ListView;
import android.widget.TextView;

import com.lorvetra.tenerifeentumano.R;
import com.lorvetra.valenciaentumano.app.EventDetailsActivity;
import com.lorvetra.valenciaentumano.app.ListItemActivity;
import com.lorvetra.valenciaentumano.app.MainTabActivity;
import com.lorvetra.valenciaentumano.app.ws.client.ClientEvents;
import com.lorvetra.valenciaentumano.app.ws.parser.ParseEventByNPush;
import com.lorvetra.valenciaentumano.app.ws.parser.ParseEvents;
import com.lorvetra.valenciaentumano.app.ws.result.Result;
import com.lorvetra.valenciaentumano.app.ws.result.ResultEvent;
import com.lorvetra.valenciaentumano.app.ws.result.ResultEvents;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import java.io.ByteArrayInputStream;
import java.nio.charset.StandardCharsets;
import java.util.Arrays;
import java.util.concurrent.ArrayBlockingQueue;
import java.util.concurrent.BlockingQueue;
import java.util.concurrent.TimeUnit;

@RunWith(RobolectricTestRunner.class)
public class EventsAndSearchTest extends AppTestSupport {

	@Test
	public void eventsTabListsEventsAndOpensTheTappedOne() {
		MainTabActivity main = Robolectric.buildActivity(MainTabActivity.class).setup().get();
		// Tab index 2 holds the events list, which is read only after loadedList returns it.
		main.getSupportActionBar().selectTab(main.getSupportActionBar().getTabAt(2));
		ListView events = loadedList(main.findViewById(R.id.content_frame), R.id.list_view_pull_refresh);
		assertEquals(Arrays.asList("Carnaval de Santa Cruz", "Festival de Jazz"), column(events, R.id.textViewTitleEvent));
		assertEquals(Arrays.asList("25/02/2027", "08/07/2027"), column(events, R.id.textViewDateStart));
		assertEquals(Arrays.asList("06/03/2027", "10/07/2027"), column(events, R.id.textViewDateFinish));
		// The second event's town comes back as an empty string, so an event without a town still
		// gets its row, with the field blank.
		assertEquals(Arrays.asList("Santa Cruz de Tenerife", ""), column(events, R.id.textViewPoblacion));

		// Position 1 is the second row, the jazz festival. Its started Intent is replayed into
		// EventDetailsActivity, so the details screen is checked with exactly the extras the list
		// passed.
		events.performItemClick(null, 1, 1);
		Intent details = shadowOf(main).getNextStartedActivity();
		EventDetailsActivity screen = Robolectric.buildActivity(EventDetailsActivity.class, details).setup().get();
		assertEquals("Festival de Jazz", text(screen, R.id.textViewTitleEvent));
		assertEquals("Conciertos al aire libre.", text(screen, R.id.textViewDescription));
	}

	@Test
	public void eventFromANotificationIsFetchedFromTheMirrorWhenTheServerFails() {
		// With the main content host answering 500, the title can only arrive through the mirror
		// host, which the request log below confirms for item 501.
		server.fail("content.example", 500);
		// These are the extras a notification carries. The idioma value "_en" asks for English
		// content, which is why the English title is expected.
		Intent intent = new Intent(context(), EventDetailsActivity.class)
				.putExtra("item", "501").putExtra("type", "3").putExtra("idioma", "_en");
		EventDetailsActivity screen = Robolectric.buildActivity(EventDetailsActivity.class, intent).setup().get();
		// The title is filled only after the fetch completes, so the test waits for it instead of
		// reading it right after setup.
		waitUntil(() -> "Santa Cruz Carnival".equals(text(screen, R.id.textViewTitleEvent)));
		assertTrue(server.requests().contains("content-mirror.example/item/3453754566bd839b98f41f032a68a125/501"));

		// Leaving a details screen that was opened this way starts MainTabActivity rather than
		// only finishing.
		screen.onBackPressed();
		assertEquals(MainTabActivity.class.getName(), shadowOf(screen).getNextStartedActivity().getComponent().getClassName());
	}

	@Test
	public void searchListsTheItemsFoundAndSaysWhenThereAreNone() {
		MainTabActivity main = Robolectric.buildActivity(MainTabActivity.class).setup().get();
		waitUntil(() -> true);
		((SearchView) main.findViewById(R.id.drawer_layouts)).setQuery("PLAYA", true);
		// Submitting the query starts ListItemActivity, and that started Intent is replayed to
		// build the results screen.
		ListItemActivity found = Robolectric.buildActivity(ListItemActivity.class, shadowOf(main).getNextStartedActivity()).setup().get();
		ListView list = loadedList(found.findViewById(R.id.fragment), R.id.list_view_pull_refresh);
		assertEquals(Arrays.asList("Chiringuito El Médano", "Kiosco Las Teresitas"), column(list, R.id.textViewName));

		// TYPE_VIEW 2 with a search_string builds the search screen directly. The two words go out
		// as one path segment with the space encoded as %20, as the request assertion below shows.
		Intent twoWords = new Intent(context(), ListItemActivity.class).putExtra("TYPE_VIEW", 2).putExtra("search_string", "playa sur");
		ListItemActivity none = Robolectric.buildActivity(ListItemActivity.class, twoWords).setup().get();
		list = loadedList(none.findViewById(R.id.fragment), R.id.list_view_pull_refresh);
		// When nothing is found, the list holds one row carrying the no_search text instead of
		// items.
		assertEquals(Arrays.asList(context().getString(R.string.no_search)), column(list, R.id.textEmptyList));
		assertTrue(server.requests().contains("content.example/search/playa%20sur/03a9fea0d0049edc023b741113168f57/filter-20140708101942"));
	}

	@Test
	public void eventParsersReadGoodEmptyAndMalformedAnswers() {
		// One complete event. startDate and finishDate are JSON strings that the parser turns into
		// Long values.
		String good = "[{\"id\":\"7\",\"nombre\":\"Feria\",\"nombre_en\":\"\",\"descripcion\":\"d\",\"descripcion_en\":\"\","
				+ "\"image\":\"e.png\",\"startDate\":\"100\",\"finishDate\":\"200\"}]";
		ResultEvents events = (ResultEvents) new ParseEvents().parse(stream(good));
		assertEquals(0, events.code);
		assertEquals("Feria", events.events.get(0).nombre);
		assertEquals(Long.valueOf(200), events.events.get(0).finishDate);
		// ParseEventByNPush reads the same array but keeps only one event, which it wraps in a
		// ResultEvent.
		assertEquals("7", ((ResultEvent) new ParseEventByNPush().parse(stream(good))).event.id);

		// An empty body gives an empty list, and an empty array gives a null event, rather than an
		// error.
		assertEquals(0, ((ResultEvents) new ParseEvents().parse(stream(""))).events.size());
		assertEquals(null, ((ResultEvent) new ParseEventByNPush().parse(stream("[]"))).event);

		// Result code 2 marks unreadable input: an object with only an id for ParseEvents, and
		// broken JSON for ParseEventByNPush.
		assertEquals(2, new ParseEvents().parse(stream("[{\"id\":\"7\"}]")).code);
		assertEquals(2, new ParseEventByNPush().parse(stream("{not json")).code);
	}

	@Test
	public void clientMapsErrorStatusesToResultCodes() throws Exception {
		// Each pair is an HTTP status and the Result code the client must report for it: 500 gives
		// 1, 401 gives 3, 400 gives 5, 404 gives 6.
		int[][] statuses = {{500, 1}, {401, 3}, {400, 5}, {404, 6}};
		for (int[] status : statuses) {
			server.fail("content.example", status[0]);
			// A fresh one-slot queue per status. poll waits up to ten seconds for the callback,
			// and a missing callback fails the test with a null dereference.
			BlockingQueue<Result> results = new ArrayBlockingQueue<Result>(1);
			ClientEvents client = new ClientEvents(results::add);
			client.init("android_phone");
			client.execute();
			assertEquals(status[1], results.poll(10, TimeUnit.SECONDS).code);
			// Each client is closed before the next status is configured, so every iteration sees
			// only its own failure.
			client.close();
		}
	}

	/**
	 * Encodes the text as UTF-8, so accented text reaches the parser unchanged.
	 */
	static ByteArrayInputStream stream(String text) {
		return new ByteArrayInputStream(text.getBytes(StandardCharsets.UTF_8));
	}

	/**
	 * The cast fails if the id does not name a TextView on that activity.
	 */
	static String text(android.app.Activity activity, int id) {
		return ((TextView) activity.findViewById(id)).getText().toString();
	}
}
