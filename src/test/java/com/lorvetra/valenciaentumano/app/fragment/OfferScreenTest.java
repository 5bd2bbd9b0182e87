/*
 * Robolectric tests for the offer detail screen, covering three routes in. One test seeds the
 * shared Domain.Singleton item and checks what the screen shows, its toggle, route dialog, share
 * link and business card. Another starts from notification-style extras and makes the main content
 * host fail, so the item must come from the mirror. A third calls the fragment's countdown
 * directly. The offer() fixture and the text() helper are shared by the tests.
 */
package com.lorvetra.valenciaentumano.app.fragment;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.content.Intent;
import android.view.View;
import android.widget.TextView;

import com.lorvetra.tenerifeentumano.R;
import com.lorvetra.valenciaentumano.AppTestSupport;
import com.lorvetra.valenciaentumano.app.ItemDetailsActivity;
import com.lorvetra.valenciaentumano.app.ItemDetailsOfferActivity;
import com.lorvetra.valenciaentumano.content.data.Domain;
import com.lorvetra.valenciaentumano.content.model.Item;
import com.lorvetra.valenciaentumano.content.model.Location;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowAlertDialog;

import java.util.Calendar;

@RunWith(RobolectricTestRunner.class)
public class OfferScreenTest extends AppTestSupport {

	@Test
	public void offerTappedInAListShowsPricesSavingConditionsRouteAndShare() {
		// The screen is built with no extras, so its only input is the item placed in
		// Domain.Singleton.itemToShare.
		Domain.Singleton.itemToShare = offer();
		ItemDetailsOfferActivity screen = Robolectric.buildActivity(ItemDetailsOfferActivity.class).setup().get();
		waitUntil(() -> true);
		assertEquals("Dos por uno", text(screen, R.id.tvName));
		// Prices are expected in Spanish number format; the saving line below is 1234.5 - 617 =
		// 617.5, shown as "617,5€".
		assertEquals("1.234,5€", text(screen, R.id.textViewIni));
		assertEquals("617€", text(screen, R.id.textViewFin));
		assertEquals("51% dto.", text(screen, R.id.textViewDescValor));
		assertEquals("Ahorras 617,5€", text(screen, R.id.textViewAhorroValor));
		assertTrue(text(screen, R.id.textViewCountdown).startsWith("Quedan "));
		assertEquals("Solo hoy\n\nOferta sujeta a disponibilidad.", text(screen, R.id.tvCOferta));
		// The fixture's telefono is empty, and the phone icon is expected to be hidden for it.
		assertEquals(View.GONE, screen.findViewById(R.id.imageViewPhone).getVisibility());

		// Each tap flips the label between "[-]" and "[+]", so two taps return it to where it
		// began.
		screen.findViewById(R.id.textViewShow).performClick();
		assertEquals("[-]", text(screen, R.id.textViewShow));
		screen.findViewById(R.id.textViewShow).performClick();
		assertEquals("[+]", text(screen, R.id.textViewShow));

		for (String flag : new String[] {"w", "d"}) {
			screen.findViewById(R.id.imageViewLocation).performClick();
			// "w" is paired with the dialog's positive button and "d" with its negative one, and
			// the started intent's URL must end with that same dirflg value.
			ShadowAlertDialog.getLatestAlertDialog().getButton(flag.equals("w") ? AlertDialog.BUTTON_POSITIVE : AlertDialog.BUTTON_NEGATIVE).performClick();
			waitUntil(() -> true);
			// The destination is the fixture's Location(28.062f, -16.727f), expected in the URL as
			// "28.062,-16.727".
			assertTrue(shadowOf(screen).getNextStartedActivity().getDataString().endsWith("&daddr=28.062,-16.727&dirflg=" + flag));
		}

		ItemDetailsOffersFragment fragment = (ItemDetailsOffersFragment) screen.getSupportFragmentManager().findFragmentById(R.id.fragment);
		// The expected link joins the id and the name with spaces turned to hyphens: "301" and
		// "Karting Las Américas" give "301-Karting-Las-Américas".
		assertEquals("http://www.cityguide.example/oferta/301-Karting-Las-Américas", fragment.itemNegocio.share_url);

		screen.findViewById(R.id.textViewFicha).performClick();
		Intent business = shadowOf(screen).getNextStartedActivity();
		assertEquals(ItemDetailsActivity.class.getName(), business.getComponent().getClassName());
		assertEquals("301", ((Item) business.getParcelableExtra("itemNegocio")).id);
		// Opening the business card is expected to close the offer screen as well.
		assertTrue(screen.isFinishing());
	}

