/*
 * Callback receiving the picked value; ColorPickerPopup passes a drawable resource id.
 */
package com.zendato.email.view;

public interface ColorSelectedListener {
	
	public void onColorSelected(int i);

}
