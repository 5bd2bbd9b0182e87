/*
 * Opens the business detail screen in three ways: by id with type extras, by a content URL, and
 * from an item already placed in Domain.Singleton.itemToShare. It checks the fields, which tab is
 * shown, the gallery, the email, web and directions Intents, the offer link and the share URL.
 * Content is read from ItemDetailsActivity's views. The share URL is read from itemNegocio on the
 * ItemDetailsFragmentv2 hosted in R.id.fragment.
 */
package com.lorvetra.valenciaentumano.app.fragment;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.content.Intent;
import android.location.LocationManager;
import android.support.v4.view.ViewPager;
import android.view.View;
import android.widget.RadioGroup;
import android.widget.TextView;

import com.lorvetra.tenerifeentumano.R;
import com.lorvetra.valenciaentumano.AppTestSupport;
import com.lorvetra.valenciaentumano.app.ItemDetailsActivity;
import com.lorvetra.valenciaentumano.app.ItemDetailsOfferActivity;
import com.lorvetra.valenciaentumano.content.data.Domain;
import com.lorvetra.valenciaentumano.content.model.Item;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowAlertDialog;

@RunWith(RobolectricTestRunner.class)
public class BusinessScreenTest extends AppTestSupport {

	@Test
	public void businessFetchedByIdShowsItsTabsGalleryContactAndShare() {
		// A GPS fix gives the directions Intent its origin.
		setLocation(LocationManager.GPS_PROVIDER, 28.10, -16.74);
		// OPEN_TAB 2 selects the offer tab, so tabOffer is visible and tabInfo is GONE.
		Intent intent = new Intent().putExtra("item", "211").putExtra("type", "1").putExtra("idioma", "").putExtra("OPEN_TAB", 2);
		ItemDetailsActivity screen = Robolectric.buildActivity(ItemDetailsActivity.class, intent).setup().get();
		waitUntil(() -> "Restaurante La Caleta".equals(text(screen, R.id.tvName)));
		assertEquals("Pescado fresco cada día", text(screen, R.id.tvSlogan));
		assertEquals("922000211", text(screen, R.id.textViewPhone));
		// The postcode and the town are joined with a single space.
		assertEquals("38679 Adeje", text(screen, R.id.textViewPoblacion));
		assertEquals("Parrillada de pescado", text(screen, R.id.textViewOfferTitle));
		assertEquals(View.VISIBLE, screen.findViewById(R.id.tabOffer).getVisibility());
		assertEquals(View.GONE, screen.findViewById(R.id.tabInfo).getVisibility());
		// The gallery pager fills later, so the test waits until it holds two images.
		waitUntil(() -> ((ViewPager) screen.findViewById(R.id.pagerGallery)).getAdapter().getCount() == 2);

		screen.findViewById(R.id.textViewEmail).performClick();
		assertEquals("mailto:info@211.example", shadowOf(screen).getNextStartedActivity().getDataString());
		screen.findViewById(R.id.textViewWeb).performClick();
		assertEquals("http://www.211.example", shadowOf(screen).getNextStartedActivity().getDataString());
		screen.findViewById(R.id.imageViewLocation).performClick();
		// The negative button of the location dialog starts a directions Intent whose data ends
		// with the business coordinates and the driving flag.
		ShadowAlertDialog.getLatestAlertDialog().getButton(AlertDialog.BUTTON_NEGATIVE).performClick();
		waitUntil(() -> true);
		assertTrue(shadowOf(screen).getNextStartedActivity().getDataString().endsWith("&daddr=28.0975,-16.75&dirflg=d"));
		screen.findViewById(R.id.textViewVerOferta).performClick();
		Intent offer = shadowOf(screen).getNextStartedActivity();
		assertEquals(ItemDetailsOfferActivity.class.getName(), offer.getComponent().getClassName());
		// The offer screen receives the whole business as a Parcelable extra.
		assertEquals("211", ((Item) offer.getParcelableExtra("itemNegocio")).id);

		// share_url arrives after the other fields, so the test waits for it before comparing.
		waitUntil(() -> fragment(screen).itemNegocio.share_url != null);
		assertEquals("http://www.cityguide.example/negocio/211-Restaurante-La-Caleta", fragment(screen).itemNegocio.share_url);
	}

	@Test
	public void businessFromASplashUrlHidesTheOfferTabAndTheDistanceWithoutAFix() {
		// Only urlItem is given, and no location is set, so the distance line stays hidden.
		Intent intent = new Intent().putExtra("urlItem", "http://content.example/item/03a9fea0d0049edc023b741113168f57/401");
		ItemDetailsActivity screen = Robolectric.buildActivity(ItemDetailsActivity.class, intent).setup().get();
		waitUntil(() -> "Zapatería Centro".equals(text(screen, R.id.tvName)));
		// TAB_OFFER is the index of the offer tab among the RadioGroup's children.
		assertEquals(View.GONE, ((RadioGroup) screen.findViewById(R.id.tabsDetails)).getChildAt(ItemDetailsFragmentv2.TAB_OFFER).getVisibility());
		assertEquals(View.GONE, screen.findViewById(R.id.textViewLoc).getVisibility());
		assertEquals(View.GONE, screen.findViewById(R.id.textViewFacebook).getVisibility());
	}

	@Test
	public void businessTappedInAListOpensOnItsInfoTab() {
		Item item = new Item();
		item.id = "9";
		item.nombre = "Bar Sol";
		item.slogan = "Cañas";
		item.cp = "38001";
		item.poblacion = "Santa Cruz";
		// The item is placed in the shared singleton before the screen is built. The screen shows
		// it on the info tab and clears the singleton to null.
		Domain.Singleton.itemToShare = item;
		ItemDetailsActivity screen = Robolectric.buildActivity(ItemDetailsActivity.class).setup().get();
		assertEquals("Bar Sol", text(screen, R.id.tvName));
		assertEquals(View.VISIBLE, screen.findViewById(R.id.tabInfo).getVisibility());
		assertEquals(null, Domain.Singleton.itemToShare);
	}

	static ItemDetailsFragmentv2 fragment(ItemDetailsActivity screen) {
		// The cast assumes R.id.fragment holds an ItemDetailsFragmentv2.
		return (ItemDetailsFragmentv2) screen.getSupportFragmentManager().findFragmentById(R.id.fragment);
	}

	static String text(ItemDetailsActivity screen, int id) {
		return ((TextView) screen.findViewById(id)).getText().toString();
	}
}
