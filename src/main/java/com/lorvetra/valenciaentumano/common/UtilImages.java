package com.lorvetra.valenciaentumano.common;

import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.PorterDuff;
import android.graphics.PorterDuffXfermode;
import android.graphics.Rect;
import android.graphics.RectF;

import java.io.InputStream;
import java.net.HttpURLConnection;
import java.net.URL;

public class UtilImages {

	/**
	 * Downloads and decodes an image; null when the URL cannot be read or is no image.
	 */
	public static Bitmap getBitmapFromURL(String src) {
		try {
			HttpURLConnection connection = (HttpURLConnection) new URL(src).openConnection();
			// Six seconds to connect and twenty-five to read, so a stalled server fails instead of
			// blocking the caller.
			connection.setConnectTimeout(6000);
			connection.setReadTimeout(25000);
			InputStream input = connection.getInputStream();
			try {
				return BitmapFactory.decodeStream(input);
			} finally {
				input.close();
			}
		} catch (Exception e) {
			return null;
		}
	}

	/**
	 * A copy of the bitmap with its corners rounded by the given radius in pixels.
	 */
	public static Bitmap esquinasRedondeadas(Bitmap bitmap, int pixels) {
		// ARGB_8888 keeps the alpha that the cut corners need.
		Bitmap output = Bitmap.createBitmap(bitmap.getWidth(), bitmap.getHeight(), Bitmap.Config.ARGB_8888);
		Canvas canvas = new Canvas(output);
		Paint paint = new Paint();
		Rect rect = new Rect(0, 0, bitmap.getWidth(), bitmap.getHeight());
		paint.setAntiAlias(true);
		canvas.drawARGB(0, 0, 0, 0);
		canvas.drawRoundRect(new RectF(rect), pixels, pixels, paint);
		// SRC_IN keeps the picture only where the rounded rectangle was drawn, so the corners
		// outside it stay transparent.
		paint.setXfermode(new PorterDuffXfermode(PorterDuff.Mode.SRC_IN));
		canvas.drawBitmap(bitmap, rect, rect, paint);
		return output;
	}
}