	@Test
	public void offerFromANotificationIsFetchedFromTheMirrorWhenTheServerFails() {
		// From here on the main content host answers 500 to every request, so the offer can only
		// load through the mirror.
		server.fail("content.example", 500);
		// The "_en" language extra is why the English name "Fish platter" is awaited below.
		Intent intent = new Intent().putExtra("item", "211").putExtra("type", "2").putExtra("idioma", "_en");
		ItemDetailsOfferActivity screen = Robolectric.buildActivity(ItemDetailsOfferActivity.class, intent).setup().get();
		waitUntil(() -> "Fish platter".equals(text(screen, R.id.tvName)));
		assertTrue(server.requests().contains("content-mirror.example/item/03a9fea0d0049edc023b741113168f57/211"));
		assertEquals("922000211", ((ItemDetailsOffersFragment) screen.getSupportFragmentManager().findFragmentById(R.id.fragment)).itemNegocio.telefono);

		// Without a language key the language in use stays.
		Domain.Singleton.idioma = "";
		ItemDetailsOfferActivity spanish = Robolectric.buildActivity(ItemDetailsOfferActivity.class,
				new Intent().putExtra("item", "211").putExtra("type", "2")).setup().get();
		// The failure set earlier is still in force, so this screen also has to load through the
		// mirror.
		waitUntil(() -> "Parrillada de pescado".equals(text(spanish, R.id.tvName)));
		assertTrue(text(spanish, R.id.textViewCountdown).startsWith("Quedan "));
	}

	@Test
	public void countdownRunsToTheLastSecondOfTheEndDay() {
		ItemDetailsOffersFragment fragment = new ItemDetailsOffersFragment();
		fragment.itemNegocio = offer();
		Calendar end = Calendar.getInstance();
		end.add(Calendar.DAY_OF_MONTH, 2);
		// The end date is stored as epoch seconds, two days from now, matching the fixture's
		// format.
		fragment.itemNegocio.oferta_fecha_fin = String.valueOf(end.getTimeInMillis() / 1000);
		// The expected end is 23:59:59 on that same day, so the countdown runs to the end of the
		// day rather than to the stored instant.
		end.set(Calendar.HOUR_OF_DAY, 23);
		end.set(Calendar.MINUTE, 59);
		end.set(Calendar.SECOND, 59);
		long left = fragment.formatDate();
		assertEquals(0, left % 1000);
		// The 2000 ms margin absorbs the time elapsed between the two clock reads and the
		// milliseconds that the division by 1000 dropped from the stored end.
		assertTrue(Math.abs(end.getTimeInMillis() - System.currentTimeMillis() - left) < 2000);
	}

	static Item offer() {
		Item item = new Item();
		item.id = "301";
		item.nombre = "Karting Las Américas";
		item.telefono = "";
		item.oferta_activa = true;
		item.oferta_slogan = "Dos por uno";
		item.oferta_precio_ini = 1234.5;
		item.oferta_precio_fin = 617;
		// The end is five days ahead in epoch seconds, long enough for the screen to show "Quedan
		// ...".
		item.oferta_fecha_fin = String.valueOf(System.currentTimeMillis() / 1000 + 5 * 86400);
		item.oferta_texto = "Presenta la app.";
		item.oferta_condiciones = "Solo hoy";
		item.localizacion = new Location(28.062f, -16.727f);
		return item;
	}

	static String text(ItemDetailsOfferActivity screen, int id) {
		return ((TextView) screen.findViewById(id)).getText().toString();
	}
}
