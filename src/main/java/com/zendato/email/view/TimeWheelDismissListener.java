/*
 * Registered as the time wheel popup's window dismiss listener. It only checks whether the popup
 * holds a dismiss callback and notifies no one.
 */
package com.zendato.email.view;

import android.widget.PopupWindow;

final class TimeWheelDismissListener implements PopupWindow.OnDismissListener
{
        final TimeWheelPopup timePopup;
        
        TimeWheelDismissListener(TimeWheelPopup timePopup) {
                this.timePopup = timePopup;
        }
        
        @Override
        public final void onDismiss()
        {
                if (timePopup.dismissListener != null)
                {
                        // the callback interface declares no method, so nothing is notified
                }
        }
}
