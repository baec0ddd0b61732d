/*
 * Handles the time wheel popup's done button. It reports the six selected values to the time-set
 * listener, then closes the popup 200 ms later.
 */
package com.zendato.email.view;

import android.view.View;

import com.zendato.email.R;

final class TimeDoneClickListener implements View.OnClickListener
{
        final TimeWheelPopup timePopup;

        TimeDoneClickListener(TimeWheelPopup timePopup) 
        {
                this.timePopup = timePopup;
        }
        
        @Override
        public final void onClick(View view) 
        {
                // Clicks from any view with another id are ignored.
                if (view.getId() == R.id.btn_slient_noti_time_done) 
                {
                        if (timePopup.timeSetListener != null) 
                        {
                                // Hours arrive one-based through the popup's getters, so the
                                // wheel's first row is reported as 1.
                                timePopup.timeSetListener.onTimeSet(timePopup.getFromAmPm(), timePopup.getFromHour(), timePopup.getFromMin(), timePopup.getToAmPm(), timePopup.getToHour(), timePopup.getToMin());
                        }
    
                        view.postDelayed(new DismissWheelRunnable(this), 200L);
                }
        }
}
