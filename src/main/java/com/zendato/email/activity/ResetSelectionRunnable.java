/*
 * Runnable that, when run, passes -1 to the thread list fragment's listener through
 * onMessageSelected and does nothing when no listener is set.
 */
package com.zendato.email.activity;

final class ResetSelectionRunnable
    implements Runnable
{
    final MailMessageThreadListFragment fragment;

    ResetSelectionRunnable(MailMessageThreadListFragment owner)
    {
        fragment = owner;
    }

    @Override
    public final void run()
    {
        if (fragment.listener != null)
        {
            fragment.listener.onMessageSelected(-1l);
        }
    }
}
