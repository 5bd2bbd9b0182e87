package com.lorvetra.valenciaentumano.app.adapter;

import android.content.Context;
import android.widget.ArrayAdapter;

/**
 * The Class AdapterPullToRefresh.
 *
 * @param <T> El tipo de los elementos que engloba esta clase
 */
public class AdapterPullToRefresh<T> extends ArrayAdapter<T> {

    /**
     * Crea un nuevo AdapterPullToRefresh.
     *
     * @param context            La actividad
     * @param textViewResourceId Un valor por defecto, no es utilizado. Usar 0.
     */
    public AdapterPullToRefresh(Context context, int textViewResourceId) {
        // The resource id is ignored because subclasses override getView and supply their own
        // layout.
        super(context, textViewResourceId);

    }

}
