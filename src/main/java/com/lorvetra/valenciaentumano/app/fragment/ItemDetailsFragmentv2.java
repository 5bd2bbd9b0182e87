/*
 * onCreate works out which business to show: either a ready Item or the keys needed to fetch one.
 * onCreateView then fills the tabs at once or starts ClientItemByNotificationPush. The client's
 * listener stores the item, retrying once on a second server, and posts message 1 so that fillView
 * runs on the main thread while the view exists. fillView fills the four panels, starts one
 * download per gallery image (each reported back as message 3) and records a screen view. openTab
 * is shared by the RadioGroup listener, the saved state and fillView, which moves it off a hidden
 * offer tab.
 */
package com.lorvetra.valenciaentumano.app.fragment;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.location.Location;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.support.v4.view.MenuItemCompat;
import android.support.v4.view.ViewPager;
import android.support.v7.widget.ShareActionProvider;
import android.text.Spannable;
import android.text.style.StrikethroughSpan;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.MenuInflater;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.RadioGroup;
import android.widget.TextView;

import com.google.android.gms.analytics.GoogleAnalytics;
import com.google.android.gms.analytics.HitBuilders;
import com.google.android.gms.analytics.Tracker;
import com.lorvetra.tenerifeentumano.R;
import com.lorvetra.valenciaentumano.app.AnalyticsSampleApp;
import com.lorvetra.valenciaentumano.app.ItemDetailsOfferActivity;
import com.lorvetra.valenciaentumano.app.adapter.PageViewGalleryAdapter;
import com.lorvetra.valenciaentumano.app.fragment.generic.FragmentRequestClient;
import com.lorvetra.valenciaentumano.app.manager.ListenerImageAsynchFromURL;
import com.lorvetra.valenciaentumano.app.manager.LoadImageAsynchFromURLManager;
import com.lorvetra.valenciaentumano.app.ws.client.ClientItemByNotificationPush;
import com.lorvetra.valenciaentumano.app.ws.client.generic.ResultClientListener;
import com.lorvetra.valenciaentumano.app.ws.result.Result;
import com.lorvetra.valenciaentumano.app.ws.result.ResultItem;
import com.lorvetra.valenciaentumano.common.Util;
import com.lorvetra.valenciaentumano.content.data.Domain;
import com.lorvetra.valenciaentumano.content.location.GPSManagerSingleLocation;
import com.lorvetra.valenciaentumano.content.model.Item;

import java.text.DecimalFormat;
import java.text.DecimalFormatSymbols;
import java.util.ArrayList;
import java.util.Locale;

/**
 * The business screen: its item comes from the list, from the intent or is fetched by id or URL,
 * and is shown in four tabs (info, contact, offer, location), opening on OPEN_TAB.
 */
public class ItemDetailsFragmentv2 extends FragmentRequestClient {

	/**
	 * These values are used as child indexes of the RadioGroup and as indexes into panels (through
	 * getChildAt and indexOfChild), so they must match the layout's tab order.
	 */
	public static final int TAB_INFO = ItemDetailsOffersFragment.TAB_INFO;
	public static final int TAB_CONTACT = ItemDetailsOffersFragment.TAB_CONTACT;
	public static final int TAB_OFFER = ItemDetailsOffersFragment.TAB_OFFER;
	public static final int TAB_LOCATION = ItemDetailsOffersFragment.TAB_LOCATION;

	/**
	 * Static, so every instance attaches this same span object to its old-price text.
	 */
	private static final StrikethroughSpan STRIKE_THROUGH_SPAN = new StrikethroughSpan();

	RadioGroup tabs;
	View[] panels;
	PageViewGalleryAdapter adapter;
	/**
	 * Indexed by gallery position. Message 3 carries that index in arg1, so the list must not be
	 * reordered while downloads are running.
	 */
	ArrayList<LoadImageAsynchFromURLManager> imagesFromGallery;
	/**
	 * Passed to checkStatusError. It is false for the first server and becomes true only when the
	 * replica request is started.
	 */
	boolean showError = false;
	/**
	 * Guards the single retry: once it is set, a further failure closes the client instead of
	 * trying again.
	 */
	boolean replicaExecuted = false;

