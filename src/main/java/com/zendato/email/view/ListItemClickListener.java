/*
 * Forwards a click on a list option's view to that item's callback, casting the clicked view to
 * ToggleButton.
 */
package com.zendato.email.view;

import android.view.View;
import android.widget.ToggleButton;

final class ListItemClickListener implements View.OnClickListener
{
        final SettingsOptionListItem item;

        ListItemClickListener(SettingsOptionListItem item) {
                this.item = item;
        }

        @Override
        public final void onClick(View view) {
                // A null callback makes the click a no-op.
                if (item.callback != null)
                        item.callback.onToggle((ToggleButton)view);
        }
}
