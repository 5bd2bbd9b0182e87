package com.lorvetra.valenciaentumano.app.adapter;

import android.content.Context;
import android.graphics.Shader;
import android.graphics.drawable.BitmapDrawable;
import android.location.Location;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.lorvetra.tenerifeentumano.R;
import com.lorvetra.valenciaentumano.app.view.EmptyListView;
import com.lorvetra.valenciaentumano.common.Util;
import com.lorvetra.valenciaentumano.content.data.Domain;
import com.lorvetra.valenciaentumano.content.location.GPSManagerSingleLocation;
import com.lorvetra.valenciaentumano.content.model.Item;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;
import java.util.Locale;

/**
 * Once data has been set, an empty list still yields one row, which is drawn as an EmptyListView
 * with the given message.
 */
public class ItemAdapter extends AdapterPullToRefresh<Item> {
    Date fechaAct = null, fechaFin = null;

    /**
     * The items.
     */
    List<Item> items = new ArrayList<Item>();
    int resourceMessageEmptyList; //Recurso para opcional si no hay ninguna empresa
    /**
     * Indica si ya se han puesto datos o no
     */
    boolean dataIsSet;
    /**
     * La localizacion actual
     */
    Location userLocation;


    /**
     * Instantiates a new item adapter.
     *
     * @param context            la actividad que llama
     * @param textViewResourceId valor por defecto
     */
    public ItemAdapter(Context context, int textViewResourceId, int resourceMessageEmptyList) {
        super(context, textViewResourceId);
        this.resourceMessageEmptyList = resourceMessageEmptyList;
        dataIsSet = false;

    }

    /*
     * Genera la vista de columna de elemento. La rellena con datos y es usada para cada elemento de la lista
     */
    @Override
    public View getView(int position, View convertView, ViewGroup parent) {

        View vista;
        // Must check before get(position), since getCount reports 1 for an empty list after
        // setObjects.
        if (items.size() == 0) {  //Si no hay nada metido entonces pongo una vista de data not found
            vista = new EmptyListView(getContext(), resourceMessageEmptyList);
        } else {
            //Pongo el layout de celda normal si no viene con nada
            View viewlayout = convertView;

            if (viewlayout == null || viewlayout instanceof EmptyListView) {
                LayoutInflater vi = (LayoutInflater) getContext().getSystemService(
                        Context.LAYOUT_INFLATER_SERVICE);
                viewlayout = vi.inflate(R.layout.subview_cell_company, null);

            }

            // Fills fechaAct and fechaFin for this row; they are fields, so each row overwrites
            // them.
            setDates(items.get(position).oferta_fecha_fin);

            ((TextView) viewlayout.findViewById(R.id.textViewName)).setText(items.get(position).nombre);
            TextView tv = (TextView) viewlayout.findViewById(R.id.textViewAddress);
            ImageView iv = (ImageView) viewlayout.findViewById(R.id.imageViewOferta);
            tv.setText(items.get(position).direccion);

            // Dates are compared without time, so an offer ending today still counts as active.
            if (items.get(position).oferta_activa && Util.removeTime(fechaFin).compareTo(Util.removeTime(fechaAct)) >= 0) { //Compruebo que esté activa la oferta y que la fecha no haya caducado
                iv.setVisibility(View.VISIBLE);
                tv.setSelected(true);
                tv.setEllipsize(TextUtils.TruncateAt.MARQUEE);
                tv.setSingleLine(true);
                // With an offer the address and the offer icon share the row 7 to 3; without one
                // the address takes the full width.
                LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(
                        0,
                        LinearLayout.LayoutParams.WRAP_CONTENT, 7f);
                tv.setLayoutParams(params);

                LinearLayout.LayoutParams params2 = new LinearLayout.LayoutParams(
                        0,
                        25, 3f);
                iv.setLayoutParams(params2);
            } else {
                iv.setVisibility(View.GONE);
                tv.setSelected(true);
                tv.setEllipsize(TextUtils.TruncateAt.MARQUEE);
                tv.setSingleLine(true);
                LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(
                        0,
                        LinearLayout.LayoutParams.WRAP_CONTENT, 1f);
                tv.setLayoutParams(params);
                LinearLayout.LayoutParams params2 = new LinearLayout.LayoutParams(
                        0,
                        25, 0f);
                iv.setLayoutParams(params2);
            }

            ((TextView) viewlayout.findViewById(R.id.textViewCity)).setText(items.get(position).poblacion);
            ImageView imageViewLogo = (ImageView) viewlayout.findViewById(R.id.imageViewPhotoCompany);

            Domain.Singleton.getImageLoader(getContext())
                    .displayImage(getContext(), items.get(position).logo, imageViewLogo, Util.dpToPixels(getContext(), 64f), R.drawable.placeholder_android, false);


            viewlayout.setTag(position);

            // Reads a fresh location for every row rather than the userLocation stored by
            // setObjects.
            Location userLocation = GPSManagerSingleLocation.SINGLETON.getLastBestLocation(getContext());
            if (userLocation == null) {
                viewlayout.findViewById(R.id.layoutDistance).setVisibility(View.GONE);
            } else {
                viewlayout.findViewById(R.id.layoutDistance).setVisibility(View.VISIBLE);
                ((TextView) viewlayout.findViewById(R.id.textViewDistance)).setText(Util.getTextDistance(items.get(position).localizacion.distanceTo(userLocation)));
            }


            // Type 3 rows get a plain client colour; all others get a tiled background over the
            // default colour.
            if (items.get(position).tipo == 3) {
                viewlayout.setBackgroundColor(getContext().getResources().getColor(R.color.color_background_cell_client_3));
            } else {
                viewlayout.setBackgroundColor(getContext().getResources().getColor(R.color.color_background_cell_default));
                //Cargar mosaico de imagenes.
                BitmapDrawable bg = (BitmapDrawable) getContext().getResources().getDrawable(R.drawable.default_cell);
                bg.setTileModeXY(Shader.TileMode.REPEAT, Shader.TileMode.REPEAT);
                viewlayout.setBackgroundDrawable(bg);
            }
            vista = viewlayout;
        }


        return vista;
    }

