/*
 * Supplies a Gallery with one full-height screenshot per theme, where a row's position is also its
 * theme index. getItem returns that index, and getView reuses the passed-in ImageView when there
 * is one.
 */
package com.zendato.email.activity.settings;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.Gallery;
import android.widget.ImageView;

import com.zendato.email.R;

/**
 * Screenshots of the themes, one per theme index: default (blue), black, pink, silver.
 */
public final class ThemeGalleryAdapter extends BaseAdapter {

	/**
	 * The position into this array is the theme index, so the four entries must stay in theme
	 * order.
	 */
	private static final int[] SCREENSHOTS = {
		R.drawable.theme_screen_default, R.drawable.theme_screen_black,
		R.drawable.theme_screen_pink, R.drawable.theme_screen_silver
	};

	private final Context context;

	public ThemeGalleryAdapter(Context context) {
		this.context = context;
	}

	@Override
	public int getCount() {
		return SCREENSHOTS.length;
	}

	@Override
	public Object getItem(int position) {
		// The item is the theme index itself, boxed as an Integer.
		return Integer.valueOf(position);
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		// A recycled view is reused as it is, and only its image is changed.
		ImageView image = (ImageView) convertView;
		if (image == null) {
			image = new ImageView(context);
			// The parent is a Gallery, so the view needs Gallery.LayoutParams, and the image is as
			// wide as its content and as tall as the Gallery.
			image.setLayoutParams(new Gallery.LayoutParams(
					ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.MATCH_PARENT));
			image.setScaleType(ImageView.ScaleType.FIT_CENTER);
		}
		// position must be from 0 to 3, the range that getCount allows.
		image.setImageResource(SCREENSHOTS[position]);
		return image;
	}
}
