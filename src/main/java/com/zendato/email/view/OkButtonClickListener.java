/*
 * Closes the single-button dialog built by OkDialogFactory when its OK button is clicked, first
 * notifying a listener with BUTTON_POSITIVE if one is held.
 */
package com.zendato.email.view;

import android.content.DialogInterface;
import android.view.View;

final class OkButtonClickListener implements View.OnClickListener
{
   final OkDialogFactory factory;

   private final OnDialogButtonListener listener;
   
   OkButtonClickListener(OkDialogFactory factory)
   {
    this.factory = factory;
    this.listener = null;
   }
   
   @Override
   public final void onClick(View v)
   {
      if (listener != null) 
      {
         listener.onButtonClick(factory.dialog, DialogInterface.BUTTON_POSITIVE);
      }
      // Dismissal happens whether or not a listener ran.
      factory.dialog.dismiss();
   }
}
