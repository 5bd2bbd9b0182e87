/*
 * Builds the main screen: an action bar with four custom tabs whose listeners show the home,
 * offer, event and info fragments, a side drawer whose list switches between the tab frame and a
 * second fragment frame, and a search field whose submitted query opens ListItemActivity. onCreate
 * adds the tabs before selecting one and creates mDrawerToggle, which onPostCreate,
 * onConfigurationChanged, onOptionsItemSelected and the drawer listener all use afterwards. It
 * also starts the shared GPS manager and shows at most one settings alert, chosen by which
 * location providers are available.
 */
package com.lorvetra.valenciaentumano.app;

import android.app.Activity;
import android.content.Intent;
import android.content.res.Configuration;
import android.os.Bundle;
import android.support.v4.app.ActionBarDrawerToggle;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.widget.DrawerLayout;
import android.support.v7.app.ActionBar;
import android.support.v7.app.ActionBarActivity;
import android.support.v7.widget.SearchView;
import android.text.Html;
import android.view.Gravity;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.widget.AdapterView;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

import com.lorvetra.tenerifeentumano.R;
import com.lorvetra.valenciaentumano.app.fragment.ConfiguracionFragment;
import com.lorvetra.valenciaentumano.app.fragment.ListEventsFragment;
import com.lorvetra.valenciaentumano.app.fragment.ListOffersFragment;
import com.lorvetra.valenciaentumano.app.fragment.MainCategoriesFragment;
import com.lorvetra.valenciaentumano.app.fragment.infoviews.InfoMenuFragment;
import com.lorvetra.valenciaentumano.app.menu.NsMenuAdapter;
import com.lorvetra.valenciaentumano.app.menu.NsMenuItemModel;
import com.lorvetra.valenciaentumano.app.view.CustomTabListener;
import com.lorvetra.valenciaentumano.common.Constants;
import com.lorvetra.valenciaentumano.common.Util;
import com.lorvetra.valenciaentumano.content.location.GPSManagerSingleLocation;

public class MainTabActivity extends ActionBarActivity implements SearchView.OnQueryTextListener {

