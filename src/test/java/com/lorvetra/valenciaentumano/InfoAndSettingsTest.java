/*
 * Tests the info tab and its screens, the sign-up form, the navigation drawer and the language
 * chooser. Each test builds MainTabActivity or a single screen with Robolectric, drives taps, and
 * then checks the next started Intent, the views, or the shared preferences. The stub server
 * records registrations and can be made to fail, so both outcomes of the form can be checked. The
 * default Locale is captured when the test instance is created and restored after each test, so a
 * language choice made in one test does not carry into the next.
 */
package com.lorvetra.valenciaentumano;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.ProgressDialog;
import android.content.Intent;
import android.graphics.drawable.BitmapDrawable;
import android.os.Looper;
import android.support.v4.widget.DrawerLayout;
import android.view.View;
import android.widget.EditText;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import com.lorvetra.tenerifeentumano.R;
import com.lorvetra.valenciaentumano.app.ActivitySplash;
import com.lorvetra.valenciaentumano.app.InfoAvisoActivity;
import com.lorvetra.valenciaentumano.app.InfoContactoActivity;
import com.lorvetra.valenciaentumano.app.InfoOffersActivity;
import com.lorvetra.valenciaentumano.app.InfoPoliticaActivity;
import com.lorvetra.valenciaentumano.app.InfoPromoActivity;
import com.lorvetra.valenciaentumano.app.MainTabActivity;
import com.lorvetra.valenciaentumano.app.fragment.ConfiguracionFragment;
import com.lorvetra.valenciaentumano.content.data.Domain;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.fakes.RoboMenuItem;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.time.Duration;
import java.util.Arrays;
import java.util.List;
import java.util.Locale;
import java.util.Map;

@RunWith(RobolectricTestRunner.class)
public class InfoAndSettingsTest extends AppTestSupport {

	/**
	 * JUnit creates a new instance for each test, so this field holds the locale that was in force
	 * just before that test.
	 */
	final Locale locale = Locale.getDefault();

	@After
	public void restoreLocale() {
		Locale.setDefault(locale);
	}

	@Test
	public void infoTabOpensItsFourScreensEachWithItsText() {
		MainTabActivity main = Robolectric.buildActivity(MainTabActivity.class).setup().get();
		// Tab index 3 is the info tab. Its entries appear only after selection, hence the wait.
		main.getSupportActionBar().selectTab(main.getSupportActionBar().getTabAt(3));
		waitUntil(() -> main.findViewById(R.id.itemViewInfo1) != null);
		assertTrue(((ImageView) main.findViewById(R.id.imageViewInfo1)).getDrawable() instanceof BitmapDrawable);
		Class<?>[] screens = {InfoContactoActivity.class, InfoPromoActivity.class, InfoOffersActivity.class, InfoAvisoActivity.class};
		int[] entries = {R.id.itemViewInfo1, R.id.itemViewInfo2, R.id.itemViewInfo3, R.id.itemViewInfo4};
		// entries and screens are parallel arrays. Each click is matched against the next started
		// Intent, so the order of the two arrays must agree.
		for (int i = 0; i < entries.length; i++) {
			main.findViewById(entries[i]).performClick();
			assertEquals(screens[i].getName(), shadowOf(main).getNextStartedActivity().getComponent().getClassName());
		}
		// The promo screen is left out here because it shows a form rather than textViewInfo. The
		// form is tested on its own below.
		int[] texts = {R.string.info_contact_text, R.string.info_offers_text, R.string.info_aviso_text};
		Class<?>[] textScreens = {InfoContactoActivity.class, InfoOffersActivity.class, InfoAvisoActivity.class};
		for (int i = 0; i < texts.length; i++) {
			// asSubclass is needed because buildActivity accepts only a Class of some Activity
			// subtype.
			Activity screen = Robolectric.buildActivity(textScreens[i].asSubclass(Activity.class)).setup().get();
			assertEquals(context().getString(texts[i]), ((TextView) screen.findViewById(R.id.textViewInfo)).getText().toString());
		}
	}

