/*
 * Forwards a click on a checkbox option's view to that item's toggle listener, casting the clicked
 * view to ToggleButton.
 */
package com.zendato.email.view;

import android.view.View;
import android.widget.ToggleButton;

final class CheckboxClickListener implements View.OnClickListener {
    final SettingsOptionCheckboxItem item;
    
        CheckboxClickListener(SettingsOptionCheckboxItem item) {
                this.item = item;
        }

        @Override
        public final void onClick(View view) {
                // With no toggle listener set, the click does nothing.
                if (item.toggleListener != null) {
                        item.toggleListener.onToggle((ToggleButton)view);
                }
        }
}
