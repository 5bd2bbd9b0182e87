/*
 * Tests the offers list, which shows old and new prices, the discount and the distance, along with
 * the per-category offers view, the empty cases, and the offer mark that expires after its end
 * day. A location is set before a screen is built when distances must show. One test copies the
 * stub items into a temporary folder, edits them, and points the stub server at that folder with
 * useData, so the same screen can be rebuilt against changed data.
 */
package com.lorvetra.valenciaentumano;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.location.LocationManager;
import android.text.Spanned;
import android.text.style.StrikethroughSpan;
import android.view.View;
import android.widget.ListView;
import android.widget.TextView;

import com.lorvetra.tenerifeentumano.R;
import com.lorvetra.valenciaentumano.app.ItemDetailsActivity;
import com.lorvetra.valenciaentumano.app.ItemDetailsOfferActivity;
import com.lorvetra.valenciaentumano.app.ListItemActivity;
import com.lorvetra.valenciaentumano.app.ListOffersActivity;
import com.lorvetra.valenciaentumano.app.adapter.ItemAdapter;
import com.lorvetra.valenciaentumano.content.data.Domain;
import com.lorvetra.valenciaentumano.content.model.Category;
import com.lorvetra.valenciaentumano.content.model.Item;

import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import java.io.File;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

@RunWith(RobolectricTestRunner.class)
public class OffersTest extends AppTestSupport {

	@Rule
	public TemporaryFolder folder = new TemporaryFolder();

	@Test
	public void offersListShowsPricesDiscountAndDistanceAndOpensTheOffer() {
		// A network fix is set before the screen is built, so each row gets a distance. The second
		// offer comes out 4,4 km away.
		setLocation(LocationManager.NETWORK_PROVIDER, 28.10, -16.74);
		ListOffersActivity screen = Robolectric.buildActivity(ListOffersActivity.class).setup().get();
		ListView list = loadedList(screen.findViewById(R.id.fragment), R.id.list_view_pull_refresh);
		assertEquals(Arrays.asList("Parrillada de pescado", "Dos tandas por una", "Menú del día"), column(list, R.id.textViewName));
		// Prices use a comma for decimals and a dot for thousands, and drop trailing zeros: 1234.5
		// shows as "1.234,5" and 9.5 as "9,5".
		assertEquals(Arrays.asList("Antes 30€", "Antes 1.234,5€", "Antes 12€"), column(list, R.id.textViewAntes));
		assertEquals(Arrays.asList("Ahora 20€", "Ahora 617€", "Ahora 9,5€"), column(list, R.id.textViewAhora));
		// The percentage is rounded up: 30 to 20 is 33.3%, shown as 34%. 1234.5 to 617 is 50.02%,
		// shown as 51%. 12 to 9.5 is 20.8%, shown as 21%.
		assertEquals(Arrays.asList("34% de descuento", "51% de descuento", "21% de descuento"), column(list, R.id.textViewDescuento));
		assertEquals("4,4 km", column(list, R.id.textViewDistance).get(1));
		Spanned antes = (Spanned) ((TextView) list.getAdapter().getView(0, null, list).findViewById(R.id.textViewAntes)).getText();
		// The old price carries exactly one strikethrough span across its text.
		assertEquals(1, antes.getSpans(0, antes.length(), StrikethroughSpan.class).length);

		// Tapping the second offer starts ItemDetailsOfferActivity and leaves that offer, id 301,
		// in Domain.Singleton.itemToShare.
		list.performItemClick(null, 1, 1);
		assertEquals(ItemDetailsOfferActivity.class.getName(), shadowOf(screen).getNextStartedActivity().getComponent().getClassName());
		assertEquals("301", Domain.Singleton.itemToShare.id);
	}

