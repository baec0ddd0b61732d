/*
 * Task that MenuItemClickListener posts 200 ms after a tap; it closes the settings popup through
 * the listener's popup reference.
 */
package com.zendato.email.view;

final class SettingsPopupMenuDismissRunnable implements Runnable 
{
    final MenuItemClickListener itemClickListener;
    
        SettingsPopupMenuDismissRunnable(MenuItemClickListener itemClickListener) {
                this.itemClickListener = itemClickListener;
        }

        @Override
        public final void run() {
                this.itemClickListener.popup.dismiss();
        }
}
