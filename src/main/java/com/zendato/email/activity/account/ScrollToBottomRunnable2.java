package com.zendato.email.activity.account;

final class ScrollToBottomRunnable2
    implements Runnable
{
    final OptionClickListener clickListener;

    ScrollToBottomRunnable2(OptionClickListener optionlickslstener)
    {
        clickListener = optionlickslstener;
    }

     /**
      * With zero or one row there is nothing to scroll, so no selection is made.
      */
     public final void run()
    {
         int count = clickListener.fragment.optionList.getAdapter().getCount();
         if (count > 1)
             clickListener.fragment.optionList.setSelection(count - 1);
    }
}
