/*
 * Handles a tap on an address popup row. It reports the item at that position in the popup's list
 * to the selection listener, if one is set, then dismisses the popup 200 ms later through
 * DismissRunnable.
 */
package com.zendato.email.view;

import android.view.View;
import android.widget.AdapterView;

final class AddressItemClickListener implements AdapterView.OnItemClickListener {
	
	final AddressPopup popup;

	AddressItemClickListener(final AddressPopup addresspopup) {
		this.popup = addresspopup;
	}

	public final void onItemClick(AdapterView adapterview, View view, int i, long l) {
		AddressItem item = (AddressItem)popup.items.get(i);

		if (popup.selectionListener != null) popup.selectionListener.onAddressSelected(item);
		
		adapterview.postDelayed(new DismissRunnable(this), 200L);
	}
	
}
