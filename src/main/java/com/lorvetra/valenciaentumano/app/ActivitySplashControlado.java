/*
 * Shows a category's splash image for 3.5 seconds, then routes to the category's list or
 * subcategory screen and finishes. Category and typeView come from the intent on a first start and
 * from saved state after recreation, and are saved again under the same keys. Tapping the image
 * can leave early: splash_type "1" opens the linked item, and "2" opens splash_link in a browser.
 * SplashTask is cancelled on back and in onDestroy.
 */
package com.lorvetra.valenciaentumano.app;

import android.app.Activity;
import android.content.Intent;
import android.net.Uri;
import android.os.AsyncTask;
import android.os.Bundle;
import android.view.View;
import android.widget.ImageView;

import com.lorvetra.tenerifeentumano.R;
import com.lorvetra.valenciaentumano.common.Util;
import com.lorvetra.valenciaentumano.content.data.Domain;
import com.lorvetra.valenciaentumano.content.model.Category;

public class ActivitySplashControlado extends Activity {

	Category category;
	SplashTask splashTask;
	int typeView;

	@Override
	public void onCreate(Bundle savedInstance) {
		super.onCreate(savedInstance);

		// Category must be present in one of the two sources, because the image load below reads
		// it without a check.
		if (savedInstance != null) {
			category = savedInstance.getParcelable("category");
			typeView = savedInstance.getInt("typeView");
		} else {
			category = getIntent().getParcelableExtra("category");
			typeView = getIntent().getIntExtra("typeView", 0);
		}

		setContentView(R.layout.v_splashcontrolado);

		// Loads splash_image into the full-screen view, using the screen height in pixels as the
		// size and placeholder_details until it arrives.
		Domain.Singleton.getImageLoader(this).displayImage(this, category.splash_image,
				(ImageView) findViewById(R.id.imageViewSplash),
				Util.pixelHeightScreen(this),
				R.drawable.placeholder_details, false);

		splashTask = new SplashTask(this, category, typeView);
		splashTask.execute(0);
		findViewById(R.id.imageViewSplash).setOnClickListener(
				new View.OnClickListener() {
					public void onClick(View v) {
						if (category.splash_type.equals("1")) {
							// Passes splash_item as "urlItem", then cancels the timer so the
							// automatic routing does not also open a screen.
							startActivity(new Intent(ActivitySplashControlado.this,ItemDetailsActivity.class).putExtra("urlItem",category.splash_item));
							splashTask.cancel(true);
							finish();
						} else if (category.splash_type.equals("2")) {
						
							if (!category.splash_link.startsWith("http://") && !category.splash_link.startsWith("https://"))
								category.splash_link = "http://"+ category.splash_link;
							
							Intent browserIntent = new Intent("android.intent.action.VIEW", Uri.parse(category.splash_link));
							startActivity(browserIntent);
						}
					}
				});
	}

	@Override
	protected void onSaveInstanceState(Bundle outState) {
		super.onSaveInstanceState(outState);
		outState.putParcelable("category", category);
		outState.putInt("typeView", typeView);
	}

	@Override
	public void onBackPressed() {
		super.onBackPressed();
		splashTask.cancel(true);
	}

	@Override
	protected void onDestroy() {
		splashTask.cancel(true);
		super.onDestroy();
	}

	public static class SplashTask extends AsyncTask<Integer, Integer, Integer> {
		Activity activity;
		Category category;
		int typeView;

		public SplashTask(Activity activity, Category category, int typeview) {
			this.activity = activity;
			this.category = category;
			this.typeView = typeview;
		}

		@Override
		protected Integer doInBackground(Integer... params) {
			try {
				Thread.sleep(3500);
			} catch (InterruptedException e) {
			}
			return null;
		}

		@Override
		protected void onPostExecute(Integer result) {
			super.onPostExecute(result);
			// Routing: with children and typeView 0, SubCategoryActivity; every other case opens
			// ListItemActivity, adding TYPE_VIEW 1 whenever typeView is not 0.
			if (category.hasChildren) {
				if (typeView == 0) {
					activity.startActivity(new Intent(activity,
							SubCategoryActivity.class).putExtra("category",
							category));
				} else
					activity.startActivity(new Intent(activity,
							ListItemActivity.class)
							.putExtra("category", category).putExtra(
									"TYPE_VIEW", 1));
			} else {
				if (typeView == 0)
					activity.startActivity(new Intent(activity,
							ListItemActivity.class)
							.putExtra("category", category));
				else
					activity.startActivity(new Intent(activity,
							ListItemActivity.class)
							.putExtra("category", category).putExtra(
									"TYPE_VIEW", 1));
			}

			if (activity != null)
				activity.finish();
		}
	}
}
