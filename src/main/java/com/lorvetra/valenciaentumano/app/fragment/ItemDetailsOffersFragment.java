/*
 * Shows the details of one business offer: prices, discount, savings, a countdown to its end,
 * location and contact actions, and its conditions. readArguments, called first from onCreate,
 * either yields the Item itself or the identifiers (item and type, or urlItem) needed to request
 * it. onCreateView then either fills the layout at once or starts a ClientItemByNotificationPush
 * request, retrying once against a replica server on failure. Each result reaches mLocalHandler as
 * message 1, which calls fillView on the main thread only while the fragment still has a view.
 * onDestroy cancels the countdown timer and closes the client.
 */
package com.lorvetra.valenciaentumano.app.fragment;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.location.Location;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.os.CountDownTimer;
import android.os.Handler;
import android.os.Message;
import android.support.v4.view.MenuItemCompat;
import android.support.v4.view.ViewPager;
import android.support.v7.widget.ShareActionProvider;
import android.text.Spannable;
import android.text.format.DateUtils;
import android.text.style.StrikethroughSpan;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.MenuInflater;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TabHost;
import android.widget.TextView;

import com.google.android.gms.analytics.GoogleAnalytics;
import com.google.android.gms.analytics.HitBuilders;
import com.google.android.gms.analytics.Tracker;
import com.google.android.gms.maps.GoogleMap;
import com.lorvetra.tenerifeentumano.R;
import com.lorvetra.valenciaentumano.app.AnalyticsSampleApp;
import com.lorvetra.valenciaentumano.app.ItemDetailsActivity;
import com.lorvetra.valenciaentumano.app.adapter.PageViewGalleryAdapter;
import com.lorvetra.valenciaentumano.app.fragment.generic.FragmentRequestClient;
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
import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.Locale;

public class ItemDetailsOffersFragment extends FragmentRequestClient {

    /**
     * Value of Message.arg1 that marks the offer's own image in handler case 3; that image is
     * taken from the last gallery loader instead of by index.
     */
    private static final int IMAGE_OFFER = 500;

    /**
     * Consecutive tab indices from 0 to 3; TAB_OFFER is chosen in onCreate when type is "2".
     */
    public static final int TAB_INFO = 0;
    public static final int TAB_CONTACT = TAB_INFO + 1;
    public static final int TAB_OFFER = TAB_CONTACT + 1;
    public static final int TAB_LOCATION = TAB_OFFER + 1;

    /**
     * A single static span instance, reused for the strike-through that fillView sets on the old
     * price.
     */
    private static final StrikethroughSpan STRIKE_THROUGH_SPAN = new StrikethroughSpan();

    /**
     * Created and started in fillView, so it stays null until an item has been shown; onDestroy
     * checks for that.
     */
    CountDownTimer mCountDownTimer;

    ViewPager mPager;
    PageViewGalleryAdapter adapter;
    TabHost tabHost;
    private GoogleMap googleMap;

    ArrayList<LoadImageAsynchFromURLManager> imagesFromGallery;
    LoadImageAsynchFromURLManager imagenOfertaManager;
    ImageView imageViewOffer;
    /**
     * Stays -1 until a gallery image message arrives, then holds the last page index of the
     * adapter.
     */
    int posImageOferta = -1;
    /**
     * Passed as the second argument of checkStatusError: false on the first request, true once the
     * replica retry has started.
     */
    boolean showError = false;
    /**
     * Makes sure the replica retry happens at most once per fragment.
     */
    boolean replicaExecuted = false;

    /**
     * Identifiers of the item to request, restored from extras, arguments or saved state; urlItem
     * takes priority over item and type.
     */
    String item;
    String type;
    String urlItem;
    /**
     * The loaded offer; fillView and the share menu require it to be non-null.
     */
    Item itemNegocio;
    int openTab;
    /**
     * Read once in onCreate; the distance text and the route URLs all use this same value.
     */
    Location userLocation;

