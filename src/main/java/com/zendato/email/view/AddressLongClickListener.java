/*
 * Forwards a long press on an address label to the owning field's addressListener, with that
 * chip's name and address. It returns false, so the press is not reported as consumed.
 */
package com.zendato.email.view;

import android.view.View;
import android.widget.TextView;

final class AddressLongClickListener implements View.OnLongClickListener {
	
	final EditTextAddress editText;

	AddressLongClickListener(EditTextAddress editTextAddress) {
		editText = editTextAddress;
	}

	@Override
	public final boolean onLongClick(View view) {
		TextView label = (TextView)view;
		if (label != null) {
			AddressChip spans = EditTextAddress.getChip(label);
			
			if (editText.addressListener != null) {
				editText.addressListener.onAddressLongClick(view, spans.name, spans.address);
			}
		}

		return false;
	}
	
}