	@Test
	public void signUpSendsTheFormOnlyOnceTheTermsAreAccepted() throws Exception {
		InfoPromoActivity screen = Robolectric.buildActivity(InfoPromoActivity.class).setup().get();
		View send = screen.findViewById(R.id.buttonFormSend);
		// The send button stays disabled until the terms checkbox is ticked.
		assertFalse(send.isEnabled());
		screen.findViewById(R.id.checkBoxOKTerm).performClick();
		assertTrue(send.isEnabled());
		fill(screen, "Ana", "34", "Mujer", "ana@mail.example");
		send.performClick();
		// The short sleep lets the progress dialog appear before it is checked. By the time the
		// toast shows, that dialog must be dismissed.
		sleep(300);
		assertTrue(ShadowDialog.getLatestDialog() instanceof ProgressDialog);
		waitUntil(() -> ShadowToast.getTextOfLatestToast() != null);
		assertEquals(context().getString(R.string.form_register_ok), ShadowToast.getTextOfLatestToast());
		assertFalse(ShadowDialog.getLatestDialog().isShowing());
		// A successful send clears the form fields.
		assertEquals("", ((EditText) screen.findViewById(R.id.editTextFormName)).getText().toString());
		// The first recorded registration holds the form values under the keys Nombre, Edad, Sexo
		// and Email.
		Map<String, String> sent = server.registrations().get(0);
		assertEquals(Arrays.asList("Ana", "34", "Mujer", "ana@mail.example"),
				Arrays.asList(sent.get("Nombre"), sent.get("Edad"), sent.get("Sexo"), sent.get("Email")));

		ShadowToast.reset();
		// The second send hits a 500 with age and gender left empty. On failure the typed name
		// must stay in the field.
		server.fail("content.example", 500);
		fill(screen, "Luis", "", "", "luis@mail.example");
		send.performClick();
		waitUntil(() -> ShadowToast.getTextOfLatestToast() != null);
		assertEquals(context().getString(R.string.form_register_fail), ShadowToast.getTextOfLatestToast());
		assertEquals("Luis", ((EditText) screen.findViewById(R.id.editTextFormName)).getText().toString());

		// The policy link starts InfoPoliticaActivity, which is rebuilt from that Intent to check
		// its text.
		screen.findViewById(R.id.textViewPolitica).performClick();
		Activity policy = Robolectric.buildActivity(InfoPoliticaActivity.class, shadowOf(screen).getNextStartedActivity()).setup().get();
		assertTrue(((TextView) policy.findViewById(R.id.textViewPolitica)).getText().toString().contains("info@privacy-contact.example"));
	}

