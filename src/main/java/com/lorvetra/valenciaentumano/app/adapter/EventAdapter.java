package com.lorvetra.valenciaentumano.app.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.lorvetra.tenerifeentumano.R;
import com.lorvetra.valenciaentumano.common.Util;
import com.lorvetra.valenciaentumano.content.data.Domain;
import com.lorvetra.valenciaentumano.content.model.Event;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;
import java.util.Locale;

/**
 * The Class EventAdapter.
 */
public class EventAdapter extends AdapterPullToRefresh<Event> {

    /**
     * The events.
     */
    List<Event> events = new ArrayList<Event>();


    /**
     * Instantiates a new event adapter.
     *
     * @param context            the context
     * @param textViewResourceId the text view resource id
     */
    public EventAdapter(Context context, int textViewResourceId) {
        super(context, textViewResourceId);
    }

    /* (non-Javadoc)
     * @see android.widget.ArrayAdapter#getView(int, android.view.View, android.view.ViewGroup)
     */
    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        // Inflates a new cell each call and ignores convertView, so cells are never recycled.
        LayoutInflater vi = (LayoutInflater) getContext().getSystemService(
                Context.LAYOUT_INFLATER_SERVICE);
        View vista = vi.inflate(R.layout.subview_cell_event, null);
        SimpleDateFormat sdf = new SimpleDateFormat("dd/MM/yyyy", Locale.getDefault());

        //Pongo el nombre del evento
        ((TextView) vista.findViewById(R.id.textViewTitleEvent)).setText(events.get(position).nombre);
        ((TextView) vista.findViewById(R.id.textViewDateStart)).setText(sdf.format(new Date(events.get(position).startDate.longValue() * 1000)));
        ((TextView) vista.findViewById(R.id.textViewDateFinish)).setText(sdf.format(new Date(events.get(position).finishDate.longValue() * 1000)));

        //Si hay población la muestro, si no oculto el campo
        if (events.get(position).poblacion != null && !events.get(position).poblacion.equals("")) {
            ((TextView) vista.findViewById(R.id.textViewPoblacion)).setText(events.get(position).poblacion);
        } else {
            vista.findViewById(R.id.textViewPoblacion).setVisibility(View.GONE);
        }

        ImageView photo = (ImageView) vista.findViewById(R.id.imageViewEvent);
        int required_width = Util.pixelWidthScreen(getContext());
        Domain.Singleton.getImageLoader(getContext())
                .displayImage(getContext(), events.get(position).image, photo, required_width, R.drawable.placeholder_android, false);



        // The tag holds the list position so click handlers can find the event.
        vista.setTag(position);
        return vista;
    }

    /* (non-Javadoc)
     * @see android.widget.ArrayAdapter#getCount()
     */
    @Override
    public int getCount() {
        return events.size();
    }

    /**
     * Sets the objects.
     *
     * @param lista the new objects
     */
    public void setObjects(List<Event> lista) {
        // Same as the other adapters: the old list is cleared before being replaced, unless lista
        // is that same list.
        if (this.events != lista) this.events.clear();
        this.events = lista;
    }

    /* (non-Javadoc)
     * @see android.widget.ArrayAdapter#getItem(int)
     */
    @Override
    public Event getItem(int position) {
        return this.events.get(position);
    }
}
