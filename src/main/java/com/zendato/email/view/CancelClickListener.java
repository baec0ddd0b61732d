/*
 * Click listener for the color picker that dismisses the popup only when the clicked view has the
 * cancel button's id.
 */
package com.zendato.email.view;

import android.view.View;

import com.zendato.email.R;

final class CancelClickListener implements View.OnClickListener {
	
	final ColorPickerPopup popup;

	CancelClickListener(final ColorPickerPopup colorPickerPopup) {
		this.popup = colorPickerPopup;
	}

	public final void onClick(View view) {
		if (view.getId() == R.id.btn_cancel) popup.dismiss();
	}
	
}
