/*
 * Runnable that moves the thread list's selection to position 0, the first item.
 */
package com.zendato.email.activity;

final class ThreadListScrollToTopRunnable
    implements Runnable
{
    final ThreadListTitleBarClickListener owner;

    ThreadListScrollToTopRunnable(ThreadListTitleBarClickListener titleBarClickListener)
    {
        owner = titleBarClickListener;
    }

    @Override
    public final void run()
    {
        owner.fragment.listView.setSelection(0);
    }
}
