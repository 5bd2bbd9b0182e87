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
import com.lorvetra.valenciaentumano.content.model.Category;

import java.util.ArrayList;
import java.util.List;
import java.util.Locale;

/**
 * The Class CategoriesAdapter.
 * <p/>
 * Muestra el nombre y la imagen de cada categoría
 */
public class CategoriesAdapter extends AdapterPullToRefresh<Category> {

    /**
     * The categories. El conjunto de categorias que mostramos
     */
    List<Category> categories = new ArrayList<Category>();

    /**
     * The large. Si es tamaño grande o no
     */
    boolean large;

    /**
     * Crea un nuevo CategoriesAdapter.
     *
     * @param context            La actividad
     * @param textViewResourceId Un valor por defecto
     * @param large              Dice si es de tamaño mediano o grande
     */
    public CategoriesAdapter(Context context, int textViewResourceId, boolean large) {
        // large selects the full-width subcategory cell; otherwise the main-category cell at a
        // third of the screen.
        super(context, textViewResourceId);
        this.large = large;
    }

    /**
     * Crea un nuevo CategoriesAdapter.
     *
     * @param context            La actividad
     * @param textViewResourceId Un valor por defecto
     * @param large              Dice si es de tamaño mediano o grande
     * @param objects            El conjunto de categorías a mostrar
     */
    public CategoriesAdapter(Context context, int textViewResourceId, boolean large, List<Category> objects) {
        this(context, textViewResourceId, large);
        // The list is kept by reference, not copied, so outside changes show up here.
        this.categories = objects;
    }

    /* (non-Javadoc)
     * @see android.widget.ArrayAdapter#getView(int, android.view.View, android.view.ViewGroup)
     */
    public View getView(int position, View convertView, ViewGroup parent) {

        View vista = convertView;
        LayoutInflater vi;

        if (vista == null) {
            vi = (LayoutInflater) getContext().getSystemService(
                    Context.LAYOUT_INFLATER_SERVICE);
            if (!large) {
                // Recycled views are reused as they are, so each adapter instance must keep one
                // value of large.
                vista = vi.inflate(R.layout.subview_cell_category, null);

            } else {
                vista = vi.inflate(R.layout.subview_cell_subcategory, null);

            }
        }


        ((TextView) vista.findViewById(R.id.textViewCategoryName)).setText(categories.get(position).name.toUpperCase(Locale.ENGLISH));
        ImageView photo = (ImageView) vista.findViewById(R.id.imageViewCategoryPhoto);
        int required_width;
        // Example: a 1080px-wide screen asks for 1080px images in large mode and 360px otherwise.
        if (large)
            required_width = Util.pixelWidthScreen(getContext());
        else
            required_width = Util.pixelWidthScreen(getContext()) / 3;
        int resource;
        if (large)
            resource = R.drawable.placeholder_subcategory_xml;
        else
            resource = R.drawable.placeholder_maincategory_xml;

        if (large)
            Domain.Singleton.getImageLoader(getContext())
                    .displayImage(getContext(), categories.get(position).image_subcat, photo, required_width, resource, true);
        else
            Domain.Singleton.getImageLoader(getContext())
                    .displayImage(getContext(), categories.get(position).image_cat, photo, required_width, resource, true);

        return vista;
    }

    /* (non-Javadoc)
     * @see android.widget.ArrayAdapter#getCount()
     */
    @Override
    public int getCount() {
        return this.categories.size();
    }

    /**
     * Pone un conjunto de objetos en el adapter.
     *
     * @param lista El conjunto.
     */
    public void setObjects(List<Category> lista) {
        // Clears the old list before dropping it, unless lista is that same list.
        // notifyDataSetChanged is not called here.
        if (this.categories != lista) this.categories.clear();
        this.categories = lista;
    }

    /* (non-Javadoc)
     * @see android.widget.ArrayAdapter#getItem(int)
     */
    @Override
    public Category getItem(int position) {
        return this.categories.get(position);
    }

}