    private SearchView mSearchView;
    private DrawerLayout mDrawer;
    private CustomActionBarDrawerToggle mDrawerToggle;
    private String[] menuItems;
    private LinearLayout mDrawerLayout;
    private ListView mDrawerList;
    MenuItem idiomaItem;
    public static String titulo;
    /**
     * The two content frames: drawer item 0 shows fTabs and hides fFragments, item 1 does the
     * reverse, so one of them is visible after each of those choices.
     */
    FrameLayout fTabs, fFragments;
    public ActionBar actionBar;
    GPSManagerSingleLocation gpsManager;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_main_drawer);

        fTabs = (FrameLayout) findViewById(R.id.content_frame);
        fFragments = (FrameLayout) findViewById(R.id.content_fragments);
        // The search view comes from the layout by id, not from an inflated menu; the hint is
        // wrapped in a font tag so Html.fromHtml renders it in white.
        SearchView search = (SearchView) findViewById(R.id.drawer_layouts);
        search.setQueryHint(Html.fromHtml("<font color = #ffffff>" + getResources().getString(R.string.tab_search) + "</font>"));

        // Stores a 15 dp corner radius, converted to pixels for this screen, in a shared static
        // field that other code reads.
        Constants.PIXEL_REDONDEO_ESQUINAS = Util.dpToPixels(this, 15);


        gpsManager = GPSManagerSingleLocation.SINGLETON;
        actionBar = this.getSupportActionBar();
        // Tab navigation mode makes the tabs added below show as a tab bar under the action bar.
        actionBar.setNavigationMode(ActionBar.NAVIGATION_MODE_TABS);
        actionBar.setLogo(R.drawable.header);
        createTab(R.layout.tabs_main, this.getString(R.string.tab_init), R.drawable.selector_tab_home, new CustomTabListener<MainCategoriesFragment>(this, this.getString(R.string.tab_init),
                MainCategoriesFragment.class));
        createTab(R.layout.tabs_main, this.getString(R.string.tab_offers), R.drawable.selector_tab_offer, new CustomTabListener<ListOffersFragment>(this, this.getString(R.string.tab_offers), ListOffersFragment.class));
        createTab(R.layout.tabs_main, this.getString(R.string.tab_events), R.drawable.selector_tab_event, new CustomTabListener<ListEventsFragment>(this, this.getString(R.string.tab_events),  ListEventsFragment.class));
        createTab(R.layout.tabs_main, this.getString(R.string.tab_info), R.drawable.selector_tab_info, new CustomTabListener<InfoMenuFragment>(this, this.getString(R.string.tab_info),  InfoMenuFragment.class));
        // Index 1 is the second tab created, the offers tab, so the screen opens on offers rather
        // than home; drawer item 0 selects the same index.
        actionBar.selectTab(actionBar.getTabAt(1));

        getSupportActionBar().setDisplayHomeAsUpEnabled(false);
        // With the home button enabled, taps on it reach onOptionsItemSelected, where the drawer
        // toggle consumes them.
        getSupportActionBar().setHomeButtonEnabled(true);

        mDrawer = (DrawerLayout) findViewById(R.id.drawer_layout);
        mDrawer.setDrawerShadow(R.drawable.drawer_shadow, Gravity.START);

        _initMenu();

        mDrawerToggle = new CustomActionBarDrawerToggle(this, mDrawer);
        mDrawer.setDrawerListener(mDrawerToggle);

        gpsManager.start(this);
        // At most one alert is shown: with no provider at all the alert gets true, with GPS off it
        // suggests GPS, and with GPS on but network off it reports the network as disabled.
        if (!gpsManager.canGetLocation()) {
            gpsManager.showSettingsAlert(this, getResources().getString(R.string.GPSsettingsText), true);
        } else {
            if (!gpsManager.canGetLocationGPS()) {
                gpsManager.showSettingsAlert(this, getResources().getString(R.string.GPSbetterthanNetwork), false);
            } else if (!gpsManager.canGetLocationNetwork()) {
                gpsManager.showSettingsAlert(this, getResources().getString(R.string.NetworkDisable), false);
            }
        }

    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        // No menu is inflated here; the call only attaches this activity as query listener to the
        // layout's search view. It runs again after each supportInvalidateOptionsMenu from the
        // drawer, setting the same listener again.
        mSearchView = (SearchView) findViewById(R.id.drawer_layouts);
        mSearchView.setOnQueryTextListener(this);

        return super.onCreateOptionsMenu(menu);
    }

    /**
     * Fills the drawer from two parallel arrays: each ns_menu_items entry names a string resource,
     * and the entry at the same index in ns_menu_items_icon names a drawable. getIdentifier turns
     * the names into ids, so the icon array needs at least as many entries as the title array.
     */
    private void _initMenu() {
        NsMenuAdapter mAdapter = new NsMenuAdapter(this);
        menuItems = getResources().getStringArray(R.array.ns_menu_items);
        String[] menuItemsIcon = getResources().getStringArray(R.array.ns_menu_items_icon);

        int res = 0;
        for (String item : menuItems) {

            int id_title = getResources().getIdentifier(item, "string", this.getPackageName());
            int id_icon = getResources().getIdentifier(menuItemsIcon[res], "drawable", this.getPackageName());
            NsMenuItemModel mItem = new NsMenuItemModel(id_title, id_icon);

            mAdapter.addItem(mItem);

            res++;
        }

        mDrawerLayout = (LinearLayout) findViewById(R.id.layout_drawer);
        mDrawerList = (ListView) findViewById(R.id.drawer);

        if (mDrawerList != null)
            mDrawerList.setAdapter(mAdapter);

        mDrawerList.setOnItemClickListener(new DrawerItemClickListener());
    }

    @Override
    protected void onPostCreate(Bundle savedInstanceState) {
        super.onPostCreate(savedInstanceState);
        // Syncing after the state is restored makes the drawer indicator match whether the drawer
        // is open.
        mDrawerToggle.syncState();
    }

    @Override
    public void onConfigurationChanged(Configuration newConfig) {
        super.onConfigurationChanged(newConfig);
        mDrawerToggle.onConfigurationChanged(newConfig);
    }

    /**
     * On both open and close the options menu is invalidated, so onCreateOptionsMenu runs again.
     */
    private class CustomActionBarDrawerToggle extends ActionBarDrawerToggle {

        public CustomActionBarDrawerToggle(Activity mActivity,
                                           DrawerLayout mDrawerLayout) {
            super(mActivity, mDrawerLayout, R.drawable.ic_drawer,
                    R.string.ns_menu_open, R.string.ns_menu_close);
        }

        @Override
        public void onDrawerClosed(View view) {
            supportInvalidateOptionsMenu();
        }

        @Override
        public void onDrawerOpened(View drawerView) {
            supportInvalidateOptionsMenu();
        }
    }

    /**
     * Position 0 returns to the tab frame, position 1 shows the configuration fragment, and other
     * positions only check the row and close the drawer.
     */
    private class DrawerItemClickListener implements ListView.OnItemClickListener {
        @Override
        public void onItemClick(AdapterView<?> parent, View view, int position,
                                long id) {
            mDrawerList.setItemChecked(position, true);
            Fragment fragment = null;
            switch (position) {
                case 0:
                    System.out.println(position);

                    fTabs.setVisibility(View.VISIBLE);
                    fTabs.requestLayout();
                    fFragments.setVisibility(View.GONE);
                    fFragments.requestLayout();
                    // Tabs mode is set again and the offers tab reselected, matching the startup
                    // state.
                    getSupportActionBar().setNavigationMode(ActionBar.NAVIGATION_MODE_TABS);
                    actionBar.selectTab(actionBar.getTabAt(1));

                    break;
                case 1:
                    //Configuración
                    fTabs.setVisibility(View.GONE);
                    fTabs.requestLayout();
                    fFragments.setVisibility(View.VISIBLE);
                    fFragments.requestLayout();
                    fragment = new ConfiguracionFragment();
                    break;

                default:
                    break;
            }

            // Only position 1 creates a fragment; replace removes whatever fragment
            // content_fragments held before.
            if (fragment != null) {
                FragmentManager fragmentManager = getSupportFragmentManager();
                fragmentManager.beginTransaction().replace(R.id.content_fragments, fragment).commit();


            }
            // The drawer is closed through its LinearLayout child view.
            mDrawer.closeDrawer(mDrawerLayout);
        }
    }

    @Override
    public boolean onPrepareOptionsMenu(Menu menu) {
        return super.onPrepareOptionsMenu(menu);
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        // The toggle handles home taps first, which open or close the drawer.
        if (mDrawerToggle.onOptionsItemSelected(item)) {
            return true;
        }
        switch (item.getItemId()) {
            case R.id.action_search:

                // Expands the search view found in onCreateOptionsMenu.
                mSearchView.setIconified(false);
                return true;
            default:
                break;
        }
        return super.onOptionsItemSelected(item);
    }

    /**
     * Inflates the layout as the tab's custom view and fills the tab_to_opine_title and tab_icon
     * views, so the layout must contain both ids. Tabs are appended in call order, which fixes the
     * indexes used with getTabAt.
     */
    public void createTab(int view, String title, int drawable, ActionBar.TabListener listener) {


        ActionBar.Tab tab = getSupportActionBar().newTab();
        tab.setTabListener(listener);
        tab.setCustomView(view);
        ((TextView) tab.getCustomView().findViewById(R.id.tab_to_opine_title)).setText(title);
        ((ImageView) tab.getCustomView().findViewById(R.id.tab_icon)).setImageResource(drawable);
        getSupportActionBar().addTab(tab);
    }

    @Override
    public boolean onQueryTextChange(String newText) {
        // Returning false leaves typing to the default behaviour; nothing is filtered while
        // typing.
        return false;
    }

    @Override
    public boolean onQueryTextSubmit(String cadena) {
        // Opens ListItemActivity with TYPE_VIEW 2 and the query under search_string; returning
        // true marks the submit as handled.
        startActivity(new Intent(this, ListItemActivity.class).putExtra("TYPE_VIEW", 2).putExtra("search_string", cadena));
        return true;
    }




}
