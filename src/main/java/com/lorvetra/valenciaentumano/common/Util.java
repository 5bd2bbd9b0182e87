/*
 * Static helpers with no state. Each one works only from its arguments and, where a context is
 * given, from its display metrics or from the default calendar.
 */
package com.lorvetra.valenciaentumano.common;

import android.content.Context;

import java.text.DecimalFormat;
import java.text.DecimalFormatSymbols;
import java.util.Calendar;
import java.util.Date;

public class Util {

	/**
	 * Any nonzero value counts as true; BoolToInt maps back to 1 or 0.
	 */
	public static boolean IntToBool(int value) {
		return value != 0;
	}

	public static int BoolToInt(boolean value) {
		return value ? 1 : 0;
	}

	public static int dpToPixels(Context context, float dp) {
		// Rounds to the nearest pixel; for example, 64dp at density 1.5 gives 96.
		return Math.round(dp * context.getResources().getDisplayMetrics().density);
	}

	public static int pixelWidthScreen(Context context) {
		return context.getResources().getDisplayMetrics().widthPixels;
	}

	public static int pixelHeightScreen(Context context) {
		return context.getResources().getDisplayMetrics().heightPixels;
	}

	/**
	 * The same day at 00:00:00.000, in the default time zone.
	 */
	public static Date removeTime(Date date) {
		Calendar cal = Calendar.getInstance();
		cal.setTime(date);
		cal.set(Calendar.HOUR_OF_DAY, 0);
		cal.set(Calendar.MINUTE, 0);
		cal.set(Calendar.SECOND, 0);
		cal.set(Calendar.MILLISECOND, 0);
		return cal.getTime();
	}

	/**
	 * Metres below one kilometre ("850 m"), else kilometres with one decimal ("1,2 km").
	 */
	public static String getTextDistance(float metres) {
		// The test runs before rounding, so 999.6 m gives "1000 m" rather than kilometres.
		if (metres < 1000) {
			return Math.round(metres) + " m";
		}
		DecimalFormatSymbols symbols = new DecimalFormatSymbols();
		symbols.setDecimalSeparator(',');
		symbols.setGroupingSeparator('.');
		// For example, 12345 m gives "12,3 km", with one decimal always shown.
		return new DecimalFormat("#,##0.0", symbols).format(metres / 1000) + " km";
	}

	public static String upperCaseFirstLetter(String text) {
		if (text == null || text.isEmpty()) {
			return text;
		}
		// Only the first character is upper-cased, using the default locale; the rest of the text
		// is kept as it is.
		return text.substring(0, 1).toUpperCase() + text.substring(1);
	}
}
