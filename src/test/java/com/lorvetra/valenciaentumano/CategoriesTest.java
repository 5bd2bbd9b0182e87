/*
 * Tests the category screens against the shared content server from AppTestSupport. They cover the
 * home grid, subcategories, item lists, splash screens, pull to refresh, server failures, JSON
 * parsing and parceling. The helpers category, tap and roundTrip build inputs, capture the
 * activity a tap starts, and pass a model through a Parcel.
 */
package com.lorvetra.valenciaentumano;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.location.LocationManager;
import android.os.Bundle;
import android.os.Parcel;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import com.lorvetra.tenerifeentumano.R;
import com.lorvetra.valenciaentumano.app.ActivityAnuncioFeriaAutomovil;
import com.lorvetra.valenciaentumano.app.ActivitySplashControlado;
import com.lorvetra.valenciaentumano.app.InfoAvisoActivity;
import com.lorvetra.valenciaentumano.app.ItemDetailsActivity;
import com.lorvetra.valenciaentumano.app.ListItemActivity;
import com.lorvetra.valenciaentumano.app.MainTabActivity;
import com.lorvetra.valenciaentumano.app.SubCategoryActivity;
import com.lorvetra.valenciaentumano.app.fragment.MainCategoriesFragment;
import com.lorvetra.valenciaentumano.app.ws.parser.UtilParserJSON;
import com.lorvetra.valenciaentumano.content.data.Domain;
import com.lorvetra.valenciaentumano.content.model.Category;
import com.lorvetra.valenciaentumano.content.model.Item;
import com.lorvetra.valenciaentumano.lib.pulltorefresh.PullToRefreshBase;

import org.json.JSONObject;
import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowToast;

import java.io.File;
import java.nio.file.Files;
import java.util.Arrays;

@RunWith(RobolectricTestRunner.class)
public class CategoriesTest extends AppTestSupport {

	/**
	 * Gives malformedAnswerShowsTheParsingError a fresh directory for its data files, removed
	 * after each test.
	 */
	@Rule
	public TemporaryFolder folder = new TemporaryFolder();

	@Test
	public void homeGridShowsTopCategoriesAndOpensEachKind() {
		MainTabActivity main = Robolectric.buildActivity(MainTabActivity.class).setup().get();
		// Tab 0 holds the categories grid; loadedList waits until the refresh indicator is hidden
		// and the grid has rows.
		main.getSupportActionBar().selectTab(main.getSupportActionBar().getTabAt(0));
		GridView grid = loadedList(main.findViewById(R.id.content_frame), R.id.pull_refresh_grid);
		// The grid shows names in upper case, while the category passed on to the next screen
		// keeps the name as served, as the last assertion checks.
		assertEquals(Arrays.asList("PLAYAS", "RESTAURANTES", "OCIO", "TIENDAS"), column(grid, R.id.textViewCategoryName));

		// Taps go to a different screen depending on what the server sends for each category: a
		// splash, a subcategory list, or the item list.
		assertEquals(ActivitySplashControlado.class.getName(), tap(main, grid, 2).getComponent().getClassName());
		assertEquals(SubCategoryActivity.class.getName(), tap(main, grid, 1).getComponent().getClassName());
		Intent list = tap(main, grid, 0);
		assertEquals(ListItemActivity.class.getName(), list.getComponent().getClassName());
		assertEquals("Playas", ((Category) list.getParcelableExtra("category")).name);
	}

	@Test
	public void homeGridForOffersOpensEveryCategorysOffers() {
		InfoAvisoActivity host = Robolectric.buildActivity(InfoAvisoActivity.class).setup().get();
		MainCategoriesFragment fragment = new MainCategoriesFragment();
		Bundle args = new Bundle();
		args.putInt("TYPE_VIEW", 1);
		fragment.setArguments(args);
		host.getSupportFragmentManager().beginTransaction().replace(R.id.fragment, fragment).commit();
		GridView grid = loadedList(host.findViewById(R.id.fragment), R.id.pull_refresh_grid);
		Intent offers = tap(host, grid, 1);
		assertEquals(ListItemActivity.class.getName(), offers.getComponent().getClassName());
		// Offers mode is passed on to the item list through the same TYPE_VIEW extra.
		assertEquals(1, offers.getIntExtra("TYPE_VIEW", 0));
	}

	@Test
	public void subcategoriesAreSortedByNameUnderTheParentsName() {
		SubCategoryActivity screen = Robolectric.buildActivity(SubCategoryActivity.class,
				new Intent().putExtra("category", category("2", "restaurantes"))).setup().get();
		ListView list = loadedList(screen.findViewById(R.id.fragment), R.id.list_view_pull_refresh);
		assertEquals(Arrays.asList("ASADORES", "PESCADO"), column(list, R.id.textViewCategoryName));
		assertEquals("Restaurantes", screen.getSupportActionBar().getSubtitle());
		assertEquals(ListItemActivity.class.getName(), tap(screen, list, 0).getComponent().getClassName());
	}

