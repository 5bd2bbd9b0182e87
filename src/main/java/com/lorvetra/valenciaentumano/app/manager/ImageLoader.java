/*
 * Shows a placeholder at once and serves a cached bitmap directly when there is one. Otherwise it
 * downloads the image on one of three pool threads, scales it and optionally rounds it, caches it
 * by URL and posts it back to the main thread. The view's tag holds the last URL asked for it.
 */
package com.lorvetra.valenciaentumano.app.manager;

import android.content.Context;
import android.graphics.Bitmap;
import android.os.Handler;
import android.os.Looper;
import android.widget.ImageView;

import com.lorvetra.valenciaentumano.common.Constants;
import com.lorvetra.valenciaentumano.common.UtilImages;

import java.util.HashMap;
import java.util.Map;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

/**
 * Loads images from their URLs off the main thread, keeps them by URL, and sets each on its view
 * unless the view has since been given another URL.
 */
public class ImageLoader {

	/**
	 * Guarded by synchronizing on the map itself, because worker threads write it while the main
	 * thread reads it. Entries are only ever added.
	 */
	final Map<String, Bitmap> cache = new HashMap<String, Bitmap>();
	final ExecutorService executor = Executors.newFixedThreadPool(3);
	final Handler mainHandler = new Handler(Looper.getMainLooper());

	public void displayImage(Context context, final String url, final ImageView imageView,
			final int requiredWidth, int placeholderRes, final boolean rounded) {
		// The tag is set before any early return, so any older download for this view is rejected
		// when it completes.
		imageView.setTag(url);
		imageView.setImageResource(placeholderRes);
		if (url == null || url.isEmpty()) {
			return;
		}
		synchronized (cache) {
			if (cache.containsKey(url)) {
				imageView.setImageBitmap(cache.get(url));
				return;
			}
		}
		executor.execute(new Runnable() {
			public void run() {
				Bitmap bitmap = UtilImages.getBitmapFromURL(url);
				if (bitmap == null) {
					return;
				}
				// Scales to the required width while keeping the aspect ratio, with a height of at
				// least 1 pixel. For example, 400x300 scaled to width 200 gives 200x150. A width
				// of 0 or less keeps the original size.
				if (requiredWidth > 0 && bitmap.getWidth() != requiredWidth) {
					int height = Math.max(1, bitmap.getHeight() * requiredWidth / bitmap.getWidth());
					bitmap = Bitmap.createScaledBitmap(bitmap, requiredWidth, height, true);
				}
				if (rounded) {
					bitmap = UtilImages.esquinasRedondeadas(bitmap, Constants.PIXEL_REDONDEO_ESQUINAS);
				}
				final Bitmap image = bitmap;
				synchronized (cache) {
					// Cached after scaling and rounding and keyed only by URL, so a later call
					// with another width or rounding gets this version.
					cache.put(url, image);
				}
				mainHandler.post(new Runnable() {
					public void run() {
						if (url.equals(imageView.getTag())) {
							imageView.setImageBitmap(image);
						}
					}
				});
			}
		});
	}
}
