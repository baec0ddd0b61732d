/*
 * Cell binder for the address popup list that fills a row's personal and address text views from
 * the AddressItem at the given adapter position.
 */
package com.zendato.email.view;

import android.view.View;
import android.widget.TextView;

import com.zendato.email.R;

final class AddressItemBinder implements CellBinder {
	
	final AddressPopup popup;

	AddressItemBinder(final AddressPopup addresspopup) {
		popup = addresspopup;
	}

	@Override
	public final void bindView(PopupItemAdapter popupitemadapter, int i, View view) {
		AddressItem item = (AddressItem)popupitemadapter.getItem(i);
		
		TextView name = (TextView)view.findViewById(R.id.item_personal);
		TextView address = (TextView)view.findViewById(R.id.item_address);

		name.setText(item.personal);
		address.setText(item.address);
	}
	
}
