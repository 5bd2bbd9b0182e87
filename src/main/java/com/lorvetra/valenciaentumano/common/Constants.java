package com.lorvetra.valenciaentumano.common;

/**
 * The radius is mutable so it can be replaced at startup by the density-scaled value.
 */
public class Constants {

	/**
	 * Corner radius in pixels for rounded images, set by MainTabActivity from 15dp.
	 */
	public static int PIXEL_REDONDEO_ESQUINAS = 15;
}
