/*
 * Receives the MenuItem tapped in a SettingsPopupMenu before the popup closes.
 */
package com.zendato.email.view;

public abstract interface OnItemSelectedListener {
        public abstract void onItemSelected(MenuItem item);
}
