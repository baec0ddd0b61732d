package com.zendato.email.view;

import android.view.View;

/**
 * Leaving the field adds what was typed as a recipient; entering it opens it.
 */
final class AddressFocusListener implements View.OnFocusChangeListener {

    final EditTextAddress editText;

    AddressFocusListener(EditTextAddress editTextAddress) {
        editText = editTextAddress;
    }

    @Override
    public void onFocusChange(View view, boolean hasFocus) {
        if (hasFocus) {
            if (editText.collapsed) {
                editText.setCollapsed(false);
            }
        } else if (editText.commitText(editText.getPendingText())) {
            editText.inputField.setText("");
        }
    }
}
