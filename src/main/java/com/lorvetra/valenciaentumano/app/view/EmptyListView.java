/*
 * Builds a padded single-message row for lists with no entries. It inflates the row layout, sets
 * its text from the string resource id passed as message, pads it on all sides by Util.dpToPixels
 * of 10, and adds it full-width.
 */
package com.lorvetra.valenciaentumano.app.view;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.lorvetra.tenerifeentumano.R;
import com.lorvetra.valenciaentumano.common.Util;

public class EmptyListView extends LinearLayout {
  
  public EmptyListView (Context context, int message) {
    super(context);
    
    LayoutInflater inflater = (LayoutInflater) getContext().getSystemService(Context.LAYOUT_INFLATER_SERVICE);
    // Inflated without a parent, so the layout params are supplied in addView instead.
    View view = inflater.inflate(R.layout.row_message_for_empty_list, null);
    
    TextView textView = (TextView)view.findViewById(R.id.textEmptyList);
    textView.setText(message);
    
    int px = Util.dpToPixels(getContext(), 10.0F);
    
    view.setPadding(px, px, px, px);
    
    addView(view, new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT,
        ViewGroup.LayoutParams.WRAP_CONTENT));
  }
}
