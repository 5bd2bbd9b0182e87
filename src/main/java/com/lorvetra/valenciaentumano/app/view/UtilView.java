/*
 * Returns the framework id of the activity's root content view.
 */
package com.lorvetra.valenciaentumano.app.view;

public class UtilView {

  static int getContentViewCompat() {
    return android.R.id.content;
  }
}
