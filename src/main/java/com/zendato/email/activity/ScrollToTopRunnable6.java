package com.zendato.email.activity;

final class ScrollToTopRunnable6
    implements Runnable
{
    final TitleBarClickListener5 owner;

    ScrollToTopRunnable6(TitleBarClickListener5 titleBarClickListener)
    {
        owner = titleBarClickListener;
    }

    @Override
    public final void run()
    {
        // Reaches the list through the listener's fragment and selects the first row.
        owner.fragment.listView.setSelection(0);
    }
}
