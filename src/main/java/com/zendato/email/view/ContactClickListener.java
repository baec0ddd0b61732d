package com.zendato.email.view;

import android.view.View;

import com.zendato.email.R;
import com.zendato.email.util.ThemeHelper;

/**
 * The field's button deletes the selected recipients when some are selected, and otherwise asks
 * the recipient callback to pick one.
 */
final class ContactClickListener implements View.OnClickListener {

    final EditTextAddress editText;

    ContactClickListener(EditTextAddress editTextAddress) {
        editText = editTextAddress;
    }

    @Override
    public void onClick(View view) {
        if (EditTextAddress.hasSelection(editText)) {
            editText.removeSelected();
            editText.addressButton.setBackgroundResource(ThemeHelper.getThemedResource(R.drawable.btn_add_address_selector));
        } else if (editText.addressListener != null) {
            editText.addressListener.onAddressesChanged(editText);
        }
    }
}
