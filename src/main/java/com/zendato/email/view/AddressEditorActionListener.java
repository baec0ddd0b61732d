/*
 * When the keyboard's action key is pressed, with any action id, the input's text goes to
 * EditTextAddress.commitText.
 */
package com.zendato.email.view;

import android.view.KeyEvent;
import android.widget.TextView;

/**
 * The keyboard's action key adds the typed text as a recipient.
 */
final class AddressEditorActionListener implements TextView.OnEditorActionListener {

    final EditTextAddress editText;

    AddressEditorActionListener(EditTextAddress editTextAddress) {
        editText = editTextAddress;
    }

    @Override
    public boolean onEditorAction(TextView view, int actionId, KeyEvent event) {
        if (editText.commitText(view.getText().toString())) {
            editText.inputField.setText("");
        }
        // Returning false lets the platform still apply the action's default handling.
        return false;
    }
}
