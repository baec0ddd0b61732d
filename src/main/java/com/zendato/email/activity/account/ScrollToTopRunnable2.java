package com.zendato.email.activity.account;

/**
 * Jumps the option list to its first row.
 */
final class ScrollToTopRunnable2
    implements Runnable
{
    final OptionClickListener clickListener;

    ScrollToTopRunnable2(OptionClickListener optionlickslstener)
    {
        clickListener = optionlickslstener;
    }

    public final void run()
    {
        clickListener.fragment.optionList.setSelection(0);
    }
    
    
}