	@Test
	public void itemListIsNearestFirstAndMarksOnlyActiveOffers() {
		// The fix lies about 819 m from the first item, which is why that item sorts first.
		setLocation(LocationManager.GPS_PROVIDER, 28.50, -16.19); // Las Teresitas
		ListItemActivity screen = Robolectric.buildActivity(ListItemActivity.class,
				new Intent().putExtra("category", category("1", "Playas"))).setup().get();
		ListView list = loadedList(screen.findViewById(R.id.fragment), R.id.list_view_pull_refresh);
		assertEquals(Arrays.asList("Kiosco Las Teresitas", "Chiringuito El Médano"), column(list, R.id.textViewName));
		assertEquals(Arrays.asList("San Andrés", "El Médano"), column(list, R.id.textViewCity));
		assertEquals(Arrays.asList("Playa de Las Teresitas", "Paseo Marítimo 3"), column(list, R.id.textViewAddress));
		assertEquals("819 m", column(list, R.id.textViewDistance).get(0));
		// The offer badge is hidden for an item without an active offer and shown for one with it.
		assertEquals(View.GONE, list.getAdapter().getView(0, null, list).findViewById(R.id.imageViewOferta).getVisibility());
		assertEquals(View.VISIBLE, list.getAdapter().getView(1, null, list).findViewById(R.id.imageViewOferta).getVisibility());

		assertEquals(ItemDetailsActivity.class.getName(), tap(screen, list, 1).getComponent().getClassName());
		// Tapping a row stores the tapped item in Domain.Singleton.itemToShare before the details
		// screen starts.
		assertEquals("Chiringuito El Médano", Domain.Singleton.itemToShare.nombre);

		// Category 999 has no items on the server; the list then shows a single row with the
		// no_items message. That row is what lets loadedList finish, since it waits for a count
		// above zero.
		ListItemActivity empty = Robolectric.buildActivity(ListItemActivity.class,
				new Intent().putExtra("category", category("999", "Vacía"))).setup().get();
		ListView emptyList = loadedList(empty.findViewById(R.id.fragment), R.id.list_view_pull_refresh);
		assertEquals(Arrays.asList(context().getString(R.string.no_items)), column(emptyList, R.id.textEmptyList));
		// A list that showed its empty message hands that row back for reuse once items arrive.
		View placeholder = emptyList.getAdapter().getView(0, null, emptyList);
		// The empty-message row is passed as convertView to a filled list, which must still give
		// back a proper item row.
		TextView name = (TextView) list.getAdapter().getView(0, placeholder, list).findViewById(R.id.textViewName);
		assertEquals("Kiosco Las Teresitas", name.getText().toString());
	}

	@Test
	public void splashShowsItsImageAndOpensItsLinkItemOrCategory() throws Exception {
		Category ocio = category("3", "Ocio");
		ocio.splash = "1";
		ocio.splash_type = "2";
		ocio.splash_link = "www.ocio-tenerife.example";
		ocio.splash_image = "http://content.example/resources/splash.png";
		ActivitySplashControlado splash = Robolectric.buildActivity(ActivitySplashControlado.class,
				new Intent().putExtra("category", ocio)).setup().get();
		ImageView image = (ImageView) splash.findViewById(R.id.imageViewSplash);
		image.performClick();
		assertEquals("http://www.ocio-tenerife.example", shadowOf(splash).getNextStartedActivity().getDataString());
		// The splash image is loaded from the content server, so the test waits until that request
		// is seen.
		waitUntil(() -> server.requests().contains("content.example/resources/splash.png"));
		// The lambda needs an effectively final variable, and splash is reassigned further down.
		ActivitySplashControlado timed = splash;
		// Even after the click, this splash moves on by itself to the item list and finishes.
		waitUntil(() -> shadowOf(timed).peekNextStartedActivity() != null);
		assertEquals(ListItemActivity.class.getName(), shadowOf(splash).getNextStartedActivity().getComponent().getClassName());
		assertTrue(splash.isFinishing());

		Category tiendas = category("4", "Tiendas");
		// splash_type "1" makes the click open the details screen, with splash_item passed as the
		// urlItem extra.
		tiendas.splash_type = "1";
		tiendas.splash_item = "http://content.example/item/03a9fea0d0049edc023b741113168f57/401";
		splash = Robolectric.buildActivity(ActivitySplashControlado.class, new Intent().putExtra("category", tiendas)).setup().get();
		splash.findViewById(R.id.imageViewSplash).performClick();
		Intent details = shadowOf(splash).getNextStartedActivity();
		assertEquals(tiendas.splash_item, details.getStringExtra("urlItem"));
		assertTrue(splash.isFinishing());
		Robolectric.buildActivity(ActivitySplashControlado.class, new Intent().putExtra("category", ocio)).setup().get().onBackPressed();
		// Sleeps for real so that any delayed start from the item splash would reach the main
		// looper; none must have arrived.
		sleep(3600);
		assertEquals(null, shadowOf(splash).getNextStartedActivity());
	}

