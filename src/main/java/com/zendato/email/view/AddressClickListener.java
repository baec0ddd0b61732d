/*
 * Toggles the selection of a tapped address label. It flips the chip's selected flag and swaps the
 * label's background and text colour to match. It then sets the owner's address button to the
 * delete or add background, depending on EditTextAddress.hasSelection.
 */
package com.zendato.email.view;

import android.view.View;
import android.widget.Button;
import android.widget.TextView;

import com.zendato.email.R;
import com.zendato.email.util.ThemeHelper;

final class AddressClickListener implements View.OnClickListener {
	
	final EditTextAddress editText;

	AddressClickListener(EditTextAddress editTextAddress) {
		editText = editTextAddress;
	}

	@Override
	public final void onClick(View view) {
		TextView label = (TextView)view;
		if (label != null) {
			AddressChip spans = EditTextAddress.getChip(label);
			spans.selected = !spans.selected;
			
			if (spans.selected) {
				label.setBackgroundResource(R.drawable.bg_address_selected);
				label.setTextColor(editText.selectedTextColor);
			} else {
				label.setBackgroundResource(R.drawable.bg_address);
				label.setTextColor(editText.normalTextColor);
			}
			
			// This check runs after the toggle, so the button reflects the new state, including
			// the chip just changed.
			if (EditTextAddress.hasSelection(editText)) {
				Button button = editText.addressButton;
				button.setBackgroundResource(ThemeHelper.getThemedResource(R.drawable.btn_del_address_selector));
			} else {
				Button button = editText.addressButton;
				button.setBackgroundResource(ThemeHelper.getThemedResource(R.drawable.btn_add_address_selector));
			}
		}
	}
	
}
