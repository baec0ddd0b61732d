/*
 * Grid adapter that shows each drawable resource id in the list as the background of an image
 * cell.
 */
package com.zendato.email.view;

import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;

import com.zendato.email.R;

import java.util.List;

final class ColorAdapter extends BaseAdapter {
	
	final ColorPickerPopup popup;

	private List colors = null;

	public ColorAdapter(final ColorPickerPopup colorpickerpopup, List list) {
		popup = colorpickerpopup;
		
		colors = list;
	}

	public final int getCount() {
		return colors.size();
	}

	public final Object getItem(int i) {
		return colors.get(i);
	}

	/**
	 * Every item reports id 0, so ids cannot tell cells apart.
	 */
	public final long getItemId(int i) {
		return 0L;
	}

	public final View getView(int i, View view, ViewGroup viewgroup) {
		Integer colorRes = (Integer)colors.get(i);

		// A cell is inflated through the popup's inflater only when no recycled view is supplied;
		// otherwise the recycled view is rebound.
		if (view == null) view = popup.inflater.inflate(R.layout.popup_grid_color_item, null);

		ImageView imageColor = (ImageView)view.findViewById(R.id.image_color);
		
		imageColor.setBackgroundResource(colorRes);

		return view;
	}
}