	/**
	 * item with type, or urlItem, are the fetch keys used when no Item was handed over. A non-null
	 * item also decides whether these keys are written to the saved state.
	 */
	String item;
	String type;
	String urlItem;
	Item itemNegocio;
	/**
	 * Index of the selected tab. It starts at TAB_INFO, can be restored from OPEN_TAB, and is
	 * updated by the RadioGroup listener.
	 */
	int openTab;
	/**
	 * Read once in onCreate; a null value hides the distance line in fillView.
	 */
	Location userLocation;

	ClientItemByNotificationPush client;

	/**
	 * Message 1 redraws once the client has returned; 3 adds the gallery image whose index is
	 * arg1. Messages that arrive after the view is gone are dropped.
	 */
	public final Handler mLocalHandler = new Handler() {
		public void handleMessage(Message msg) {
			if (getView() == null) return;
			switch (msg.what) {
				case 1:
					// A failed request leaves itemNegocio null, so in that case message 1 leaves
					// the inflated view unfilled.
					if (itemNegocio != null) {
						fillView(getView());
					}
					break;
				case 3:
					// A download that finished without a bitmap is skipped. The surviving images
					// still keep list order because the adapter sorts them by this index.
					if (imagesFromGallery.get(msg.arg1).image != null) {
						adapter.addImageAndSort(msg.arg1, imagesFromGallery.get(msg.arg1).image);
					}
					break;
			}
		}
	};

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// Set before readArguments, which overwrites it only from a saved state or launch bundle.
		openTab = TAB_INFO;
		readArguments(savedInstanceState);

		imagesFromGallery = new ArrayList<LoadImageAsynchFromURLManager>();
		adapter = new PageViewGalleryAdapter(getActivity());
		// Taken only once here; the route dialog asks for its own, never-null location when it is
		// used.
		userLocation = GPSManagerSingleLocation.SINGLETON.getLastBestLocation(getActivity());

