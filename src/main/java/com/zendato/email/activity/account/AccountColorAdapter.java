/*
 * Supplies color swatches to a spinner: the count and items come straight from the given array,
 * item ids are the positions, and each view is a plain View filled with its color.
 */
package com.zendato.email.activity.account;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AbsListView;
import android.widget.BaseAdapter;

/**
 * Spinner adapter over the account colors; each entry is a swatch of its color.
 */
final class AccountColorAdapter extends BaseAdapter {

	private final Context context;
	private final int[] colors;
	final int selectedColor;

	AccountColorAdapter(Context context, int[] colors, int selectedColor) {
		this.context = context;
		this.colors = colors;
		this.selectedColor = selectedColor;
	}

	@Override
	public int getCount() {
		return colors.length;
	}

	@Override
	public Object getItem(int position) {
		return Integer.valueOf(colors[position]);
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		// A recycled view is reused, with only its size and color set again.
		View swatch = convertView != null ? convertView : new View(context);
		// A fixed 40 dp height: on a density 2.0 screen this is 80 pixels, and the cast drops
		// fractions, e.g. 1.33 gives 53.
		int height = (int) (40 * context.getResources().getDisplayMetrics().density);
		swatch.setLayoutParams(new AbsListView.LayoutParams(AbsListView.LayoutParams.MATCH_PARENT, height));
		swatch.setBackgroundColor(colors[position]);
		return swatch;
	}
}
