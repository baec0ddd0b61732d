/*
 * Postable task that dismisses the time wheel popup reached through the given done-button
 * listener, which posts it after a delay.
 */
package com.zendato.email.view;

final class DismissWheelRunnable implements Runnable
{
        final TimeDoneClickListener clickListener;

        DismissWheelRunnable(TimeDoneClickListener clickListener) 
        {
                this.clickListener = clickListener;
        }
        
        @Override
        public final void run() 
        {
                clickListener.timePopup.dismiss();
        }
}
