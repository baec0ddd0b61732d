/*
 * Passes typing on to the field's external watcher, except that a comma typed into an open field
 * commits the text before it as a recipient. The external watcher and the collapsed flag are read
 * from the field on every change.
 */
package com.zendato.email.view;

import android.text.Editable;
import android.text.TextWatcher;

/**
 * Passes the typing on to the field's query watcher, and turns the text before a comma into a
 * recipient.
 */
final class AddressTextWatcher implements TextWatcher {

    final EditTextAddress editText;

    AddressTextWatcher(EditTextAddress editTextAddress) {
        editText = editTextAddress;
    }

    @Override
    public void beforeTextChanged(CharSequence s, int start, int count, int after) {
        if (editText.externalWatcher != null) {
            editText.externalWatcher.beforeTextChanged(s, start, count, after);
        }
    }

    @Override
    public void onTextChanged(CharSequence s, int start, int before, int count) {
        if (editText.externalWatcher != null) {
            editText.externalWatcher.onTextChanged(s, start, before, count);
        }
    }

    @Override
    public void afterTextChanged(Editable s) {
        int comma = s.toString().indexOf(',');
        if (comma >= 0 && !editText.collapsed) {
            // Editing the Editable here calls this watcher again with the shortened text, and that
            // call reaches the external watcher if no comma is left.
            if (editText.commitText(s.toString().substring(0, comma))) {
                s.delete(0, comma + 1);
            } else {
                s.delete(comma, comma + 1);
            }
            return;
        }
        if (editText.externalWatcher != null) {
            editText.externalWatcher.afterTextChanged(s);
        }
    }
}
