/*
 * Gives InfoTextFragment the contact string resource and the screen name its views are reported
 * under.
 */
package com.lorvetra.valenciaentumano.app.fragment.infoviews;

import com.lorvetra.tenerifeentumano.R;

/**
 * Shows the contact details.
 */
public class InfoContactFragment extends InfoTextFragment {

	public InfoContactFragment() {
		super(R.string.info_contact_text, "/Vista Contacto");
	}
}
