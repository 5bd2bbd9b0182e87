/*
 * Gives InfoTextFragment the offer-publishing string resource and the screen name its views are
 * reported under.
 */
package com.lorvetra.valenciaentumano.app.fragment.infoviews;

import com.lorvetra.tenerifeentumano.R;

/**
 * Shows how to publish offers.
 */
public class InfoOffersFragment extends InfoTextFragment {

	public InfoOffersFragment() {
		super(R.string.info_offers_text, "/Vista Publicar Ofertas");
	}
}