		client = new ClientItemByNotificationPush(new ResultClientListener() {
			@Override
			public void resultClient(Result result) {
				// One retry on the replica with the same key; its failure is reported.
				if (checkStatusError(result.code, showError)) {
					// Only a passing status reaches this cast of the result to ResultItem.
					itemNegocio = ((ResultItem) result).item;
				} else if (!replicaExecuted) {
					replicaExecuted = true;
					showError = true;
					mDomain.server = "http://cmsreplica.example/";
					// The replica is asked with the same keys as the first request, and urlItem
					// takes priority over item and type.
					if (urlItem != null) {
						client.initReplica(mDomain.getTypeDevice(getActivity()), urlItem);
					} else {
						client.initReplica(mDomain.getTypeDevice(getActivity()), item, type);
					}
					// With replicaExecuted now set, a second failure reaching this listener goes
					// to the close branch.
					client.execute();
				} else {
					client.close();
				}
				// Posted on every branch, including the retry, so the handler always re-checks; it
				// only draws when itemNegocio is set.
				mLocalHandler.sendEmptyMessage(1);
			}
		});
	}

	@Override
	public void onSaveInstanceState(Bundle outState) {
		super.onSaveInstanceState(outState);
		// Always saved, so the chosen tab survives recreation even while the item is still
		// loading.
		outState.putInt("OPEN_TAB", openTab);
		if (itemNegocio != null) {
			// Saving the parcelled item lets readArguments skip the fetch after recreation.
			outState.putParcelable("itemNegocio", itemNegocio);
		}
		if (item != null) {
			outState.putString("item", item);
			outState.putString("type", type);
			// The language is saved together with the keys, so a fetch after recreation asks in
			// the same language.
			outState.putString("idioma", Domain.Singleton.idioma);
		}
		if (urlItem != null) {
			outState.putString("urlItem", urlItem);
		}
	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		super.onCreateView(inflater, container, savedInstanceState);
		// With no item and nothing to fetch there is nothing to show, so the activity is closed.
		if (itemNegocio == null && item == null && urlItem == null) {
			getActivity().finish();
			return null;
		}
		View v = inflater.inflate(R.layout.f_item_details, container, false);
		tabs = (RadioGroup) v.findViewById(R.id.tabsDetails);
		// Panel order must match the RadioGroup's child order and the tab constants.
		panels = new View[] {v.findViewById(R.id.tabInfo), v.findViewById(R.id.tabContact),
				v.findViewById(R.id.tabOffer), v.findViewById(R.id.tabLocation)};
		tabs.setOnCheckedChangeListener(new RadioGroup.OnCheckedChangeListener() {
			public void onCheckedChanged(RadioGroup group, int checkedId) {
				// The checked button's position among the RadioGroup's children becomes openTab
				// and picks the panel. For example, checking the third button gives openTab 2 and
				// shows only panels[2].
				openTab = group.indexOfChild(group.findViewById(checkedId));
				for (int i = 0; i < panels.length; i++) {
					panels[i].setVisibility(i == openTab ? View.VISIBLE : View.GONE);
				}
			}
		});
		// Selects the opening tab, which comes from the saved state or from TAB_INFO, before the
		// item may have arrived.
		tabs.check(tabs.getChildAt(openTab).getId());
		((ViewPager) v.findViewById(R.id.pagerGallery)).setAdapter(adapter);

		if (itemNegocio != null) {
			fillView(v);
		} else {
			// The first attempt always sets the main server; the replica is used only after a
			// failure in the listener.
			mDomain.server = "http://cms.example/";
			if (urlItem != null) {
				client.init(mDomain.getTypeDevice(getActivity()), urlItem);
			} else {
				client.init(mDomain.getTypeDevice(getActivity()), item, type);
			}
			// The view is returned unfilled here; fillView runs later from message 1.
			client.execute();
		}
		return v;
	}

	/**
	 * Fills every panel from itemNegocio, which must be non-null, and counts one screen view for
	 * each call.
	 */
	void fillView(View v) {
		initAnalytics();
		// The share menu is requested only at this point, because onCreateOptionsMenu reads
		// itemNegocio.
		setHasOptionsMenu(true);

		// Info
		((TextView) v.findViewById(R.id.tvName)).setText(itemNegocio.nombre);
		((TextView) v.findViewById(R.id.tvSlogan)).setText(itemNegocio.slogan);
		((TextView) v.findViewById(R.id.tvDescription)).setText(itemNegocio.descripcion);
		Domain.Singleton.getImageLoader(getActivity()).displayImage(getActivity(), itemNegocio.logo,
				(ImageView) v.findViewById(R.id.imageViewLogo), Util.dpToPixels(getActivity(), 64f), R.drawable.placeholder_android, false);
		// loadGallery returns early once its downloads have started, so a second fillView does not
		// queue them again.
		loadGallery();

		// Contact
		setAction(v, R.id.textViewPhone, itemNegocio.telefono, new View.OnClickListener() {
			public void onClick(View view) {
				// On devices without telephony the tap does nothing.
				if (getActivity().getPackageManager().hasSystemFeature(PackageManager.FEATURE_TELEPHONY)) {
					startActivity(new Intent(Intent.ACTION_CALL, Uri.parse("tel:" + itemNegocio.telefono)));
				}
			}
		});
		setAction(v, R.id.textViewEmail, itemNegocio.email, new View.OnClickListener() {
			public void onClick(View view) {
				startActivity(new Intent(Intent.ACTION_SENDTO, Uri.parse("mailto:" + itemNegocio.email)));
			}
		});
		// setAction hides the view when the link is empty, so these listeners are attached only
		// for non-empty links.
		setAction(v, R.id.textViewWeb, itemNegocio.web, openLink(itemNegocio.web));
		setAction(v, R.id.textViewFacebook, itemNegocio.facebook, openLink(itemNegocio.facebook));

		// Offer: its tab only shows while the item has an active offer.
		if (itemNegocio.oferta_activa) {
			((TextView) v.findViewById(R.id.textViewOfferTitle)).setText(itemNegocio.oferta_titulo);
			// Separators are fixed to ',' for decimals and '.' for grouping whatever the locale,
			// and "###" drops trailing zero decimals. For example, 1234.5 becomes "1.234,5€" and
			// 20 becomes "20€".
			DecimalFormatSymbols symbols = new DecimalFormatSymbols(Locale.getDefault());
			symbols.setDecimalSeparator(',');
			symbols.setGroupingSeparator('.');
			DecimalFormat nf = new DecimalFormat("#,##0.###", symbols);
			String pInicial = nf.format(itemNegocio.oferta_precio_ini) + "\u20ac";
			TextView tvAntes = (TextView) v.findViewById(R.id.textViewIni);
			// The SPANNABLE buffer type lets getText be cast to Spannable so the strike-through
			// can cover the whole old price.
			tvAntes.setText(pInicial, TextView.BufferType.SPANNABLE);
			((Spannable) tvAntes.getText()).setSpan(STRIKE_THROUGH_SPAN, 0, pInicial.length(), Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
			((TextView) v.findViewById(R.id.textViewFin)).setText(nf.format(itemNegocio.oferta_precio_fin) + "\u20ac");
			v.findViewById(R.id.textViewVerOferta).setOnClickListener(new View.OnClickListener() {
				public void onClick(View view) {
					startActivity(new Intent(getActivity(), ItemDetailsOfferActivity.class).putExtra("itemNegocio", itemNegocio));
				}
			});
		} else {
			// Hiding the tab button and moving openTab off it stops the final check from showing
			// an empty offer panel.
			tabs.getChildAt(TAB_OFFER).setVisibility(View.GONE);
			if (openTab == TAB_OFFER) {
				openTab = TAB_INFO;
			}
		}

		// Location
		((TextView) v.findViewById(R.id.textViewDir)).setText(itemNegocio.direccion);
		((TextView) v.findViewById(R.id.textViewPoblacion)).setText(itemNegocio.cp + " " + itemNegocio.poblacion);
		// Without a location fix the distance line is hidden; Util.getTextDistance formats it
		// otherwise.
		if (userLocation == null) {
			v.findViewById(R.id.textViewLoc).setVisibility(View.GONE);
		} else {
			((TextView) v.findViewById(R.id.textViewLoc)).setText(Util.getTextDistance(itemNegocio.localizacion.distanceTo(userLocation)));
		}
		v.findViewById(R.id.imageViewLocation).setOnClickListener(new View.OnClickListener() {
			public void onClick(View view) {
				showChooseRouteDialog();
			}
		});

		// Checks openTab again, since the offer branch may have moved it to TAB_INFO, so the
		// listener shows the right panel.
		tabs.check(tabs.getChildAt(openTab).getId());
	}

	/**
	 * Shows the value in its view with the given action, or hides the view when the value is
	 * empty.
	 */
	void setAction(View v, int id, String value, View.OnClickListener listener) {
		TextView tv = (TextView) v.findViewById(id);
		if (value == null || value.isEmpty()) {
			tv.setVisibility(View.GONE);
		} else {
			tv.setText(value);
			tv.setOnClickListener(listener);
		}
	}

	View.OnClickListener openLink(final String link) {
		return new View.OnClickListener() {
			public void onClick(View view) {
				String url = link.startsWith("http://") || link.startsWith("https://") ? link : "http://" + link;
				startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse(url)));
			}
		};
	}

	/**
	 * Downloads each gallery image; each one joins the pager in the order of the list.
	 */
	void loadGallery() {
		// Returns if downloads were already started or if the item has no image list; an empty
		// list simply starts nothing.
		if (!imagesFromGallery.isEmpty() || itemNegocio.imagenes == null) {
			return;
		}
		for (int i = 0; i < itemNegocio.imagenes.size(); i++) {
			// The loop index is the id that loadDone sends back as arg1 of message 3. There it
			// indexes imagesFromGallery and sets the page's order.
			LoadImageAsynchFromURLManager manager = new LoadImageAsynchFromURLManager(i, itemNegocio.imagenes.get(i), new ListenerImageAsynchFromURL() {
				public void loadDone(int id) {
					mLocalHandler.sendMessage(mLocalHandler.obtainMessage(3, id, 0));
				}
			});
			imagesFromGallery.add(manager);
		}
		for (LoadImageAsynchFromURLManager manager : imagesFromGallery) {
			manager.execute();
		}
	}

	void showChooseRouteDialog() {
		new AlertDialog.Builder(getActivity())
				.setTitle(getString(R.string.ver_ruta) + " " + itemNegocio.nombre + "?")
				.setPositiveButton(R.string.a_pie, routeListener("w"))
				.setNegativeButton(R.string.en_coche, routeListener("d"))
				.setCancelable(true)
				.show();
	}

	/**
	 * Builds a maps route from the origin location to the item. dirflg picks the travel mode: "w"
	 * from the walking button and "d" from the driving button.
	 */
	DialogInterface.OnClickListener routeListener(final String dirflg) {
		return new DialogInterface.OnClickListener() {
			public void onClick(DialogInterface dialog, int whichButton) {
				Location origin = GPSManagerSingleLocation.SINGLETON.getLastBestLocationNeverNull(getActivity());
				startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse("http://maps.google.com/maps?saddr="
						+ origin.getLatitude() + "," + origin.getLongitude() + "&daddr=" + itemNegocio.localizacion.latitude
						+ "," + itemNegocio.localizacion.longitude + "&dirflg=" + dirflg)));
				dialog.cancel();
			}
		};
	}

	/**
	 * Reads the item as ItemDetailsOffersFragment does: the saved state wins over the launch
	 * data, and the shared item is taken once.
	 */
	void readArguments(Bundle savedInstanceState) {
		// Intent extras take priority over fragment arguments. Either bundle is read by recursing
		// into the saved-state branch, so both use the same keys: OPEN_TAB, itemNegocio, item,
		// type, idioma and urlItem.
		if (savedInstanceState == null) {
			if (getActivity().getIntent().getExtras() != null) {
				readArguments(getActivity().getIntent().getExtras());
			} else if (getArguments() != null) {
				readArguments(getArguments());
			} else {
				itemNegocio = mDomain.itemToShare;
				mDomain.itemToShare = null;
			}
		} else {
			// In this branch a handed-over itemToShare takes priority over a parcelled item, which
			// in turn takes priority over the fetch keys.
			openTab = savedInstanceState.getInt("OPEN_TAB", TAB_INFO);
			itemNegocio = mDomain.itemToShare;
			if (itemNegocio != null) {
				mDomain.itemToShare = null;
			} else {
				itemNegocio = savedInstanceState.getParcelable("itemNegocio");
				if (itemNegocio == null) {
					item = savedInstanceState.getString("item");
					type = savedInstanceState.getString("type");
					// A missing idioma keeps the current language.
					Domain.Singleton.idioma = savedInstanceState.getString("idioma", Domain.Singleton.idioma);
					urlItem = savedInstanceState.getString("urlItem");
				}
			}
		}
	}

	@Override
	public void onCreateOptionsMenu(Menu menu, MenuInflater inflater) {
		inflater.inflate(R.menu.action_bar_share_menu, menu);
		super.onCreateOptionsMenu(menu, inflater);

		MenuItem shareItem = menu.findItem(R.id.menu_share);
		ShareActionProvider shareProvider = (ShareActionProvider) MenuItemCompat.getActionProvider(shareItem);
		Intent shareIntent = new Intent(Intent.ACTION_SEND);
		shareIntent.putExtra(Intent.EXTRA_TEXT, itemNegocio.getShare_url("negocio/", itemNegocio.id, itemNegocio.nombre));
		shareIntent.setType("text/plain");
		shareProvider.setShareIntent(shareIntent);
	}

	public void initAnalytics() {
		// Uses the app-wide tracker. Because the screen name includes the business name, each
		// business is reported as a separate screen.
		Tracker t = ((AnalyticsSampleApp) getActivity().getApplication()).getTracker(AnalyticsSampleApp.TrackerName.APP_TRACKER);
		t.setScreenName("/Vista Negocio " + itemNegocio.nombre);
		t.send(new HitBuilders.AppViewBuilder().build());
		// Sends the queued hits now instead of waiting for the next scheduled dispatch.
		GoogleAnalytics.getInstance(getActivity().getBaseContext()).dispatchLocalHits();
	}

	@Override
	public void onStop() {
		super.onStop();
		GoogleAnalytics.getInstance(getActivity().getApplicationContext()).reportActivityStop(getActivity());
	}

	@Override
	public void onDestroy() {
		// Drops the gallery bitmaps before the client is closed; any later messages are ignored by
		// the handler's view check.
		adapter.clear();
		super.onDestroy();
		if (client != null) {
			client.close();
		}
	}
}
