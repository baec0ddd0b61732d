/*
 * Callback a list option's click handler invokes with the clicked ToggleButton.
 */
package com.zendato.email.view;

import android.widget.ToggleButton;

public abstract interface ListToggleListener {
        public abstract void onToggle(ToggleButton button);
}
