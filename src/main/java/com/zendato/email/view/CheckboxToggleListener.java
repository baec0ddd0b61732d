/*
 * Callback invoked with the ToggleButton whose click was forwarded to it.
 */
package com.zendato.email.view;

import android.widget.ToggleButton;

public abstract interface CheckboxToggleListener {
        public abstract void onToggle(ToggleButton button);
}