	@Test
	public void fairSplashOpensItsSubcategoriesAfterFiveSecondsOnceEvenIfRotated() throws Exception {
		ActivityController<ActivityAnuncioFeriaAutomovil> controller = Robolectric.buildActivity(ActivityAnuncioFeriaAutomovil.class,
				new Intent().putExtra("category", category("2", "Restaurantes"))).setup();
		// sleep(0) only pumps the main looper; nothing may have started yet.
		sleep(0);
		assertEquals(null, shadowOf(controller.get()).getNextStartedActivity());
		// Recreating the activity stands for a rotation; exactly one SubCategoryActivity start
		// must follow, for category id "2".
		Activity fair = controller.recreate().get();
		waitUntil(() -> shadowOf(fair).peekNextStartedActivity() != null);
		Intent next = shadowOf(fair).getNextStartedActivity();
		assertEquals(SubCategoryActivity.class.getName(), next.getComponent().getClassName());
		assertEquals("2", ((Category) next.getParcelableExtra("category")).id);
		assertTrue(fair.isFinishing());
		sleep(300);
		// Waits a little longer to check that the instance from before the rotation starts no
		// second screen.
		assertEquals(null, shadowOf(fair).getNextStartedActivity());
	}

	@Test
	public void pullingDownAtTheTopReloadsTheGrid() {
		MainTabActivity main = Robolectric.buildActivity(MainTabActivity.class).setup().get();
		main.getSupportActionBar().selectTab(main.getSupportActionBar().getTabAt(0));
		loadedList(main.findViewById(R.id.content_frame), R.id.pull_refresh_grid);
		PullToRefreshBase<?> pull = (PullToRefreshBase<?>) main.findViewById(R.id.pull_refresh_grid);
		// Counts the requests for the grid's feed before the pull, so exactly one new request can
		// be checked afterwards.
		long before = server.requests().stream().filter(r -> r.contains("filter-20140708101942")).count();

		long now = SystemClock.uptimeMillis();
		// DOWN at 10 sets the start point, and the MOVE to 40 (30 px) passes the touch slop, so
		// the layout intercepts. UP at 300 makes a 290 px pull, more than 60 dp at the test's
		// density, so setRefreshing(true) runs.
		float[] ys = {10, 40, 300, 300};
		int[] actions = {MotionEvent.ACTION_DOWN, MotionEvent.ACTION_MOVE, MotionEvent.ACTION_MOVE, MotionEvent.ACTION_UP};
		for (int i = 0; i < ys.length; i++) {
			pull.dispatchTouchEvent(MotionEvent.obtain(now, now + i * 50, actions[i], 100, ys[i], 0));
		}
		// Child 0 of the layout is the progress header; it shows at once and hides when the reload
		// completes.
		assertEquals(View.VISIBLE, pull.getChildAt(0).getVisibility());
		waitUntil(() -> pull.getChildAt(0).getVisibility() == View.GONE);
		assertEquals(before + 1, server.requests().stream().filter(r -> r.contains("filter-20140708101942")).count());
	}

	@Test
	public void listFallsBackToTheMirrorOnceThenShowsTheError() throws Exception {
		// With the main host answering 500, the list must still load its two items, from the
		// mirror.
		server.fail("content.example", 500);
		ListItemActivity screen = Robolectric.buildActivity(ListItemActivity.class,
				new Intent().putExtra("category", category("1", "Playas"))).setup().get();
		ListView list = loadedList(screen.findViewById(R.id.fragment), R.id.list_view_pull_refresh);
		assertEquals(2, list.getAdapter().getCount());
		assertTrue(server.requests().contains("content-mirror.example/feed/1"));

		// Both hosts answering 404 must end in the client_not_found toast.
		server.reset();
		server.fail("content.example", 404);
		server.fail("content-mirror.example", 404);
		Robolectric.buildActivity(ListItemActivity.class, new Intent().putExtra("category", category("1", "Playas"))).setup();
		waitUntil(() -> ShadowToast.getTextOfLatestToast() != null);
		assertEquals(context().getString(R.string.client_not_found), ShadowToast.getTextOfLatestToast());
		sleep(500);
		// One request to each host and no more: the fallback is tried once, with no retry loop.
		assertEquals(2, server.requests().size());
	}

