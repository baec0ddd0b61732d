/*
 * Callback that SettingsPopupMenu's dismiss listener invokes when its popup closes.
 */
package com.zendato.email.view;

public abstract interface OnDismissCallback
{
    public abstract void onDismiss();
}
