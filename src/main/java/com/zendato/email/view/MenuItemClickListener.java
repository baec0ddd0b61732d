/*
 * On a list tap, reports the tapped MenuItem to the menu's selection listener, then closes the
 * popup 200 ms later through a posted runnable.
 */
package com.zendato.email.view;

import android.view.View;
import android.widget.AdapterView;

final class MenuItemClickListener implements AdapterView.OnItemClickListener
{
        final SettingsPopupMenu popup;

        MenuItemClickListener(SettingsPopupMenu popup) {
                this.popup = popup;
        }

        @Override
        public final void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                // The list position indexes popup.items directly, the same list the adapter was
                // built from in show.
                MenuItem item = (MenuItem) popup.items.get(position);

                if (popup.itemSelectedListener != null) {
                        popup.itemSelectedListener.onItemSelected(item);
                }

                parent.postDelayed(new SettingsPopupMenuDismissRunnable(this), 200L);
        }
}
