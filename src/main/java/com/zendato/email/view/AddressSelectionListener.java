/*
 * Callbacks from the address field when its addresses change or a chip is long-pressed.
 */
package com.zendato.email.view;

import android.view.View;

public interface AddressSelectionListener {
    
    public void onAddressesChanged(EditTextAddress editText);

    public void onAddressLongClick(View view, String name, String address);
    
}