    TextView tvCountdown;
    TextView tvCGenerales;
    TextView textViewShow;

    ClientItemByNotificationPush client;

    /**
     * Runs on the main thread: what 1 means the request finished, 3 means a gallery image is
     * ready, 4 means the offer image bitmap is ready. The getView check drops messages that arrive
     * before the view exists or after it is gone.
     */
    public final Handler mLocalHandler = new Handler() {
        public void handleMessage(Message msg) {
            if (getView() == null) return;
            switch (msg.what) {
                case 1:
                    // Null when both the primary and the replica request failed, or while the
                    // replica retry is still pending; nothing is drawn then.
                    if (itemNegocio != null) {
                        fillView(getView());
                    }
                    break;
                case 3:
                    // arg1 is normally the index of a gallery loader; for IMAGE_OFFER the bitmap
                    // comes from the last loader in the list.
                    if (msg.arg1 == IMAGE_OFFER) { //Its the Image of the offer
                        adapter.addImageAndSort(msg.arg1, imagesFromGallery.get(imagesFromGallery.size() - 1).image);
                    } else {
                        adapter.addImageAndSort(msg.arg1, imagesFromGallery.get(msg.arg1).image);
                    }
                    // The new image becomes the last page, and the pager jumps to it only when the
                    // tab tagged "tab2" is showing.
                    posImageOferta = adapter.getCount() - 1;
                    if (tabHost.getCurrentTabTag().equals("tab2")) {
                        mPager.setCurrentItem(posImageOferta, true);
                    }
                    break;
                case 4:
                    imageViewOffer.setImageBitmap(imagenOfertaManager.image);
                    break;
            }
        }
    };

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Default tab, which readArguments or the type check below may override.
        openTab = TAB_INFO;

        // Must run before the type check, because it is what sets type, item and urlItem.
        readArguments(savedInstanceState);

        if (type != null) {
            if (type.equals("2")) {
                openTab = TAB_OFFER;
            }
        }

        imagesFromGallery = new ArrayList<LoadImageAsynchFromURLManager>();
        adapter = new PageViewGalleryAdapter(getActivity());
        userLocation = GPSManagerSingleLocation.SINGLETON.getLastBestLocationNeverNull(getActivity());

