/*
 * Feeds a ViewPager from two parallel lists, ids and images, which stay the same length and sorted
 * by id. Images that arrive in any order are therefore shown in id order, and every page view is
 * rebuilt after each change.
 */
package com.lorvetra.valenciaentumano.app.adapter;

import android.content.Context;
import android.graphics.Bitmap;
import android.support.v4.view.PagerAdapter;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import java.util.ArrayList;
import java.util.List;

/**
 * The pages of an image gallery, kept in the order of the ids they were added with.
 */
public class PageViewGalleryAdapter extends PagerAdapter {

	Context context;
	List<Integer> ids = new ArrayList<Integer>();
	List<Bitmap> images = new ArrayList<Bitmap>();

	public PageViewGalleryAdapter(Context context) {
		this.context = context;
	}

	/**
	 * One insertion-sort step: it walks to the first id that is not smaller than the new one.
	 * Example: with ids [0, 2], adding 1 stops at position 1 and gives [0, 1, 2]. A duplicate id
	 * is placed before its twin.
	 */
	public void addImageAndSort(int id, Bitmap image) {
		int position = 0;
		while (position < ids.size() && ids.get(position) < id) {
			position++;
		}
		ids.add(position, id);
		images.add(position, image);
		notifyDataSetChanged();
	}

	public void clear() {
		ids.clear();
		images.clear();
		notifyDataSetChanged();
	}

	@Override
	public int getCount() {
		return images.size();
	}

	@Override
	public Object instantiateItem(ViewGroup container, int position) {
		ImageView imageView = new ImageView(context);
		imageView.setScaleType(ImageView.ScaleType.CENTER_CROP);
		imageView.setImageBitmap(images.get(position));
		container.addView(imageView);
		return imageView;
	}

	@Override
	public void destroyItem(ViewGroup container, int position, Object object) {
		container.removeView((View) object);
	}

	@Override
	public int getItemPosition(Object object) {
		// POSITION_NONE makes the pager rebuild every page on notifyDataSetChanged. This is needed
		// because an insertion shifts which image each position holds.
		return POSITION_NONE;
	}

	@Override
	public boolean isViewFromObject(View view, Object object) {
		return view == object;
	}
}
