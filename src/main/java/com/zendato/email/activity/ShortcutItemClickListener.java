/*
 * Handles a tap on a shortcut row: it looks up the row by position and passes it straight to the
 * fragment's listener, if one is set, with no delay.
 */
package com.zendato.email.activity;

import android.view.View;
import android.widget.AdapterView;

final class ShortcutItemClickListener
    implements AdapterView.OnItemClickListener
{
    final SlidingMenuShortcutFragment fragment;

    ShortcutItemClickListener(SlidingMenuShortcutFragment slidingmenushortcutfragment)
    {
        fragment = slidingmenushortcutfragment;
    }

    public final void onItemClick(AdapterView adapterview, View view, int i, long l)
    {
        SettingsMenuItem settingsmenuitem = (SettingsMenuItem)fragment.items.get(i);
        if (fragment.listener != null)
        {
            fragment.listener.onItemSelected(settingsmenuitem);
        }
    }
}