        // The listener receives both the primary and the replica responses, so one listener
        // handles both the success path and the retry.
        client = new ClientItemByNotificationPush(new ResultClientListener() {
            @Override
            public void resultClient(Result result) {
                if (checkStatusError(result.code, showError)) {
                    itemNegocio = ((ResultItem) result).item;
                } else {
                    // On the first failure, the server switches to the replica and the same kind
                    // of request that onCreateView issued is sent again, with urlItem preferred
                    // over item and type. A second failure closes the client.
                    if (!replicaExecuted) {
                        replicaExecuted = true;
                        showError = true;
                        mDomain.server = "http://cmsreplica.example/";
                        if (urlItem != null) {
                            client.initReplica(mDomain.getTypeDevice(getActivity()), urlItem);
                            client.execute();
                        } else if (item != null) {
                            client.initReplica(mDomain.getTypeDevice(getActivity()), item, type);
                            client.execute();
                        }
                    } else {
                        client.close();
                    }
                }
                // Sent after every result, including the failure that starts the retry; the
                // handler skips fillView while itemNegocio is still null.
                mLocalHandler.sendEmptyMessage(1);
            }
        });
    }

    @Override
    public void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);
        // Saves the item when one is loaded; otherwise saves the identifiers plus the current
        // language, so readArguments can request the same item again in the same language.
        if (itemNegocio != null) {
            outState.putParcelable("itemNegocio", itemNegocio);
        }
        if (item != null) {
            outState.putString("item", item);
            outState.putString("type", type);
            outState.putString("idioma", Domain.Singleton.idioma);
        }
        if (urlItem != null) {
            outState.putString("urlItem", urlItem);
        }
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        super.onCreateView(inflater, container, savedInstanceState);
        View v;
        // && binds tighter than ||, so the layout is inflated when an item with images is present
        // or when either identifier is available; otherwise the activity is finished.
        if (itemNegocio != null && itemNegocio.imagenes != null || item != null || urlItem != null) {
            v = inflater.inflate(R.layout.f_item_details_offer, container, false);
            System.out.println(Build.VERSION.SDK_INT);
            // Change view according to the android version
            if (Build.VERSION.SDK_INT <= 12) {
                TextView tvDescValor = (TextView) v.findViewById(R.id.textViewDescValor);
                TextView tvAhorroValor = (TextView) v.findViewById(R.id.textViewAhorroValor);
                tvDescValor.setBackgroundDrawable(getResources().getDrawable(R.drawable.detail_offer_br));
                tvAhorroValor.setBackgroundDrawable(getResources().getDrawable(R.drawable.detail_offer_bl));
            }
            // Load Data
            if (urlItem != null) {
                mDomain.server = "http://cms.example/";
                client.init(mDomain.getTypeDevice(getActivity()), urlItem);
                client.execute();
            }else if (item != null) {
                mDomain.server = "http://cms.example/";
                client.init(mDomain.getTypeDevice(getActivity()), item, type);
                client.execute();
            } else {
                // Passes the freshly inflated view, because getView() returns null until
                // onCreateView has returned.
                fillView(v);
            }
        } else {
            getActivity().finish();
            v = super.onCreateView(inflater, container, savedInstanceState);
        }
        return v;
    }

    /**
     * Renders itemNegocio into v; callers must make sure itemNegocio is non-null. Each call also
     * sends one analytics screen view and starts a new countdown timer.
     */
    void fillView(View v) {
        initAnalytics();

        // Enabled only here, because onCreateOptionsMenu reads itemNegocio to build the share
        // text.
        setHasOptionsMenu(true);
        // Title
        ((TextView) v.findViewById(R.id.tvName)).setText(itemNegocio.oferta_slogan);

        // Image
        Domain.Singleton.getImageLoader(getActivity()).displayImage(getActivity(), itemNegocio.oferta_imagen, (ImageView) v.findViewById(R.id.imageViewOffer), Util.pixelWidthScreen(getActivity()), R.drawable.placeholder_offer_xml, true);

        double pIni = itemNegocio.oferta_precio_ini;
        double pFin = itemNegocio.oferta_precio_fin;

        // Old Price

        DecimalFormatSymbols symbols = new DecimalFormatSymbols(Locale.getDefault());
        // Comma as decimal separator, dot for grouping, and up to three decimals: 1234.5 is
        // formatted as "1.234,5", and then "€" is appended to give "1.234,5€".
        symbols.setDecimalSeparator(',');
        symbols.setGroupingSeparator('.');
        DecimalFormat nf = new DecimalFormat("#,##0.###", symbols);
        String pInicial = nf.format(pIni);
        String pFinal = nf.format(pFin);
        pInicial = "{M}\u20ac".replace("{M}", pInicial);
        pFinal = "{M}\u20ac".replace("{M}", pFinal);
        String t = "" + pInicial;
        TextView tvAntes = (TextView) v.findViewById(R.id.textViewIni);
        tvAntes.setText(t, TextView.BufferType.SPANNABLE);
        Spannable spannable = (Spannable) tvAntes.getText();
        // The strike covers the whole old price.
        spannable.setSpan(STRIKE_THROUGH_SPAN, 0, t.length(), Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
        TextView tvFin = (TextView) v.findViewById(R.id.textViewFin);
        tvFin.setText("" + pFinal);

        // Discount percentage
        TextView tvDescuento = (TextView) v.findViewById(R.id.textViewDescValor);

        // The percentage is truncated, not rounded: 80 down to 60 gives 100*60/80 = 75, so 25%; 30
        // down to 20 gives 66.67, truncated to 66, so 34%. An initial price of zero shows 0% and
        // avoids the division.
        if (pIni != 0) {
            int descuento = (int) (100 * pFin / pIni);
            descuento = 100 - descuento;
            String descuentoValue = String.valueOf(descuento);
            tvDescuento.setText(descuentoValue + "% " + getResources().getString(getResources().getIdentifier("info_dcto", "string", getActivity().getPackageName())));
        } else {
            tvDescuento.setText("0% " + getResources().getString(getResources().getIdentifier("info_dcto", "string", getActivity().getPackageName())));
        }

        TextView tvAhorro = (TextView) v.findViewById(R.id.textViewAhorroValor);
        // Absolute savings, formatted like the prices: 80 minus 60 shows the label followed by
        // "20€".
        double ahorro = pIni - pFin;
        String pAhorro = nf.format(ahorro);
        pAhorro = "{M}\u20ac".replace("{M}", pAhorro);
        String ahorroLabel = getResources().getString(getResources().getIdentifier("info_ahorro", "string", getActivity().getPackageName()));
        tvAhorro.setText(ahorroLabel + " " + pAhorro);

        // Countdown and date final
        tvCountdown = (TextView) v.findViewById(R.id.textViewCountdown);
        // Milliseconds left until the offer's last day ends; the timer ticks once per second.
        long mInitialTime = formatDate();
        mCountDownTimer = new CountDownTimer(mInitialTime, 1000) {
            // Reused on every tick and cleared at its start, so no new builder is allocated each
            // second.
            StringBuilder time = new StringBuilder();

            public void onFinish() {
                tvCountdown.setText(DateUtils.formatElapsedTime(0));
            }

            public void onTick(long millisUntilFinished) {
                time.setLength(0);
                // More than one day left
                if (millisUntilFinished > DateUtils.DAY_IN_MILLIS) {
                    long count = millisUntilFinished / DateUtils.DAY_IN_MILLIS;
                    // If more than 1 day
                    if (count > 1) {
                        time.append(count).append(" " + getResources().getString(getResources().getIdentifier("info_dias", "string", getActivity().getPackageName())));
                    } else {
                        time.append(count).append(" " + getResources().getString(getResources().getIdentifier("info_dia", "string", getActivity().getPackageName())));
                    }
                } else { // if less than 1 day
                    time.append(DateUtils.formatElapsedTime(Math.round(millisUntilFinished / 1000.0)));
                }

                // With English the label follows the time; with every other language it comes
                // first.
                if (Domain.Singleton.idioma.equals("_en")) {
                    tvCountdown.setText(time.toString() + " " + getResources().getString(getResources().getIdentifier("info_quedan", "string", getActivity().getPackageName())));
                } else {
                    tvCountdown.setText(getResources().getString(getResources().getIdentifier("info_quedan", "string", getActivity().getPackageName())) + " " + time.toString());
                }
            }
        }.start();

        // Tab 2

        // Location
        ((TextView) v.findViewById(R.id.textViewNombre)).setText(itemNegocio.nombre);
        ((TextView) v.findViewById(R.id.textViewDir)).setText(itemNegocio.direccion);
        // Without a user location the distance line is hidden.
        if (userLocation == null) {
            v.findViewById(R.id.textViewLoc).setVisibility(View.GONE);
        } else {
            ((TextView) v.findViewById(R.id.textViewLoc)).setText(Util.getTextDistance(itemNegocio.localizacion.distanceTo(userLocation)));
        }
        // With no phone number the call icon and its separator are hidden; the click handler still
        // checks the number again before dialling.
        if (itemNegocio.telefono == null || itemNegocio.telefono.equals("")) {
            v.findViewById(R.id.imageViewPhone).setVisibility(View.GONE);
            v.findViewById(R.id.textViewSeparator).setVisibility(View.GONE);
        }
        v.findViewById(R.id.imageViewPhone).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (itemNegocio.telefono != null && itemNegocio.telefono.length() > 0) {
                    // Devices without telephony ignore the tap instead of starting a call intent.
                    boolean hasTelephony = getActivity().getPackageManager().hasSystemFeature(PackageManager.FEATURE_TELEPHONY);
                    if (hasTelephony) {
                        Intent callIntent = new Intent(Intent.ACTION_CALL, Uri.parse("tel:" + itemNegocio.telefono));
                        startActivity(callIntent);
                    }
                }

            }
        });
        v.findViewById(R.id.imageViewLocation).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Builds a map directions URL from the user's and the business's coordinates; the
                // positive button asks for walking directions (dirflg=w) and the negative one for
                // driving (dirflg=d).
                AlertDialog.Builder alert = new AlertDialog.Builder(getActivity()).setTitle(getResources().getString(getResources().getIdentifier("ver_ruta", "string", getActivity().getPackageName())).concat(" ").concat(itemNegocio.nombre).concat("?")).setPositiveButton(getResources().getString(getResources().getIdentifier("a_pie", "string", getActivity().getPackageName())), new DialogInterface.OnClickListener() {
                    public void onClick(DialogInterface dialog, int whichButton) {
                        Intent intent = new Intent(android.content.Intent.ACTION_VIEW, Uri.parse("http://maps.google.com/maps?saddr=".concat(String.valueOf(userLocation.getLatitude())).concat(",").concat(String.valueOf(userLocation.getLongitude())).concat("&daddr=").concat(String.valueOf(itemNegocio.localizacion.latitude)).concat(",").concat(String.valueOf(itemNegocio.localizacion.longitude)).concat("&dirflg=w")));
                        startActivity(intent);
                        dialog.cancel();
                    }
                }).setNegativeButton(getResources().getString(getResources().getIdentifier("en_coche", "string", getActivity().getPackageName())), new DialogInterface.OnClickListener() {
                    public void onClick(DialogInterface dialog, int whichButton) {
                        Intent intent = new Intent(android.content.Intent.ACTION_VIEW, Uri.parse("http://maps.google.com/maps?saddr=".concat(String.valueOf(userLocation.getLatitude())).concat(",").concat(String.valueOf(userLocation.getLongitude())).concat("&daddr=").concat(String.valueOf(itemNegocio.localizacion.latitude)).concat(",").concat(String.valueOf(itemNegocio.localizacion.longitude)).concat("&dirflg=d")));
                        startActivity(intent);
                        dialog.cancel();
                    }
                });
                alert.setCancelable(true);
                alert.create();
                alert.show();
            }
        });
        TextView newPage = (TextView) v.findViewById(R.id.textViewFicha);
        newPage.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Opens the full business details for the same item and finishes this activity, so
                // going back does not return to the offer.
                startActivity(new Intent(getActivity(), ItemDetailsActivity.class).putExtra("itemNegocio", itemNegocio));
                getActivity().finish();
            }
        });

        // Tab 3

        // Description
        ((TextView) v.findViewById(R.id.tvDescription)).setText((itemNegocio.oferta_texto));

        // Offer Conditions
        if (itemNegocio.oferta_condiciones.isEmpty()) {
            TextView tvCOferta = (TextView) v.findViewById(R.id.tvCOferta);
            tvCOferta.setText(itemNegocio.oferta_condiciones.concat(getResources().getString(getResources().getIdentifier("condiciones", "string", getActivity().getPackageName()))));
        } else {
            TextView tvCOferta = (TextView) v.findViewById(R.id.tvCOferta);
            tvCOferta.setText(itemNegocio.oferta_condiciones.concat("\n\n").concat(getResources().getString(getResources().getIdentifier("condiciones", "string", getActivity().getPackageName()))));
        }

        // General Conditions
        tvCGenerales = (TextView) v.findViewById(R.id.tvCGenerales);
        // Fills the single format argument of the general conditions string with the application's
        // display name.
        tvCGenerales.setText(getString(R.string.cond_generales, "Tenerife en tu Mano"));

        // Expand and collapse the general conditions
        textViewShow = (TextView) v.findViewById(R.id.textViewShow);
        textViewShow.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // "[+]" marks the collapsed state; a tap expands to unlimited lines and switches
                // the text to "[-]", and the next tap reverses both.
                if ("[+]".equals(String.valueOf(textViewShow.getText()))) {
                    tvCGenerales.setMaxLines(Integer.MAX_VALUE);
                    textViewShow.setText("[-]");
                } else {
                    tvCGenerales.setMaxLines(0);
                    textViewShow.setText("[+]");
                }
            }
        });
    }

    @Override
    public void onDestroy() {
        // The timer only exists once the view has been filled
        if (mCountDownTimer != null) {
            mCountDownTimer.cancel();
        }
        // Drops the gallery loader references and empties the adapter before the fragment goes
        // away.
        imagesFromGallery = null;
        adapter.clear();
        System.gc();
        super.onDestroy();
        // The client is closed even when no request was ever started.
        if (client != null) {
            client.close();
        }
    }

    /**
     * Sends one screen view named after the business, then dispatches queued hits immediately
     * instead of waiting for the next scheduled dispatch.
     */
    public void initAnalytics() {
        // Get tracker.
        Tracker t = ((AnalyticsSampleApp) getActivity().getApplication()).getTracker(AnalyticsSampleApp.TrackerName.APP_TRACKER);
        // Set screen name.
        // Where path is a String representing the screen name.
        t.setScreenName("/Vista Oferta " + itemNegocio.nombre);
        // Send a screen view.
        t.send(new HitBuilders.AppViewBuilder().build());

        GoogleAnalytics.getInstance(getActivity().getBaseContext()).dispatchLocalHits();
    }

    @Override
    public void onStop() {
        super.onStop();
        // Tells the analytics library that the host activity has stopped.
        GoogleAnalytics.getInstance(getActivity().getApplicationContext()).reportActivityStop(getActivity());
    }

    /**
     * Both times go through the same "dd-MM-yyyy HH:mm:ss" pattern, so the current time is
     * truncated to whole seconds. The end is the local calendar day of oferta_fecha_fin at
     * 23:59:59. Example: at 10:00:00 on that day the result is 13 h 59 min 59 s, which is
     * 50,399,000 ms.
     */
    public long formatDate() {

        SimpleDateFormat formatoDelTexto = new SimpleDateFormat("dd-MM-yyyy HH:mm:ss", Locale.getDefault());
        String currentDateandTime = new SimpleDateFormat("dd-MM-yyyy HH:mm:ss", Locale.getDefault()).format(new Date());
        Date fechaAct = null;

        try {
            fechaAct = formatoDelTexto.parse(currentDateandTime);
        } catch (ParseException ex) {
            ex.printStackTrace();
        }

        Date fechaFin = null;
        // oferta_fecha_fin holds Unix seconds as text; Long.valueOf throws NumberFormatException
        // if it is not numeric.
        long unixSeconds = Long.valueOf(itemNegocio.oferta_fecha_fin);
        Date date = new Date(unixSeconds * 1000L); // *1000 is to convert seconds to milliseconds
        // Digits and colons are not pattern letters, so "23:59:59" is copied literally and moves
        // the date to the last second of its day.
        SimpleDateFormat sdf = new SimpleDateFormat("dd-MM-yyyy 23:59:59", Locale.getDefault()); // the format of your date
        String formattedDate = sdf.format(date);

        try {
            fechaFin = formatoDelTexto.parse(formattedDate);
        } catch (ParseException ex) {
            ex.printStackTrace();
        }

        long diff = fechaFin.getTime() - fechaAct.getTime();

        // Splitting the difference into days, hours, minutes and seconds and adding them back
        // gives the same whole-second count: 90,061,000 ms is 1 d, 1 h, 1 min and 1 s, which
        // recombines to 90,061,000.
        long seg = (diff / 1000) % 60;
        long min = (diff / (60 * 1000)) % 60;
        long hora = (diff / (60 * 60 * 1000)) % 24;
        long dias = (diff / (24 * 60 * 60 * 1000));

        diff = dias * 24 * 60 * 60 * 1000 + hora * 60 * 60 * 1000 + min * 60 * 1000
                + seg * 1000;

        return diff;
    }

    /**
     * Same walking and driving choice as the location icon dialog, but with fixed Spanish labels
     * instead of string resources.
     */
    public void showChooseRouteDialog() {
        AlertDialog.Builder alert = new AlertDialog.Builder(getActivity()).setTitle("¿Ver en Mapas la ruta hasta ".concat(itemNegocio.nombre).concat("?")).setPositiveButton("Ruta a Pie", new DialogInterface.OnClickListener() {
            public void onClick(DialogInterface dialog, int whichButton) {
                Intent intent = new Intent(android.content.Intent.ACTION_VIEW, Uri.parse("http://maps.google.com/maps?saddr=".concat(String.valueOf(userLocation.getLatitude())).concat(",").concat(String.valueOf(userLocation.getLongitude())).concat("&daddr=").concat(String.valueOf(itemNegocio.localizacion.latitude)).concat(",").concat(String.valueOf(itemNegocio.localizacion.longitude)).concat("&dirflg=w")));
                startActivity(intent);
                dialog.cancel();
            }
        }).setNegativeButton("Ruta en Coche", new DialogInterface.OnClickListener() {
            public void onClick(DialogInterface dialog, int whichButton) {
                Intent intent = new Intent(android.content.Intent.ACTION_VIEW, Uri.parse("http://maps.google.com/maps?saddr=".concat(String.valueOf(userLocation.getLatitude())).concat(",").concat(String.valueOf(userLocation.getLongitude())).concat("&daddr=").concat(String.valueOf(itemNegocio.localizacion.latitude)).concat(",").concat(String.valueOf(itemNegocio.localizacion.longitude)).concat("&dirflg=d")));
                startActivity(intent);
                dialog.cancel();
            }
        });
        alert.setCancelable(true);
        alert.create();
        alert.show();
    }

    /**
     * With no bundle, intent extras are preferred over fragment arguments, and whichever exists is
     * parsed by this same method under the saved-state keys. If neither exists, the shared
     * itemToShare is taken and cleared, so it is consumed only once.
     */
    void readArguments(Bundle savedInstanceState) {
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
            openTab = savedInstanceState.getInt("OPEN_TAB", TAB_INFO);
            // A pending shared item takes precedence over anything in the bundle; after that comes
            // the parcelled item, and only then the request identifiers.
            itemNegocio = mDomain.itemToShare;
            if (itemNegocio != null) {
                mDomain.itemToShare = null;
            } else {
                itemNegocio = savedInstanceState.getParcelable("itemNegocio");
                if (itemNegocio == null) {
                    item = savedInstanceState.getString("item");
                    type = savedInstanceState.getString("type");
                    // Keeps the current language when the bundle has no "idioma" key.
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

        MenuItem item = menu.findItem(R.id.menu_share);
        ShareActionProvider myShareActionProvider = (ShareActionProvider) MenuItemCompat.getActionProvider(item);
        Intent myIntent = new Intent();
        myIntent.setAction(Intent.ACTION_SEND);
        myIntent.putExtra(Intent.EXTRA_TEXT, itemNegocio.getShare_url("oferta/", itemNegocio.id, itemNegocio.nombre));
        myIntent.setType("text/plain");
        myShareActionProvider.setShareIntent(myIntent);
    }
}
