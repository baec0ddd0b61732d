package com.zendato.email.activity;

final class ScrollToBottomRunnable5
    implements Runnable
{
    final TitleBarClickListener5 owner;

    ScrollToBottomRunnable5(TitleBarClickListener5 titleBarClickListener)
    {
        owner = titleBarClickListener;
    }

    @Override
    public final void run()
    {
        // Index of the last row. A one-row list gives 0 and an empty one gives -1; neither
        // scrolls.
        int count = owner.fragment.listView.getAdapter().getCount() - 1;
        if (count > 0)
        {
            owner.fragment.listView.setSelection(count);
        }
    }
}
