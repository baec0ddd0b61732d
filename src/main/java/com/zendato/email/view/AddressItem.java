/*
 * One row of the address popup: a display label and a trimmed address.
 */
package com.zendato.email.view;

import android.text.TextUtils;

public final class AddressItem {
	
	final AddressPopup popup;

	public String personal;

	public String address;

	public int position;
	
	public AddressItem(final AddressPopup addresspopup, String name, String address) {
		popup = addresspopup;

		position = 0;

		// A null address becomes empty, and an empty or null name falls back to it, so "  x@y "
		// with no name gives "x@y" for both.
		if (address == null) {
		    address = "";
		}
		
		if (!TextUtils.isEmpty(name)) {
		    this.personal = name.trim();
		} else {
	        this.personal = address.trim();
		}
		
		this.address = address.trim();
	}

}
