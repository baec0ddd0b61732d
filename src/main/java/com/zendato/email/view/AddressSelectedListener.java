/*
 * Callback receiving the address row the user picked in the popup.
 */
package com.zendato.email.view;

public interface AddressSelectedListener {
	
	public void onAddressSelected(AddressItem addressItem);

}
