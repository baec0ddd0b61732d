/*
 * Runnable posted after a list tap. It looks up the tapped settings row by position and passes it
 * to the fragment's callback, if one is set.
 */
package com.zendato.email.activity;

import android.view.View;

final class DelayedItemClick
    implements Runnable
{
    final SettingsItemClickListener listener;
    private final int position;
    private final View view;

    DelayedItemClick(SettingsItemClickListener settingsitemclicklistener, int i, View view1)
    {
        listener = settingsitemclicklistener;
        position = i;
        view = view1;
    }

    public final void run()
    {
        // The row is read when this runs, so it comes from the items list as it stands then.
        SettingsMenuItem settingsmenuitem = (SettingsMenuItem)listener.fragment.items.get(position);
        if (listener.fragment.callback != null)
        {
            listener.fragment.callback.onItemSelected(settingsmenuitem);
        }
    }
}