    /**
     * ff must be a decimal string of Unix seconds; Long.valueOf throws on null or non-numeric
     * text.
     */
    public void setDates(String ff) {
        SimpleDateFormat formatoDelTexto = new SimpleDateFormat("dd-MM-yyyy HH:mm:ss", Locale.getDefault());
        // Formatting and reparsing the current time drops the milliseconds.
        String currentDateandTime = new SimpleDateFormat("dd-MM-yyyy HH:mm:ss", Locale.getDefault()).format(new Date());
        try {
            fechaAct = formatoDelTexto.parse(currentDateandTime);
        } catch (ParseException e1) {
            e1.printStackTrace();
        }

        long unixSeconds = Long.valueOf(ff);
        Date date = new Date(unixSeconds * 1000L); // *1000 is to convert seconds to milliseconds
        // The pattern puts a fixed 23:59:59 into the text, so fechaFin becomes the end of that
        // day. Example: 1700000000 seconds turns into that local date at 23:59:59.
        SimpleDateFormat sdf = new SimpleDateFormat("dd-MM-yyyy 23:59:59", Locale.getDefault());

        String formattedDate = sdf.format(date);
        try {
            fechaFin = formatoDelTexto.parse(formattedDate);
        } catch (ParseException e1) {
            e1.printStackTrace();
        }

    }


    /**
     * Gets the count. Puede estar vacio, y entonces cogemos uno sólo(con uno sólo pondremos un cuadro que venga bien dicho para que se vea)
     *
     * @return the count
     */
    @Override
    public int getCount() {
        // Before setObjects an empty adapter shows no rows; afterwards it always shows at least
        // one.
        return dataIsSet ? Math.max(1, items.size()) : items.size();
    }

    /**
     * Sets the objects.
     *
     * @param lista        the new objects
     * @param userLocation la localización que usaremos para calcular la distancia o null si no hay
     */
    public void setObjects(List<Item> lista, Location userLocation) {
        // Marks that data has arrived even if lista is empty, so the empty message can be shown.
        dataIsSet = true;
        if (this.items != lista) this.items.clear();
        this.items = lista;
        this.userLocation = userLocation;
    }

    /**
     * Gets the item.
     *
     * @param position the position
     * @return the item
     */
    @Override
    public Item getItem(int position) {
        // Returns null for the placeholder row shown when the list is empty.
        return items.isEmpty() ? null : this.items.get(position);
    }

}