	@Test
	public void offersWithoutAnOldPriceShowNoDiscountAndAnEmptyAnswerSaysSo() throws Exception {
		File data = folder.getRoot();
		// Reads the stub file relative to the working directory and turns one old price of 12 into
		// 0.
		String items = new String(Files.readAllBytes(new File("stubs/content/items.json").toPath()), "UTF-8");
		Files.writeString(new File(data, "items.json").toPath(), items.replace("\"oferta_precio_ini\": \"12\"", "\"oferta_precio_ini\": \"0\""));
		server.useData(data);
		ListOffersActivity screen = Robolectric.buildActivity(ListOffersActivity.class).setup().get();
		ListView list = loadedList(screen.findViewById(R.id.fragment), R.id.list_view_pull_refresh);
		// An offer whose old price is 0 shows "0% de descuento". No location is set in this test,
		// so every distance is blank.
		assertTrue(column(list, R.id.textViewDescuento).contains("0% de descuento"));
		assertEquals(Arrays.asList("", "", ""), column(list, R.id.textViewDistance));

		// Rewriting items.json as an empty array makes the next fresh screen show only the
		// no_offers row.
		Files.writeString(new File(data, "items.json").toPath(), "[]");
		screen = Robolectric.buildActivity(ListOffersActivity.class).setup().get();
		ListView emptyList = loadedList(screen.findViewById(R.id.fragment), R.id.list_view_pull_refresh);
		assertEquals(Arrays.asList(context().getString(R.string.no_offers)), column(emptyList, R.id.textEmptyList));
		// A list that showed its empty message hands that row back for reuse once offers arrive.
		View placeholder = emptyList.getAdapter().getView(0, null, emptyList);
		TextView name = (TextView) list.getAdapter().getView(0, placeholder, list).findViewById(R.id.textViewName);
		assertEquals(column(list, R.id.textViewName).get(0), name.getText().toString());
	}

	@Test
	public void aCategorysOffersOpenTheBusinessOnItsOfferTab() {
		// Category 2 with TYPE_VIEW 1 lists that category's offers, which here is a single
		// business.
		ListItemActivity screen = Robolectric.buildActivity(ListItemActivity.class,
				new Intent().putExtra("category", category("2", "Restaurantes")).putExtra("TYPE_VIEW", 1)).setup().get();
		ListView list = loadedList(screen.findViewById(R.id.fragment), R.id.list_view_pull_refresh);
		assertEquals(Arrays.asList("Restaurante La Caleta"), column(list, R.id.textViewName));
		list.performItemClick(null, 0, 0);
		Intent next = shadowOf(screen).getNextStartedActivity();
		assertEquals(ItemDetailsActivity.class.getName(), next.getComponent().getClassName());
		// OPEN_TAB 2 tells the business screen to open on its offer tab.
		assertEquals(2, next.getIntExtra("OPEN_TAB", 0));

		screen = Robolectric.buildActivity(ListItemActivity.class,
				new Intent().putExtra("category", category("999", "Vacía")).putExtra("TYPE_VIEW", 1)).setup().get();
		list = loadedList(screen.findViewById(R.id.fragment), R.id.list_view_pull_refresh);
		assertEquals(Arrays.asList(context().getString(R.string.no_offers)), column(list, R.id.textEmptyList));
	}

	@Test
	public void anOfferLosesItsMarkOnceItsEndDayIsPast() {
		// The clock is in seconds to match oferta_fecha_fin, which holds an epoch-seconds string.
		long now = System.currentTimeMillis() / 1000;
		List<Item> items = new ArrayList<Item>();
		// One offer ends now, so it is still within its end day and keeps the mark. The other
		// ended a day earlier, so its mark is GONE.
		for (long end : new long[] {now, now - 86400}) {
			Item item = new Item();
			item.nombre = "Oferta";
			item.oferta_activa = true;
			item.oferta_fecha_fin = String.valueOf(end);
			items.add(item);
		}
		// The adapter is fed two hand-built items directly, with no server involved. Each getView
		// call passes a null parent.
		ItemAdapter adapter = new ItemAdapter(context(), 0, R.string.no_items);
		adapter.setObjects(items, null);
		assertEquals(View.VISIBLE, adapter.getView(0, null, null).findViewById(R.id.imageViewOferta).getVisibility());
		assertEquals(View.GONE, adapter.getView(1, null, null).findViewById(R.id.imageViewOferta).getVisibility());
	}

	/**
	 * Builds a Category with only id and name set, which is all the category offers view is given
	 * here.
	 */
	static Category category(String id, String name) {
		Category category = new Category();
		category.id = id;
		category.name = name;
		return category;
	}
}