	@Test
	public void malformedAnswerShowsTheParsingError() throws Exception {
		File data = folder.getRoot();
		// No categories, and one item with most fields missing, so parsing must fail with the
		// client_error_parsing toast.
		Files.writeString(new File(data, "categories.json").toPath(), "[]");
		Files.writeString(new File(data, "items.json").toPath(), "[{\"id\":\"9\",\"category\":\"1\",\"nombre\":\"Sin campos\"}]");
		server.useData(data);
		Robolectric.buildActivity(ListItemActivity.class, new Intent().putExtra("category", category("1", "Playas"))).setup();
		waitUntil(() -> ShadowToast.getTextOfLatestToast() != null);
		assertEquals(context().getString(R.string.client_error_parsing), ShadowToast.getTextOfLatestToast());
	}

	@Test
	public void localisedFieldsFallBackToThePlainOne() throws Exception {
		// With idioma "_en", name_en is used when it is filled, and an empty name_en falls back to
		// name.
		Domain.Singleton.idioma = "_en";
		JSONObject json = new JSONObject("{\"id\":\"1\",\"name\":\"Playas\",\"name_en\":\"Beaches\",\"hasChildren\":false,"
				+ "\"splash\":\"0\",\"splash_type\":\"\",\"splash_image\":\"\",\"splash_link\":\"\",\"splash_item\":\"\"}");
		assertEquals("Beaches", UtilParserJSON.parseCategory(json).name);
		json.put("name_en", "");
		assertEquals("Playas", UtilParserJSON.parseCategory(json).name);

		Item business = UtilParserJSON.parseItem(new JSONObject("{\"id\":\"5\",\"oferta_texto_en\":\"\",\"oferta_texto\":\"\","
				+ "\"facebook\":\"\",\"descripcion_en\":\"Bar\",\"slogan_en\":\"Tapas\",\"nombre\":\"Bar Sin Oferta\",\"email\":\"\","
				+ "\"web\":\"\",\"telefono\":\"\",\"localizacion\":\"28.1,-16.7\",\"direccion\":\"\",\"poblacion\":\"\",\"cp\":\"\"}"));
		// No nombre_en is given, so the plain nombre is used; empty offer texts leave
		// oferta_titulo null.
		assertEquals(Arrays.asList("Bar Sin Oferta", null), Arrays.asList(business.nombre, business.oferta_titulo));
	}

	@Test
	public void categoryAndItemSurviveAParcel() {
		Category category = category("21", "Pescado");
		category.hasChildren = true;
		category.splash_item = "http://content.example/item/x/1";
		Category back = roundTrip(category, Category.CREATOR);
		assertEquals(Arrays.asList("21", "Pescado", true, "http://content.example/item/x/1"),
				Arrays.asList(back.id, back.name, back.hasChildren, back.splash_item));

		Item item = new Item();
		item.nombre = "La Caleta";
		item.oferta_activa = true;
		item.imagenes = Arrays.asList("a.png", "b.png");
		item.localizacion = new com.lorvetra.valenciaentumano.content.model.Location(28.1f, -16.7f);
		item.oferta_precio_fin = 20;
		item.oferta_condiciones = "Solo hoy";
		Item copy = roundTrip(item, Item.CREATOR);
		assertEquals(Arrays.asList("La Caleta", true, Arrays.asList("a.png", "b.png"), 28.1f, -16.7f, 20.0, "Solo hoy"),
				Arrays.asList(copy.nombre, copy.oferta_activa, copy.imagenes, copy.localizacion.latitude,
						copy.localizacion.longitude, copy.oferta_precio_fin, copy.oferta_condiciones));
	}

	/**
	 * Writes the value, rewinds the parcel, and rebuilds it through the given creator; the parcel
	 * is not recycled.
	 */
	static <T extends android.os.Parcelable> T roundTrip(T value, android.os.Parcelable.Creator<T> creator) {
		Parcel parcel = Parcel.obtain();
		value.writeToParcel(parcel, 0);
		// Without the rewind, reading would start at the end of the written data.
		parcel.setDataPosition(0);
		return creator.createFromParcel(parcel);
	}

	/**
	 * splash "0" and splash_type "" mark a category without a splash, so screens built from it
	 * skip the splash steps.
	 */
	static Category category(String id, String name) {
		Category category = new Category();
		category.id = id;
		category.name = name;
		category.splash = "0";
		category.splash_type = "";
		return category;
	}

	static Intent tap(Activity activity, android.widget.AbsListView list, int position) {
		// Clicks with a null view; getNextStartedActivity then removes the start from the queue,
		// so successive taps each see only their own.
		list.performItemClick(null, position, position);
		return shadowOf(activity).getNextStartedActivity();
	}
}
