/*
 * A finger put down on the collapsed field opens it.
 */
package com.zendato.email.view;

import android.view.MotionEvent;
import android.view.View;

/**
 * A touch on the collapsed field opens it again.
 */
final class AddressTouchListener implements View.OnTouchListener {

    final EditTextAddress editText;

    AddressTouchListener(EditTextAddress editTextAddress) {
        editText = editTextAddress;
    }

    @Override
    public boolean onTouch(View view, MotionEvent event) {
        if (event.getAction() == MotionEvent.ACTION_DOWN && editText.collapsed) {
            editText.setCollapsed(false);
        }
        // Returning false leaves the touch to the field's normal handling, so the cursor and
        // keyboard still respond.
        return false;
    }
}
