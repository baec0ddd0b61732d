/*
 * Runnable that moves the thread list's selection to its last adapter position.
 */
package com.zendato.email.activity;

final class ThreadListScrollToBottomRunnable
    implements Runnable
{
    final ThreadListTitleBarClickListener owner;

    ThreadListScrollToBottomRunnable(ThreadListTitleBarClickListener titleBarClickListener)
    {
        owner = titleBarClickListener;
    }

    @Override
    public final void run()
    {
        int count = owner.fragment.listView.getAdapter().getCount() - 1;
        // count is the last index: with one item it is 0 and nothing moves, and an empty list
        // gives -1.
        if (count > 0)
        {
            owner.fragment.listView.setSelection(count);
        }
    }
}