	@Test
	public void drawerSwitchesBetweenTheTabsAndTheSettings() {
		MainTabActivity main = Robolectric.buildActivity(MainTabActivity.class).setup().get();
		DrawerLayout drawer = (DrawerLayout) main.findViewById(R.id.drawer_layout);
		// android.R.id.home is the action bar's home button, which opens the drawer.
		main.onOptionsItemSelected(new RoboMenuItem(android.R.id.home));
		for (int i = 0; i < 10; i++) { // the drawer slides open frame by frame
			// Ten steps of 100 ms give the slide a full second of main-looper time. computeScroll
			// applies each step.
			shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100));
			drawer.computeScroll();
		}
		assertTrue(drawer.isDrawerOpen(main.findViewById(R.id.layout_drawer)));

		ListView entries = (ListView) main.findViewById(R.id.drawer);
		// Drawer row 1 swaps the tabs for the settings: content_frame goes GONE and
		// ConfiguracionFragment fills content_fragments.
		entries.performItemClick(null, 1, 1);
		waitUntil(() -> true);
		assertEquals(View.GONE, main.findViewById(R.id.content_frame).getVisibility());
		assertTrue(main.getSupportFragmentManager().findFragmentById(R.id.content_fragments) instanceof ConfiguracionFragment);

		// After tab 0 is selected and drawer row 0 is tapped, the tabs return and the settings
		// container is hidden. The selected index then reads 1, not the 0 chosen just before.
		main.getSupportActionBar().selectTab(main.getSupportActionBar().getTabAt(0));
		entries.performItemClick(null, 0, 0);
		assertEquals(View.VISIBLE, main.findViewById(R.id.content_frame).getVisibility());
		assertEquals(View.GONE, main.findViewById(R.id.content_fragments).getVisibility());
		assertEquals(1, main.getSupportActionBar().getSelectedNavigationIndex());
	}

	@Test
	public void choosingALanguageRestartsTheAppWithItsContent() throws Exception {
		MainTabActivity main = Robolectric.buildActivity(MainTabActivity.class).setup().get();
		((ListView) main.findViewById(R.id.drawer)).performItemClick(null, 1, 1);
		waitUntil(() -> main.findViewById(R.id.listViewIdiomas) != null);
		ListView languages = (ListView) main.findViewById(R.id.listViewIdiomas);
		assertEquals(Arrays.asList("Español", "English"), column(languages, R.id.textViewIdioma));

		// Position 1 is English: the home tab reads "Home", the first category "BEACHES", and the
		// Language preference becomes "en". Position 0 brings back Spanish, with an empty idioma
		// suffix in Domain.Singleton.
		assertEquals(Arrays.asList("Home", "BEACHES"), firstTabAndCategoryAfterChoosing(main, languages, 1));
		assertEquals("en", context().getSharedPreferences("CommonPrefs", 0).getString("Language", null));
		assertEquals(Arrays.asList("Inicio", "PLAYAS"), firstTabAndCategoryAfterChoosing(main, languages, 0));
		assertEquals("", Domain.Singleton.idioma);
	}

	/**
	 * Taps a language and expects the app to restart through ActivitySplash, with the current
	 * MainTabActivity finishing. It then builds the splash and a fresh MainTabActivity, and
	 * returns the first tab's title and the first category name from its loaded grid.
	 */
	List<String> firstTabAndCategoryAfterChoosing(MainTabActivity main, ListView languages, int position) throws Exception {
		languages.performItemClick(null, position, position);
		Intent restart = shadowOf(main).getNextStartedActivity();
		assertEquals(ActivitySplash.class.getName(), restart.getComponent().getClassName());
		assertTrue(main.isFinishing());
		ActivitySplash splash = Robolectric.buildActivity(ActivitySplash.class, restart).setup().get();
		MainTabActivity again = Robolectric.buildActivity(MainTabActivity.class).setup().get();
		again.getSupportActionBar().selectTab(again.getSupportActionBar().getTabAt(0));
		GridView grid = loadedList(again.findViewById(R.id.content_frame), R.id.pull_refresh_grid);
		// Leaves the splash once the grid has loaded, the same way startWithoutTimer does in the
		// push tests.
		splash.onBackPressed();
		return Arrays.asList(((TextView) again.getSupportActionBar().getTabAt(0).getCustomView()
				.findViewById(R.id.tab_to_opine_title)).getText().toString(),
				column(grid, R.id.textViewCategoryName).get(0));
	}

	/**
	 * Sets the four form fields in the order name, age, gender, email. Empty strings are written
	 * as given.
	 */
	static void fill(Activity screen, String name, String age, String gender, String email) {
		((EditText) screen.findViewById(R.id.editTextFormName)).setText(name);
		((EditText) screen.findViewById(R.id.editTextFormAge)).setText(age);
		((EditText) screen.findViewById(R.id.editTextFormGender)).setText(gender);
		((EditText) screen.findViewById(R.id.editTextFormEmail)).setText(email);
	}
}
