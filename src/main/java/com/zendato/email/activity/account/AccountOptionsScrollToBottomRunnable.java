/*
 * Posted by OptionClickListener, this jumps the fragment's option list to its last row. With 10
 * rows it selects position 9; a list of zero or one row is left alone.
 */
package com.zendato.email.activity.account;

final class AccountOptionsScrollToBottomRunnable
    implements Runnable
{
    final OptionClickListener clickListener;

    AccountOptionsScrollToBottomRunnable(OptionClickListener clickListener)
    {
        this.clickListener = clickListener;
    }

     public final void run()
    {
         int count = clickListener.fragment.optionList.getAdapter().getCount();
         if (count > 1)
             clickListener.fragment.optionList.setSelection(count - 1);
    }
}
