/*
 * Relays the settings popup window's dismissal to the menu's optional dismiss callback;
 * SettingsPopupMenu registers it on its window.
 */
package com.zendato.email.view;

import android.widget.PopupWindow;

final class MenuDismissListener implements PopupWindow.OnDismissListener
{
    final SettingsPopupMenu popup;
    
    MenuDismissListener(SettingsPopupMenu popMenu) 
    {
            popup = popMenu;
    }
    
            @Override
            public final void onDismiss()
            {
                    // With no callback set, nothing is notified.
                    if (popup.dismissCallback != null) 
                    {
                            popup.dismissCallback.onDismiss();
                    }
            }
}
