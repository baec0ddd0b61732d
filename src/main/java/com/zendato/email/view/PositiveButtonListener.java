/*
 * Handles clicks on a dialog's positive button. A supplied listener gets the click as
 * BUTTON_POSITIVE; without one, the dialog dismisses itself.
 */
package com.zendato.email.view;

import android.app.Activity;
import android.content.Context;
import android.content.DialogInterface;
import android.view.View;

import com.zendato.email.debug.DebugLog;

final class PositiveButtonListener implements View.OnClickListener
{
   final DialogFactory popup;
   
   private final OnDialogButtonListener listener;

   private final ThemedDialog dialogWindow;
   
   private final Context context;

   PositiveButtonListener(
      DialogFactory popup, 
      OnDialogButtonListener listener,
      ThemedDialog dialogWindow,
      Context context)
   {
    this.popup = popup;
    this.listener = listener;
    this.dialogWindow = dialogWindow;
    this.context = context;
   }
   
   @Override
   public final void onClick(View v)
   {
      try
      {
         // A listener fully replaces the default handling, including the dismiss.
         if (this.listener != null) 
         {
            this.listener.onButtonClick(dialogWindow, DialogInterface.BUTTON_POSITIVE);
         }
         else
         {
            // A confirmed dialog also finishes the context, but only when the context is an
            // Activity; an unconfirmed dialog is just dismissed.
            if (dialogWindow.isConfirmed()) 
            {
               dialogWindow.dismiss();
               if (context instanceof Activity)
               {
                  ((Activity)context).finish();
               }
            }
            else
            {
               dialogWindow.dismiss();
            }
         }
      } 
      catch (Exception e)
      {
         // Failures from the listener or the dismissal are logged and swallowed instead of
         // reaching the view's click dispatch.
         DebugLog.error("ZENDATO_MAIL", "Exception="+e.getMessage(), e);
      }
   }
}
