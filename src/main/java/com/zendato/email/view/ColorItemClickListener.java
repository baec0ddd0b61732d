/*
 * Handles a tap in the color grid. When a colorListener is set, it passes on the tapped drawable
 * resource id. It then dismisses the popup in every case, even with no listener.
 */
package com.zendato.email.view;

import android.view.View;
import android.widget.AdapterView;

final class ColorItemClickListener implements AdapterView.OnItemClickListener {
	
	final ColorPickerPopup popup;

	ColorItemClickListener(final ColorPickerPopup colorPickerPopup) {
		this.popup = colorPickerPopup;
	}

	public final void onItemClick(AdapterView adapterview, View view, int i, long l) {
		ColorAdapter adapter = (ColorAdapter)adapterview.getAdapter();

		if (popup.colorListener != null) {
			Integer color = (Integer)adapter.getItem(i);

			if (color != null) popup.colorListener.onColorSelected(color);
		}

		popup.dismiss();
	}
	
}
