/*
 * Gives InfoTextFragment the notice's string resource and the screen name its views are reported
 * under.
 */
package com.lorvetra.valenciaentumano.app.fragment.infoviews;

import com.lorvetra.tenerifeentumano.R;

/**
 * Shows the legal notice.
 */
public class InfoAvisoFragment extends InfoTextFragment {

	public InfoAvisoFragment() {
		super(R.string.info_aviso_text, "/Vista Aviso Legal");
	}
}
