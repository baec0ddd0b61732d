/*
 * When run, selects row 0 of the option list held by the click listener's fragment, bringing that
 * list back to its top.
 */
package com.zendato.email.activity.account;

/**
 * Jumps the option list to its first row.
 */
final class AccountOptionsScrollToTopRunnable
    implements Runnable
{
    final OptionClickListener clickListener;

    AccountOptionsScrollToTopRunnable(OptionClickListener clickListener)
    {
        this.clickListener = clickListener;
    }

    public final void run()
    {
        clickListener.fragment.optionList.setSelection(0);
    }
    
    
}
