/*
 * Supplies the rows of an offers list: each row shows the title, the image, the distance from the
 * last known location, the old price struck through, the new price and a discount percentage.
 * `setObjects` swaps in the data and sets `dataIsSet`. From then on `getCount` reports at least
 * one row, so an empty result renders a single `EmptyListView` placeholder. Before any data is
 * set, the list has zero rows.
 */
package com.lorvetra.valenciaentumano.app.adapter;

import android.content.Context;
import android.location.Location;
import android.text.Spannable;
import android.text.style.StrikethroughSpan;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.lorvetra.tenerifeentumano.R;
import com.lorvetra.valenciaentumano.app.view.EmptyListView;
import com.lorvetra.valenciaentumano.common.Util;
import com.lorvetra.valenciaentumano.content.data.Domain;
import com.lorvetra.valenciaentumano.content.location.GPSManagerSingleLocation;
import com.lorvetra.valenciaentumano.content.model.Item;

import java.text.DecimalFormat;
import java.text.DecimalFormatSymbols;
import java.util.ArrayList;
import java.util.List;
import java.util.Locale;

public class OffersAdapter extends AdapterPullToRefresh<Item> {

	
    /**
     * One span instance is reused for the strike-through on every row's old-price text.
     */
    private final static StrikethroughSpan STRIKE_THROUGH_SPAN = new StrikethroughSpan();
    
     
    List<Item> items;
    Location userLocation;
    Context ctx;
    /**
     * Resource id of the message that the `EmptyListView` placeholder shows when the list is
     * empty.
     */
    int resourceMessageEmptyList;
    /**
     * Stays false until the first `setObjects` call; `getCount` uses it to decide whether an empty
     * list yields zero rows or one placeholder row.
     */
    boolean dataIsSet;
	public OffersAdapter(Context context, int textViewResourceId, int resourceMessageEmptyList) {
		super(context, textViewResourceId);
		this.ctx = context;
		items = new ArrayList<Item>();
		this.resourceMessageEmptyList = resourceMessageEmptyList;
		dataIsSet = false;
	}

	public View getView(int position, View convertView, ViewGroup parent) {

		View v;
		
		// An empty list reaches here only for the single placeholder position that `getCount`
		// reports after data is set.
		if (items.size()==0) {
			v = new EmptyListView (getContext(), resourceMessageEmptyList);
		} else {

			// A recycled `EmptyListView` from the empty state lacks the offer row's child views,
			// so a fresh row layout is inflated instead of reusing it.
			if (convertView == null || convertView instanceof EmptyListView) {
				LayoutInflater vi = (LayoutInflater) this.getContext().getSystemService(Context.LAYOUT_INFLATER_SERVICE);
				v = vi.inflate(R.layout.subview_offer_category, null);
			}  else {
				v = convertView;
			}

			((TextView) v.findViewById(R.id.textViewName)).setText(items.get(position).oferta_titulo);
			Domain.Singleton.getImageLoader(getContext()).displayImage(getContext(), items.get(position).oferta_imagen, (ImageView) v.findViewById(R.id.imageViewCategoryPhoto), Util.pixelWidthScreen(getContext()) , R.drawable.placeholder_offer_xml, true);

			v.setTag (position);

			// The location is fetched on every bind from `GPSManagerSingleLocation`, not taken
			// from the field. With no location available the distance text is hidden.
			Location userLocation = GPSManagerSingleLocation.SINGLETON.getLastBestLocation(getContext());
			if (userLocation == null) {
				v.findViewById(R.id.textViewDistance).setVisibility(View.GONE);
			} else {
				v.findViewById(R.id.textViewDistance).setVisibility(View.VISIBLE);
				((TextView)v.findViewById(R.id.textViewDistance)).setText(Util.getTextDistance(items.get(position).localizacion.distanceTo(userLocation)));
			}

			double pIni = items.get(position).oferta_precio_ini;
			double pFin = items.get(position).oferta_precio_fin;
			
			Locale locale = Locale.getDefault();
			DecimalFormatSymbols symbols = new DecimalFormatSymbols(locale);
			// The separators are forced regardless of device locale. With pattern `#,##0.###`,
			// 1234.5 formats as "1.234,5", keeping at most three decimals.
			symbols.setDecimalSeparator(',');
			symbols.setGroupingSeparator('.');

			String pattern = "#,##0.###";
			DecimalFormat decimalFormat = new DecimalFormat(pattern, symbols);
			
			String pInicial = decimalFormat.format(pIni);
			String pFinal = decimalFormat.format(pFin);
			
			// The euro sign follows the number, e.g. "1.234,5€".
			pInicial = ("{M}\u20AC").replace("{M}", pInicial);
			pFinal = ("{M}\u20AC").replace("{M}", pFinal);
			
			
			
			// The label is looked up by resource name at runtime, then a space and the formatted
			// price are appended.
			String s= ctx.getResources()
					.getString(ctx.getResources().getIdentifier
							("antes", "string", ctx.getPackageName()));
			String t= new StringBuilder(s).append(" "+pInicial).toString();
			
			TextView tvAntes = (TextView) v.findViewById(R.id.textViewAntes);
	        // The `SPANNABLE` buffer type is what makes the cast of `getText()` to `Spannable`
	        // valid on the next line.
	        tvAntes.setText(t,TextView.BufferType.SPANNABLE);
	        Spannable spannable = (Spannable)tvAntes.getText();
	        // The strike-through covers the whole text, label included.
	        spannable.setSpan(STRIKE_THROUGH_SPAN,0,t.length(),Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
			
	        TextView tvAhora = (TextView) v.findViewById(R.id.textViewAhora);
			
			s= ctx.getResources()
					.getString(ctx.getResources().getIdentifier
							("ahora", "string", ctx.getPackageName()));
			tvAhora.setText(new StringBuilder(s).append(" "+pFinal).toString());
			
			TextView tvDescuento = (TextView) v.findViewById(R.id.textViewDescuento);
			
			if (pIni != 0) {
				// The final price as a whole percent of the initial price is truncated, then
				// subtracted from 100. For initial 30 and final 20, 66.67 becomes 66, which gives
				// 34%.
				int descuento = (int)(100 * pFin / pIni);
				descuento = 100 - descuento;
				s= String.valueOf(descuento);
				tvDescuento.setText(new StringBuilder(s).append("% ").append
						(ctx.getResources().getString(ctx.getResources().getIdentifier
								("descuento","string" ,  ctx.getPackageName() )))
						.toString());
						
			} else {
				// An initial price of zero shows 0% rather than dividing by zero.
				tvDescuento.setText("0% " + ctx.getResources().getString(ctx.getResources().getIdentifier
						("descuento","string" ,  ctx.getPackageName() )));
				
				
			}
		}

		return v;
	}

	@Override
	public int getCount() {
		// After data is set, an empty list still counts as one row so the placeholder appears.
		return !dataIsSet ? items.size() : Math.max(1, items.size()) ;
	}

	public void setObjects(List<Item> lista, Location userLocation) {
		dataIsSet = true;
		// The old list is cleared before being replaced (unless lista is that same list), so a
		// caller still holding the old list sees it emptied; the new list is kept by reference.
		if (items != lista) items.clear();
		this.items = lista;
		this.userLocation = userLocation;
	}
	
	@Override
	public Item getItem(int position) {
		// Returns null for the placeholder row when the list is empty.
		return items.isEmpty() ? null : items.get(position);
	}

}
