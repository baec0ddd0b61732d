package com.zendato.email.view;

import android.view.KeyEvent;
import android.view.View;

/**
 * On an empty input, delete removes the selected recipients, or else the last one; enter adds the
 * typed text as a recipient.
 */
final class AddressKeyListener implements View.OnKeyListener {

    final EditTextAddress editText;

    AddressKeyListener(EditTextAddress editTextAddress) {
        editText = editTextAddress;
    }

    @Override
    public boolean onKey(View view, int keyCode, KeyEvent event) {
        if (event.getAction() != KeyEvent.ACTION_DOWN) {
            return false;
        }
        if (keyCode == KeyEvent.KEYCODE_DEL && editText.inputField.length() == 0) {
            if (editText.hasSelected()) {
                editText.removeSelected();
            } else {
                editText.removeLast();
            }
            return true;
        }
        if (keyCode == KeyEvent.KEYCODE_ENTER) {
            if (editText.commitText(editText.getPendingText())) {
                editText.inputField.setText("");
            }
            return true;
        }
        return false;
    }
}
